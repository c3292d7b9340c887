/*
 * Opens medicine_names.sqlite at schema version 1 through SQLiteOpenHelper. It can also overwrite
 * the device copy with the file of the same name bundled in the app's assets. onCreate creates
 * only the table defined by MedicationNamesHelper. onUpgrade drops that table and recreates it, so
 * an upgrade discards its rows. copyDataBaseFromAssets writes to DB_PATH, which the constructor
 * sets.
 */
package com.alririx.pillmanager.conran.databasehelper2;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public class DatabaseHelper2 extends SQLiteOpenHelper {

	private static final String TAG = "NewEcommerse DatabaseHelper Class";
	public static final String DATABASE_NAME = "medicine_names.sqlite";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Static, so it holds the path built by the most recently constructed instance. The path is
	 * put together from the package name under /data/data rather than asked of the Context.
	 */
	private static String DB_PATH = "";

	public DatabaseHelper2(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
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
		dropTables(db);
		onCreate(db);
	}
	
	public void createTables(SQLiteDatabase db) {
		db.execSQL(MedicationNamesHelper.CREATE_TABLE);	
	}

	public void dropTables(SQLiteDatabase db) {
		db.execSQL(MedicationNamesHelper.DROP_TABLE);
	}

	
	
	public boolean copyDataBaseFromAssets(Context c) throws IOException {

		/* Getting reference for the database */
		String pathToDatabaseFileInAssetFolder = DATABASE_NAME;
		String pathToDatabaseFileInSystem = DB_PATH;

		// Opening the database first makes SQLiteOpenHelper create the databases directory and
		// file, so the FileOutputStream below has somewhere to write.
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
			// FileOutputStream truncates the existing file, so the asset's bytes fully replace the
			// database. Write errors surface as IOException, while a missing asset returns false.
			OutputStream dbFileInSystem = new FileOutputStream(pathToDatabaseFileInSystem);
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
