package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.entity.INRReadingentity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class INRReadingHelper {

	public static final String KEY_RECID = "recid";
	public static final String DATABASE_TABLE = "inr";
	public static final String Key_SYNCHRONOUS = "synchronous";
	public static final String KEY_READING = "reading";
	public static final String KEY_DOSAGE = "dosage";
	public static final String KEY_TAKENWHERE = "takenwhere";
	public static final String KEY_CREATEDATE = "createddate";
	public static final String KEY_CREATETIME = "createdtime";

	public static final String CREATE_TABLE = "CREATE TABLE if not exists "
			+ DATABASE_TABLE + " (" + KEY_RECID
			+ " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + KEY_READING
			+ " TEXT NOT NULL , " + KEY_DOSAGE + " TEXT NOT NULL , "
			+ KEY_TAKENWHERE + " TEXT NOT NULL  ," + KEY_CREATEDATE
			+ " TEXT ," + KEY_CREATETIME + " TEXT ," + Key_SYNCHRONOUS
			+ " TEXT NOT NULL DEFAULT N  )";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
			+ DATABASE_TABLE;

	private static final String TAG = "inrPressureHelper";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public INRReadingHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the INR database for writing.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could not be opened
	 */
	public INRReadingHelper open() throws SQLException {
		// open() must run before any query, since mDb stays null until then.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public Cursor executeQuery(String strQuery) {
		return mDb.rawQuery(strQuery, null);
	}

	public void updateflow(String updateQuery) {
		mDb.execSQL(updateQuery);
	}

	public Cursor getINR() {
		String strQuery = "SELECT * "
				+ " FROM " + DATABASE_TABLE;
		return mDb.rawQuery(strQuery, null);
	}

	/**
	 * Delete each of the given INR readings by their id.
	 * 
	 * @param INRdeatil
	 *            readings to delete
	 */
	public void deleteSelectedReadings(ArrayList<INRReadingentity> INRdeatil) {
		// Each id is deleted by its own statement with no transaction, so a failure can leave
		// earlier deletes applied.
		for (INRReadingentity INR : INRdeatil) {
			deleteINR(INR.getId());
		}
	}

	private void deleteINR(long id) {
		String strQuery = "DELETE FROM " + DATABASE_TABLE + " WHERE "
				+ KEY_RECID + "=" + id;
		mDb.execSQL(strQuery);
	}

	public void updateQuerySync(String sync) {
		String updateQuery = "UPDATE "
				+ DATABASE_TABLE + " SET " + Key_SYNCHRONOUS + "=?";
		mDb.execSQL(updateQuery, new Object[] { String.valueOf(sync) });
	}

	/**
	 * Insert a new INR reading when its id is 0, otherwise update the
	 * existing one. New readings without a created date get the current
	 * date and time.
	 * 
	 * @param INRReading
	 *            the reading to store
	 * @return new rowId (or -1 if failed) on insert, number of rows affected
	 *         on update
	 */
	public long addINR(INRReadingentity INRReading) {
		long returnvalue = 0;
		// An id of 0 marks a new reading and inserts it; any other id updates that row, and 0 rows
		// affected means no row had that id.
		if (INRReading.getId() == 0) {
			// Date and time are filled only when the date is empty, so a reading with a date but
			// no time is stored with its time as given.
			if(TextUtils.isEmpty(INRReading.getcreateddate())){
				// The date is stored as day-month-year text, so text ordering on this column is
				// not chronological.
				SimpleDateFormat dateformat1 = new SimpleDateFormat("dd-MM-yyyy");
				SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
				INRReading.setcreateddate(dateformat1.format(new Date()));
				INRReading.setcreatedtime(timeformat.format(new Date()));
			}
			ContentValues cv = new ContentValues();
			cv.put(KEY_READING, INRReading.getreading());
			cv.put(KEY_DOSAGE, INRReading.getdosage());
			cv.put(KEY_TAKENWHERE, INRReading.gettakenwhere());
			cv.put(KEY_CREATEDATE, INRReading.getcreateddate());
			cv.put(KEY_CREATETIME, INRReading.getcreatedtime());
			// A null sync value is stored as null rather than the column default N, which breaks
			// NOT NULL and makes insert return -1.
			cv.put(Key_SYNCHRONOUS, INRReading.getSync());
			returnvalue = mDb.insert(DATABASE_TABLE, null, cv);
		} else {
			// Updates never touch the created date or time.
			ContentValues cv = new ContentValues();
			cv.put(KEY_READING, INRReading.getreading());
			cv.put(KEY_DOSAGE, INRReading.getdosage());
			cv.put(KEY_TAKENWHERE, INRReading.gettakenwhere());
			cv.put(Key_SYNCHRONOUS, INRReading.getSync());
			returnvalue = mDb.update(DATABASE_TABLE, cv, KEY_RECID + "='"
					+ INRReading.getId() + "'", null);
		}
		return returnvalue;

	}

}
