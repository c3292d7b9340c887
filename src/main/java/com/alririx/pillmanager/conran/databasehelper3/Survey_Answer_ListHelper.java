/*
 * Reads every answer row from survey_answer_list in the Survey.sqlite database that
 * DatabaseHelper3 opens. open() must run before getSurveyAnswer, because mDb is set only there,
 * and close() afterwards. CREATE_TABLE matches the statement DatabaseHelper3.createTables runs for
 * this table.
 */
package com.alririx.pillmanager.conran.databasehelper3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.conran.entity.SurveyAnswerentity;

import java.util.ArrayList;

public class Survey_Answer_ListHelper {
	private static final String TAG = "survey_answer_listHelper";

	// Create Table Query for survey answers
	public static final String CREATE_TABLE = "CREATE TABLE if not exists survey_answer_list (answer_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL "
			+ ",answer TEXT NOT NULL "
			+ " )";

	// database table name for survey answers
	public static final String DATABASE_TABLE = "survey_answer_list";

	// drop query for survey answers
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS survey_answer_list";

	// Attributes names
	public static final String KEY_RECID = "answer_id";
	public static final String KEY_NAME = "answer";

	private final Context mCtx;
	private SQLiteDatabase mDb;
	private DatabaseHelper3 mDbHelper;

	public Survey_Answer_ListHelper(Context ctx) {
		this.mCtx = ctx;
	}

	public Survey_Answer_ListHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper3(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();

	}

	/**
	 * Builds one entity per row, with answer_id read as a long and the answer text, in unspecified
	 * order since there is no ORDER BY. An empty table returns an empty list. synchronized only
	 * keeps concurrent calls on the same instance apart.
	 */
	public synchronized ArrayList<SurveyAnswerentity> getSurveyAnswer() {
		ArrayList<SurveyAnswerentity> arrquestionentity = new ArrayList<SurveyAnswerentity>();
		String strQuery = "SELECT * FROM " + DATABASE_TABLE;

		Cursor cursor = mDb.rawQuery(strQuery, null);
		if (cursor != null && cursor.moveToFirst()) {

			while (!cursor.isAfterLast()) {
				SurveyAnswerentity entity = new SurveyAnswerentity();
				entity.setrecid(cursor.getLong(cursor.getColumnIndex(KEY_RECID)));
				entity.setAnswername(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				arrquestionentity.add(entity);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return arrquestionentity;
	}

}
