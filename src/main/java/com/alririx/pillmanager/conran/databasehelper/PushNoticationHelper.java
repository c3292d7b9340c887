/*
 * Stores push notifications in a SQLite table and reads, marks and deletes them. Each instance
 * holds one writable database handle: open() must run before any query or update, since every
 * other method goes through mDb, and close() releases it. addPushnotification checks the status
 * against the user's notification preferences before inserting. The query methods return cursors
 * the caller must close, and the update methods set the view column to 'Y' for rows chosen by
 * recid, time or status.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.conran.util.ApplicationPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushNoticationHelper {
	public static final String DATABASE_TABLE = "push_details";
	public static final String Push_RECID = "recid";
	public static final String Push_Pushid = "pushid";
	public static final String Push_Message = "message";
	public static final String Push_Pushdatetime = "pushdatetime";
	public static final String Push_Status = "status";
	public static final String Push_prescriptiondataid = "prescriptiondataid";
	public static final String Push_VIEW = "view";
	
	/**
	 * prescriptiondataid is TEXT, so the int written by addPushnotification is stored as text, and
	 * getReorderMedicines(int) matches it against a quoted literal such as '5'.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE + " ("
			+ Push_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
			+ Push_Pushid + " INTEGER NOT NULL , "
			+ Push_Message + " TEXT NOT NULL, "
			+ Push_Pushdatetime + " TEXT NOT NULL, "
			+ Push_Status + " TEXT NOT NULL, "
			+ Push_prescriptiondataid+ " TEXT NOT NULL , "
			+ Push_VIEW + " TEXT NOT NULL)";
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
	private static final String TAG = DATABASE_TABLE;

	private final Context mCtx;
	/**
	 * Set by open(); both stay null before it, so any other call made first throws
	 * NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public PushNoticationHelper(Context ctx) {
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
	public PushNoticationHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();		
		return this;
	}

	public void close() {
		mDb.close();
		mDbHelper.close();
	}

	/**
	 * Stores a push notification, unless notifications of its kind are
	 * disabled in the preferences.
	 * 
	 * @return rowId, or -1 if the notification was not stored
	 */
	
	public long addPushnotification(int Push_Pushid1, String Push_Message1, String Push_Pushdatetime1, String Push_Status1,
			int Push_prescriptiondataid1,String view1) throws Exception 
	{
		try {
			// Status is matched ignoring case, so "~RE-ORDER~" also takes this branch. The
			// re-order preference defaults to true, so these notifications are stored until the
			// user turns them off. A null status throws here, and the catch rewraps it.
			if(Push_Status1.equalsIgnoreCase("~Re-order~")){
				boolean isEnabled = ApplicationPreferences.getBooleanValue(
						"enable_notification_reoder", true, mCtx);
				if(isEnabled){
					ContentValues cv = new ContentValues();
					cv.put(Push_Pushid, Push_Pushid1);
					cv.put(Push_Message, Push_Message1);
					cv.put(Push_Pushdatetime, Push_Pushdatetime1);
					cv.put(Push_Status, Push_Status1);
					cv.put(Push_prescriptiondataid,Push_prescriptiondataid1);	
					cv.put(Push_VIEW, view1);
					return mDb.insert(DATABASE_TABLE, null, cv);
				}
			} else if(Push_Status1.equalsIgnoreCase("~Reminder~") || Push_Status1.equalsIgnoreCase("~vaccin~")){
				boolean isEnabled = ApplicationPreferences.getBooleanValue(
						"enable_notification", true, mCtx);
				if(isEnabled){
					ContentValues cv = new ContentValues();
					cv.put(Push_Pushid, Push_Pushid1);
					cv.put(Push_Message, Push_Message1);
					cv.put(Push_Pushdatetime, Push_Pushdatetime1);
					cv.put(Push_Status, Push_Status1);
					cv.put(Push_prescriptiondataid,Push_prescriptiondataid1);	
					cv.put(Push_VIEW, view1);
					return mDb.insert(DATABASE_TABLE, null, cv);
				}
			}else{
				ContentValues cv = new ContentValues();
				cv.put(Push_Pushid, Push_Pushid1);
				cv.put(Push_Message, Push_Message1);
				cv.put(Push_Pushdatetime, Push_Pushdatetime1);
				cv.put(Push_Status, Push_Status1);
				cv.put(Push_prescriptiondataid,Push_prescriptiondataid1);	
				cv.put(Push_VIEW, view1);
				return mDb.insert(DATABASE_TABLE, null, cv);
			}
			
		} catch (Exception e) {
			// The cause is flattened into the message text, so callers get only a generic
			// Exception.
			throw new Exception("Error while insterting Pushnotication...\n" + e.toString());
		}
		
		// Reached only when the matching preference is disabled; a failed insert also yields -1,
		// but from mDb.insert itself.
		return -1;
	}
	
	/**
	 * Returns every stored row of every status, in no set order.
	 */
	public Cursor getReorderMedicines() {
		String strQuery = "SELECT * "
				+ " FROM " + DATABASE_TABLE;

		return mDb.rawQuery(strQuery, null);
	}
	
	public Cursor getReorderMedicines(int id) {
		String strQuery = "SELECT * "
				+ " FROM " + DATABASE_TABLE+" WHERE "+Push_prescriptiondataid+"='"+id+"'" ;

		return mDb.rawQuery(strQuery, null);
	}
	/**
	 * Selects by recid; SQLite converts the quoted literal to an integer when comparing it with
	 * the INTEGER key, so at most one row matches.
	 */
	public Cursor getpushvaccination(int id) {
		String strQuery = "SELECT * "
				+ " FROM " + DATABASE_TABLE+" WHERE "+Push_RECID+"='"+id+"'" ;

		return mDb.rawQuery(strQuery, null);
	}
	
	
	/**
	 * Returns the vaccination notifications from now on, earliest first
	 */
	public Cursor getPUSHVaccinationReminders(){
		// The zero-padded yyyy-MM-dd HH:mm:ss pattern makes text order equal time order. The >=
		// comparison and ORDER BY therefore hold only if stored pushdatetime values use the same
		// pattern.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String strCurrentdate = simpleDateFormat.format(new Date());
        
        String strQry = "SELECT * FROM " + DATABASE_TABLE
				+ " WHERE " + Push_Pushdatetime + " >= '"+strCurrentdate+"' AND "+Push_Status+"='~vaccin~'"+
				" ORDER BY "+Push_Pushdatetime+" ASC";
        
		return mDb.rawQuery(strQry, null);
	}

	public Cursor executeQuery(String strQuery) {
		return mDb.rawQuery(strQuery, null);
	}
	/**
	 * Marks one row as viewed; the recid is passed as a bound argument rather than concatenated
	 * into the SQL.
	 */
	public void updateQuery(String RecordID){
		String strupdateQuery = "UPDATE " + DATABASE_TABLE + " SET "
		+ Push_VIEW +"='Y' WHERE "+ Push_RECID +"=?";
		mDb.execSQL(strupdateQuery, new Object[]{RecordID});
	}
	
	/**
	 * Marks the notifications of the given time as viewed
	 */
	public void updateQueryForReminderTick(String pushDateTime){
		// LIKE without wildcards in the argument acts as a case-insensitive equality, and a caller
		// can add % to match a range of times. Rows of every status at that time are marked.
		String strupdateQuery = "UPDATE " + DATABASE_TABLE + " SET "
				+ Push_VIEW +"='Y' WHERE "+ Push_Pushdatetime +" like ?";
		mDb.execSQL(strupdateQuery, new Object[]{pushDateTime});
	}
	
	/**
	 * Same as updateQueryForReminderTick, but only rows whose status is '~vaccin~' are marked.
	 */
	public void updateQueryForVaccinTick(String pushDateTime){
		String strupdateQuery = "UPDATE " + DATABASE_TABLE + " SET "
				+ Push_VIEW +"='Y' WHERE "+ Push_Pushdatetime +" like ? AND "+
						Push_Status+" = '~vaccin~'";
		mDb.execSQL(strupdateQuery, new Object[]{pushDateTime});
	}
	
	/**
	 * Only marks the row as viewed, exactly like updateQuery; the row stays in the table.
	 */
	public void DeletedQuery(String RecordID){
		String strupdateQuery = "UPDATE " + DATABASE_TABLE + " SET "
		+ Push_VIEW +"='Y' WHERE "+ Push_RECID +"=?";
		mDb.execSQL(strupdateQuery, new Object[]{RecordID});
	}
	
	/**
	 * Deletes rows of the given status whose pushdatetime sorts at or after Currenttime as text,
	 * so Currenttime must use the same format as the stored values.
	 */
	public void DeletedQueryCurretntime(String Currenttime,String type){
		String DeletedQuery = "DELETE From " + DATABASE_TABLE +
		" WHERE " + Push_Pushdatetime + ">=? AND "+
		 Push_Status + "=?";
		mDb.execSQL(DeletedQuery, new Object[]{Currenttime, type});
	}
}
