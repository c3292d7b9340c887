/*
 * Stores blood pressure readings (systolic, diastolic, heart rate) in the blood_pressure table
 * through the database that DatabaseHelper opens. The helper must be opened before any query and
 * closed afterwards. mDb is shared by every method: the raw SQL pass-throughs, the per-id deletes,
 * the table-wide sync update and the insert-or-update in addBloodPressure. UpdateCreatedatetime
 * walks all rows and lengthens short stored times using a running counter.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.entity.Bloodpressureentity;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BloodPressureHelper {



    private static final String TAG = "BloodPressureHelper";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;


    public static final String KEY_RECID = "recid";
    public static final String KEY_systolic = "systolic";
    public static final String KEY_diastolic = "diastolic";
    public static final String KEY_heart_rate = "heart_rate";
    public static final String KEY_createddate = "createddate";
    public static final String KEY_createdtime = "createdtime";
    public static final String Key_Synchronous="synchronous";



    public static final String DATABASE_TABLE = "blood_pressure";
    private final Context mCtx;

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS blood_pressure";
    /**
     * heart_rate is the only reading column that may be null. An entity lacking systolic or
     * diastolic fails the NOT NULL rule, and insert returns -1.
     */
    public static final String CREATE_TABLE = "CREATE TABLE if not exists blood_pressure ( recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,systolic TEXT NOT NULL ,diastolic  TEXT NOT NULL ,heart_rate TEXT , createddate TEXT ,createdtime TEXT ," +
            "synchronous TEXT NOT NULL DEFAULT N  )";

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public BloodPressureHelper(Context ctx) {
        super();
        this.mCtx = ctx;
    }

    /**
     * Open the database for writing.
     *
     * @return this (self reference, allowing this to be chained in an
     * initialisation call)
     * @throws SQLException if the database could be neither opened or created
     */
    public BloodPressureHelper open() throws SQLException {
        // Each call creates a new DatabaseHelper, and close acts only on the one created most
        // recently.
        this.mDbHelper = new DatabaseHelper(this.mCtx);
        this.mDb = this.mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // mDbHelper is set only in open, so open must run first.
        this.mDbHelper.close();
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public Cursor executeQuery(String strQuery) {
        return this.mDb.rawQuery(strQuery, null);
    }

    /**
     * updateflow and UpdateQuery both run the caller's statement unchanged through execSQL, which
     * returns no rows.
     */
    public void updateflow(String updateQuery) {
        this.mDb.execSQL(updateQuery);
    }

    public void UpdateQuery(String strQuery) {
        this.mDb.execSQL(strQuery);
    }

    /**
     * Returns every column of every row in table order; the caller must close the cursor.
     */
    public Cursor getBloodPressure() {
        String strQuery = "SELECT *  FROM blood_pressure";
        return mDb.rawQuery(strQuery, null);
    }

    /**
     * Only each entry's id is used, one DELETE per entry with no transaction. An empty list
     * deletes nothing.
     */
    public void deleteSelectedReadings(
            ArrayList<Bloodpressureentity> bloodpressuredeatil) {

        for (Bloodpressureentity bloodpressure : bloodpressuredeatil) {
            deleteBloodpressure(bloodpressure.getId());

        }
    }

    private void deleteBloodpressure(long id) {
        String strQuery = "DELETE FROM blood_pressure WHERE recid=" + id;
        this.mDb.execSQL(strQuery);

    }
    /**
     * There is no WHERE clause, so the flag changes on every stored reading at once.
     */
    public void updateQuerySync(String syncValue) {
        String updateQuery = "UPDATE blood_pressure SET synchronous='" + syncValue + "'";
        this.mDb.execSQL(updateQuery);
    }
    /**
     * Insert a new blood pressure reading, or update the existing one if it has an id
     */

    public long addBloodPressure(Bloodpressureentity Bloodpressure) {
        // An id of 0 means insert, returning the new row id or -1. Otherwise the row whose recid
        // matches is updated and the count of changed rows is returned. The update sets the three
        // readings and the sync flag but leaves the stored date and time as they were.
        if (Bloodpressure.getId() == 0) {
            // Both stamps come from the clock only when the date is empty. A caller that supplies
            // a date must also supply the time it wants stored.
            if(TextUtils.isEmpty(Bloodpressure.getcreateddate())) {
                SimpleDateFormat format = new SimpleDateFormat(
                        "dd-MM-yyyy");
                SimpleDateFormat format1 = new SimpleDateFormat(
                        "HH:mm:ss");
                Bloodpressure.setcreateddate(format.format(new Date()));
                Bloodpressure.setcreatedtime(format1.format(new Date()));
            }
            ContentValues cv = new ContentValues();
            cv.put(KEY_systolic, Bloodpressure.getsystolic());
            cv.put(KEY_diastolic, Bloodpressure.getdiastolic());
            cv.put(KEY_heart_rate, Bloodpressure.getheart_rate());
            cv.put(KEY_createddate, Bloodpressure.getcreateddate());
            cv.put(KEY_createdtime, Bloodpressure.getcreatedtime());
            cv.put(Key_Synchronous, Bloodpressure.getSync());
            return mDb.insert(DATABASE_TABLE, null, cv);
        }else {
            ContentValues cv = new ContentValues();
            cv.put(KEY_systolic, Bloodpressure.getsystolic());
            cv.put(KEY_diastolic, Bloodpressure.getdiastolic());
            cv.put(KEY_heart_rate, Bloodpressure.getheart_rate());
            cv.put(Key_Synchronous, Bloodpressure.getSync());
            return mDb.update(DATABASE_TABLE,
                    cv,
                    KEY_RECID + "=\'" + Bloodpressure.getId() + "\'",
                    null);
        }
    }
    // Appends seconds (cycling 1..59) to created times stored as HH:mm
    public void UpdateCreatedatetime() {
        String Strqry = "SELECT createdtime,recid"
                + " FROM "
                + DATABASE_TABLE;
        // The counter i increments for every row, so skipped rows still use up a value, and it
        // goes back to 0 after reaching 59. Across 60 rows all stored as HH:mm, row 59 gets
        // UDF.pad(59) and row 60 gets UDF.pad(1).
        Cursor cursor = executeQuery(Strqry);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int i=0;
                do {
                    i++;
                    int recid = cursor.getInt(cursor
                            .getColumnIndex("recid"));
                    String createdatetime = cursor
                            .getString(cursor
                                    .getColumnIndex("createdtime"));
                    if(createdatetime.length()==5)
                    {
                        createdatetime=createdatetime+":"+UDF.pad(i);
                        String updateQuery = "UPDATE blood_pressure SET createdtime='"
                                + createdatetime
                                + "' Where recid='"
                                + recid + "'";
                        mDb.execSQL(updateQuery);
                    }
                    if(i>=59)
                    {
                        i=0;
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

}
