/*
 * Stores and queries vaccination reminder rows in the Vaccination table, through the database that
 * DatabaseHelper opens. A caller builds it with a Context, calls open() so that mDb is set, runs
 * queries, and then calls close(). Every query method goes through that one handle. addVaccination
 * inserts a row when the entity id is 0 and updates the row otherwise. When no end date is given,
 * it writes the placeholder '0000-00-00 00:00:00', which CheckVaccinationavoid later looks for.
 * Most reads return raw Cursors that the caller must close.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.entity.Bloodpressureentity;
import com.alririx.pillmanager.conran.entity.VaccinationReadingentity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VaccinationReadingHelper {

	private static final String TAG = "VaccinationHelper";

	// Create Table Query for Vaccination
	public static final String CREATE_TABLE = "CREATE TABLE if not exists Vaccination (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL "
			+ ",vaccin TEXT ,reminderdate TEXT ,createddate TEXT ,endeffdate TEXT ,createdtime TEXT "
			+ ",synchronous TEXT NOT NULL DEFAULT N " + " )";
	// database table name for Vaccination
	public static final String DATABASE_TABLE = "Vaccination";

	// drop query for Vaccination
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS Vaccination";

	// all column names for Vaccination table for database
	public static final String KEY_RECID = "recid";
	public static final String KEY_VACCINATION = "vaccin";
	public static final String KEY_CREATEDATE = "createddate";

	public static final String KEY_CREATETIME = "createdtime";
	public static final String KEY_EFFECTIVEDATE = "endeffdate";
	public static final String KEY_REMINDERDATE = "reminderdate";
	/**
	 * Column that defaults to 'N' in CREATE_TABLE. updateQuerySync overwrites it on every row at
	 * once.
	 */
	public static final String Key_SYNCHRONOUS = "synchronous";

	private final Context mCtx;
	/**
	 * Null until open() runs. Each query method dereferences it, so calling one before open()
	 * throws a NullPointerException.
	 */
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;

	public VaccinationReadingHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Creates a new DatabaseHelper and keeps its writable database in mDb for all later calls.
	 */
	public VaccinationReadingHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * Closing the helper also closes the database it handed out, but mDb keeps its reference, so
	 * open() must run again before more queries.
	 */
	public void close() {
		mDbHelper.close();

	}
	
	/**
	 * Runs the given SQL as is, with no bound arguments. The caller owns the returned Cursor and
	 * must close it.
	 */
	public Cursor executeQuery(String strQuery) {
		return mDb.rawQuery(strQuery, null);
	}
	/**
	 * Display the List of Vaccination records
	 * 
	 * @return cursor
	 */
	public Cursor getVaccinations() {
		String strQuery = "SELECT *  FROM " + DATABASE_TABLE;
		return mDb.rawQuery(strQuery, null);
	}
	
	/**
	 * Executes any statement that returns no rows, exactly as passed in.
	 */
	public void updateflow(String updateQuery){
		mDb.execSQL(updateQuery);
	}		
	
	/**
	 * Returns the earliest reminder date as yyyy-MM-dd, by applying SQLite strftime to
	 * MIN(reminderdate).
	 */
	public String getMinDate() {
		String strMinDate = null;
		// The result is aliased as reminderdate so that getColumnIndex below can find it.
		String strQuery = " SELECT strftime('%Y-%m-%d', MIN("
				+ KEY_REMINDERDATE + ")) " + KEY_REMINDERDATE + " FROM "
				+ DATABASE_TABLE;
		
		Cursor cursor = mDb.rawQuery(strQuery, null);		
		if (cursor != null && cursor.moveToFirst()) {
			strMinDate = cursor.getString(cursor.getColumnIndex(KEY_REMINDERDATE));
		}

		// On an empty table MIN gives NULL, and strftime also gives NULL for text it cannot parse.
		// In both cases today's date is formatted in the device's default time zone instead.
		if (strMinDate == null || strMinDate.equals("")) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			
			strMinDate = dateFormat
					.format(new Date());
		}
		cursor.close();
		return strMinDate;
	}
	
	/**
	 * Returns one row per distinct reminderdate at or after the argument, because of the GROUP BY.
	 * The >= test compares text, so it follows date order only when both sides use the same
	 * format.
	 */
	public Cursor getReminderDates(String remenderdate) {
		String strQuery = "SELECT "+KEY_REMINDERDATE+","+KEY_EFFECTIVEDATE+" FROM "+DATABASE_TABLE+" WHERE "+ KEY_REMINDERDATE+">=?"+
				" group by "+KEY_REMINDERDATE+"";
		return mDb.rawQuery(strQuery, new String[] { String.valueOf(remenderdate) });
	}
	
	/**
	 * Exact text match on reminderdate. It returns the vaccine name and end date of every row with
	 * that date.
	 */
	public Cursor getvaccination(String remenderdate) {
		String strQuery = "SELECT "+KEY_VACCINATION+","+KEY_EFFECTIVEDATE+" FROM "+DATABASE_TABLE+" WHERE "+ KEY_REMINDERDATE+"=?";
		return mDb.rawQuery(strQuery, new String[] { String.valueOf(remenderdate) });
	}
	
	public Cursor getReminderDate(String id) {
		String strQuery="SELECT "+KEY_REMINDERDATE+" FROM Vaccination WHERE "+KEY_RECID+"=?";
		return mDb.rawQuery(strQuery, new String[] { String.valueOf(id) });
	}
	/**
	 * True when at least one row with this exact reminder date still holds the placeholder end
	 * date that addVaccination fills in. The cursor is closed before returning.
	 */
	public boolean CheckVaccinationavoid(String remenderdate) {
		boolean Flag_value = false;
		String strQuery = "SELECT "+KEY_VACCINATION+","+KEY_EFFECTIVEDATE+" FROM "+DATABASE_TABLE+" WHERE "+KEY_EFFECTIVEDATE+"='0000-00-00 00:00:00' AND"+
		" "+ KEY_REMINDERDATE+"=?";
		Cursor cursor =  mDb.rawQuery(strQuery, new String[] { String.valueOf(remenderdate) });
		
		if (cursor !=null  && cursor .moveToFirst()) {
			Flag_value=true;
		}
		if(cursor != null && !cursor.isClosed()){
			cursor .close();
		}
		return Flag_value;
		
	}

	
	/**
	 * Deletes one Vaccination row for each list element, matching recid to the element's getId().
	 * Ids with no row delete nothing, and an empty list does nothing.
	 */
	public void deleteSelectedVaccinations(
			ArrayList<Bloodpressureentity> bloodpressuredeatil) {

		for (Bloodpressureentity bloodpressure : bloodpressuredeatil) {
			deleteBloodpressure(bloodpressure.getId());
		}
	}
	

	
	/**
	 * The id is a long joined straight into the SQL, so it needs no quoting.
	 */
	private void deleteBloodpressure(long id) {
		String strQuery = "DELETE FROM " + DATABASE_TABLE
				+ " WHERE "+KEY_RECID+"="
				+ id;

		mDb.execSQL(strQuery);
	}
	/**
	 * There is no WHERE clause, so every row in the table gets synchronous set to var.
	 */
	public void updateQuerySync(String var){
		String updateQuery="UPDATE Vaccination SET synchronous=?";
		mDb.execSQL(updateQuery, new Object[] { String.valueOf(var) });
	}

	
	
	/**
	 * Add the Vaccination records or update the records in the Vaccination list
	 * 
	 * @param VaccinationReading
	 * @return rows inserted
	 */
	public long addVaccination(VaccinationReadingentity VaccinationReading) {
		ContentValues cv = new ContentValues();
		long retval=0;
		// A null or empty end date becomes the placeholder that CheckVaccinationavoid searches
		// for. The caller's entity is changed too.
		if(TextUtils.isEmpty(VaccinationReading.getEndeffective())){
			VaccinationReading.setEndeffective("0000-00-00 00:00:00");
		}
			
		// An id of 0 means a new row: insert returns the new recid, or -1 on failure. Any other id
		// updates that row and returns the number of rows changed, which is 0 if no row matched.
		if (VaccinationReading.getId() == 0) {
			
			// Creation date and time are stamped only when the entity has no creation date. The
			// formats are dd-MM-yyyy and HH:mm:ss, unlike the yyyy-MM-dd that getMinDate returns.
			if(TextUtils.isEmpty(VaccinationReading.getcreateddate())){
				
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"dd-MM-yyyy");
				SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
						"HH:mm:ss");
				VaccinationReading.setcreateddate(simpleDateFormat.format(new Date()));
				VaccinationReading.setcreatedtime(simpleDateFormat1
						.format(new Date()));
			}
			
			cv.put(KEY_VACCINATION, VaccinationReading.getvaccination());		
			cv.put(KEY_CREATEDATE, VaccinationReading.getcreateddate());
			cv.put(KEY_CREATETIME, VaccinationReading.getcreatedtime());			
			cv.put(KEY_REMINDERDATE, VaccinationReading.getReminderdate());
			cv.put(KEY_EFFECTIVEDATE, VaccinationReading.getEndeffective());
			cv.put(Key_SYNCHRONOUS,VaccinationReading.getSync());
            
			retval = mDb.insert(DATABASE_TABLE, null, cv);
		} else {

			
			// The update path leaves createddate and createdtime as stored.
			cv.put(KEY_VACCINATION, VaccinationReading.getvaccination());
			cv.put(KEY_REMINDERDATE, VaccinationReading.getReminderdate());
			cv.put(KEY_EFFECTIVEDATE, VaccinationReading.getEndeffective());
			cv.put(Key_SYNCHRONOUS,VaccinationReading.getSync());
						
			// The id is compared as quoted text. The INTEGER affinity of recid converts it, so id
			// 7 matches the text '7'.
			retval = mDb.update(DATABASE_TABLE, cv, KEY_RECID + "='"
					+ VaccinationReading.getId() + "'", null);
		}
	
		return retval;

	}
	
	/**
	 * Changes only the end date and the sync flag of the row whose recid equals id. The
	 * affected-row count is discarded, so an unknown id changes nothing and reports nothing.
	 */
	public void UpdateVaccination(String id,String effectivedate,String sync) {
		

		ContentValues cv = new ContentValues();

		cv.put(KEY_EFFECTIVEDATE, effectivedate);
		cv.put(Key_SYNCHRONOUS,sync);

		 mDb.update(DATABASE_TABLE, cv, KEY_RECID + "=?",
				new String[] { String.valueOf(id) });
	
		return ;
	}
	
	
	
	/**
	 * Matches reminderdate exactly against the argument plus ' 08:00:00'. Only reminders stored
	 * with that exact day and time are returned.
	 */
	public Cursor getPUSHVaccinationCurrentReminders(String strCurrentdate){
		String strQry = "SELECT * FROM "+DATABASE_TABLE+" WHERE "+KEY_REMINDERDATE+" = ? ORDER BY "+KEY_REMINDERDATE+" ASC";
			
		return mDb.rawQuery(strQry, new String[] { strCurrentdate + " 08:00:00" });	
	}
	
}
