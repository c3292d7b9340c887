/*
 * Maintains the medicine_dates table, which holds one row per medicine per calendar date with six
 * slot status integers (a1 to a6), matching per-slot sync flags, a row-level sync flag, an alert
 * time and a reminder count. Rows come from addDate, either one at a time or in bulk, and from the
 * inserDate family, which expands a six-character times mask and a seven-character day-of-week
 * mask into runs of dated rows. The single-row adders also look up a reorder interval in weeks
 * through MedicineHelper and may add a reminder through PrescriptionReminderHelper. open() must
 * run before any query method because mDb is assigned only there, and close() should follow;
 * several methods open and close their own MedicineHelper, PrescriptionReminderHelper or second
 * DateHelper internally. Across the methods a slot value of -1 marks a slot not scheduled for that
 * row, 0 marks a scheduled slot still pending, and 1 marks one set by setReminderFired,
 * updateDates or updateCurrentDate.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alririx.pillmanager.conran.entity.Medicine;
import com.alririx.pillmanager.conran.entity.MedicineDate;
import com.alririx.pillmanager.conran.entity.PillTime;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The slot columns a1 to a6 pair by position with the six entries returned by UDF.getTimes(mCtx),
 * as the index loops in getTimes, updateCurrentDate, deleteDatesOfMedicine, inserDate and
 * updateDateOfInfiniteTimeMedicines show, so column "a" + (i + 1) always refers to configured time
 * i.
 */
public class DateHelper {

    public static final String KEY_RECID = "recid";
    public static final String KEY_MEDICINE_ID = "medicine_id";
    /**
     * Set to 1 by addDate when a non-empty alert time is given and to any caller value by
     * editDate; hasTakenWhenNeeded treats a nonzero count as a recorded entry.
     */
    public static final String KEY_REMINDERCOUNT = "remindercount";
    /**
     * Holds a "date time" string; editDate matches rows by the part before the first space, and
     * deleteDatesOfMedicine may write an end date followed by " -1" here.
     */
    public static final String KEY_ALERT_TIME = "alert_time";
    /**
     * Row-level sync flag: inserts write the caller's value, editDate writes 'U', and
     * updatePatternforvession1 and deleteDatesOfMedicine write 'D'.
     */
    public static final String Key_AlarmSynchronous = "synchronous";
    public static final String KEY_A1 = "a1";
    /**
     * Each per-slot sync column receives the same value as the row-level flag when addDate
     * inserts, so a fresh row has all seven flags equal.
     */
    public static final String KEY_ALARM1SYNC = "alarm1sync";
    public static final String KEY_A2 = "a2";
    public static final String KEY_ALARM2SYNC = "alarm2sync";
    public static final String KEY_A3 = "a3";
    public static final String KEY_ALARM3SYNC = "alarm3sync";
    public static final String KEY_A4 = "a4";
    public static final String KEY_ALARM4SYNC = "alarm4sync";
    public static final String KEY_A5 = "a5";
    public static final String KEY_ALARM5SYNC = "alarm5sync";
    public static final String KEY_A6 = "a6";
    public static final String KEY_ALARM6SYNC = "alarm6sync";
    /**
     * Stored as "yyyy-MM-dd" text by the inserDate family; the > comparisons, MAX and MIN used
     * below order these strings, which matches date order only while every value keeps that
     * zero-padded format.
     */
    public static final String KEY_DATE = "date";
    public static final String DATABASE_TABLE = "medicine_dates";
    /**
     * Created anew in each open(); close() calls into it, so close() requires a prior open().
     */
    private DatabaseHelper mDbHelper;
    /**
     * Null until open(); beginTransaction and endTransaction check for null, while the other query
     * methods use it directly.
     */
    private SQLiteDatabase mDb;
    private final Context mCtx;

    /**
     * medicine_id is TEXT even though several callers pass numeric ids, and the bulk addDate
     * leaves the sync, alert and count columns to these defaults.
     */
    public static final String CREATE_TABLE = "CREATE TABLE if not exists "
            + DATABASE_TABLE + " (" + KEY_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL "
            + ", " + KEY_MEDICINE_ID + " TEXT NOT NULL " + ", "
            + KEY_REMINDERCOUNT + " INTEGER NOT NULL DEFAULT 0, "
            + KEY_A1 + " INTEGER NOT NULL DEFAULT 0, "
            + KEY_ALARM1SYNC + " TEXT NOT NULL DEFAULT N ,"
            + KEY_A2 + " INTEGER NOT NULL DEFAULT 0, "
            + KEY_ALARM2SYNC + " TEXT NOT NULL DEFAULT N ,"
            + KEY_ALERT_TIME + " TEXT , "
            + KEY_A3 + " INTEGER NOT NULL DEFAULT 0, "
            + KEY_ALARM3SYNC + " TEXT NOT NULL DEFAULT N ,"
            + KEY_A4 + " INTEGER NOT NULL DEFAULT 0, "
            + KEY_ALARM4SYNC + " TEXT NOT NULL DEFAULT N ,"
            + KEY_A5 + " INTEGER NOT NULL DEFAULT 0, "
            + KEY_ALARM5SYNC + " TEXT NOT NULL DEFAULT N ,"
            + KEY_A6 + " INTEGER NOT NULL DEFAULT 0, "
            + KEY_ALARM6SYNC + " TEXT NOT NULL DEFAULT N ,"
            + KEY_DATE + " TEXT NOT NULL, "
            + Key_AlarmSynchronous + " TEXT NOT NULL DEFAULT N  )";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
            + DATABASE_TABLE;
    private static final String TAG = "DateHelper";

    /**
     * Keeps only the context; no database connection exists until open() is called.
     */
    public DateHelper(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Returns this so callers can write new DateHelper(ctx).open(); any SQLException from getting
     * the writable database propagates to the caller.
     */
    public DateHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * close the database
     */
    public void close() {
        // Closes the DatabaseHelper created by the latest open(); a later open() builds a fresh
        // one, so the instance can be reused.
        mDbHelper.close();
    }

    /**
     * Rewrites every row in the table, with no WHERE clause. SQLite evaluates each right-hand side
     * against the row's old values, so with old a1..a6 = 0,1,0,0,-1,-1 the result is
     * -1,0,0,-1,0,0: a6 takes old a4, a5 takes old a3, a2 takes old a1, a1 and a4 become -1, and
     * a3 stays. Each id in the list is then marked 'D' through updatePatternforvession1; an empty
     * list performs only the shift.
     */
    public void updatePatternforvession(ArrayList<Integer> deleteMedicineID) {

        String strQuery = "";
        strQuery = "UPDATE medicine_dates Set " + KEY_A6 + "=" + KEY_A4 +","+ KEY_A5 + "=" + KEY_A3 +","+ KEY_A2 + "=" + KEY_A1 +","+ KEY_A4 + "=" + "-1" +","+ KEY_A1 + "=" + "-1";

        mDb.execSQL(strQuery);
        for (int i = 0; i < deleteMedicineID.size(); i++) {

            updatePatternforvession1(deleteMedicineID.get(i));

        }
    }

    /**
     * Sets the row flag and all six slot flags to 'D' on every row of one medicine. The integer is
     * concatenated into the SQL, and because medicine_id has TEXT affinity SQLite converts the
     * numeric literal to text before comparing, so 42 matches a stored '42'.
     */
    public void updatePatternforvession1(int deleteMedicineID) {
        String strupdateQuery = "";
        strupdateQuery = "UPDATE " + DATABASE_TABLE
                + " SET "
                + DateHelper.Key_AlarmSynchronous + "='D'" + ","
                + DateHelper.KEY_ALARM1SYNC + "= 'D'" + ","
                + DateHelper.KEY_ALARM2SYNC + "= 'D'" + ","
                + DateHelper.KEY_ALARM3SYNC + "= 'D'" + ","
                + DateHelper.KEY_ALARM4SYNC + "= 'D'" + ","
                + DateHelper.KEY_ALARM5SYNC + "= 'D'" + ","
                + DateHelper.KEY_ALARM6SYNC + "= 'D'"
                + " WHERE " + KEY_MEDICINE_ID + "= " + deleteMedicineID;

        mDb.execSQL(strupdateQuery);


    }

    /**
     * Applies to every row of every medicine, forcing slots five and six to -1.
     */
    public void updatePatthera5anda6() {

        String strQuery = "";
        strQuery = "update " + DATABASE_TABLE + " set " + KEY_A5 + " = " + -1 + " , " + KEY_A6 + " = " + -1;
        mDb.execSQL(strQuery);
    }

    /**
     * Inserts one row, then requests a notification for the date, then may add a reorder reminder;
     * it returns the new row id, or -1 when strdate is null or the insert fails. The notification
     * and reminder steps run even when the insert returns -1.
     */
    public long addDate(String medicineId, String strdate,
                        int a1, int a2, int a3, int a4, int a5, int a6, String alertTime,
                        String sync, boolean shouldCreateNotification) {
        long s;

        // A null date skips the insert and both side effects.
        if (strdate != null) {
            ContentValues cv = new ContentValues();
            cv.put(DateHelper.KEY_MEDICINE_ID, String.valueOf(medicineId));
            cv.put(DateHelper.KEY_DATE, strdate);

            cv.put(DateHelper.KEY_A1, a1);
            cv.put(DateHelper.KEY_ALARM1SYNC, sync);

            cv.put(DateHelper.KEY_A2, a2);
            cv.put(DateHelper.KEY_ALARM2SYNC, sync);

            cv.put(DateHelper.KEY_A3, a3);
            cv.put(DateHelper.KEY_ALARM3SYNC, sync);

            cv.put(DateHelper.KEY_A4, a4);
            cv.put(DateHelper.KEY_ALARM4SYNC, sync);

            cv.put(DateHelper.KEY_A5, a5);
            cv.put(DateHelper.KEY_ALARM5SYNC, sync);

            cv.put(DateHelper.KEY_A6, a6);
            cv.put(DateHelper.KEY_ALARM6SYNC, sync);
            cv.put(DateHelper.Key_AlarmSynchronous, sync);
            cv.put(DateHelper.KEY_ALERT_TIME, alertTime);


            // Only a non-empty alert time sets the count to 1; otherwise the column default of 0
            // applies while an empty alert string is still stored.
            if (alertTime != null && !TextUtils.isEmpty(alertTime)) {
                cv.put(DateHelper.KEY_REMINDERCOUNT, 1);
            }

            s = mDb.insert(DATABASE_TABLE, null, cv);


            // Local notification for the date
            DateHelper datehelper = new DateHelper(mCtx);
            // A second instance with its own open connection is handed to UDF, separate from this
            // instance's mDb, and it is closed straight after the call returns.
            datehelper.open();

            UDF.CreateNotification(mCtx, strdate, shouldCreateNotification, datehelper);

            datehelper.close();

            MedicineHelper helper = new MedicineHelper(mCtx);
            helper.open();
            // The reorder interval in weeks for this medicine; 0 skips the reminder block
            // entirely.
            int noofweek = helper.getReminderOrder(medicineId);
            helper.close();

            if (noofweek != 0) {

                SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
                // The reminder timestamp is the row's date joined to the current clock time,
                // giving "yyyy-MM-dd HH:mm".
                String strCurrentTime = df1.format(new Date());

                String strCreateddate = strdate + " " + strCurrentTime;

                PrescriptionReminderHelper reminderHelper = new PrescriptionReminderHelper(mCtx);
                reminderHelper.open();


                // A reminder is added when the medicine has no current one or when the current one
                // begins with this same date; a current reminder on any other date leaves nothing
                // added. With noofweek 2 the first argument is 14.
                if (reminderHelper.getCalendarcurrentReminder(medicineId) == null) {
                    reminderHelper.addReminder(noofweek * 7, 3, medicineId, strCreateddate);
                } else if (reminderHelper.getCalendarcurrentReminder(medicineId).startsWith(strdate)) {
                    reminderHelper.addReminder(noofweek * 7, 3, medicineId, strCreateddate);
                }
                reminderHelper.close();
            }


        } else {
            // -1 tells callers that nothing was inserted.
            s = -1;
        }
        return s;
    }

    /**
     * Writes no medicine_dates row and requests no notification; after the null-date check its
     * database effect is the same reorder-reminder step that addDate performs after inserting.
     */
    public void addDate2(String medicineId, String strdate,
                         int a1, int a2, int a3, int a4, int a5, int a6, String alertTime,
                         String sync, boolean shouldCreateNotification) {
        if (strdate != null) {
            ContentValues cv = new ContentValues();
            cv.put(DateHelper.KEY_MEDICINE_ID, String.valueOf(medicineId));
            cv.put(DateHelper.KEY_DATE, strdate);

            cv.put(DateHelper.KEY_A1, a1);
            cv.put(DateHelper.KEY_ALARM1SYNC, sync);

            cv.put(DateHelper.KEY_A2, a2);
            cv.put(DateHelper.KEY_ALARM2SYNC, sync);

            cv.put(DateHelper.KEY_A3, a3);
            cv.put(DateHelper.KEY_ALARM3SYNC, sync);

            cv.put(DateHelper.KEY_A4, a4);
            cv.put(DateHelper.KEY_ALARM4SYNC, sync);

            cv.put(DateHelper.KEY_A5, a5);
            cv.put(DateHelper.KEY_ALARM5SYNC, sync);

            cv.put(DateHelper.KEY_A6, a6);
            cv.put(DateHelper.KEY_ALARM6SYNC, sync);
            cv.put(DateHelper.Key_AlarmSynchronous, sync);
            cv.put(DateHelper.KEY_ALERT_TIME, alertTime);


            if (alertTime != null && !TextUtils.isEmpty(alertTime)) {
                cv.put(DateHelper.KEY_REMINDERCOUNT, 1);
            }

            // Same rule as in addDate: the weekly interval becomes days (weeks times 7) and a
            // reminder is added only when none is current or the current one starts with this
            // date.
            MedicineHelper helper = new MedicineHelper(mCtx);
            helper.open();
            int noofweek = helper.getReminderOrder(medicineId);
            helper.close();

            if (noofweek != 0) {

                SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
                String strCurrentTime = df1.format(new Date());

                String strCreateddate = strdate + " " + strCurrentTime;

                PrescriptionReminderHelper reminderHelper = new PrescriptionReminderHelper(mCtx);
                reminderHelper.open();


                if (reminderHelper.getCalendarcurrentReminder(medicineId) == null) {
                    reminderHelper.addReminder(noofweek * 7, 3, medicineId, strCreateddate);
                } else if (reminderHelper.getCalendarcurrentReminder(medicineId).startsWith(strdate)) {
                    reminderHelper.addReminder(noofweek * 7, 3, medicineId, strCreateddate);
                }
                reminderHelper.close();
            }


        }
    }

    /**
     * Writes no medicine_dates row; it hands the date to UDF.CreateNotification2 through a
     * separately opened DateHelper and then runs the same reorder-reminder step as addDate.
     */
    public void addDate3(String medicineId, String strdate,
                         int a1, int a2, int a3, int a4, int a5, int a6, String alertTime,
                         String sync, boolean shouldCreateNotification) {
        if (strdate != null) {
            DateHelper datehelper = new DateHelper(mCtx);
            datehelper.open();

            UDF.CreateNotification2(mCtx, strdate, shouldCreateNotification, datehelper);

            datehelper.close();

            MedicineHelper helper = new MedicineHelper(mCtx);
            helper.open();
            int noofweek = helper.getReminderOrder(medicineId);
            helper.close();

            if (noofweek != 0) {

                SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
                String strCurrentTime = df1.format(new Date());

                String strCreateddate = strdate + " " + strCurrentTime;

                PrescriptionReminderHelper reminderHelper = new PrescriptionReminderHelper(mCtx);
                reminderHelper.open();


                if (reminderHelper.getCalendarcurrentReminder(medicineId) == null) {
                    reminderHelper.addReminder(noofweek * 7, 3, medicineId, strCreateddate);
                } else if (reminderHelper.getCalendarcurrentReminder(medicineId).startsWith(strdate)) {
                    reminderHelper.addReminder(noofweek * 7, 3, medicineId, strCreateddate);
                }
                reminderHelper.close();
            }


        }
    }

    /**
     * Updates the rows for one medicine whose date equals the date part of alertTime (text before
     * the first space), so "yyyy-MM-dd 09:30" targets that day's row. A positive count stores the
     * alert time, otherwise an empty string. Both cases set the row flag to 'U', and the count is
     * written as given. Returns true when at least one row changed; a null alertTime matches on an
     * empty date.
     */
    public boolean editDate(String medicineId,
                            String alertTime, int reminderCount) {

        String alertDate = "";
        if (alertTime != null) {
            alertDate = alertTime.split(" ")[0];
        }

        ContentValues cv = new ContentValues();

        if (reminderCount > 0) {
            cv.put(DateHelper.KEY_ALERT_TIME, alertTime);
            cv.put(Key_AlarmSynchronous, "U");
        } else {
            cv.put(DateHelper.KEY_ALERT_TIME, "");
            cv.put(Key_AlarmSynchronous, "U");
        }
        cv.put(DateHelper.KEY_REMINDERCOUNT, reminderCount);


        String whereClause = DateHelper.KEY_MEDICINE_ID + " = ? " + " AND "
                + DateHelper.KEY_DATE + " = ? ";
        // Argument order follows the placeholders: medicine id first, then date.
        String[] whereArgs = new String[]{medicineId, alertDate};

        return mDb.update(DATABASE_TABLE, cv, whereClause, whereArgs) > 0;


    }

    /**
     * Returns true when at least one row exists for this medicine on this date, whatever its slot
     * values; the arguments are bound date first, then id, to match the WHERE order.
     */
    public boolean hasCheckDateHelperexit(String MedId, String datetaken) {

        boolean hasCheckDate = false;

        String strQuery = "";
        Cursor cursor = null;
        strQuery = "SELECT " + DateHelper.KEY_MEDICINE_ID + " FROM " + DateHelper.DATABASE_TABLE + " WHERE " + DateHelper.KEY_DATE + " = ?" + " AND " + DateHelper.KEY_MEDICINE_ID + " = ?";
        cursor = mDb.rawQuery(strQuery, new String[]{datetaken, MedId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hasCheckDate = true;
            }
            cursor.close();
        } else {
            cursor.close();
        }
        return hasCheckDate;

    }

    /**
     * Like hasCheckDateHelperexit but also requires a non-empty alert time and a nonzero reminder
     * count. A NULL alert_time fails the != '' test because the comparison yields NULL, so only
     * rows written by addDate with an alert or by editDate with a positive count qualify.
     */
    public boolean hasTakenWhenNeeded(String MedId, String datetaken) {

        boolean hasCheckDate = false;

        String strQuery = "";
        Cursor cursor = null;
        strQuery = "SELECT " + DateHelper.KEY_MEDICINE_ID + " FROM " + DateHelper.DATABASE_TABLE + " WHERE " + DateHelper.KEY_DATE + " = ?" + " AND " + DateHelper.KEY_MEDICINE_ID + " = ?" + " AND " + DateHelper.KEY_ALERT_TIME + " != '' AND " + DateHelper.KEY_REMINDERCOUNT + " != 0";
        cursor = mDb.rawQuery(strQuery, new String[]{datetaken, MedId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hasCheckDate = true;
            }
            cursor.close();
        } else {
            cursor.close();
        }
        return hasCheckDate;

    }

    /**
     * Runs caller-supplied SQL on this connection; the caller owns and must close the returned
     * cursor.
     */
    public Cursor executeQuery(String strQuery) {
        return (mDb.rawQuery(strQuery, null));
    }

    /**
     * Runs a caller-supplied statement that returns no rows.
     */
    public void executeQuery1(String strQuery) {
        mDb.execSQL(strQuery);
    }

    /**
     * Bulk insert inside one transaction, skipping any medicine and date pair already present.
     * Because isContainsDate runs on the same connection inside the transaction, a pair repeated
     * within the list is inserted once. The rows carry only id, date and slots, and this path
     * triggers no notification or reminder. A null list does nothing.
     */
    public void addDate(ArrayList<MedicineDate> arrDates) {
        if (arrDates != null) {
            beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                for (MedicineDate medicineDate : arrDates) {
                    if (!isContainsDate(medicineDate.getMedId(), medicineDate.getDate())) {
                        // The single ContentValues is reused across iterations, so clearing it
                        // stops one row's values from carrying into the next.
                        cv.clear();
                        cv.put(DateHelper.KEY_MEDICINE_ID, medicineDate.getMedId());
                        cv.put(DateHelper.KEY_DATE, medicineDate.getDate());

                        cv.put(DateHelper.KEY_A1, medicineDate.getA1());

                        cv.put(DateHelper.KEY_A2, medicineDate.getA2());

                        cv.put(DateHelper.KEY_A3, medicineDate.getA3());

                        cv.put(DateHelper.KEY_A4, medicineDate.getA4());

                        cv.put(DateHelper.KEY_A5, medicineDate.getA5());

                        cv.put(DateHelper.KEY_A6, medicineDate.getA6());


                        // SQLiteDatabase.insert reports failure by returning -1 rather than
                        // throwing, so a failed row does not roll back the batch; only exceptions
                        // from elsewhere reach the catch.
                        mDb.insert(DATABASE_TABLE, null, cv);
                    }
                }
                endTransaction(true);
            } catch (Exception e) {
                System.err.println("Error while inserting into medicine_dates");
                // Ending without setTransactionSuccessful rolls back every insert made in this
                // call.
                endTransaction(false);
            }
        }
    }

    /**
     * Existence check used by the bulk addDate; it reads only recid and returns true as soon as a
     * first row is found.
     */
    public boolean isContainsDate(String medId, String date) {
        Cursor cursor = mDb.query(DATABASE_TABLE, new String[]{DateHelper.KEY_RECID}, DateHelper.KEY_DATE + "=? AND " + DateHelper.KEY_MEDICINE_ID + "=?", new String[]{date, medId}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        } else {
            cursor.close();
        }
        return false;
    }

    /**
     * Executes arbitrary SQL; the caller closes the cursor.
     */
    public Cursor getmedicine_name(String strQuery) {
        return mDb.rawQuery(strQuery, null);
    }

    /**
     * The caller's query must return a column aliased "count"; the method is true only when the
     * first row's count is above zero and false for an empty result.
     */
    public boolean hasReminders(String strQuery) {
        int reminderCount = 0;
        Cursor cursor = mDb.rawQuery(strQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                reminderCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
        }
        cursor.close();

        return (reminderCount > 0);
    }

    /**
     * reminderIndex 1 to 6 forms the column name, so 3 targets a3. Only rows on that date whose
     * slot is still 0 become 1, leaving -1 and already-fired slots alone, across every medicine
     * with that date. Returns the number of rows changed.
     */
    public int setReminderFired(int reminderIndex, String date) {
        ContentValues cv = new ContentValues();
        cv.put("a" + reminderIndex, 1);
        return mDb.update(DATABASE_TABLE, cv, DateHelper.KEY_DATE + "=? AND " + "a" + reminderIndex + " = ?", new String[]{date, "0"});
    }

    /**
     * For every row whose date is in the list, each slot equal to 0 becomes 1, while -1 and 1 stay
     * unchanged; the dates are bound through one placeholder each, so three dates give "IN (?, ?,
     * ?)".
     */
    public void updateDates(ArrayList<String> arrDates) {
        String strDates = placeholders(arrDates.size());
        Object[] bindArgs = arrDates.toArray();

        String strQuery = "";
        strQuery = "UPDATE " + DATABASE_TABLE + " SET " + DateHelper.KEY_A1 + " = (CASE WHEN " + DateHelper.KEY_A1 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A1 + " END), " + DateHelper.KEY_A2 + " = (CASE WHEN " + DateHelper.KEY_A2 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A2 + " END)," + DateHelper.KEY_A3 + " = (CASE WHEN " + DateHelper.KEY_A3 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A3 + " END)," + DateHelper.KEY_A4 + " = (CASE WHEN " + DateHelper.KEY_A4 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A4 + " END)," + DateHelper.KEY_A5 + " = (CASE WHEN " + DateHelper.KEY_A5 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A5 + " END)," + DateHelper.KEY_A6 + " = (CASE WHEN " + DateHelper.KEY_A6 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A6 + " END) WHERE " + DateHelper.KEY_DATE + " IN (" + strDates + ")";
        mDb.execSQL(strQuery, bindArgs);
    }

    /**
     * Builds a comma-separated list of count question marks: 3 gives "?, ?, ?" and 0 gives an
     * empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Splits on commas and trims each part, so "4, 7 ,9" gives "4", "7", "9"; an empty input
     * yields one empty element.
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Marks as fired (0 to 1) every pending slot whose configured time is earlier than now on rows
     * whose date is in strDates. strDates is inserted verbatim into IN (...), so the caller must
     * pass a ready SQL list such as quoted dates. The time tests are string comparisons, which
     * order correctly only when both sides are zero-padded 24-hour "HH:mm".
     */
    public void updateCurrentDate(String strDates) {
        String[] arrTimes = UDF.getTimes(mCtx);
        String strQuery = "";
        String setClause = "";

        SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
        String strCurrentTime = df1.format(new Date());

        // Assumes UDF.getTimes returns at least six entries, one per slot.
        if (arrTimes[0].compareTo(strCurrentTime) < 0) {
            setClause += DateHelper.KEY_A1 + " = (CASE WHEN " + DateHelper.KEY_A1 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A1 + " END), ";
        }

        if (arrTimes[1].compareTo(strCurrentTime) < 0) {
            setClause += DateHelper.KEY_A2 + " = (CASE WHEN " + DateHelper.KEY_A2 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A2 + " END), ";
        }

        if (arrTimes[2].compareTo(strCurrentTime) < 0) {
            setClause += DateHelper.KEY_A3 + " = (CASE WHEN " + DateHelper.KEY_A3 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A3 + " END), ";
        }

        if (arrTimes[3].compareTo(strCurrentTime) < 0) {
            setClause += DateHelper.KEY_A4 + " = (CASE WHEN " + DateHelper.KEY_A4 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A4 + " END), ";
        }

        if (arrTimes[4].compareTo(strCurrentTime) < 0) {
            setClause += DateHelper.KEY_A5 + " = (CASE WHEN " + DateHelper.KEY_A5 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A5 + " END), ";
        }

        if (arrTimes[5].compareTo(strCurrentTime) < 0) {
            setClause += DateHelper.KEY_A6 + " = (CASE WHEN " + DateHelper.KEY_A6 + " = 0 THEN 1 ELSE " + DateHelper.KEY_A6 + " END), ";
        }

        // Trimming removes the final space and the substring then drops the trailing comma, so "a1
        // = (...), " becomes "a1 = (...)"; when no slot time has passed, no update runs.
        setClause = setClause.trim();
        if (setClause.length() != 0) {
            setClause = setClause.substring(0, setClause.length() - 1);

            strQuery = "UPDATE " + DATABASE_TABLE + " SET " + setClause + " WHERE " + DateHelper.KEY_DATE + " IN (" + strDates + ")";
            mDb.execSQL(strQuery);
        }
    }

    /**
     * Copies the characters of the medicine's times string as char codes, not digits, so '1' is
     * stored as 49 and '0' as 48; the string must be at most six characters long.
     */
    public int[] getTimesvlaue(String medId) {
        int[] arrSelectedTimes = new int[6];
        String strTimes = "";
        MedicineHelper medicineHelper = new MedicineHelper(mCtx);
        medicineHelper.open();
        strTimes = medicineHelper.getTimesString(medId);
        medicineHelper.close();


        for (int i = 0; i < strTimes.length(); i++) {

            arrSelectedTimes[i] = strTimes.charAt(i);
        }


        return arrSelectedTimes;

    }

    /**
     * Turns the medicine's times mask into a quoted list of the matching configured times and
     * loads those rows from time_setting in recid order. Mask "101000" selects getTimes entries 0
     * and 2, giving "'T0', 'T2'" before lookup. A mask with no '1' returns an empty list without
     * querying, and a mask longer than six characters would index past arrSelectedTimes.
     */
    public ArrayList<PillTime> getTimes(String medId) {
        String[] arrTimes = UDF.getTimes(mCtx);
        String strTimes = "";
        MedicineHelper medicineHelper = new MedicineHelper(mCtx);
        medicineHelper.open();
        strTimes = medicineHelper.getTimesString(medId);
        medicineHelper.close();
        boolean[] arrSelectedTimes = new boolean[6];

        for (int i = 0; i < strTimes.length(); i++) {
            if (strTimes.charAt(i) == '1') {
                arrSelectedTimes[i] = true;
            } else {
                arrSelectedTimes[i] = false;
            }
        }

        // The variable is reused to build the SQL value list from the selected configured times.
        strTimes = "";
        for (int i = 0; i < arrTimes.length; i++) {
            if (arrSelectedTimes[i]) {
                strTimes += "'" + arrTimes[i] + "', ";
            }
        }

        // Same trim-then-drop-last-character step as updateCurrentDate, removing the final comma.
        strTimes = strTimes.trim();
        if (strTimes.length() > 0) {
            strTimes = strTimes.substring(0, strTimes.length() - 1);
        }

        ArrayList<PillTime> arrPillTimes = new ArrayList<PillTime>();

        if (!strTimes.equals("")) {
            // Lookup is by time value, so several time_setting rows sharing one selected time
            // would all be returned.
            String strQuery = "SELECT * FROM time_setting WHERE time IN (" + strTimes + ") ORDER BY recid";
            Cursor cursor = mDb.rawQuery(strQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnId = cursor.getColumnIndex("recid");
                    int columnName = cursor.getColumnIndex("title");
                    int columnTime = cursor.getColumnIndex("time");
                    while (!cursor.isAfterLast()) {
                        PillTime pillTime = new PillTime();
                        pillTime.setId(cursor.getString(columnId));
                        pillTime.setTime(cursor.getString(columnTime));
                        pillTime.setTitle(cursor.getString(columnName));
                        arrPillTimes.add(pillTime);
                        cursor.moveToNext();
                    }
                }

            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return arrPillTimes;
    }

    /**
     * Ends a schedule for the listed medicine ids in three steps: rows dated after the end date
     * are deleted, slots on the end date scheduled after the end time are set to -1, and for
     * taken-when-needed medicines untouched rows get a marker alert time. endEffectiveDt1 must be
     * "date time" with a space, or the [1] index throws.
     */
    public void deleteDatesOfMedicine(String strRecIds, boolean isTakenWhenNeeded, String endEffectiveDt1, String synchronous) {
        String endEffectiveDt = endEffectiveDt1.split(" ")[0];
        String endEffectiveTime = endEffectiveDt1.split(" ")[1];
        String[] recIdArgs = splitIds(strRecIds);
        Object[] deleteArgs = new Object[recIdArgs.length + 1];
        System.arraycopy(recIdArgs, 0, deleteArgs, 0, recIdArgs.length);
        deleteArgs[recIdArgs.length] = endEffectiveDt;
        // The strict > keeps the end date's own row so its slots can be trimmed below.
        String strQuery = "DELETE FROM " + DATABASE_TABLE + " WHERE " + DateHelper.KEY_MEDICINE_ID + " IN (" + placeholders(recIdArgs.length) + ") " + " AND " + DateHelper.KEY_DATE + ">?";
        mDb.execSQL(strQuery, deleteArgs);


        // The end time is expected as "HH:mm:ss" and cut to "HH:mm" to match getTimes, so
        // "21:15:30" becomes "21:15"; on a parse failure the current time in "HH:mm:ss" form is
        // used instead.
        SimpleDateFormat sdf23 = new SimpleDateFormat("HH:mm:ss");
        Date d = null;
        try {
            d = sdf23.parse(endEffectiveTime);
            SimpleDateFormat out = new SimpleDateFormat("HH:mm");
            endEffectiveTime = out.format(d);
        } catch (ParseException e) {
            endEffectiveTime = sdf23.format(new Date());


            e.printStackTrace();
        }
        String strCurrentTime = endEffectiveTime;
        ContentValues cv = new ContentValues();

        // counter is incremented before use, so the first configured time maps to a1. With end
        // time 13:00 and configured times 08:00, 12:00 and 18:00, only a3 is set to -1.
        int counter = 0;
        String[] arrTimes = UDF.getTimes(mCtx);
        for (String string : arrTimes) {
            counter++;
            if (string.compareTo(strCurrentTime) > 0) {
                cv.put("a" + counter, -1);
            }
        }

        if (cv.size() != 0) {
            // 'N' in any letter case becomes 'D' and any other value is written unchanged, for
            // example 'U' stays 'U'; the update happens only when at least one slot was later than
            // the end time.
            cv.put(DateHelper.Key_AlarmSynchronous, synchronous.equalsIgnoreCase("N") ? "D" : synchronous);
            String[] updateWhereArgs = new String[recIdArgs.length + 1];
            System.arraycopy(recIdArgs, 0, updateWhereArgs, 0, recIdArgs.length);
            updateWhereArgs[recIdArgs.length] = endEffectiveDt;
            mDb.update(DATABASE_TABLE, cv, DateHelper.KEY_MEDICINE_ID + " IN (" + placeholders(recIdArgs.length) + ") AND " + DateHelper.KEY_DATE + "=?", updateWhereArgs);
        }


        // Sets alert_time to the end date plus " -1" on every row of these ids, any date, that
        // still has an empty alert and a zero count. The first bound value fills the alert_time
        // placeholder and the ids follow, which is why the ids are copied from index 1.
        if (isTakenWhenNeeded) {
            Object[] updateArgs = new Object[recIdArgs.length + 1];
            updateArgs[0] = endEffectiveDt + " -1";
            System.arraycopy(recIdArgs, 0, updateArgs, 1, recIdArgs.length);
            strQuery = "UPDATE " + DATABASE_TABLE + " SET " + DateHelper.KEY_ALERT_TIME + "=?  WHERE " + DateHelper.KEY_MEDICINE_ID + " IN (" + placeholders(recIdArgs.length) + ") " + " AND " + DateHelper.KEY_ALERT_TIME + " = '' AND " + DateHelper.KEY_REMINDERCOUNT + " = 0";
            mDb.execSQL(strQuery, updateArgs);
        }
    }

    /**
     * Returns the earliest date across all medicines, normalised through strftime to "yyyy-MM-dd".
     * An empty table, or a value strftime cannot read, yields NULL and falls back to today's date.
     */
    public String getMinDate() {
        String minDate = null;

        String strQuery = " SELECT strftime('%Y-%m-%d', MIN(" + DateHelper.KEY_DATE + ")) " + DateHelper.KEY_DATE + " FROM " + DateHelper.DATABASE_TABLE;
        Cursor cursor = mDb.rawQuery(strQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                minDate = cursor.getString(cursor.getColumnIndex(DateHelper.KEY_DATE));
            }
        }
        if (minDate == null || minDate.equals("")) {
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            String strCurrentDate = df1.format(new Date());
            minDate = strCurrentDate;
        }
        cursor.close();
        return minDate;
    }

    /**
     * Deletes rows of the listed medicine ids dated strictly after endEffDate; unlike
     * deleteDatesOfMedicine, it leaves the end date's slots untouched. An empty list does nothing.
     */
    public void deleteSelectedMedicineDates(ArrayList<String> recids, String endEffDate) {
        if (!recids.isEmpty()) {
            Object[] bindArgs = new Object[recids.size() + 1];
            for (int i = 0; i < recids.size(); i++) {
                bindArgs[i] = recids.get(i);
            }
            bindArgs[recids.size()] = endEffDate;
            String strQuery = "DELETE FROM " + DATABASE_TABLE + " WHERE " + DateHelper.KEY_MEDICINE_ID + " IN (" + placeholders(recids.size()) + ") AND " + DateHelper.KEY_DATE + ">?";
            mDb.execSQL(strQuery, bindArgs);
        }
    }

    /**
     * Does nothing before open(); SQLiteDatabase transactions nest, so each call needs a matching
     * endTransaction.
     */
    public void beginTransaction() {
        if (mDb != null) {
            mDb.beginTransaction();
        }
    }

    /**
     * Passing false ends without marking success, which rolls back the work since the matching
     * beginTransaction.
     */
    public void endTransaction(boolean setTransactionSuccessful) {
        if (mDb != null) {
            if (setTransactionSuccessful) {
                mDb.setTransactionSuccessful();
            }
            mDb.endTransaction();
        }
    }

    /**
     * Finds medicines whose start date equals both their creation date and today and that have no
     * end date (NULL or the all-zero timestamp). The join to medicine_dates limits this to
     * medicines with at least one date row, and GROUP BY returns each once. Each is passed to
     * helper.addMedicine, and unless taken-when-needed its dates are generated through inserDate
     * under the returned id. When no medicine matches, a single notification request for today is
     * made at the end.
     */
    public void recreateTodaysCreatedMedicines() {
        String strQuery = "SELECT m.* FROM medicines m, " + DateHelper.DATABASE_TABLE + " md WHERE m.recid = md." + DateHelper.KEY_MEDICINE_ID + " AND strftime('%Y-%m-%d', m.startdate) =  strftime('%Y-%m-%d',m.createdttm) " + " AND  strftime('%Y-%m-%d',m.startdate) = strftime('%Y-%m-%d', 'NOW') AND (m. endeffdt IS null OR m.endeffdt ='0000-00-00 00:00:00') GROUP BY m.recid";
        Calendar cCalendar = Calendar.getInstance();
        UDF.DeletedLocalNotificationReminder(mCtx, cCalendar); // remove Local alarm Notification if exists
        Boolean shouldCreateNotification = true;
        MedicineHelper helper = new MedicineHelper(mCtx);
        helper.open();
        Cursor cursor = helper.executeQuery(strQuery);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                shouldCreateNotification = false; // notifications are created while inserting the dates below
                int mRecid = cursor.getColumnIndex("recid");
                int mDaysOfWeek = cursor.getColumnIndex("days_of_week");
                int mNoOfDays = cursor.getColumnIndex("number_of_days");
                int mTimes = cursor.getColumnIndex("times");
                int mNames = cursor.getColumnIndex("name");
                int mQty = cursor.getColumnIndex("quantity");
                int mStartDate = cursor.getColumnIndex("startdate");
                int mType = cursor.getColumnIndex("type");
                int mTakenWhenNeeded = cursor.getColumnIndex("takenwhenneeded");
                int mReminderReorder = cursor.getColumnIndex("reminder_reorder");
                while (!cursor.isAfterLast()) {
                    Medicine medicine = new Medicine();
                    medicine.setDaysOfWeek(cursor.getString(mDaysOfWeek));
                    medicine.setName(cursor.getString(mNames));
                    medicine.setNumberOfDays(cursor.getString(mNoOfDays));
                    medicine.setQuantity(cursor.getString(mQty));
                    medicine.setStartDate(cursor.getString(mStartDate));
                    medicine.setType(cursor.getString(mType));
                    // parseBoolean is true only for "true" in any letter case, so any other stored
                    // value counts as false.
                    medicine.setTakenWhenNeeded(Boolean.parseBoolean(cursor.getString(mTakenWhenNeeded)));
                    // A null or non-numeric reminder_reorder throws NumberFormatException, which
                    // is not caught here and leaves this method.
                    medicine.setReminderOfReorder(Integer.parseInt(cursor.getString(mReminderReorder)));
                    long medId = -1;
                    try {
                        // If addMedicine throws, medId stays -1 and the dates for that medicine
                        // are skipped.
                        medId = helper.addMedicine(cursor.getString(mRecid), medicine, cursor.getString(mTimes), "N");
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    if (medId != -1) {
                        if (!Boolean.parseBoolean(cursor.getString(mTakenWhenNeeded))) {
                            // number_of_days of 0 is read by inserDate as an open-ended schedule.
                            inserDate(String.valueOf(medId), Integer.parseInt(medicine.getNumberOfDays()), cursor.getString(mTimes), medicine.getDaysOfWeek(), String.valueOf(medicine.isTakenWhenNeeded()));
                        }
                    }
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        helper.close();

        // if true then it goes and update Local Notification
        if (shouldCreateNotification) {
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            String strCurrentDate = df1.format(cCalendar.getTime());

            DateHelper datehelper = new DateHelper(mCtx);
            datehelper.open();

            UDF.CreateNotification(mCtx, strCurrentDate, shouldCreateNotification, datehelper);
            datehelper.close();
        }
    }

    /**
     * Writes noOfDays rows, counted on dosing days only, starting today. The day mask is indexed
     * Sunday first (DAY_OF_WEEK minus 1), so "0101010" with noOfDays 3 starting on a Sunday writes
     * Monday, Wednesday and Friday. times must have at least as many characters as getTimes
     * entries. Every row goes through addDate with sync 'N' and notifications on.
     */
    private void inserDate(String medicineId, int noOfDays, String times, String strDaysOfWeek, String takenWhenNeeded) {

        boolean isTakenWhenNeeded = Boolean.parseBoolean(takenWhenNeeded);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currentCalendar = Calendar.getInstance();
        String strDate = df.format(currentCalendar.getTime());

        if (!isTakenWhenNeeded) {
            boolean isInfinite;
            // noOfDays 0 becomes a single row flagged as infinite, and the last-day trimming below
            // is skipped for it.
            if (noOfDays == 0) {
                isInfinite = true;
            } else {
                isInfinite = false;
            }
            if (noOfDays == 0) {
                noOfDays = 1; // For infinite case
            }

            SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
            String strCurrentTime = df1.format(new Date());
            boolean todaySomeReminderPassed = false;
            String[] arrTimes = UDF.getTimes(mCtx);
            // check for today some of the time has been passed or not
            for (int j = 0; j < arrTimes.length; j++) {
                // Only a selected slot already past on a day the mask marks as dosing counts, so a
                // passed slot on a non-dosing day adds no extra row.
                if (strCurrentTime.compareTo(arrTimes[j]) > 0 && times.charAt(j) == '1'
                        && strDaysOfWeek.charAt(currentCalendar.get(Calendar.DAY_OF_WEEK) - 1) == '1') {
                    todaySomeReminderPassed = true;
                    break;
                }
            }

            // When today is a dosing day and a selected time has already passed, one extra dated
            // row is written so the missed doses are kept. The first day keeps only slots later
            // than now, and the last day keeps only slots at or before now. Example: with 08:00 and 20:00 selected,
            // noOfDays 2 and the time now 12:00, three rows are written. Day one has 08:00 at -1
            // and 20:00 at 0, day two has both at 0, and day three has 08:00 at 0 and 20:00 at -1.
            if (todaySomeReminderPassed) {
                noOfDays = noOfDays + 1;
            }
            // Base pattern for every row: selected slots 0, all others -1; the first and last rows
            // then narrow it.
            int cnt = 0;
            int[] arr = new int[6];
            arr[0] = -1;
            arr[1] = -1;
            arr[2] = -1;
            arr[3] = -1;
            arr[4] = -1;
            arr[5] = -1;
            for (int j = 0; j < arrTimes.length; j++) {
                if (times.charAt(j) == '1') {
                    arr[j] = 0;
                }
            }

            Calendar cCalendar = Calendar.getInstance();
            int dayOfWeek = cCalendar.get(Calendar.DAY_OF_WEEK); // sunday =1, saturday=7
            while (cnt < noOfDays) {
                if (strDaysOfWeek.charAt(cCalendar.get(Calendar.DAY_OF_WEEK) - 1) == '1') {
                    int a1 = arr[0];
                    int a2 = arr[1];
                    int a3 = arr[2];
                    int a4 = arr[3];
                    int a5 = arr[4];
                    int a6 = arr[5];

                    strDate = df.format(cCalendar.getTime());
                    if (todaySomeReminderPassed && cnt == 0) {
                        // The >= test drops a slot exactly at the current minute from the first
                        // row, and the last-row < test keeps it, so each slot falls into exactly
                        // one of the two rows.
                        if (strCurrentTime.compareTo(arrTimes[0]) >= 0) {
                            a1 = -1;
                        }
                        if (strCurrentTime.compareTo(arrTimes[1]) >= 0) {
                            a2 = -1;
                        }
                        if (strCurrentTime.compareTo(arrTimes[2]) >= 0) {
                            a3 = -1;
                        }
                        if (strCurrentTime.compareTo(arrTimes[3]) >= 0) {
                            a4 = -1;
                        }
                        if (strCurrentTime.compareTo(arrTimes[4]) >= 0) {
                            a5 = -1;
                        }
                        if (strCurrentTime.compareTo(arrTimes[5]) >= 0) {
                            a6 = -1;
                        }
                        addDate(medicineId, strDate, a1, a2, a3, a4, a5, a6, "", "N", true);
                    } else if (!isInfinite && todaySomeReminderPassed && cnt == noOfDays - 1) {
                        if (strCurrentTime.compareTo(arrTimes[0]) < 0) {
                            a1 = -1;
                        }
                        if (strCurrentTime.compareTo(arrTimes[1]) < 0) {
                            a2 = -1;
                        }
                        if (strCurrentTime.compareTo(arrTimes[2]) < 0) {
                            a3 = -1;
                        }
                        if (strCurrentTime.compareTo(arrTimes[3]) < 0) {
                            a4 = -1;
                        }
                        if (strCurrentTime.compareTo(arrTimes[4]) < 0) {
                            a5 = -1;
                        }
                        if (strCurrentTime.compareTo(arrTimes[5]) < 0) {
                            a6 = -1;
                        }
                        addDate(medicineId, strDate, a1, a2, a3, a4, a5, a6, "", "N", true);
                    } else {
                        addDate(medicineId, strDate, a1, a2, a3, a4, a5, a6, "", "N", true);
                    }
                    cnt++;
                }
                // The calendar advances every loop, but cnt grows only on dosing days, so
                // non-dosing days produce no row.
                cCalendar.add(Calendar.DATE, 1);
            }
        } else {
            // A taken-when-needed medicine gets one row for today with every slot at -1.
            addDate(medicineId, strDate, -1, -1, -1, -1, -1, -1, "", "N", true);
        }
        // Runs after both branches and applies to today's rows of medicines that match its own
        // query.
        updateDateOfInfiniteTimeMedicines();
    }

    /**
     * Extends a medicine's rows from the day after its latest stored date. diffDays is the count
     * of whole days from that date's midnight to now, plus 2. With a latest date two days ago and
     * the time 10:00, that is 2 + 2 = 4 rows: yesterday through the day after tomorrow. A latest
     * date of today gives 0 and writes nothing, as does a missing date, since the parse failure
     * leaves fromDate at now.
     */
    public void inserDate2(String medicineId, String times, String strDaysOfWeek, String takenWhenNeeded, int strRemenderrecord, String synchronous) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String strStartDate = getMaxDate(medicineId);
        Date fromDate = new Date();
        try {
            fromDate = df.parse(strStartDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date toDate = new Date();

        Calendar currentCalendar = Calendar.getInstance();
        Calendar cCalendar = Calendar.getInstance();
        cCalendar.setTime(fromDate);
        cCalendar.add(Calendar.DATE, 1);
        String strDate = df.format(cCalendar.getTime());

        long diff = toDate.getTime() - fromDate.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);


        if (diffDays > 0) {
            diffDays = diffDays + 2;
            int cnt = 0;
            int dayOfWeek = cCalendar.get(Calendar.DAY_OF_WEEK); // sunday =1, saturday=7
            while (cnt < diffDays) {
                dayOfWeek = cCalendar.get(Calendar.DAY_OF_WEEK);
                // Called for each date before its row is written, with the calendar positioned on
                // that date.
                UDF.DeletedLocalNotificationReminder(mCtx, cCalendar); // remove Local alarm Notification if exists!
                String computedDate = df.format(cCalendar.getTime());
                // Every calendar day is written and counted: dosing days get the times pattern,
                // and other days, or a null or empty day mask, get all -1. A times string shorter
                // than six also leaves every slot at -1.
                if (strDaysOfWeek != null && !TextUtils.isEmpty(strDaysOfWeek) && strDaysOfWeek.charAt(dayOfWeek - 1) == '1') {
                    int a1 = -1;
                    int a2 = -1;
                    int a3 = -1;
                    int a4 = -1;
                    int a5 = -1;
                    int a6 = -1;
                    if (times != null && !TextUtils.isEmpty(times) && times.length() >= 6) {
                        if (times.charAt(0) == '1') {
                            a1 = 0;
                        }
                        if (times.charAt(1) == '1') {
                            a2 = 0;
                        }
                        if (times.charAt(2) == '1') {
                            a3 = 0;
                        }
                        if (times.charAt(3) == '1') {
                            a4 = 0;
                        }
                        if (times.charAt(4) == '1') {
                            a5 = 0;
                        }
                        if (times.charAt(5) == '1') {
                            a6 = 0;
                        }
                    }
                    // Inserted without a notification request and with the caller's sync value.
                    addDate(medicineId, computedDate, a1, a2, a3, a4, a5, a6, "", synchronous, false);
                    cnt++;
                } else {
                    addDate(medicineId, computedDate, -1, -1, -1, -1, -1, -1, "", synchronous, false);
                    cnt++;
                }
                cCalendar.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * Same date range and slot computation as inserDate2, but it goes through addDate2, so no
     * medicine_dates row is written and only the reorder-reminder step runs for each day.
     */
    public void inserDate3(String medicineId, String times, String strDaysOfWeek, String takenWhenNeeded, int strRemenderrecord, String synchronous) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String strStartDate = getMaxDate(medicineId);
        Date fromDate = new Date();
        try {
            fromDate = df.parse(strStartDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date toDate = new Date();

        Calendar currentCalendar = Calendar.getInstance();
        Calendar cCalendar = Calendar.getInstance();
        cCalendar.setTime(fromDate);
        cCalendar.add(Calendar.DATE, 1);
        String strDate = df.format(cCalendar.getTime());

        long diff = toDate.getTime() - fromDate.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);


        if (diffDays > 0) {
            diffDays = diffDays + 2;
            int cnt = 0;
            int dayOfWeek = cCalendar.get(Calendar.DAY_OF_WEEK); // sunday =1, saturday=7
            while (cnt < diffDays) {
                dayOfWeek = cCalendar.get(Calendar.DAY_OF_WEEK);
                UDF.DeletedLocalNotificationReminder(mCtx, cCalendar); // remove Local alarm Notification if exists!
                String computedDate = df.format(cCalendar.getTime());
                if (strDaysOfWeek != null && !TextUtils.isEmpty(strDaysOfWeek) && strDaysOfWeek.charAt(dayOfWeek - 1) == '1') {
                    int a1 = -1;
                    int a2 = -1;
                    int a3 = -1;
                    int a4 = -1;
                    int a5 = -1;
                    int a6 = -1;
                    if (times != null && !TextUtils.isEmpty(times) && times.length() >= 6) {
                        if (times.charAt(0) == '1') {
                            a1 = 0;
                        }
                        if (times.charAt(1) == '1') {
                            a2 = 0;
                        }
                        if (times.charAt(2) == '1') {
                            a3 = 0;
                        }
                        if (times.charAt(3) == '1') {
                            a4 = 0;
                        }
                        if (times.charAt(4) == '1') {
                            a5 = 0;
                        }
                        if (times.charAt(5) == '1') {
                            a6 = 0;
                        }
                    }
                    addDate2(medicineId, computedDate, a1, a2, a3, a4, a5, a6, "", synchronous, false);
                    cnt++;
                } else {
                    addDate2(medicineId, computedDate, -1, -1, -1, -1, -1, -1, "", synchronous, false);
                    cnt++;
                }
                cCalendar.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * fromDate and toDate are both taken at the current moment, so diffDays is 0 and the loop
     * covers two days, today and tomorrow, each passed to addDate3 for notification and reminder
     * handling without writing rows.
     */
    public void inserDate4(String medicineId, String times, String strDaysOfWeek, String takenWhenNeeded, int strRemenderrecord, String synchronous) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date fromDate = new Date();
        Date toDate = new Date();

        Calendar currentCalendar = Calendar.getInstance();
        Calendar cCalendar = Calendar.getInstance();
        cCalendar.setTime(fromDate);
        String computedDate = df.format(cCalendar.getTime());
        Log.d("computedDate", "::" + computedDate);
        Log.d("currDate", "::" + computedDate);


        long diff = toDate.getTime() - fromDate.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);


        if (diffDays >= 0) {
            diffDays = diffDays + 2;
            int cnt = 0;
            int dayOfWeek = cCalendar.get(Calendar.DAY_OF_WEEK); // sunday =1, saturday=7
            while (cnt < diffDays) {
                dayOfWeek = cCalendar.get(Calendar.DAY_OF_WEEK);
                UDF.DeletedLocalNotificationReminder(mCtx, cCalendar); // remove Local alarm Notification if exists!
                computedDate = df.format(cCalendar.getTime());
                Log.d("while computedDate", "::" + computedDate);
                // Dosing days get the times pattern and other days all -1, exactly as in
                // inserDate2.
                if (strDaysOfWeek != null && !TextUtils.isEmpty(strDaysOfWeek) && strDaysOfWeek.charAt(dayOfWeek - 1) == '1') {
                    int a1 = -1;
                    int a2 = -1;
                    int a3 = -1;
                    int a4 = -1;
                    int a5 = -1;
                    int a6 = -1;
                    if (times != null && !TextUtils.isEmpty(times) && times.length() >= 6) {
                        if (times.charAt(0) == '1') {
                            a1 = 0;
                        }
                        if (times.charAt(1) == '1') {
                            a2 = 0;
                        }
                        if (times.charAt(2) == '1') {
                            a3 = 0;
                        }
                        if (times.charAt(3) == '1') {
                            a4 = 0;
                        }
                        if (times.charAt(4) == '1') {
                            a5 = 0;
                        }
                        if (times.charAt(5) == '1') {
                            a6 = 0;
                        }
                    }
                    addDate3(medicineId, computedDate, a1, a2, a3, a4, a5, a6, "", synchronous, false);
                    cnt++;
                } else {
                    addDate3(medicineId, computedDate, -1, -1, -1, -1, -1, -1, "", synchronous, false);
                    cnt++;
                }
                cCalendar.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * Selects medicines started and created today that do have an end date (not NULL and not the
     * all-zero timestamp). On each one's row for today it sets to -1 every slot whose configured
     * time is at or after now. With now 12:00 and slots 08:00, 12:00 and 20:00, a2 and a3 become
     * -1. The same values apply to every matched medicine, and nothing is written when no slot
     * lies ahead.
     */
    private void updateDateOfInfiniteTimeMedicines() {
        String strQuery = "SELECT m.* FROM medicines m, " + DateHelper.DATABASE_TABLE + " md WHERE m.recid = md." + DateHelper.KEY_MEDICINE_ID + " AND strftime('%Y-%m-%d', m.startdate) =  strftime('%Y-%m-%d',m.createdttm) " + " AND  strftime('%Y-%m-%d',m.startdate) = strftime('%Y-%m-%d', 'NOW') AND (m. endeffdt IS NOT null AND m.endeffdt !='0000-00-00 00:00:00') GROUP BY m.recid";

        MedicineHelper helper = new MedicineHelper(mCtx);
        helper.open();
        Cursor cursor = helper.executeQuery(strQuery);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int mRecid = cursor.getColumnIndex("recid");

                SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
                String strCurrentTime = df1.format(new Date());

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = df.format(new Date());

                String[] arrTimes = UDF.getTimes(mCtx);

                ContentValues cv = new ContentValues();
                for (int i = 0; i < arrTimes.length; i++) {
                    // The <= test includes a slot at the current minute, and the write replaces
                    // any existing value, including 1.
                    if (strCurrentTime.compareTo(arrTimes[i]) <= 0) {
                        cv.put("a" + (i + 1), -1);
                    }
                }

                if (cv.size() > 0) {
                    while (!cursor.isAfterLast()) {
                        String medId = cursor.getString(mRecid);
                        mDb.update(DATABASE_TABLE, cv, DateHelper.KEY_MEDICINE_ID + "=? AND " + DateHelper.KEY_DATE + "=?", new String[]{medId, currentDate});
                        cursor.moveToNext();
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        helper.close();
    }

    /**
     * Returns null when the medicine has no row on that date; otherwise only the six slot values
     * of the first matching row are filled in.
     */
    public MedicineDate getArrayMedicnedate(String medicneid, String supplyDate) {

        MedicineDate arrDates = null;
        String strQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + DateHelper.KEY_MEDICINE_ID + " =?" + " AND " + DateHelper.KEY_DATE + "=?";
        Cursor cursor = mDb.rawQuery(strQuery, new String[]{medicneid, supplyDate});
        if (cursor != null) {
            {
                if (cursor.moveToFirst()) {
                    arrDates = new MedicineDate();
                    arrDates.setA1(cursor.getInt(cursor.getColumnIndex(KEY_A1)));
                    arrDates.setA2(cursor.getInt(cursor.getColumnIndex(KEY_A2)));
                    arrDates.setA3(cursor.getInt(cursor.getColumnIndex(KEY_A3)));
                    arrDates.setA4(cursor.getInt(cursor.getColumnIndex(KEY_A4)));
                    arrDates.setA5(cursor.getInt(cursor.getColumnIndex(KEY_A5)));
                    arrDates.setA6(cursor.getInt(cursor.getColumnIndex(KEY_A6)));
                }

            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();

        }
        return arrDates;

    }

    /**
     * Returns the latest stored date text for the medicine, or null when it has none, since MAX
     * returns one row holding NULL; inserDate2 and inserDate3 count days forward from this value.
     */
    public String getMaxDate(String medId) {
        String maxDate = null;
        String strQuery = "";
        Cursor cursor = null;
        strQuery = " SELECT MAX(" + DateHelper.KEY_DATE + ")" + " " + DateHelper.KEY_DATE + " " + " FROM " + DateHelper.DATABASE_TABLE + " " + " WHERE " + DateHelper.KEY_MEDICINE_ID + " = ?";
        cursor = mDb.rawQuery(strQuery, new String[]{medId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int cDate = cursor.getColumnIndex(KEY_DATE);
                maxDate = cursor.getString(cDate);
            }
            cursor.close();

        }
        return maxDate;

    }


    /**
     * Runs SQLiteDatabase.update on medicine_dates with the given values and filter and returns
     * the number of rows changed.
     */
    public long update(String databaseTable, ContentValues cv, String whereClause, String[] whereArgs) {
        return mDb.update(DATABASE_TABLE, cv, whereClause, whereArgs);
    }


}
