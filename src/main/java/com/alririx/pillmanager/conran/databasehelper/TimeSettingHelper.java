package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.conran.entity.PillTime;

import java.util.ArrayList;

/**
 * Stores reminder times and their titles in time_setting. open() must run before any other method.
 */
public class TimeSettingHelper {
	public static final String DATABASE_TABLE = "time_setting";
	public static final String KEY_RECID = "recid";
	public static final String KEY_NAME = "title"; 
	public static final String KEY_TIME = "time"; 
	
	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE + " ("
			+ KEY_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
			+ KEY_NAME + " TEXT NOT NULL , "
			+ KEY_TIME + " TEXT NOT NULL )";	
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
	private static final String TAG = "TimeSettingHelper";

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public TimeSettingHelper(Context ctx) {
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
	public TimeSettingHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();		
		return this;
	}

	/**
	 * The database handle came from this helper, and closing the helper closes that handle as
	 * well.
	 */
	public void close() {		
		mDbHelper.close();
	}
	
	/**
	 * Returns null, not an empty array, when the table is empty. Sorting is textual, so "09:00"
	 * comes before "10:00", but "9:00" comes after it.
	 */
	public String[] getTimesArray() {
		String arrTimes[] = null;
		String strQuery = "SELECT " + KEY_TIME
				+ " FROM " + DATABASE_TABLE + " ORDER BY " + KEY_TIME + " ASC";

		Cursor cursor = mDb.rawQuery(strQuery, null);
		if (cursor != null && cursor.moveToFirst()) {
			arrTimes = new String[cursor.getCount()];
			int counter = 0;
			while (!cursor.isAfterLast()) {
				arrTimes[counter] = cursor.getString(cursor.getColumnIndex(KEY_TIME));
				counter++;
				cursor.moveToNext();
			}
		}
		cursor.close();
		return arrTimes;
	}
	
	/**
	 * The list holds recids, bound one per placeholder. Three ids give IN(?,?,?); an empty list
	 * runs no statement.
	 */
	public void deleteSelectedTimes(ArrayList<String> arrSelectedTimes) {
		String recids = "";
		// one placeholder per selected recid
		for (String strTime : arrSelectedTimes) {
			recids += "?,";
		}
		if (recids.length() != 0) {
			// Drops the trailing comma.
			recids = recids.substring(0, recids.length() - 1);
			String strQuery = "DELETE FROM " + DATABASE_TABLE
					+ " WHERE " + KEY_RECID + " IN(" + recids + ")";
			mDb.execSQL(strQuery, arrSelectedTimes.toArray());
		}
	}

	/**
	 * Stores a new time with its title.
	 * 
	 * @return rowId or -1 if failed or if title or time is null
	 */
	public long addTime(String title, String time) {
		// Both columns are NOT NULL, so nulls are rejected before the insert.
		if(title != null && time != null){
			ContentValues cv = new ContentValues();
			cv.put(KEY_NAME, title);
			cv.put(KEY_TIME, time);
			return mDb.insert(DATABASE_TABLE, null, cv);
		} else {
			return -1;
		}		
	}
	
	/**
	 * recid is unique, so the cursor holds at most one row.
	 */
	public Cursor getTimes(String id) {
		return mDb.query(DATABASE_TABLE, null,
				KEY_RECID + " = ?", new String[]{id},null, null,
				KEY_TIME+" ASC");
	}
	
	/**
	 * Returns the title of the first row with exactly this time, or null if none matches. When
	 * several rows share the time, which title comes back is not fixed.
	 */
	public String getTimeTitleOfTime(String strTime){
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[]{KEY_NAME},
				KEY_TIME + " =?", new String[]{strTime}, null,
				null, null);
		String strTitle = null;
		if(cursor != null && cursor.moveToFirst()){
			strTitle = cursor.getString(cursor.getColumnIndex(KEY_NAME));
		}
		cursor.close();
		return strTitle;
	}

	/**
	 * Returns all stored times, ordered by recid
	 */
	public ArrayList<PillTime> getTimes() {
		ArrayList<PillTime> arrTimes = new ArrayList<PillTime>();
		
		Cursor cursor = mDb.query(DATABASE_TABLE, null, null,
				null, null, null, KEY_RECID + " ASC");
		
		if (cursor != null && cursor.moveToFirst()) {
			int colId = cursor.getColumnIndex(KEY_RECID);
			int colTime = cursor.getColumnIndex(KEY_TIME);			
			int colName = cursor.getColumnIndex(KEY_NAME);
			while (!cursor.isAfterLast()) {
				PillTime pillTime = new PillTime();
				pillTime.setId(cursor.getString(colId));
				pillTime.setTime(cursor.getString(colTime));
				pillTime.setTitle(cursor.getString(colName));
				arrTimes.add(pillTime);
				cursor.moveToNext();
			}			
		}
		cursor.close();
		return arrTimes; 
	}

	/**
	 * Delete the time with the given recid
	 * 
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteTimes(String id) {
		return mDb.delete(DATABASE_TABLE, KEY_RECID + " = ?",new String[]{id}) > 0;
	}
	
	/**
	 * Removes every stored time.
	 */
	public void deleteTimesAll() {
		mDb.delete(DATABASE_TABLE, null, null);
	}
	
	public void executeQuery(String strQuery) {
		mDb.execSQL(strQuery);
	}

	/**
	 * Sets the time of the entry with the given recid
	 * 
	 * @return true if the time was successfully updated, false otherwise
	 */
	public boolean updateTime(String id, String time) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_TIME, time);

		return mDb.update(DATABASE_TABLE, cv,
				KEY_RECID + " =?", new String[]{id}) > 0;
	}
}
