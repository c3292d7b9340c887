/*
 * Looks up medicine names by prefix in the medicine_name table of the database that
 * DatabaseHelper2 opens. open() must run before getMedicineNames, because mDb is set only there,
 * and close() afterwards.
 */
package com.alririx.pillmanager.conran.databasehelper2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MedicationNamesHelper {
	private static final String TAG = "MedicineNameHelper";

	// Create Table Query for medicine names
	public static final String CREATE_TABLE = "CREATE TABLE medicine_name (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
			+ "endeffdt TEXT NOT NULL, "
			+ "name TEXT NOT NULL )";

	// database table name for medicine names
	public static final String DATABASE_TABLE = "medicine_name";
	
	// drop query for medicine names
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS medicine_name";
	 
	//Attributes names
	public static final String KEY_RECID = "recid";
	public static final String KEY_ENDEFFDT = "endeffdt";
	public static final String KEY_NAME = "name";
	
	private final Context mCtx;
	private SQLiteDatabase mDb;
	private DatabaseHelper2 mDbHelper;
	
	public MedicationNamesHelper(Context ctx) {
		this.mCtx = ctx;
	}
	
	public MedicationNamesHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper2(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
  
	public void close() {
		mDbHelper.close();

	}
	
	/**
	 * Returns the names that start with keyword, sorted by name. An empty keyword matches every
	 * row, and a null keyword throws a NullPointerException.
	 */
	public synchronized ArrayList<String> getMedicineNames(String keyword) {
		ArrayList<String> arrMedicineNames = new ArrayList<String >();
		// Backslashes are escaped first so that the escapes added for % and _ are not doubled.
		// Quotes are doubled to keep the keyword inside the literal. For example, keyword 50%
		// becomes LIKE '50\%%', which matches the literal 50% followed by anything.
		String strQuery = "SELECT " + KEY_NAME + " FROM " + DATABASE_TABLE + " WHERE "+KEY_NAME +" LIKE '"+ keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace("'", "''")+"%' ESCAPE '\\' order by "+KEY_NAME;

		Cursor cursor = mDb.rawQuery(strQuery, null);
		if (cursor != null && cursor.moveToFirst()) {
			int mMedName = cursor.getColumnIndex(KEY_NAME);
			while (!cursor.isAfterLast()) {
				arrMedicineNames.add( cursor.getString(mMedName));
				cursor.moveToNext();
			} 
		}
		cursor.close();
		return arrMedicineNames;
	}	

}
