/*
 * Opens Survey.sqlite at schema version 2. On first creation it makes the survey question, answer,
 * detail and list tables, plus the image-selection and sync-selection tables. An upgrade from
 * version 1 only adds sync_selection_list, and the other tables and their rows stay.
 * copyDataBaseFromAssets can replace the whole file with a bundled asset of the same name. The
 * helpers in this package each construct their own instance over this same file.
 */
package com.alririx.pillmanager.conran.databasehelper3;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper3 extends SQLiteOpenHelper {

	private static final String TAG = "NewEcommerse DatabaseHelper Class";
	public static final String DATABASE_NAME = "Survey.sqlite";

	/**
	 * Raising this runs onUpgrade on existing installs. A new table needs its statement both in
	 * createTables, for fresh installs, and in onUpgrade, for existing ones, as
	 * sync_selection_list has.
	 */
	private static final int DATABASE_VERSION = 2;
	private static String DB_PATH = "";

	Context c;

	public DatabaseHelper3(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		c = context;
		DB_PATH = "/data/data/" + context.getPackageName() + "/databases/"
				+ DATABASE_NAME;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		createTables(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");

		// version 2 added the sync selection table
		if (oldVersion < 2) {

			// IF NOT EXISTS means this changes nothing when the table is already present.
			db.execSQL("CREATE TABLE if not exists sync_selection_list (recid INTEGER PRIMARY KEY  AUTOINCREMENT,name TEXT NOT NULL, selected TEXT NOT NULL  DEFAULT FALSE,FirstTimeSyncProcess TEXT DEFAULT Y)");
		}

	}

	/**
	 * Every statement uses IF NOT EXISTS, so a run on an existing database adds only the missing
	 * tables and keeps the data. survey_detail_list stores ids from survey_list,
	 * survey_question_list and survey_answer_list, but declares no foreign keys.
	 */
	public void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE if not exists survey_question_list (question_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,question TEXT NOT NULL )");

		db.execSQL("CREATE TABLE if not exists survey_answer_list (answer_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,answer TEXT NOT NULL )");

		// current_position defaults to 0 when an insert leaves it out.
		db.execSQL("CREATE TABLE if not exists survey_detail_list (survey_detail_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , survey_list_id  INTEGER NOT NULL, question_id  INTEGER NOT NULL, answer_id  INTEGER NOT NULL"
				+ ", current_position INTEGER NOT NULL  DEFAULT 0 " + " )");

		// The started, finished and sent flags hold the text N until set. The start and end times
		// may stay NULL.
		db.execSQL("CREATE TABLE if not exists survey_list (survey_list_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL "
				+ ", survey_name TEXT NOT NULL "
				+ ", push_id INTEGER NOT NULL "
				+ ",survey_id INTEGER NOT NULL "
				+ ",survey_started TEXT NOT NULL  DEFAULT N "
				+ ",survey_start_time TEXT"
				+ ",survey_finished TEXT NOT NULL  DEFAULT N "
				+ ",survey_end_time TEXT"
				+ ",survey_sent TEXT NOT NULL  DEFAULT N " + " )");

		db.execSQL("CREATE TABLE if not exists generate_image_selection_list (recid INTEGER PRIMARY KEY  AUTOINCREMENT,name TEXT NOT NULL, selected TEXT NOT NULL  DEFAULT FALSE)");
		db.execSQL("CREATE TABLE if not exists sync_selection_list (recid INTEGER PRIMARY KEY  AUTOINCREMENT,name TEXT NOT NULL, selected TEXT NOT NULL  DEFAULT FALSE,FirstTimeSyncProcess TEXT DEFAULT Y)");
	}

	/**
	 * Drops the four survey tables. The image-selection and sync-selection tables are not dropped,
	 * and the last statement only creates the image table if it is missing.
	 */
	public void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS survey_question_list");
		db.execSQL("DROP TABLE IF EXISTS survey_answer_list");
		db.execSQL("DROP TABLE IF EXISTS survey_detail_list");
		db.execSQL("DROP TABLE IF EXISTS survey_list");
		db.execSQL("CREATE TABLE if not exists generate_image_selection_list (recid INTEGER PRIMARY KEY  AUTOINCREMENT,name TEXT NOT NULL, selected TEXT NOT NULL  DEFAULT FALSE)");
	}

	public boolean copyDataBaseFromAssets(Context c) throws IOException {

		/* Getting reference for the database */
		String pathToDatabaseFileInAssetFolder = DATABASE_NAME;
		String pathToDatabaseFileInSystem = DB_PATH;

		// Opening the database first creates the directory and file that the copy below
		// overwrites.
		getReadableDatabase();
		AssetManager assetManager = c.getResources().getAssets();

		InputStream inputStream;
		try {
			inputStream = assetManager
					.open(pathToDatabaseFileInAssetFolder);
			if (inputStream == null) {
				return false;
			}
		} catch (IOException e) {
			return false;
		}

		// Copy the bundled database over the one created on the device
		try {
			// FileOutputStream truncates the current file, so the asset's bytes replace the whole
			// database. A missing asset returns false earlier, while write errors propagate as
			// IOException.
			OutputStream dbFileInSystem = new FileOutputStream(
					pathToDatabaseFileInSystem);
			try {
				byte[] buff = new byte[8000];
				int len;

				// Copies in 8000-byte chunks until read returns -1 at the end of the stream.
				while ((len = inputStream.read(buff)) > 0)
					dbFileInSystem.write(buff, 0, len);
				dbFileInSystem.flush();
			} finally {
				dbFileInSystem.close();
			}
		} finally {
			inputStream.close();
		}

		return true;
	}

}
