package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alririx.pillmanager.conran.entity.Medicine;
import com.alririx.pillmanager.conran.entity.MyPills;
import com.alririx.pillmanager.conran.medication_reminders.MyMedications;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Helper class to handle database operations.
 */
public class MedicineHelper {

	private static final String TAG = "MedicineHelper";

	// database and table
	public static final String DATABASE_TABLE = "medicines";

	// fields of medicines table.
	public static final String KEY_RECID = "recid";
	public static final String KEY_NAME = "name";
	public static final String KEY_QUANTITY = "quantity";
	public static final String KEY_TYPE = "type";
	public static final String KEY_NO_OF_DAYS = "number_of_days";
	public static final String KEY_DAYS_OF_WEEK = "days_of_week";
	public static final String KEY_INDEFINITE_TIME = "indefinite_time";
	public static final String KEY_TIMES = "times";
	public static final String KEY_STARTDATE = "startdate";
	public static final String KEY_PARENTID = "parentid";
	public static final String KEY_CRETEDTIME = "createdttm";
	public static final String KEY_ENDEFFDT = "endeffdt";
	public static final String KEY_REMINDERREORDER = "reminder_reorder";
	public static final String KEY_TAKENWHENNEEDED = "takenwhenneeded";
	public static final String KEY_SYNCHRONOUS = "synchronous";

	/**
	 * Flags are stored as text: takenwhenneeded holds "true"/"false", and indefinite_time holds
	 * "Y"/"N". A medicine counts as active while endeffdt is NULL or '0000-00-00 00:00:00'.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE if not exists "
			+ DATABASE_TABLE + " (" + KEY_RECID
			+ " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + KEY_NAME
			+ " TEXT NOT NULL , " + KEY_TYPE + " TEXT NOT NULL , "
			+ KEY_QUANTITY + " TEXT NOT NULL , " + KEY_NO_OF_DAYS
			+ " TEXT NOT NULL , " + KEY_DAYS_OF_WEEK + " TEXT NOT NULL , "
			+ KEY_CRETEDTIME + " TEXT NOT NULL , "
			+ KEY_INDEFINITE_TIME + " TEXT , "
			+ KEY_TAKENWHENNEEDED + " TEXT NOT NULL DEFAULT 'false', "
			+ KEY_ENDEFFDT + " TEXT , " + KEY_TIMES + " TEXT , " + KEY_PARENTID
			+ " INTEGER NOT NULL DEFAULT 0 , " + KEY_STARTDATE + " TEXT, "
			+ KEY_REMINDERREORDER
			+ " INTEGER NOT NULL DEFAULT 0 ,"+ KEY_SYNCHRONOUS + " TEXT NOT NULL DEFAULT N)";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
			+ DATABASE_TABLE;

	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	private final Context mCtx;

	/**
	 * Construtor of class. Takes a context to create a db component to work
	 * with database.
	 * 
	 * @param ctx
	 *            Context from where this class is called.
	 */
	public MedicineHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Opens the database and returns instance of class.
	 * 
	 * @return This MedicineHelper instance.
	 * @throws SQLException
	 *             If fails to open database SQLException is thrown.
	 */
	public MedicineHelper open() throws SQLException {

		// Must be called before any other method, since mDb is only assigned here.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the database.
	 */
	public void close() {

		// Closes both the database and its helper. The instance needs open() again before further
		// use.
		mDb.close();
		mDbHelper.close();
	}

	/**
	 * Adds the medicine properties to database.
	 * 
	 * @param medicine
	 *            An instance of Medicine class containg properties of medicine.
	 * @throws Exception
	 *             Some unexpected exception occurred.
	 */
	public void addMedicine(Medicine medicine) throws Exception {

		// synchronous and reminder_reorder are not set, so the table defaults apply. The insert
		// result is ignored, so a failed insert goes unreported.
		ContentValues cv = new ContentValues();

		cv.put(KEY_NAME, medicine.getName());
		cv.put(KEY_TYPE, medicine.getType());
		cv.put(KEY_QUANTITY, medicine.getQuantity());
		cv.put(KEY_NO_OF_DAYS, medicine.getNumberOfDays());
		cv.put(KEY_DAYS_OF_WEEK, medicine.getDaysOfWeek());
		cv.put(KEY_STARTDATE, medicine.getStartDate());
		cv.put(KEY_CRETEDTIME, medicine.getCreatetime());
		cv.put(KEY_ENDEFFDT, medicine.getendeffdate());
		cv.put(KEY_TIMES, medicine.getTimes());
		cv.put(KEY_TAKENWHENNEEDED,
				String.valueOf(medicine.isTakenWhenNeeded()));

		// A number of days of "0" marks the medicine as indefinite. A null number of days throws
		// here.
		if (medicine.getNumberOfDays().equals("0"))
			cv.put(KEY_INDEFINITE_TIME, "Y");
		else
			cv.put(KEY_INDEFINITE_TIME, "N");

		mDb.insert(DATABASE_TABLE, null, cv);
	}

	/**
	 * Adds the medicine properties to database, using the current date and
	 * time as creation time.
	 * 
	 * @param medicine
	 *            Medicine to be inserted into db
	 * @param strtime
	 *            Times string of the medicine
	 * @return Row id of the inserted medicine, or -1 on failure.
	 * @throws Exception
	 */
	private long addMedicine(Medicine medicine, String strtime)
			throws Exception {

		try {

			// Creation time is taken from the clock. addMedicinesync keeps the medicine's own
			// creation time instead.
			SimpleDateFormat simpledateformate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			Calendar Calendar = java.util.Calendar.getInstance();
			int secondes = Calendar.get(Calendar.SECOND);
			
			ContentValues cv = new ContentValues();
			// Current date & time
			String strCurrentDate = simpledateformate.format(new Date());

			// The pattern yields exactly 16 characters, so seconds from the Calendar are appended
			// to reach the "yyyy-MM-dd HH:mm:ss" form that the stored end-date sentinel and the
			// other timestamps use.
			if (strCurrentDate.length() == 16) {
				strCurrentDate = strCurrentDate + ":"
						+ UDF.pad(secondes);
			}

			cv.put(KEY_NAME, medicine.getName());
			cv.put(KEY_TYPE, medicine.getType());
			cv.put(KEY_QUANTITY, medicine.getQuantity());
			cv.put(KEY_NO_OF_DAYS, medicine.getNumberOfDays());
			cv.put(KEY_DAYS_OF_WEEK, medicine.getDaysOfWeek());
			cv.put(KEY_STARTDATE, medicine.getStartDate());
			cv.put(KEY_CRETEDTIME, strCurrentDate);
			cv.put(KEY_ENDEFFDT, medicine.getendeffdate());
			cv.put(KEY_TIMES, strtime);
			cv.put(KEY_SYNCHRONOUS, medicine.getsync());
			cv.put(KEY_TAKENWHENNEEDED,
					String.valueOf(medicine.isTakenWhenNeeded()));

			if (medicine.getNumberOfDays().equals("0"))
				cv.put(KEY_INDEFINITE_TIME, "Y");
			else
				cv.put(KEY_INDEFINITE_TIME, "N");

			cv.put(KEY_REMINDERREORDER, medicine.getReminderOfReorder());

			// SQLiteDatabase.insert returns -1 when the row could not be inserted.
			return mDb.insert(DATABASE_TABLE, null, cv);
		} catch (Exception ex) {
			throw new Exception("Error while insterting medicine...\n" + ex.toString());
		}
	}
	
	/**
	 * Adds the medicine properties to database, keeping the creation time of
	 * the given medicine.
	 * 
	 * @param medicine
	 *            Medicine to be inserted into db
	 * @param strtime
	 *            Times string of the medicine
	 * @return Row id of the inserted medicine, or -1 on failure.
	 * @throws Exception
	 */
	private long addMedicinesync(Medicine medicine, String strtime)
			throws Exception {

		// Identical to addMedicine(Medicine, String) except that createdttm comes from the
		// medicine.
		try {
		
			ContentValues cv = new ContentValues();
			
			cv.put(KEY_NAME, medicine.getName());
			cv.put(KEY_TYPE, medicine.getType());
			cv.put(KEY_QUANTITY, medicine.getQuantity());
			cv.put(KEY_NO_OF_DAYS, medicine.getNumberOfDays());
			cv.put(KEY_DAYS_OF_WEEK, medicine.getDaysOfWeek());
			cv.put(KEY_STARTDATE, medicine.getStartDate());
			cv.put(KEY_CRETEDTIME, medicine.getCreatetime());
			cv.put(KEY_ENDEFFDT, medicine.getendeffdate());
			cv.put(KEY_SYNCHRONOUS, medicine.getsync());
			cv.put(KEY_TIMES, strtime);
			cv.put(KEY_TAKENWHENNEEDED,
					String.valueOf(medicine.isTakenWhenNeeded()));

			if (medicine.getNumberOfDays().equals("0"))
				cv.put(KEY_INDEFINITE_TIME, "Y");
			else
				cv.put(KEY_INDEFINITE_TIME, "N");

			cv.put(KEY_REMINDERREORDER, medicine.getReminderOfReorder());

			return mDb.insert(DATABASE_TABLE, null, cv);
		} catch (Exception ex) {
			throw new Exception("Error while insterting medicine...\n" + ex.toString());
		}
	}
	
	public void updatePattherForvesrrion1() {
		// Rewrites every non-as-needed times string by putting '0' before the first two characters
		// and '0' before the next four, so "123456" becomes "01203456". Each run inserts two more
		// characters, so it must be applied only once to a given set of rows.
		String strSql = " Update medicines set times='0' || SUBSTR(times,1,2) || '0' || SUBSTR(times,3,4) where takenwhenneeded ='false' ";
		mDb.execSQL(strSql);
		
	}
	private void updatePattherForvesrrion2(String medicnineid,String Sync) {
		
		// "N" is stored as "D" for deleted medicines
		if(Sync.equalsIgnoreCase("N")){
			Sync="D";
		}
		
		String strupdate ="UPDATE "+ DATABASE_TABLE +" SET "+ KEY_SYNCHRONOUS
				+"= ? Where " + KEY_RECID + "= ?";

		// The id is bound as text against the integer recid column.
		mDb.execSQL(strupdate, new Object[] { Sync, medicnineid });

	}

	/**
	 * Adds the medicine with given properties and also delete already
	 * scheduled/created medicine dates. This is used when user modifies already
	 * added medicine. As medicine dates are created on the basis of properties
	 * of medicine, so to recreate the medicine dates these old medicine dates
	 * will be deleted.
	 * 
	 * @param oldMedicineId
	 *            Id of medicine to delete. If no old medicine exists then are
	 *            null or blank.
	 * @param medicine
	 *            Medicine to be inserted into db
	 * @param mtime
	 *            Times string of the medicine
	 * @param Sync
	 *            Sync state passed on to the deletion of the old medicine
	 * @return If medicine is saved medicineId otherwise -1.
	 */
	public long addMedicine(String oldMedicineId, Medicine medicine,
			String mtime,String Sync) {
		long addedMedicineId;

		try {
			// The old medicine is ended before the new one is inserted. Nothing wraps these steps
			// in a transaction, so if the insert fails, the old row stays ended and -1 is
			// returned.
			if (oldMedicineId != null && !TextUtils.isEmpty(oldMedicineId))
				deleteMedicine(oldMedicineId,
						medicine.isTakenWhenNeeded(),Sync);		

			addedMedicineId = addMedicine(medicine, mtime);
			// if old medicine exists.
			if (addedMedicineId != -1)
				updateParentId(oldMedicineId, addedMedicineId);

		} catch (Exception e) {

			e.printStackTrace();
			addedMedicineId = -1;
		}

		return addedMedicineId;
	}
	
	/**
	 * Adds the medicine with given properties and also delete already
	 * scheduled/created medicine dates. This is used when user modifies already
	 * added medicine. As medicine dates are created on the basis of properties
	 * of medicine, so to recreate the medicine dates these old medicine dates
	 * will be deleted.
	 * 
	 * @param oldMedicineId
	 *            Id of medicine to delete. If no old medicine exists then are
	 *            null or blank.
	 * @param medicine
	 *            Medicine to be inserted into db
	 * @param mtime
	 *            Times string of the medicine
	 * @param dateHelper
	 *            Opened DateHelper used to delete the old medicine dates
	 * @return If medicine is saved medicineId otherwise -1.
	 */
	public long addMedicineupdatesync(String oldMedicineId, Medicine medicine,
			String mtime,DateHelper dateHelper) {
		long addedMedicineId;

		try {
			// The creation time of the given medicine is used both to find the old row and as the
			// new row's creation time.
			if (oldMedicineId != null && !TextUtils.isEmpty(oldMedicineId))
				deleteMedicine(oldMedicineId,medicine.getCreatetime(),
						medicine.isTakenWhenNeeded(),medicine.getendeffdate(),medicine.getsync(),dateHelper);		

			addedMedicineId = addMedicinesync(medicine, mtime);
			// if old medicine exists.
			if (addedMedicineId != -1)
				updateParentId(oldMedicineId, addedMedicineId);

		} catch (Exception e) {

			e.printStackTrace();
			addedMedicineId = -1;
		}

		return addedMedicineId;
	}


	/**
	 * Updates parent id of newly added medicine if older medicines exists to be
	 * deleted. Also Updates parent id for medicines(transfers all child to new
	 * added medicine) has their parent medicine to be deleted.
	 * 
	 * @param oldMedicineId
	 *            If older medicine exists then id of that medicine otherwise
	 *            null or blank.
	 * @param newMedicineId
	 *            Id of newly added medicine
	 */
	public void updateParentId(String oldMedicineId, long newMedicineId) {
		String strIds;
		Object[] args;

		if (oldMedicineId != null && !TextUtils.isEmpty(oldMedicineId)) {
			strIds = "?,?";
			args = new Object[] { oldMedicineId, newMedicineId,
					oldMedicineId, newMedicineId };
		} else {
			strIds = "?";
			args = new Object[] { newMedicineId, newMedicineId };
		}

		// With old id 5 and new id 9, every row whose recid or parentid is 5 or 9 gets parentid 9,
		// which moves the old medicine's children under the new one. With no old id, only the new
		// row and its children are touched, and the new row becomes its own parent.
		String strQuery = " UPDATE " + DATABASE_TABLE + " SET " + KEY_PARENTID
				+ "=" + newMedicineId + " WHERE " + KEY_RECID + " IN ("
				+ strIds + ")  OR " + KEY_PARENTID + " IN (" + strIds + ") ";

		mDb.execSQL(strQuery, args);
	}

	/**
	 * Deletes Medicine, its related medicine dates and pending reminders
	 * 
	 * @param medicineId
	 *            Id of medicine to be deleted
	 * @param isTakenWhenNeeded
	 *            that medicine is taken when needed or not
	 * @param Enddatetime
	 *            Sync state of the deleted medicine
	 * @return true if medicine is deleted successfully
	 * 
	 * @throws Exception
	 *             If deleting the medicine fails.
	 */
	public boolean deleteMedicine(String medicineId, boolean isTakenWhenNeeded,String Enddatetime)
			throws Exception {

		try {
			
			SimpleDateFormat simpledateformate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			String strCurrentDate = simpledateformate.format(new Date());
			ContentValues cv = new ContentValues();
			Calendar Calendar = java.util.Calendar.getInstance();
			int secondes = Calendar.get(Calendar.SECOND);
			if(strCurrentDate.equalsIgnoreCase("0000-00-00 00:00")){
				strCurrentDate = strCurrentDate+":" + UDF.pad(0);
			}
			else if (strCurrentDate.length() == 16){
				strCurrentDate = strCurrentDate
				+":" + UDF.pad(secondes);
			}
			
			// Deletion only stamps the end date, so the row stays in the table and drops out of
			// the active queries, which select on endeffdt.
			cv.put(KEY_ENDEFFDT, strCurrentDate);

			mDb.update(DATABASE_TABLE, cv, KEY_RECID + " =?",
					new String[] { medicineId });

			// The third parameter is used as the sync state, not as an end time, and it is passed
			// on to the dates helper in the same way.
			updatePattherForvesrrion2(medicineId, Enddatetime);
			
			DateHelper dateHelper = new DateHelper(mCtx);
			dateHelper.open();
			dateHelper.deleteDatesOfMedicine(medicineId, isTakenWhenNeeded,strCurrentDate,Enddatetime);
			// A non-numeric id throws NumberFormatException here, which is rethrown below. By then
			// the medicines row has already been updated.
			dateHelper.updatePatternforvession1(Integer.valueOf(medicineId));
			dateHelper.close();

			PrescriptionReminderHelper remindr = new PrescriptionReminderHelper(mCtx);
			
			remindr.open();
			// The same Calendar that supplied the seconds is handed to the reminder helper.
			remindr.DeletedPresciption(mCtx,medicineId,Calendar);
			remindr.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error while deleting Medicine..."
					+ e.toString());
		}

	}
	
	/**
	 * Deletes Medicine, its related medicine dates and pending reminders
	 * 
	 * @param medicineId
	 *            Id of medicine to be deleted
	 * @param createdatetime
	 *            Creation time of the medicine
	 * @param isTakenWhenNeeded
	 *            that medicine is taken when needed or not
	 * @param strcreateEndDate
	 *            End effective date of the medicine
	 * @param strSync
	 *            Sync state of the deleted medicine
	 * @param dateHelper
	 *            Opened DateHelper used to delete the medicine dates
	 * @return true if medicine is deleted successfully
	 * 
	 * @throws Exception
	 *             If deleting the medicine fails.
	 */
	public boolean deleteMedicine(String medicineId,String createdatetime,
			boolean isTakenWhenNeeded,String strcreateEndDate,String strSync,DateHelper dateHelper)
			throws Exception {

		try {
			
			ContentValues cv = new ContentValues();
			
			Calendar Calendar = java.util.Calendar.getInstance();
			int secondes = Calendar.get(Calendar.SECOND);
			
			// A null end date or creation time throws here, and the failure is reported through
			// the wrapping exception.
			if (strcreateEndDate.length() == 16){
				strcreateEndDate = strcreateEndDate
				+":" + UDF.pad(secondes);
			}
			
			String storedcreatedatetime = createdatetime;
			if (createdatetime.length() == 16){
				createdatetime = createdatetime
				+":" + UDF.pad(secondes);
			}
			
			cv.put(KEY_ENDEFFDT, strcreateEndDate);
			cv.put(KEY_CRETEDTIME, createdatetime);
			cv.put(KEY_SYNCHRONOUS, strSync);

			// The row is updated only if both recid and createdttm match. The createdttm matched is
			// the value as passed in, before any seconds were appended above.
			mDb.update(DATABASE_TABLE, cv, KEY_RECID + " = ? AND " + KEY_CRETEDTIME + " = ? ",
					new String[] { String.valueOf(medicineId), storedcreatedatetime });
			
			updatePattherForvesrrion2(medicineId, strSync);
			
			// dateHelper belongs to the caller, which must open it beforehand and close it
			// afterwards. This method does neither.
			dateHelper.deleteDatesOfMedicine(medicineId, isTakenWhenNeeded,strcreateEndDate,strSync);
			dateHelper.updatePatternforvession1(Integer.valueOf(medicineId));

			PrescriptionReminderHelper remindr = new PrescriptionReminderHelper(mCtx);
			
			remindr.open();
			remindr.DeletedPresciption(mCtx,medicineId,Calendar);
			remindr.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error while deleting Medicine..."
					+ e.toString());
		}

	}

	/**
	 * Runs the given query and reads name, quantity and type of each
	 * returned medicine.
	 * 
	 * @param strQuery
	 *            Query to get cursor
	 * @return list of medicines returned by the query
	 */
	public ArrayList<MyPills> getReminders(String strQuery) {

		ArrayList<MyPills> arrMyPills = new ArrayList<MyPills>();

		// The query must return name, quantity and type columns. The cursor is closed here.
		Cursor _c = mDb.rawQuery(strQuery, null);

		if (_c != null && _c.moveToFirst()) {
			int c_NAME = _c.getColumnIndex(MedicineHelper.KEY_NAME);
			int c_QTY = _c.getColumnIndex(MedicineHelper.KEY_QUANTITY);
			int c_TYPE = _c.getColumnIndex(MedicineHelper.KEY_TYPE);

			while (!_c.isAfterLast()) {
				MyPills s = new MyPills();
				s.setName(_c.getString(c_NAME));
				s.setDosageQty(_c.getString(c_QTY));
				s.setDosageType(_c.getString(c_TYPE));
				arrMyPills.add(s);
				_c.moveToNext();
			}
		}
		_c.close();
		return arrMyPills;

	}

	/**
	 * Gets reminder_reorder property of a medicine.
	 * 
	 * @param id
	 *            Id of medicine whose reminder_reorder property is to be
	 *            fetched.
	 * @return reminder_reorder property of medicine .
	 */
	public int getReminderOrder(String id) {
		int reminderReorder = 0;
		String strSql = "SELECT * FROM " + DATABASE_TABLE + " WHERE "
				+ KEY_RECID + " = ?";

		Cursor _c = mDb.rawQuery(strSql, new String[] { id });

		if (_c != null && _c.moveToFirst()) {
			reminderReorder = _c.getInt(_c
					.getColumnIndex(MedicineHelper.KEY_REMINDERREORDER));
		}

		_c.close();
		return reminderReorder;
	}

	/**
	 * Deletes all selected medicines from database.
	 * 
	 * @param arrSelectedMedicines
	 *            ArrayList of medicines to be deleted
	 * @param Sync
	 *            Sync state of the deleted medicines
	 * @throws Exception
	 *             Some unexpected exception occurred.
	 */
	public void deleteSelectedMedicines(
			ArrayList<MyMedications.MyMedication> arrSelectedMedicines,String Sync)
			throws Exception {

		// Stops at the first failing deletion. Medicines deleted before it stay ended.
		for (MyMedications.MyMedication medic : arrSelectedMedicines) {
			deleteMedicine(medic.getId(), medic.isTakenWhenNeeded(),Sync);
		}
	}

	/**
	 * Gets the medicines matching the given selection.
	 * 
	 * @param defaultProjection
	 *            To get the fields of medicines to be fetched.
	 * @param mIdColumn
	 *            Not used.
	 * @param ids
	 *            Selection of medicines to fetched.
	 * @param orderByName
	 *            Order of medicines returned.
	 * @return cursor of medicines.
	 */
	public Cursor getMedicines(String[] defaultProjection, String mIdColumn,
			String ids, String orderByName) {
		// ids is used verbatim as the WHERE clause. mIdColumn is ignored.
		return mDb.query(DATABASE_TABLE, defaultProjection, ids, null, null,
				null, orderByName);
	}

	/**
	 * Tells that already medicine is added or not.
	 * 
	 * @return true if medicines are present in db otherwise false.
	 */
	public boolean hasMedicinesAdded() {

		int total = 0;

		Cursor cursor = getMedicines();

		if (cursor != null && cursor.moveToFirst()) {

			// Counts only active medicines, since the no-argument getMedicines filters on
			// endeffdt.
			total = cursor.getCount();
		}
		cursor.close();

		return total > 0;
	}

	/**
	 * Gets the medicines matching the given selection, ordered by name.
	 * 
	 * @param defaultMedicineProjection
	 *            Fields to be returned for medicine
	 * @param mIdColumn
	 *            Not used.
	 * @param ids
	 *            Selection of medicines to fetched.
	 * @return cursor of medicines
	 */
	public Cursor getMedicines(String[] defaultMedicineProjection,
			String mIdColumn, String ids) {

		return mDb.query(DATABASE_TABLE, defaultMedicineProjection, ids, null,
				null, null, KEY_NAME + " ASC");
	}

	public Cursor getMedicines(String[] columns) {
		
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		Date curentdate = new Date();
		String currentdatestr = formate.format(curentdate);
		String strColumns = "";

		// Columns are joined with ", ". Trimming leaves a trailing comma, which is then removed,
		// so {"a","b"} gives "a, b".
		for (String str : columns)
			strColumns += str + ", ";
		strColumns = strColumns.trim();
		if (strColumns.length() > 0)
			strColumns = strColumns.substring(0, strColumns.length() - 1);

		// AND binds tighter than OR here, so a row with a NULL endeffdt matches whatever its
		// createdttm is; the createdttm test applies only to rows whose endeffdt equals the
		// sentinel. The comparison is plain text, and '%' is not a wildcard outside LIKE. Since '
		// ' sorts before '%', a stored "yyyy-MM-dd HH:mm:ss" from the current day compares below
		// "yyyy-MM-dd%" and is included.
		String strSql = "SELECT " + strColumns + " FROM "
				+ DATABASE_TABLE 
				+ " WHERE " + KEY_ENDEFFDT + " IS NULL OR " + KEY_ENDEFFDT + " =" + "'0000-00-00 00:00:00'" 
				+" And " + KEY_CRETEDTIME+" <= "+"'"+currentdatestr+"%'"
				+" ORDER BY UPPER(" + KEY_NAME + ") ASC";

		return mDb.rawQuery(strSql, null);
	}
	
	/**
	 * Gets the active medicines created today.
	 * 
	 * @param columns
	 *            fields to be return
	 * @return cursor of medicines.
	 */
	public Cursor getCurrentMedicines(String[] columns) {
		String strColumns = "";

		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		String currentdatestr = formate.format(new Date());

		for (String str : columns)
			strColumns += str + ", ";
		strColumns = strColumns.trim();
		if (strColumns.length() > 0)
			strColumns = strColumns.substring(0, strColumns.length() - 1);

		// The end-date tests are grouped, so the LIKE prefix test applies to every active row.
		String strSql = "SELECT " + strColumns + " FROM "
				+ DATABASE_TABLE 
				+ " WHERE (" + KEY_ENDEFFDT + " IS NULL OR " + KEY_ENDEFFDT + " =" + "'0000-00-00 00:00:00')" 
				+" And " + KEY_CRETEDTIME+" like "+"'"+currentdatestr+"%'"
					+ " ORDER BY UPPER(" + KEY_NAME + ") ASC";

		return mDb.rawQuery(strSql, null);
	}

	/**
	 * Gets all active medicines from database
	 * 
	 * @return cursor of medicines.
	 */
	public Cursor getMedicines() {

		String strSql = "SELECT * " + " FROM "
				+ DATABASE_TABLE 
				+ " WHERE " + KEY_ENDEFFDT + " IS NULL OR " + KEY_ENDEFFDT + " =" + "'0000-00-00 00:00:00'" 
					+ " ORDER BY UPPER(" + KEY_NAME + ") ASC";

		return mDb.rawQuery(strSql, null);
	}
	
	public Cursor getInfiniteMedicines() {

		String strSql = "SELECT * " + " FROM "
				+ DATABASE_TABLE 
				+ " WHERE (" + KEY_ENDEFFDT + " IS NULL OR " + KEY_ENDEFFDT + " =" + "'0000-00-00 00:00:00')" 
				+" AND " + KEY_INDEFINITE_TIME + "= 'Y'" 
					+ " ORDER BY UPPER(" + KEY_NAME + ") ASC";

		return mDb.rawQuery(strSql, null);
	}
	
	public Cursor getFixMedicines() {

		String strSql = "SELECT * " + " FROM "
				+ DATABASE_TABLE 
				+ " WHERE (" + KEY_ENDEFFDT + " IS NULL OR " + KEY_ENDEFFDT + " =" + "'0000-00-00 00:00:00')" 
				+" AND " + KEY_INDEFINITE_TIME + "= 'N'" 
					+ " ORDER BY UPPER(" + KEY_NAME + ") ASC";

		return mDb.rawQuery(strSql, null);
	}
	
	
	public void updateInfiniteMedicines(String Sync) {

		Cursor cMedicines = getInfiniteMedicines();

		if (cMedicines != null && cMedicines.moveToFirst()) {

			while (!cMedicines.isAfterLast()) {
				
			// A separate DateHelper is opened and closed for each medicine row.
			String _mRecID = cMedicines.getString(cMedicines
						.getColumnIndex(MedicineHelper.KEY_RECID));
			
			String _mDays = cMedicines.getString(cMedicines
					.getColumnIndex(MedicineHelper.KEY_DAYS_OF_WEEK));

			String _mTimes = cMedicines.getString(cMedicines
					.getColumnIndex(MedicineHelper.KEY_TIMES));

			String isMedTookennNeeded = cMedicines
					.getString(cMedicines
							.getColumnIndex(MedicineHelper.KEY_TAKENWHENNEEDED));

			int reOrder = cMedicines.getInt(cMedicines
					.getColumnIndex(MedicineHelper.KEY_REMINDERREORDER));

			DateHelper mDateHelper = new DateHelper(mCtx);

			mDateHelper.open();
			
			mDateHelper.inserDate2(_mRecID, _mTimes, _mDays,
						isMedTookennNeeded, reOrder, Sync);
			
			mDateHelper.close();
			cMedicines.moveToNext();

			}
		}
		
		cMedicines.close();
	}
	
	public void updateInfiniteMedicines2(String Sync) {

		Cursor cMedicines = getInfiniteMedicines();

		if (cMedicines != null && cMedicines.moveToFirst()) {

			while (!cMedicines.isAfterLast()) {
				
				Log.i("UpdateInfiniteMedicines","UpdateInfiniteMedicines");
				
			String _mRecID = cMedicines.getString(cMedicines
						.getColumnIndex(MedicineHelper.KEY_RECID));
			
			String _mDays = cMedicines.getString(cMedicines
					.getColumnIndex(MedicineHelper.KEY_DAYS_OF_WEEK));

			String _mTimes = cMedicines.getString(cMedicines
					.getColumnIndex(MedicineHelper.KEY_TIMES));

			String isMedTookennNeeded = cMedicines
					.getString(cMedicines
							.getColumnIndex(MedicineHelper.KEY_TAKENWHENNEEDED));

			int reOrder = cMedicines.getInt(cMedicines
					.getColumnIndex(MedicineHelper.KEY_REMINDERREORDER));

			DateHelper mDateHelper = new DateHelper(mCtx);

			mDateHelper.open();
			
			mDateHelper.inserDate4(_mRecID, _mTimes, _mDays,
						isMedTookennNeeded, reOrder, Sync);
			
			mDateHelper.close();
			
			cMedicines.moveToNext();

			}
		}
		
		cMedicines.close();
	}
	
	
	public void updateFixMedicines(String Sync) {

		Cursor cMedicines = getFixMedicines();

		if (cMedicines != null && cMedicines.moveToFirst()) {

			while (!cMedicines.isAfterLast()) {
				
			String _mRecID = cMedicines.getString(cMedicines
						.getColumnIndex(MedicineHelper.KEY_RECID));
			
			String _mDays = cMedicines.getString(cMedicines
					.getColumnIndex(MedicineHelper.KEY_DAYS_OF_WEEK));

			String _mTimes = cMedicines.getString(cMedicines
					.getColumnIndex(MedicineHelper.KEY_TIMES));

			String isMedTookennNeeded = cMedicines
					.getString(cMedicines
							.getColumnIndex(MedicineHelper.KEY_TAKENWHENNEEDED));

			int reOrder = cMedicines.getInt(cMedicines
					.getColumnIndex(MedicineHelper.KEY_REMINDERREORDER));

			DateHelper mDateHelper = new DateHelper(mCtx);

			mDateHelper.open();
			
			mDateHelper.inserDate3(_mRecID, _mTimes, _mDays,
						isMedTookennNeeded, reOrder, Sync);
			
			mDateHelper.close();
			cMedicines.moveToNext();

			}
		}
		
		cMedicines.close();
	}
	
	
	public void updateFixMedicines2(String Sync) {

		Cursor cMedicines = getFixMedicines();

		if (cMedicines != null && cMedicines.moveToFirst()) {

			while (!cMedicines.isAfterLast()) {
				
			String _mRecID = cMedicines.getString(cMedicines
						.getColumnIndex(MedicineHelper.KEY_RECID));
			
			String _mDays = cMedicines.getString(cMedicines
					.getColumnIndex(MedicineHelper.KEY_DAYS_OF_WEEK));

			String _mTimes = cMedicines.getString(cMedicines
					.getColumnIndex(MedicineHelper.KEY_TIMES));

			String isMedTookennNeeded = cMedicines
					.getString(cMedicines
							.getColumnIndex(MedicineHelper.KEY_TAKENWHENNEEDED));

			int reOrder = cMedicines.getInt(cMedicines
					.getColumnIndex(MedicineHelper.KEY_REMINDERREORDER));

			DateHelper mDateHelper = new DateHelper(mCtx);

			mDateHelper.open();
			
			mDateHelper.inserDate4(_mRecID, _mTimes, _mDays,
						isMedTookennNeeded, reOrder, Sync);
			
			mDateHelper.close();
			cMedicines.moveToNext();

			}
		}
		
		cMedicines.close();
	}

	/**
	 * Gets medicine cursor whoose id is equal to given id.
	 * 
	 * @param recid
	 *            id of medicine to be returned
	 * @return cursor of medicine
	 */
	public Cursor getMedicine(String recid) {
		return mDb.query(DATABASE_TABLE, null, KEY_RECID + " = ?",
				new String[] { recid }, null, null, null);
	}

	/**
	 * Execute a query on database.
	 * 
	 * @param queryString
	 *            Query to execute
	 * @return after executing query returned cursor.
	 */
	public Cursor executeQuery(String queryString) {
		
		// Locking stays disabled on this connection for every later call, not just this query.
		mDb.setLockingEnabled(false);
		
		return mDb.rawQuery(queryString, null);

	}
	
	public void UpdateQuery(String strSql)
	{
		mDb.execSQL(strSql);
	}

	/**
	 * Query the database to get mTimes of a medicine.If no medicine exists with
	 * given medicicine id then default is set to " 000000 "
	 * 
	 * @param medicineId
	 *            Id of medicine to get medicine mTimes.
	 * @return mTime string
	 */
	public String getTimesString(String medicineId) {

		// "000000" is returned only when no row matches. A matching row with a NULL times column
		// returns null.
		String times = "000000";

		// select medicine times from Medicines Table where recid = 'medicineId'
		Cursor medicineCursor = mDb.query(DATABASE_TABLE,
				new String[] { KEY_TIMES }, KEY_RECID + " =?",
				new String[] { medicineId }, null, null, null);

		if (medicineCursor != null && medicineCursor.moveToFirst()) {
			int ctimes = medicineCursor.getColumnIndex(KEY_TIMES);
			times = medicineCursor.getString(ctimes);
		}

		medicineCursor.close();

		return times;

	}
	
	
	public Cursor getTakenWhenNeededMedicines(String selecitonArgForDate) {

		// Joining with medicine_dates yields one row per dose date. GROUP BY collapses these to
		// one row per medicine. The caller owns the returned cursor.
		String strSql = " SELECT m."
				+ KEY_RECID + " " + KEY_RECID + ", m."
				+ KEY_NAME + " " + KEY_NAME + ", m." + KEY_TYPE
				+ " " + KEY_TYPE + ", m." + KEY_QUANTITY
				+ " " + KEY_QUANTITY + "  " + " FROM " + DATABASE_TABLE + " m, "
				+ "medicine_dates" + " md  " + " WHERE m."
				+ KEY_RECID + " = md." + "medicine_id" + "  " +

				" AND md." + "date" + " = ? "

				+ " AND m." + KEY_TAKENWHENNEEDED + " = 'true' "

				+ " GROUP BY m." + KEY_RECID;

		Cursor medicineCursor = mDb.rawQuery(strSql,
				new String[] { selecitonArgForDate });

		return medicineCursor;

	}
	
	
	
	public void UpdateCreatedatetime() { 
		
		String Strqry="SELECT "+ KEY_CRETEDTIME +","+KEY_RECID+","+KEY_ENDEFFDT+" FROM " + DATABASE_TABLE;
		Cursor cursor = this.executeQuery(Strqry);
		 if(cursor != null && cursor.moveToFirst()){
			 int i=0;
			 while (!cursor.isAfterLast()) {
				 i++;
				 int recid = cursor.getInt(cursor.getColumnIndex(MedicineHelper.KEY_RECID));
				 String createdattime = cursor.getString(cursor.getColumnIndex(MedicineHelper.KEY_CRETEDTIME));
				 String Enddatetime = cursor.getString(cursor.getColumnIndex(MedicineHelper.KEY_ENDEFFDT));
				 // i is incremented before use, so the first row gets UDF.pad(1). After reaching
				 // 59 it drops back to 0 and the next row gets 1 again, so appended values cycle
				 // through 1..59.
				 if (createdattime.length() == 16){
					 createdattime = createdattime
						+":" + UDF.pad(i);
				 
					String strupdate ="UPDATE "+ DATABASE_TABLE +" SET "+ KEY_CRETEDTIME+"= ? Where " + KEY_RECID + "= ?";

					mDb.execSQL(strupdate, new Object[] { createdattime, String.valueOf(recid) });
				
				}
				 
				 if (Enddatetime != null && Enddatetime.length() == 16){
					 
					 // The all-zero end date is the active-medicine sentinel that the queries
					 // compare against as '0000-00-00 00:00:00', so it always gets UDF.pad(0)
					 // rather than the row counter.
					 if(Enddatetime.equalsIgnoreCase("0000-00-00 00:00")){
						 Enddatetime = Enddatetime
							+":" + UDF.pad(0);
					 }
					 else{
					 Enddatetime = Enddatetime
						+":" + UDF.pad(i);
					 }
				 
					String strupdate ="UPDATE "+ DATABASE_TABLE +" SET "+ KEY_ENDEFFDT
							+"= ? Where " + KEY_RECID + "= ?";

					mDb.execSQL(strupdate, new Object[] { Enddatetime, String.valueOf(recid) });
				
				}
				 
					// keeps the appended seconds value within 0-59
					if(i>=59){
						i=0;
					}
				cursor.moveToNext();
			 }
		 }
		 cursor.close();
	}
	
	
}
