package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.entity.sideeffectclassentry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Stores side effect reports. send starts at its column default and is set to 'Y' by updaterecid.
 */
public class Side_effectHelper {
	public static final String DATABASE_TABLE = "side_effect";
	public static final String KEY_RECID = "recid";
	public static final String KEY_SYM_MEDICINCE = "system_medicine"; 
	public static final String KEY_DESC = "description"; 
	public static final String KEY_RPT_PHARMACY = "report_pharmacy";
	public static final String KEY_RPT_SURGERY = "report_surgery";
	public static final String KEY_CREATEDATETIME = "createddatetime";
	public static final String Key_Send = "send";
	
	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE + " ("
			+ KEY_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
			+ KEY_SYM_MEDICINCE + " TEXT NOT NULL , "
			+ KEY_DESC + " TEXT NOT NULL, "
			+ KEY_RPT_PHARMACY + " TEXT NOT NULL, "
			+ KEY_RPT_SURGERY + " TEXT NOT NULL, "
			+ KEY_CREATEDATETIME + " TEXT NOT NULL, "
			+ Key_Send + " TEXT NOT NULL DEFAULT N )";	
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
	private static final String TAG = DATABASE_TABLE;

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public Side_effectHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException if the database could be neither opened or created
	 */
	public Side_effectHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();		
		return this;
	}

	public void close() {
		mDb.close();
		mDbHelper.close();
	}

	/**
	 * Stores a new side effect report. The medicines are joined as
	 * name~manufacturer~batch~date entries separated by "|".
	 * 
	 * @return rowId or -1 if failed
	 */
	public long AddSideeffect(ArrayList<sideeffectclassentry> listItems,String KEY_DESC1, String KEY_RPT_PHARMACY1,String KEY_RPT_SURGERY1) {
		 // Timestamp with milliseconds. UpdateSideeffect rewrites it, so createddatetime holds the
		 // time of the last save.
		 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	        final String currentDate = simpleDateFormat.format(new Date());
	        ContentValues cv = new ContentValues();	
	        
	        String extermedincename = "";
	       
	        // Each entry becomes name~manufacturer~batch~date. Empty parts become a single space,
	        // so no field is empty between separators. For example, ("A","","5","") and
	        // ("B","M","","") give "A~ ~5~ |B~M~ ~ ".
	        for (sideeffectclassentry sideeffectclassentry : listItems) {
	               String mName = sideeffectclassentry.getMedicinename();
	               String mManufact = sideeffectclassentry.getManufacturer();
	               String mBatch = sideeffectclassentry.getMedicineBatchno();
	               String mDate = sideeffectclassentry.getMedicinedate();
	        
	               extermedincename += CheckStringEmpty(mName)+"~"
	            		             +CheckStringEmpty(mManufact)+"~"
	            		             +CheckStringEmpty(mBatch)+"~"
	            		             +CheckStringEmpty(mDate)+"";
	         
	         //**********************************************
	         // add pipe delimiter (also after the last entry)
	         //**********************************************
	         extermedincename += "|";
	   }
	         //**********************************************
	         // remove the last pipe (rhs)
	         //**********************************************
	         if(extermedincename.length()>0)
	         {
	        	 extermedincename = extermedincename.substring(0, extermedincename.length()-1);
	         }

	        cv.put(KEY_SYM_MEDICINCE, extermedincename);
			cv.put(KEY_DESC, KEY_DESC1); 
			cv.put(KEY_RPT_PHARMACY, KEY_RPT_PHARMACY1);
			cv.put(KEY_RPT_SURGERY, KEY_RPT_SURGERY1);
			cv.put(KEY_CREATEDATETIME, currentDate);
			
			// send is not set, so the column default marks a new report as unsent.
			return mDb.insert(DATABASE_TABLE, null, cv);
	}
		
	   /**
	    * This will replace any empty strings with whitespace for terms that are empty
	    */
	   String CheckStringEmpty(String str)
	   {		   
		   // A null also becomes a space, since TextUtils.isEmpty treats null as empty.
		   if (TextUtils.isEmpty(str)){ 
			   str = " "; 
		   } 	
		   
		   return str;
	   }
	   

	/**
	 * Updates the side effect report with the given recid.
	 * 
	 * @return the number of rows updated
	 */
	public long UpdateSideeffect(long KEY_RECID1,ArrayList<sideeffectclassentry> listItems,String KEY_RPT_PHARMACY1,String KEY_RPT_SURGERY1,String KEY_DESC1) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        final String currentDate = simpleDateFormat.format(new Date());
		ContentValues cv = new ContentValues();
		 String extermedincename = "";
	        
	        // Same encoding as AddSideeffect, so stored values read back the same way.
	        for (sideeffectclassentry sideeffectclassentry : listItems) {
	               String mName = sideeffectclassentry.getMedicinename();
	               String mManufact = sideeffectclassentry.getManufacturer();
	               String mBatch = sideeffectclassentry.getMedicineBatchno();
	               String mDate = sideeffectclassentry.getMedicinedate();
	               
	               
	               extermedincename += CheckStringEmpty(mName)+"~"
	            		              +CheckStringEmpty(mManufact)+"~"
	            		              +CheckStringEmpty(mBatch)+"~"
	            		              +CheckStringEmpty(mDate)+"";
	            
	               //**********************************************
	               // add pipe delimiter (also after the last entry)
	               //**********************************************
	               extermedincename += "|";
	         }
	         //**********************************************
	         // remove the last pipe (rhs)
	         //**********************************************
	         if(extermedincename.length()>0)
	         {
	               extermedincename = extermedincename.substring(0, extermedincename.length()-1);
	         }

	        cv.put(KEY_SYM_MEDICINCE, extermedincename);
			cv.put(KEY_DESC, KEY_DESC1); 
			cv.put(KEY_RPT_PHARMACY, KEY_RPT_PHARMACY1);
			cv.put(KEY_RPT_SURGERY, KEY_RPT_SURGERY1);
			cv.put(KEY_CREATEDATETIME, currentDate);
			
		// recid is a long, so concatenating it gives a plain number. Returns 0 when no row has
		// that recid.
		return mDb.update(DATABASE_TABLE, cv, KEY_RECID + "=" +KEY_RECID1, null);
	}

	/**
	 * Return a Cursor over the side effect reports not yet sent
	 */
	
	public Cursor getSideeffectMedicinesaccingN() {
		String strQuery = "SELECT * "
				+ " FROM " + DATABASE_TABLE+" WHERE "+Key_Send+"='N'" ;

		return mDb.rawQuery(strQuery, null);
	}
	
	/**
	 * Moves the row to recid sideeffectid and marks it sent. Fails with a constraint error if
	 * another row already holds that recid.
	 */
	public void updaterecid(long sideeffectid,long reocrdid) {

		String strQuery = "UPDATE " + DATABASE_TABLE + " SET "+ KEY_RECID+"='"
				+ sideeffectid+"',"+Key_Send+"='Y'" + " WHERE "
				+ KEY_RECID + "='" + reocrdid + "'";

		mDb.execSQL(strQuery);
	}
	
	
	/**
	 * Runs any statement that returns no rows.
	 */
	public void executeQuery(String strQuery) {
		mDb.execSQL(strQuery);
	}

	public Cursor executeQueryReturn(String strQuery) {
		return mDb.rawQuery(strQuery, null);
	}
}
