/*
 * Reads and writes rows of flow_table, where each row names a class together with its next, skip
 * and back classes, a flowclass group number and a Preference flag. A caller must call open before
 * any query, because open creates the DatabaseHelper and stores the writable handle that every
 * other method uses; close releases it. The table definition here matches the one
 * DatabaseHelper.createTables builds.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class FlowHelper {
	
	// DataBase Table for saving and getting the screen flow
	public static final String DATABASE_TABLE = "flow_table";
	
	// Field Columns of the flow table
	public static final String KEY_RECID = "recid";
	public static final String KEY_ClassName = "Classname";
	public static final String KEY_ClassNext = "Classnext";
	public static final String KEY_ClassSkip = "Classskip";
	public static final String KEY_ClassBack = "Classback";
	public static final String KEY_Flowclass = "flowclass";
	public static final String KEY_Preference = "Preference";
	
	
	/**
	 * Same columns as the flow_table statement in DatabaseHelper.createTables.
	 */
	public static final String CREATE_TABLE = 
		"CREATE TABLE if not exists " + DATABASE_TABLE
		+" ("
		+ KEY_RECID+" INTEGER PRIMARY KEY  AUTOINCREMENT,"  
		+ KEY_ClassName +" TEXT NOT NULL, "
		+ KEY_ClassNext +" TEXT NOT NULL, "
		+ KEY_ClassSkip +" TEXT NOT NULL, "
		+ KEY_ClassBack +" TEXT NOT NULL, "
		+ KEY_Flowclass +" INTEGER , "
		+ KEY_Preference +" INTEGER "
	    +")";										
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+DATABASE_TABLE;
	
	
	private static final String TAG = "DateHelper";

	private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    private final Context mCtx;
	
    public FlowHelper(Context ctx) {
        this.mCtx = ctx;
    }
    
    /**
     * Open Connection
     * @return this helper
     * @throws SQLException
     */
    public FlowHelper open() throws SQLException {  
        // A new helper and handle are made on each call, so calling open twice without close
        // leaves the first helper unclosed.
        mDbHelper = new DatabaseHelper(mCtx) ;
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    
    /**
     * Close connection
     */
    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Execute the select query
     * @param strQuery - Select Query
     * @return - Returns Cursor
     */
    public Cursor executeQuery(String strQuery){
		// The caller owns the returned cursor and must close it.
		return mDb.rawQuery(strQuery, null);	
	}
    
    /**
     * Execute and commit update or deleted query
     * @param strQuery - Update or Delete Query
     */
    public void executeQuery1(String strQuery){
		// For statements that return no rows; the SQL is run as given, with no bound arguments.
		mDb.execSQL(strQuery);
	}
    
    
    public void updateflow(String update)
	{
		
		mDb.execSQL(update);
		
	}
    
    /**
     * Preference takes IsSelected and flowclass takes the given group; the row id returned by
     * insert is discarded, and insert reports a failure as -1 rather than throwing.
     */
    public void addFlow (String Claaname,String classnamenext,String classnameskip,String classnameback,int flowclass,int IsSelected)
    {
    	
    	ContentValues cv = new ContentValues();
	  	cv.put(KEY_ClassName, Claaname);
	  	cv.put(KEY_ClassNext, classnamenext);
	  	cv.put(KEY_ClassSkip, classnameskip);
	  	cv.put(KEY_ClassBack, classnameback);
	  	cv.put(KEY_Preference, IsSelected);
	  	cv.put(KEY_Flowclass, flowclass);
      
      mDb.insert(DATABASE_TABLE, null, cv);
    	
    }
    
    public void Update_ClassSearch (String classname,int flowclass,int flag)
    {
    	
    	String updateQueryFirst = null;
    	// With flowclass 0 the Preference becomes flag, so ("Home", 0, 0) stores 0; with any other
    	// group it is forced to 1, so ("Home", 2, 0) stores 1. The quoted text is stored as an
    	// integer because of the column's INTEGER affinity.
    	if(flowclass == 0)
    		updateQueryFirst = "UPDATE flow_table SET Preference='"+flag+"' WHERE Classname=? AND flowclass="+flowclass;
    	else
    		updateQueryFirst = "UPDATE flow_table SET Preference='1' WHERE Classname=? AND flowclass="+flowclass;
    	
		// Only Classname is bound as a parameter; flowclass is an int, so concatenating it adds
		// only digits.
		mDb.execSQL(updateQueryFirst, new Object[] { String.valueOf(classname) });
    	
    }
    
    public void Update_UserDetail (String Claaname,String classnamenext,String classnameskip,String classnameback,int flowclass)
    {
    	
    	// The bind order below is back, next, skip, then class name, matching the SET list and
    	// WHERE clause.
    	String updateQueryFirst = "UPDATE flow_table SET Classback=?,Classnext=?,Classskip=? WHERE Classname=? AND flowclass="+flowclass;
		// String.valueOf on a null String argument yields the text "null", so a null argument is
		// stored as that text and does not violate the NOT NULL columns.
		mDb.execSQL(updateQueryFirst, new Object[] { String.valueOf(classnameback), String.valueOf(classnamenext),
				String.valueOf(classnameskip), String.valueOf(Claaname) });
    	
    }
}
