/*
 * Stores blood glucose readings in the blood_glucose table through the database that
 * DatabaseHelper opens. A caller constructs it with a Context, calls open so mDb holds the
 * writable database, runs its inserts, updates, deletes and queries, then calls close; no query
 * method works before open has run. addBloodGlucose chooses insert or update from the entity's id,
 * updateQuerySync rewrites the synchronous flag, and UpdateCreatedatetime rewrites stored times in
 * place. Several methods run caller-built SQL strings unchanged.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.entity.BloodGlucoseentity;
import com.alririx.pillmanager.conran.entity.Bloodpressureentity;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BloodGlucoseHelper {


    private static final String TAG = "Blood_glucoseHelper";
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    public static final String KEY_RECID = "recid";
    public static final String KEY_glucose_leve = "blood_glucose_leve";
    public static final String KEY_meal_type = "meal_type";
    public static final String KEY_Unit = "unit";
    public static final String KEY_createddate = "createddate";
    public static final String KEY_createdtime = "createdtime";
    public static final String Key_Synchronous="synchronous";



    public static final String DATABASE_TABLE = "blood_glucose";
    private final Context mCtx;

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS blood_glucose";
    /**
     * The unit default applies only when an insert leaves the column out. addBloodGlucose always
     * supplies unit, so an entity whose unit is null breaks the NOT NULL rule and insert returns
     * -1.
     */
    public static final String CREATE_TABLE = "CREATE TABLE if not exists blood_glucose ( recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,blood_glucose_leve TEXT NOT NULL ," +
            "meal_type  TEXT NOT NULL ,unit TEXT NOT NULL DEFAULT 'mg/dL' ," +
            "createddate TEXT ,createdtime TEXT ," +
            "synchronous TEXT NOT NULL DEFAULT N  )";


    public BloodGlucoseHelper(Context ctx) {
        super();
        this.mCtx = ctx;
    }

    /**
     * Builds a fresh DatabaseHelper on each call and returns this, so construction and opening can
     * be chained.
     */
    public BloodGlucoseHelper open() throws SQLException {
        this.mDbHelper = new DatabaseHelper(this.mCtx);
        this.mDb = this.mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        this.mDbHelper.close();
    }

    /**
     * Runs the SQL with no bind arguments; the caller owns the returned Cursor and must close it.
     */
    public Cursor executeQuery(String strQuery) {
        return this.mDb.rawQuery(strQuery, null);
    }

    public void updateflow(String updateQuery) {
        this.mDb.execSQL(updateQuery);
    }

    public Cursor getBloodGlucose() {
        String strQuery = "SELECT *  FROM blood_glucose";
        return mDb.rawQuery(strQuery, null);
    }
    /**
     * Only each entry's id is used: one DELETE against blood_glucose per entry, with no enclosing
     * transaction. If a delete fails partway, the rows deleted before it stay removed. An empty
     * list does nothing.
     */
    public void deleteSelectedReadings(
            ArrayList<Bloodpressureentity> bloodpressuredeatil) {

        for (Bloodpressureentity bloodpressure : bloodpressuredeatil) {
            deleteBloodpressure(bloodpressure.getId());

        }
    }

    private void deleteBloodpressure(long id) {
        String strQuery = "DELETE FROM blood_glucose WHERE recid=" + id;
        this.mDb.execSQL(strQuery);

    }
    /**
     * There is no WHERE clause, so every row's synchronous column is set to syncValue.
     */
    public void updateQuerySync(String syncValue) {
        String updateQuery = "UPDATE blood_glucose SET synchronous='" + syncValue + "'";
        this.mDb.execSQL(updateQuery);
    }
    /**
     * An id of 0 marks a new reading, which is inserted; the result is the new row id, or -1 on
     * failure. Any other id updates the row with that recid and returns how many rows changed, 0
     * if none match. The update leaves createddate and createdtime as stored.
     */
    public long addBloodGlucose (BloodGlucoseentity Bloodglucose) {
        ContentValues cv = new ContentValues();
        if (Bloodglucose.getId() == 0) {
            // Date and time are stamped from the clock only when the date is empty. A supplied
            // date keeps whatever time the entity already carries.
            if(TextUtils.isEmpty(Bloodglucose.getcreateddate())) {
                SimpleDateFormat format = new SimpleDateFormat(
                        "dd-MM-yyyy");
                SimpleDateFormat format1 = new SimpleDateFormat(
                        "HH:mm:ss");
                Bloodglucose.setcreateddate(format.format(new Date()));
                Bloodglucose.setcreatedtime(format1.format(new Date()));
            }
            cv.put(KEY_glucose_leve, Bloodglucose.getGlucoselevel());
            cv.put(KEY_meal_type, Bloodglucose.getMeal_Type());
            cv.put(KEY_createddate, Bloodglucose.getcreateddate());
            cv.put(KEY_createdtime, Bloodglucose.getcreatedtime());
            cv.put(KEY_Unit, Bloodglucose.getUnit());
            cv.put(Key_Synchronous, Bloodglucose.getSync());
            return mDb.insert(DATABASE_TABLE, null, cv);
        }else {
            cv.put(KEY_glucose_leve, Bloodglucose.getGlucoselevel());
            cv.put(KEY_meal_type, Bloodglucose.getMeal_Type());
            cv.put(KEY_Unit, Bloodglucose.getUnit());
            cv.put(Key_Synchronous, Bloodglucose.getSync());
            return mDb.update(DATABASE_TABLE,
                    cv,
                    KEY_RECID + "=\'" + Bloodglucose.getId() + "\'",
                    null);
        }
    }
    public void UpdateQuery(String strQuery) {
        this.mDb.execSQL(strQuery);
    }
    // Appends seconds (cycling 1..59) to created times stored as HH:mm
    public void UpdateCreatedatetime() {
        String Strqry = "SELECT createdtime,recid"
                + " FROM "
                + DATABASE_TABLE;
        // The counter i rises for every row read, changed or not, and goes back to 0 after
        // reaching 59. With rows holding 08:30, 09:15:22 and 10:00, the first gets UDF.pad(1)
        // appended and the third UDF.pad(3). The second is skipped because it is not five
        // characters long.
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
                        String updateQuery = "UPDATE blood_glucose SET createdtime='"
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
