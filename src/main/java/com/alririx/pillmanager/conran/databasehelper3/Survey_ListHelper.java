/*
 * Tracks each received survey run in the survey_list table: its name, push id, survey id, the text
 * flags 'Y'/'N' for started, finished and sent, and the start and end timestamps. A run moves
 * through its life cycle in order: CreateSurveyList inserts it, UpdateSurveyListStartDATEID marks
 * it started, UpdateSurveyListEndDATEID marks it finished, ReterivelistID lists runs that are
 * finished but unsent, and UpdateSurveySendToServer marks them sent. The Check methods and
 * retrivesurvetlistid answer single yes/no or id lookups against these flags. open() must be
 * called first, because every method uses the mDb handle it sets.
 */
package com.alririx.pillmanager.conran.databasehelper3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.conran.entity.Surveylistentity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Survey_ListHelper {
    private static final String TAG = "survey_listHelper";
    public static final String DATABASE_TABLE = "survey_list";
    /**********************************
     * survey_listHelper table
     ****************************************/
    public static final String KEY_RECID = "survey_list_id";
    public static final String KEY_NAME = "survey_name";
    public static final String KEY_PUSHID = "push_id";
    public static final String KEY_SURVETID = "survey_id";
    /**
     * Holds the text 'Y' or 'N'; every query in this class compares it against those exact
     * strings.
     */
    public static final String KEY_SURVEYSTART = "survey_started";
    /**
     * Stays NULL from CreateSurveyList until UpdateSurveyListStartDATEID fills it.
     */
    public static final String KEY_SURVEYSTARTTIME = "survey_start_time";
    public static final String KEY_SURVEYFINSHED = "survey_finished";
    /**
     * Stays NULL until UpdateSurveyListEndDATEID fills it.
     */
    public static final String KEY_SURVEYENDTIME = "survey_end_time";
    public static final String KEY_SURVEYSEND = "survey_sent";
    /**********************************/

    private DatabaseHelper3 mDbHelper;
    /**
     * Null until open(); each method dereferences it.
     */
    private SQLiteDatabase mDb;

    /**
     * Database creation sql statement
     */
    public static final String CREATE_TABLE = "CREATE TABLE if not exists "
            + DATABASE_TABLE + " ("
            + KEY_RECID
            + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
            + KEY_NAME + " TEXT NOT NULL , "
            + KEY_PUSHID + " INTEGER NOT NULL ,"
            + KEY_SURVETID + " INTEGER NOT NULL ,"
            + KEY_SURVEYSTART + " TEXT NOT NULL  DEFAULT N ,"
            + KEY_SURVEYSTARTTIME +" TEXT,"
            + KEY_SURVEYFINSHED + " TEXT NOT NULL  DEFAULT N ,"
            + KEY_SURVEYENDTIME +" TEXT,"
            + KEY_SURVEYSEND + " TEXT NOT NULL  DEFAULT N )";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;


    private final Context mCtx;

    /**
     * Only keeps the context; the database is opened later by open().
     */
    public Survey_ListHelper(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the DB. If it cannot be opened, try to create a new instance of the
     * database. If it cannot be created, throw an exception to signal the
     * failure
     *
     * @return this (self reference, allowing this to be chained in an
     * initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public Survey_ListHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper3(mCtx);
        // getWritableDatabase creates or upgrades the database through DatabaseHelper3 on first
        // use and throws if it cannot be opened for writing.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Also closes the database handed out by the helper, so mDb is unusable until the next
        // open().
        mDbHelper.close();
    }

    /**
     * Returns the new survey_list_id, or -1 if the insert fails, for example when the entity
     * supplies null for a NOT NULL column. Start and end times are not set here and stay NULL.
     */
    public long CreateSurveyList(Surveylistentity surveyentity) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_SURVETID, surveyentity.getsurvey_id());
        cv.put(KEY_NAME, surveyentity.getsurvey_name());
        cv.put(KEY_PUSHID, surveyentity.getpush_id());
        cv.put(KEY_SURVEYSTART, surveyentity.getsurvey_started());
        cv.put(KEY_SURVEYFINSHED, surveyentity.getsurvey_finish());
        cv.put(KEY_SURVEYSEND, surveyentity.getsurvey_sent());
        return mDb.insert(DATABASE_TABLE, null, cv);

    }

    /**
     * Collects ids of runs with started 'Y', finished 'Y' and sent 'N'. For example, a row with
     * Y/Y/N is included and a row with Y/Y/Y is not, so a run drops out once
     * UpdateSurveySendToServer has run for it. Returns an empty list when nothing matches.
     */
    public ArrayList<Integer> ReterivelistID() {
        ArrayList<Integer> surveylistid = new ArrayList<Integer>();
        String Query = "SELECT " + KEY_RECID + " FROM " + DATABASE_TABLE + " Where "
                + KEY_SURVEYSTART + "='" + "Y" + "'" + " AND "
                + KEY_SURVEYFINSHED + "='" + "Y" + "'" + " AND "
                + KEY_SURVEYSEND + "='" + "N" + "'";
        Cursor cursor = mDb.rawQuery(Query, null);
        if (cursor != null && cursor.moveToFirst()) {
            int crecID = 0;
            crecID = cursor.getColumnIndex(KEY_RECID);
            while ((!cursor.isAfterLast())) {
                surveylistid.add(cursor.getInt(crecID) );
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return surveylistid;
    }

    /**
     * Returns the survey_list_id of the first run for pushid that is neither finished nor sent, or
     * 0 when there is none. AUTOINCREMENT ids start at 1, so 0 never matches a real row. With no
     * ORDER BY, the query does not fix which match comes first when there are several.
     */
    public long retrivesurvetlistid(int pushid) {
        long id = 0;
        String strquery = "SELECT * FROM " + DATABASE_TABLE +
                " WHERE " +
                KEY_PUSHID + " ='" + pushid + "'"
                + " AND " + KEY_SURVEYFINSHED + "='" + "N" + "'"
                + " AND " + KEY_SURVEYSEND + "='" + "N" + "'";
        Cursor cursor = mDb.rawQuery(strquery, null);
        if (cursor != null && cursor.moveToFirst()) {
            int crecID = 0;

            while ((!cursor.isAfterLast())) {
                // Runs only once, because the loop breaks after reading the first row.
                crecID = cursor.getColumnIndex(KEY_RECID);
                id = cursor.getLong(crecID);
                break;

            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    public void UpdateSurveyListStartDATEID(int recid) {

        // Formats day-month-year and hours and minutes in the device's default time zone and
        // locale; the string is stored as-is in TEXT.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH::mm");
        String StartDate = simpleDateFormat.format(new Date());
        // The timestamp and the started flag are set in one UPDATE statement, so they always
        // change together for the row.
        String updateQueryFirst = "UPDATE " + DATABASE_TABLE + " SET "
                + KEY_SURVEYSTARTTIME + "='" + StartDate + "'," + KEY_SURVEYSTART + "='" + "Y" + "'"
                + " WHERE " + KEY_RECID + "='" + recid + "'";
        mDb.execSQL(updateQueryFirst);
    }

    public void UpdateSurveyListEndDATEID(int recid) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH::mm");
        String EndDate = simpleDateFormat.format(new Date());
        // Sets the end time and the finished flag together; the started flag is not touched, so it
        // keeps whatever earlier update set.
        String updateQueryFirst = "UPDATE " + DATABASE_TABLE + " SET "
                + KEY_SURVEYENDTIME + "='" + EndDate + "'," + KEY_SURVEYFINSHED + "='" + "Y" + "'"
                + " WHERE " + KEY_RECID + "='" + recid + "'";
        mDb.execSQL(updateQueryFirst);
    }

    /**
     * After this, the run is excluded by ReterivelistID, retrivesurvetlistid and
     * getSurveylistDeatil, which all require sent 'N'.
     */
    public void UpdateSurveySendToServer(int recid) {
        String updateQueryFirst = "UPDATE " + DATABASE_TABLE + " SET "
                + KEY_SURVEYSEND + "='" + "Y" + "'"
                + " WHERE " + KEY_RECID + "='" + recid + "'";
        mDb.execSQL(updateQueryFirst);
    }

    /**
     * True only when a row with this survey_list_id exists and its started flag is still 'N';
     * false both for a started run and for a missing id.
     */
    public boolean Checkwecomesreensurvetlistid(int recid) {
        boolean flag = false;
        String strquery = "SELECT * FROM " + DATABASE_TABLE +
                " WHERE " +
                KEY_RECID + " ='" + recid + "'" + " AND " + KEY_SURVEYSTART + "='" + "N" + "'";
        Cursor cursor = mDb.rawQuery(strquery, null);
        if (cursor != null && cursor.moveToFirst()) {

            while ((!cursor.isAfterLast())) {
                flag = true;
                break;

            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return flag;
    }
    /**
     * Overload with no filter: true as soon as the table holds at least one row, false when it is
     * empty.
     */
    public boolean Checkwecomesreensurvetlistid() {
        boolean flag = false;
        String strquery = "SELECT * FROM " + DATABASE_TABLE ;
        Cursor cursor = mDb.rawQuery(strquery, null);
        if (cursor != null && cursor.moveToFirst()) {

            while ((!cursor.isAfterLast())) {
                flag = true;
                break;

            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return flag;
    }

    /**
     * The argument is matched against survey_list_id, not the survey_id column; returns true when
     * that run exists and is not yet finished.
     */
    public boolean Checksurveyavilable(int surveyID) {
        boolean flag = false;
        String strquery = "SELECT * FROM " + DATABASE_TABLE +
                " WHERE " +
                KEY_RECID + " ='" + surveyID+"'"
                + " AND "
                + KEY_SURVEYFINSHED + "='" + "N" + "'";
        Cursor cursor = mDb.rawQuery(strquery, null);
        if (cursor != null && cursor.moveToFirst()) {
            while ((!cursor.isAfterLast())) {
                flag = true;
                break;

            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return flag;
    }

    /**
     * Returns the stored name, or the fallback "Survey" when no row has this id. The id is passed
     * as a bound argument rather than spliced into the SQL.
     */
    public String CheckSurveyname(int id) {
        String flag="Survey";
        String strquery = "SELECT "+KEY_NAME+" FROM " + DATABASE_TABLE +
                " WHERE " +
                KEY_RECID + " =?";
        Cursor cursor = mDb.rawQuery(strquery, new String[] { String.valueOf(id) });
        if (cursor != null && cursor.moveToFirst()) {

            while ((!cursor.isAfterLast())) {
                flag = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                break;

            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return flag;
    }
    /**
     * Never returns null. When the id is missing or the run is already sent, the result is a
     * freshly constructed Surveylistentity with whatever defaults that class sets, so callers
     * cannot detect "not found" by a null check.
     */
    public Surveylistentity getSurveylistDeatil(int id) {
        Surveylistentity surveylistentity = new Surveylistentity();
        String Query = "SELECT * FROM " + DATABASE_TABLE + " Where "
                + KEY_RECID + "='" + id + "'"
                + " AND "+KEY_SURVEYSEND+ "='"+"N"+"'"
                + " ORDER BY " + KEY_RECID;
        Cursor cursor = mDb.rawQuery(Query, null);
        if (cursor != null && cursor.moveToFirst()) {
            int crecID = 0;
            int cpushid = 0;
            int csurveyid = 0;
            int cnameid = 0;
            int csurveystart = 0;
            int csurveystarttime = 0;
            int csurveyfinhed = 0;
            int csurveysendtime = 0;
            int csurveysend = 0;
            crecID = cursor.getColumnIndex(KEY_RECID);
            csurveyid = cursor.getColumnIndex(KEY_SURVETID);
            cpushid = cursor.getColumnIndex(KEY_PUSHID);
            cnameid = cursor.getColumnIndex(KEY_NAME);
            csurveystart = cursor.getColumnIndex(KEY_SURVEYSTART);
            csurveystarttime = cursor.getColumnIndex(KEY_SURVEYSTARTTIME);
            csurveyfinhed = cursor.getColumnIndex(KEY_SURVEYFINSHED);
            csurveysendtime = cursor.getColumnIndex(KEY_SURVEYENDTIME);
            csurveysend = cursor.getColumnIndex(KEY_SURVEYSEND);
            // Only the first row is read; the id is the primary key, so at most one row can match.
            surveylistentity.setSurveylistid(cursor.getInt(crecID));
            surveylistentity.setsurvey_id(cursor.getInt(csurveyid));
            surveylistentity.setpush_id(cursor.getInt(cpushid));
            surveylistentity.setsurvey_name(cursor.getString(cnameid));
            surveylistentity.setsurvey_started(cursor.getString(csurveystart));
            // Can be null if the run has not been started yet.
            surveylistentity.setsurvey_start_time(cursor.getString(csurveystarttime));
            surveylistentity.setsurvey_finish(cursor.getString(csurveyfinhed));
            // Can be null if the run has not been finished yet.
            surveylistentity.setsurvey_end_time(cursor.getString(csurveysendtime));

            surveylistentity.setsurvey_sent(cursor.getString(csurveysend));
        }
        if (cursor != null) {
            cursor.close();
        }
        return surveylistentity;
    }

}
