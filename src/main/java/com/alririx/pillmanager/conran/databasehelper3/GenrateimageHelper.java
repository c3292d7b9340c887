/*
 * Reads and updates the rows of generate_image_selection_list in the Survey.sqlite database that
 * DatabaseHelper3 opens. Each row has a name and a selected flag stored as text.
 * Update_ClassSearch writes whatever flag the caller passes, and checkGenrateclass tests for the
 * exact text 'TRUE'. open() must run before any other method, because mDb is set only there.
 */
package com.alririx.pillmanager.conran.databasehelper3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.conran.entity.Genrateimageenity;

import java.util.ArrayList;

public class GenrateimageHelper {
	private static final String TAG = "DateHelper";
	/**
	 * The same definition DatabaseHelper3.createTables runs. Until updated, selected holds the
	 * text FALSE.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE if not exists generate_image_selection_list (recid INTEGER PRIMARY KEY  AUTOINCREMENT,name TEXT NOT NULL, selected TEXT NOT NULL  DEFAULT FALSE)";

	// Generate image selection table
	public static final String DATABASE_TABLE = "generate_image_selection_list";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS generate_image_selection_list";

	// all column names for generate image selection table for database
	public static final String KEY_RECID = "recid";

	public static final String KEY_NAME = "name";

	public static final String KEY_SELECTED = "selected";

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public GenrateimageHelper(Context ctx) {
		this.mCtx = ctx;
	}

	public GenrateimageHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper3(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();

	}

	/**
	 * Declared after the methods but set in the constructor and in open(), like the other helpers'
	 * fields.
	 */
	private final Context mCtx;
	private SQLiteDatabase mDb;
	private DatabaseHelper3 mDbHelper;

	/**
	 * Run a raw SQL query
	 * 
	 * @param strQuery
	 * @return Cursor
	 */
	public Cursor executeQuery(String strQuery) {
		return mDb.rawQuery(strQuery, null);
	}

	/**
	 * Execute the SQl Query
	 * 
	 * @param strQuery
	 */
	public void executeQuery1(String strQuery) {
		mDb.execSQL(strQuery);
	}

	/**
	 * Builds one entity per row, in whatever order SQLite returns them, since there is no ORDER
	 * BY. An empty table gives an empty list.
	 */
	public ArrayList<Genrateimageenity> retivegenrateimage() {
		ArrayList<Genrateimageenity> arrgenderenity = new ArrayList<Genrateimageenity>();

		String strQuery = "SELECT *  From generate_image_selection_list";
		Cursor cursor = mDb.rawQuery(strQuery, null);
		if (cursor != null && cursor.moveToFirst()) {

			while (!cursor.isAfterLast()) {
				Genrateimageenity enity = new Genrateimageenity();
				enity.setId(cursor.getInt(cursor.getColumnIndex(KEY_RECID)));
				enity.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				enity.setSelected(cursor.getString(cursor.getColumnIndex(KEY_SELECTED)));
				// Moving the cursor before add is harmless, because the entity already holds this
				// row's values.
				cursor.moveToNext();
				arrgenderenity.add(enity);
			}

		}
		if (cursor != null) {
			cursor.close();
		}

		return arrgenderenity;

	}

	/**
	 * The flag is bound as a parameter, while recid is joined in quotes. The INTEGER affinity of
	 * recid lets the text '3' match row 3. An unknown recid updates nothing.
	 */
	public void Update_ClassSearch(int recid, String flag) {
		String updateQueryFirst = "UPDATE generate_image_selection_list SET "
				+ KEY_SELECTED + "=? WHERE " + KEY_RECID + "='"
				+ recid + "'";
		mDb.execSQL(updateQueryFirst, new Object[] { String.valueOf(flag) });

	}

	/**
	 * True when any row's selected equals 'TRUE' exactly. The comparison is case-sensitive, so
	 * 'true' or the default FALSE does not count.
	 */
	public boolean checkGenrateclass() {
		Boolean flag = false;
		String strQuery = "SELECT * From generate_image_selection_list where selected='TRUE'";

		Cursor temp = mDb.rawQuery(strQuery, null);
		if (temp != null && temp.moveToFirst()) {
			flag = true;
		} else {

			flag = false;
		}
		if (temp != null) {
			temp.close();
		}
		return flag;

	}

}
