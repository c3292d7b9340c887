package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores re-order records in reorder_detail. open() must run before any other method and close()
 * after.
 */
public class ReorderdetailHelper {
	
	public static final String DATABASE_TABLE = "reorder_detail";
	public static final String Re_RECID = "recid";
	public static final String Re_Prescriptiondataid = "Prescriptiondataid";
	public static final String Re_order_datetime = "order_datetime";
	public static final String Re_medicinename = "medicinename";
	public static final String Re_quantity = "quantity";
	
	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE + " ("
			+ Re_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
			+ Re_Prescriptiondataid + " TEXT NOT NULL , "
			+ Re_medicinename + " TEXT NOT NULL , "
			+ Re_order_datetime + " TEXT NOT NULL , "
			+ Re_quantity + " TEXT NOT NULL )";
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
	private static final String TAG = "Reorder_detailHelper";

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public ReorderdetailHelper(Context ctx) {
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
	public ReorderdetailHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();		
		return this;
	}

	public void close() {
		mDb.close();
		mDbHelper.close();
	}
	
	public long addMedicine(String Re_medicinename1, String Re_quantity1,
			String Re_Prescriptiondataid1) throws Exception 
	{
		try {
			// Only the date part is stored, so all orders placed on one day share the same
			// order_datetime.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        final String currentDate = simpleDateFormat.format(new Date());
			
			ContentValues cv = new ContentValues();
			cv.put(Re_medicinename, Re_medicinename1);
			cv.put(Re_order_datetime, currentDate);
			cv.put(Re_Prescriptiondataid,Re_Prescriptiondataid1);	
			cv.put(Re_quantity, Re_quantity1);
			return mDb.insert(DATABASE_TABLE, null, cv);
		} catch (Exception e) {
			// Any insert failure is rethrown as a checked Exception carrying the cause's text.
			throw new Exception("Error while insterting prescription...\n" + e.toString());
		}
	}

	/**
	 * Unlike addMedicine, this takes the order date from createddatetime and discards the insert
	 * result, so failures go unreported.
	 */
	public void addReorder(String Re_medicinename1, String Re_quantity1,
			String Re_Prescriptiondataid1,String createddatetime) 
	{
		
	       // Keeps the text before the first space: "yyyy-MM-dd HH:mm:ss" yields "yyyy-MM-dd".
	       // Without a space the whole string is kept, and a null throws NullPointerException.
	       final String currentDate=createddatetime.split(" ")[0];
			ContentValues cv = new ContentValues();
			cv.put(Re_medicinename, Re_medicinename1);
			cv.put(Re_order_datetime, currentDate);
			cv.put(Re_Prescriptiondataid,Re_Prescriptiondataid1);	
			cv.put(Re_quantity, Re_quantity1);
			 mDb.insert(DATABASE_TABLE, null, cv);
	}
	
	public Cursor getReorderMedicines() {
		String strQuery = "SELECT * "
				+ " FROM " + DATABASE_TABLE;

		return mDb.rawQuery(strQuery, null);
	}
	
	/**
	 * Runs any caller-supplied SELECT on the shared database.
	 */
	public Cursor executeQuery(String strQuery) {
		return mDb.rawQuery(strQuery, null);
	}
}
