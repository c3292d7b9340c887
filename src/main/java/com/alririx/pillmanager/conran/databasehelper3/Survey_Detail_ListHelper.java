/*
 * Stores one row per answered question of a survey run in the survey_detail_list table, grouped by
 * survey_list_id, which has the same name as the primary key column of Survey_ListHelper's
 * survey_list table. open() must run before any other method because it sets the mDb handle they
 * all use, and close() releases it. CreateSurveyList writes a batch of rows, getSurveyDeatil reads
 * them back in insertion order, and the two update methods change the answer or position of a
 * single row by its survey_detail_id.
 */
package com.alririx.pillmanager.conran.databasehelper3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.conran.entity.Surveyentity;

import java.util.ArrayList;

public class Survey_Detail_ListHelper {
    private static final String TAG = "survey_detail_listHelper";
    public static final String DATABASE_TABLE = "survey_detail_list";
    /**********************************
     * survey_detail_listHelper table
     ****************************************/
    public static final String KEY_RECID = "survey_detail_id";
    /**
     * Grouping key for detail rows; getSurveyDeatil filters on it, so every row of one survey run
     * must carry the same value.
     */
    public static final String KEY_SURVEYLIST_ID = "survey_list_id";
    public static final String KEY_QUESTION_ID = "question_id";
    public static final String KEY_ANSWER_ID="answer_id";
    /**
     * Defaults to 0 in CREATE_TABLE, but CreateSurveyList always supplies a value from the entity.
     */
    public static final String KEY_CURRENT_POSITION = "current_position";
    /**********************************/

    private DatabaseHelper3 mDbHelper;
    /**
     * Stays null until open(); calling a query or update method before open() throws
     * NullPointerException.
     */
    private SQLiteDatabase mDb;

    /**
     * Database creation sql statement
     */
    public static final String CREATE_TABLE = "CREATE TABLE if not exists "
            + DATABASE_TABLE + " ("
            + KEY_RECID
            + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
            + KEY_SURVEYLIST_ID + "  INTEGER NOT NULL, "
            + KEY_QUESTION_ID + "  INTEGER NOT NULL, "
            + KEY_ANSWER_ID + "  INTEGER NOT NULL, "
            + KEY_CURRENT_POSITION + " INTEGER NOT NULL  DEFAULT 0 )";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;


    private final Context mCtx;

    /**
     * Only keeps the context; no database work happens until open().
     */
    public Survey_Detail_ListHelper(Context ctx) {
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
    public Survey_Detail_ListHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper3(mCtx);
        // getWritableDatabase creates or upgrades the database through DatabaseHelper3 on first
        // use and throws if it cannot be opened for writing.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes the database it handed out, so mDb must not be used
        // afterwards without calling open() again.
        mDbHelper.close();
    }

    /**
     * Inserts one row per entity in list order, each as its own insert with no enclosing
     * transaction; an empty list inserts nothing, and for three entities the new rows get three
     * ascending survey_detail_id values. The ids from insert are not kept, so callers get them
     * back through getSurveyDeatil.
     */
    public void CreateSurveyList(ArrayList<Surveyentity> arrsurveyentity) {

        for(int i=0;i<arrsurveyentity.size();i++) {
            Surveyentity surveyentity =  arrsurveyentity.get(i);
            ContentValues cv = new ContentValues();
            cv.put(KEY_SURVEYLIST_ID, surveyentity.getSurveylistid());
            cv.put(KEY_QUESTION_ID, surveyentity.getQuestionID());
            cv.put(KEY_ANSWER_ID, surveyentity.getAnswerID());
            cv.put(KEY_CURRENT_POSITION, surveyentity.getCurreentPosition());
            mDb.insert(DATABASE_TABLE, null, cv);
        }
    }

    /**
     * The returned cursor is still open; the caller must close it.
     */
    public Cursor executeQuery(String strQuery){
        return mDb.rawQuery(strQuery, null);
    }



    /**
     * Returns every row of survey run id ordered by survey_detail_id, which under AUTOINCREMENT
     * matches insertion order, and returns an empty list when there are no matches.
     */
    public ArrayList<Surveyentity> getSurveyDeatil(int id) {
        ArrayList<Surveyentity> arraysurveyentity = new ArrayList<Surveyentity>();
        String Query = "SELECT * FROM " + DATABASE_TABLE + " Where "
                + KEY_SURVEYLIST_ID + "='" + id + "'" + " ORDER BY "+KEY_RECID;
        Cursor cursor = mDb.rawQuery(Query, null);
        if (cursor != null && cursor.moveToFirst()) {
            int crecID = 0;
            int csurveylistid = 0;
            int cquestionid = 0;
            int canswerid = 0;
            int ccurrentposition = 0;
            arraysurveyentity.clear();
            // Column indexes are looked up once, before the loop, and reused for every row.
            crecID = cursor.getColumnIndex(KEY_RECID);
            csurveylistid = cursor.getColumnIndex(KEY_SURVEYLIST_ID);
            cquestionid = cursor.getColumnIndex(KEY_QUESTION_ID);
            canswerid = cursor.getColumnIndex(KEY_ANSWER_ID);
            ccurrentposition = cursor.getColumnIndex(KEY_CURRENT_POSITION);
            while ((!cursor.isAfterLast())) {
                Surveyentity surveyentity = new Surveyentity();
                // This long row id is the recid that UpdateSurveyDeatilAnswerID and
                // UpdateSurveyDeatilCurrentposition expect.
                surveyentity.setrecid(cursor.getLong(crecID));
                surveyentity.setQuestionID(cursor.getInt(cquestionid));
                surveyentity.setSurveylistid(cursor.getInt(csurveylistid));
                surveyentity.setAnswerID(cursor.getInt(canswerid));
                surveyentity.setCurreentPosition(cursor.getInt(ccurrentposition));
                arraysurveyentity.add(surveyentity);
                cursor.moveToNext();
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (cursor != null)
            cursor.close();
        return arraysurveyentity;
    }

    /**
     * Changes the answer of exactly the row whose survey_detail_id is recid; no row changes if
     * none matches.
     */
    public void UpdateSurveyDeatilAnswerID(int answerid,long recid) {
        String updateQueryFirst = "UPDATE " + DATABASE_TABLE  + " SET "
                + KEY_ANSWER_ID + "='"+answerid+"" + "' WHERE " + KEY_RECID + "='" + recid + "'";
        mDb.execSQL(updateQueryFirst);
    }

    /**
     * Same single-row update as above, applied to current_position instead of answer_id.
     */
    public void UpdateSurveyDeatilCurrentposition(int currentpostion,long recid) {
        String updateQueryFirst = "UPDATE " + DATABASE_TABLE  + " SET "
                + KEY_CURRENT_POSITION + "='"+currentpostion+"" + "' WHERE " + KEY_RECID + "='" + recid + "'";
        mDb.execSQL(updateQueryFirst);
    }
}
