package com.alririx.pillmanager.conran.databasehelper3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.conran.entity.SurveyQuestionentity;

import java.util.ArrayList;

/**
 * Read access to survey_question_list, which maps a question id to its text.
 */
public class Survey_Question_ListHelper {
    private static final String TAG = "survey_question_listHelper";
    public static final String DATABASE_TABLE = "survey_question_list";
    /**********************************
     * survey_question_listHelper table
     ****************************************/
    public static final String KEY_RECID = "question_id";
    public static final String KEY_NAME = "question";
    /**********************************/

    private DatabaseHelper3 mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Database creation sql statement
     */
    public static final String CREATE_TABLE = "CREATE TABLE if not exists "
            + DATABASE_TABLE + " ("
            + KEY_RECID
            + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
            + KEY_NAME + " TEXT NOT NULL )";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;


    private final Context mCtx;

    public Survey_Question_ListHelper(Context ctx) {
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
    public Survey_Question_ListHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper3(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }


    /**
     * synchronized only keeps calls on the same helper instance from overlapping; other instances
     * open their own DatabaseHelper3. There is no ORDER BY, so the list follows whatever order
     * SQLite returns. An empty table gives an empty list.
     */
    public synchronized  ArrayList<SurveyQuestionentity> getSurveyQuestion() {
        ArrayList<SurveyQuestionentity> arrquestionentity = new ArrayList<SurveyQuestionentity>();
        String strQuery = "SELECT * FROM " + DATABASE_TABLE;
        Cursor cursor = mDb.rawQuery(strQuery, null);
        if(cursor!= null && cursor.moveToFirst()) {
            while ((!cursor.isAfterLast())) {
                SurveyQuestionentity questionentity = new SurveyQuestionentity();
                questionentity.setQuestionid(cursor.getLong(cursor.getColumnIndex(KEY_RECID)));
                questionentity.setQuestionname(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                arrquestionentity.add(questionentity);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return arrquestionentity;
    }
}
