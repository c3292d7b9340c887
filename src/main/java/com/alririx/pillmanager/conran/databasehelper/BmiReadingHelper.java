/*
 * Stores BMI records (gender, gender type, age, height, weight and a BMI value) in the bmi table
 * through the database that DatabaseHelper opens. Callers construct the helper with a Context,
 * call open, use the query, insert, delete and sync methods that all share mDb, then call close.
 * addBMIReading inserts or updates depending on the entity's id. UpdateCreatedatetime walks every
 * row and lengthens HH:mm times using a counter.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.entity.BMIReadingentity;
import com.alririx.pillmanager.conran.entity.Bloodpressureentity;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BmiReadingHelper {


    private static final String TAG = "BloodPressureHelper";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;


    public static final String KEY_RECID = "recid";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_GENDERTYPE = "gender_type";
    public static final String KEY_AGE = "age";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_BMICALCULATION = "bmi_calculation";
    public static final String KEY_CREATEDATE = "createddate";
    public static final String KEY_CREATETIME = "createdtime";
    public static final String Key_SYNCHRONOUS="synchronous";



    public static final String DATABASE_TABLE = "bmi";
    private final Context mCtx;

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS bmi";
    /**
     * Every measurement, including bmi_calculation, is TEXT. The BMI value is stored as the entity
     * gives it and is never computed here; only gender and gender_type must be non-null.
     */
    public static final String CREATE_TABLE = "CREATE TABLE if not exists bmi (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , gender TEXT NOT NULL , "
            + "gender_type TEXT NOT NULL , age TEXT ,height TEXT ,weight TEXT ,bmi_calculation TEXT ,createddate TEXT ,createdtime TEXT ," +
            "synchronous TEXT NOT NULL DEFAULT N  )";

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * @param ctx the Context within which to work
     */
    public BmiReadingHelper(Context ctx) {
        super();
        this.mCtx = ctx;
    }

    /**
     * Open the database for writing.
     *
     * @return this (self reference, allowing this to be chained in an
     *         initialisation call)
     * @throws SQLException
     *             if the database could be neither opened or created
     */
    public BmiReadingHelper open() throws SQLException {
        // A new DatabaseHelper is built on each call; close releases only the latest one.
        this.mDbHelper = new DatabaseHelper(this.mCtx);
        this.mDb = this.mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Needs open to have run, since mDbHelper is assigned only there.
        this.mDbHelper.close();
    }

    /**
     * Runs the SQL with no bind arguments; closing the Cursor is the caller's job.
     */
    public Cursor executeQuery(String strQuery) {
        return this.mDb.rawQuery(strQuery, null);
    }

    /**
     * Passes the statement straight to execSQL, so it must be complete SQL that returns no rows.
     */
    public void updateflow(String updateQuery) {
        this.mDb.execSQL(updateQuery);
    }

    /**
     * Returns every column of every bmi row. The caller owns the cursor and must close it.
     */
    public Cursor getBMIReadings() {
        String strQuery = "SELECT *  FROM bmi";
        return mDb.rawQuery(strQuery, null);
    }

    /**
     * The list holds Bloodpressureentity objects, but only their ids are read. Each id removes the
     * bmi row with that recid, one statement per entry and no transaction. An empty list does
     * nothing.
     */
    public void deleteSelectedReadings(
            ArrayList<Bloodpressureentity> bloodpressuredeatil) {

        for (Bloodpressureentity bloodpressure : bloodpressuredeatil) {
            deleteBloodpressure(bloodpressure.getId());

        }
    }

    private void deleteBloodpressure(long id) {
        String strQuery = "DELETE FROM bmi WHERE recid=" + id;
        this.mDb.execSQL(strQuery);

    }
    /**
     * With no WHERE clause, every bmi row's synchronous column becomes syncValue.
     */
    public void updateQuerySync(String syncValue) {
        String updateQuery = "UPDATE bmi SET synchronous='" + syncValue + "'";
        this.mDb.execSQL(updateQuery);
    }
    /**
     * Insert a new BMI reading, or update the existing one if it has an id
     */

    public long addBMIReading(BMIReadingentity BmiReading) {
        // One ContentValues serves both branches, because each branch fills it from scratch before
        // its single insert or update.
        ContentValues cv = new ContentValues();
        if (BmiReading.getId() == 0) {
            // The clock fills in date and time only when the date is empty. A supplied date is
            // stored with whatever time the entity holds.
            if(TextUtils.isEmpty(BmiReading.getcreateddate())) {
                SimpleDateFormat format = new SimpleDateFormat(
                        "dd-MM-yyyy");
                SimpleDateFormat format1 = new SimpleDateFormat(
                        "HH:mm:ss");
                BmiReading.setcreateddate(format.format(new Date()));
                BmiReading.setcreatedtime(format1.format(new Date()));
            }
            cv.put(KEY_GENDER, BmiReading.getgender());
            cv.put(KEY_GENDERTYPE, BmiReading.getgender_type());
            cv.put(KEY_AGE, BmiReading.getage());
            cv.put(KEY_HEIGHT, BmiReading.getheight());
            cv.put(KEY_WEIGHT, BmiReading.getweight());
            cv.put(KEY_BMICALCULATION, BmiReading.getbmi_calculation());
            cv.put(KEY_CREATEDATE, BmiReading.getcreateddate());
            cv.put(KEY_CREATETIME, BmiReading.getcreatedtime());
            cv.put(Key_SYNCHRONOUS, BmiReading.getSync());
            // Returns the new row id, or -1 if the insert fails, for example when gender is null.
            return mDb.insert(DATABASE_TABLE, null, cv);
        }else {
            // Updating rewrites gender, age, height, weight, BMI value and sync flag for the row
            // whose recid equals the id. It returns the number of rows changed, 0 if no row
            // matches, and leaves the stored date and time as they are.
            cv.put(KEY_GENDER, BmiReading.getgender());
            cv.put(KEY_GENDERTYPE, BmiReading.getgender_type());
            cv.put(KEY_AGE, BmiReading.getage());
            cv.put(KEY_HEIGHT, BmiReading.getheight());
            cv.put(KEY_WEIGHT, BmiReading.getweight());
            cv.put(KEY_BMICALCULATION, BmiReading.getbmi_calculation());
            cv.put(Key_SYNCHRONOUS, BmiReading.getSync());
            return mDb.update(DATABASE_TABLE,
                    cv,
                    KEY_RECID + "=\'" + BmiReading.getId() + "\'",
                    null);
        }
    }

    // Appends seconds (cycling 1..59) to created times stored as HH:mm
    public void UpdateCreatedatetime() {
        String Strqry = "SELECT createdtime,recid"
                + " FROM "
                + DATABASE_TABLE;
        // For each row, i is incremented whether or not the time changes, and it goes back to 0
        // after reaching 59. For rows 10:00, 10:05:30 and 11:20, the appended values are
        // UDF.pad(1) and UDF.pad(3). The middle row is left alone because only five-character
        // times are extended.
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
                        String updateQuery = "UPDATE bmi SET createdtime='"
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
