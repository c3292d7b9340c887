/*
 * Creates, upgrades and replaces the app's SQLite file through the Android SQLiteOpenHelper
 * lifecycle. The one-argument constructor uses the app version as the schema version, so a newer
 * app build triggers onUpgrade; a fresh file gets the full schema from createTables. onUpgrade
 * applies numbered steps in order, each keyed on the old version. A separate path, copyDatabase,
 * deletes the file, overwrites it with the same-named asset and records the app version under the
 * "dbversion" preference. The static checks work from the file path, without an open helper.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alririx.pillmanager.conran.util.UDF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String TAG = "DatabaseHelper";

	/**
	 * Used as the helper's database name, the asset name read by copyDataBase and the file name
	 * probed by checkDataBase, so all three must match.
	 */
	public static final String DATABASE_NAME = "MyMedication.db";
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm";
	
	public static final String TC_NewUPDATED_DATE = "2012-12-19 09:35:25";
	
	public static String TC_UPDATED_DATE = "2012-02-09 09:35:25";
	/**
	 * Kept for preference access and app-version lookups in onCreate, onUpgrade and copyDatabase,
	 * which receive no context of their own.
	 */
	Context context;
	String DB_PATH;

  public DatabaseHelper(Context context) {
    // Passing the app version as the schema version means each build with a higher version code
    // opens an existing file through onUpgrade with the file's stored version as oldVersion.
    super(context, DATABASE_NAME, null, UDF.getAppVersion(context));
    
    this.context = context;
    DB_PATH = "/data/data/"+context.getPackageName()+"/databases/";
  } 
  
  /**
   * Lets a caller choose the file name and schema version; the version then no longer has to equal
   * the app version that the last onUpgrade block compares against.
   */
  public DatabaseHelper(Context context, String name,
      SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);

    this.context = context;
    DB_PATH = "/data/data/"+context.getPackageName()+"/databases/";
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Store the available database version to the shared preferences
    SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	// Records which app version built this schema under "dbversion" before the tables exist;
	// copyDatabase reads a nonzero "dbversion" as a sign that a file was set up before.
	SharedPreferences.Editor edit = sharedPref.edit();
	edit.putInt("dbversion", UDF.getAppVersion(context));
	edit.commit();
	
    // All tables are created here with their latest columns, so a new install never runs the ALTER
    // steps in onUpgrade.
    createTables(db);
  }
  
  public void CreateDatabase()
  {  	  
     // The returned handle is discarded; the call only forces the file to be opened, created or
     // upgraded now rather than on first query.
     this.getReadableDatabase();
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The steps below only add columns and tables; the one table dropped is banners, in the
    // version-3 step.
    Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
        + newVersion + ", which will destroy all old data");
    
    // Steps are cumulative and ordered: a file at version 1 runs this block and every later one,
    // while a file at version 3 starts at the version-4 block.
    if(oldVersion < 2) {
  	  db.execSQL(" ALTER TABLE medicines ADD COLUMN takenwhenneeded TEXT NOT NULL DEFAULT 'false' ");
  	  db.execSQL(" ALTER TABLE medicine_dates ADD COLUMN alert_time TEXT ");
  	  db.execSQL(" CREATE TABLE banners ( id INTEGER PRIMARY KEY NOT NULL UNIQUE, imageurl TEXT, bannerlink TEXT )");
    }
    
    if(oldVersion < 3) {
      db.execSQL(" ALTER TABLE medicine_dates ADD COLUMN a5 INTEGER NOT NULL DEFAULT 0 ");
      db.execSQL(" ALTER TABLE medicine_dates ADD COLUMN a6 INTEGER NOT NULL DEFAULT 0 ");
      db.execSQL(" ALTER TABLE medicine_dates ADD COLUMN synchronous TEXT NOT NULL DEFAULT N ");
      db.execSQL(" ALTER TABLE medicines ADD COLUMN synchronous INTEGER NOT NULL DEFAULT N ");
      db.execSQL(" ALTER TABLE medicines ADD COLUMN reminder_reorder INTEGER NOT NULL DEFAULT 0 ");
      db.execSQL(" ALTER TABLE prescription_reminder ADD COLUMN medicine_id INTEGER NOT NULL DEFAULT 0 ");
      // Removes the banners table added by the version-2 step, so a file upgraded from version 1
      // creates it and drops it again in the same pass.
      db.execSQL("DROP TABLE IF EXISTS banners");
      db.execSQL("CREATE TABLE if not exists prescription_detail (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , firstname TEXT NOT NULL , lastname TEXT NOT NULL , dateofbirth TEXT NOT NULL , address TEXT NOT NULL , email TEXT NOT NULL , phone TEXT NOT NULL , postcode TEXT NOT NULL , doctorname TEXT NOT NULL , doctoraddress TEXT NOT NULL , doctoremail TEXT NOT NULL, pharmacyname TEXT NOT NULL , pharmacyaddress TEXT NOT NULL , pharmacyemail TEXT NOT NULL, prescriptiondetail TEXT NOT NULL, comment TEXT, sendto TEXT NOT NULL, createddatetime TEXT NOT NULL , pharmacycode TEXT, patientfirstName TEXT NOT NULL, patientLastName TEXT NOT NULL, patientEmail TEXT NOT NULL , patientUserTelNo TEXT, patientpostcode TEXT NOT NULL, patientDateofBirth TEXT NOT NULL, patientAddress TEXT NOT NULL, pharmacyid TEXT NOT NULL,createdttm TEXT NOT NULL, synchronous TEXT NOT NULL DEFAULT N, prescriptiondataid INTEGER NOT NULL  DEFAULT 0 )");
      db.execSQL("CREATE TABLE if not exists reorder_detail (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , Prescriptiondataid TEXT NOT NULL , medicinename TEXT NOT NULL , order_datetime TEXT NOT NULL , quantity TEXT NOT NULL )");
      db.execSQL("CREATE TABLE if not exists push_details (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , pushid INTEGER NOT NULL , message TEXT NOT NULL, pushdatetime TEXT NOT NULL, status TEXT NOT NULL, prescriptiondataid TEXT NOT NULL , view TEXT NOT NULL)");
      db.execSQL("CREATE TABLE if not exists flow_table (recid INTEGER PRIMARY KEY  AUTOINCREMENT,Classname TEXT NOT NULL, Classnext TEXT NOT NULL, Classskip TEXT NOT NULL, Classback TEXT NOT NULL, flowclass INTEGER , Preference INTEGER )");
      db.execSQL("CREATE TABLE if not exists blood_pressure ( recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,systolic TEXT NOT NULL ,diastolic  TEXT NOT NULL ,heart_rate TEXT , createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  )");
      db.execSQL("CREATE TABLE if not exists side_effect (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , system_medicine TEXT NOT NULL , description TEXT NOT NULL, report_pharmacy TEXT NOT NULL, report_surgery TEXT NOT NULL, createddatetime TEXT NOT NULL, send TEXT NOT NULL DEFAULT N )");
    }
    if(oldVersion < 4) {
      db.execSQL("CREATE TABLE if not exists blood_glucose ( recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,blood_glucose_leve TEXT NOT NULL ,meal_type  TEXT NOT NULL ,unit TEXT NOT NULL DEFAULT 'mg/dL' ,createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  )");
      // Only files older than 4 reach this, and those were built without the six alarm sync
      // columns that createTables now includes.
      FillniewColumn(db);
    }
    // Tables in these steps use IF NOT EXISTS, so they do not throw if the table is already there;
    // the ALTER statements have no such guard.
    if(oldVersion < 5) {
      db.execSQL("CREATE TABLE if not exists bmi (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , gender TEXT NOT NULL , gender_type TEXT NOT NULL , age TEXT ,height TEXT ,weight TEXT ,bmi_calculation TEXT ,createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  )");
    }
    // The current schema version is this same app version, so with the one-argument constructor
    // this block runs on every upgrade. The notes, inr and Vaccination changes are keyed on a
    // missing unit column or a file older than 4. They are not checked on their own, and an ALTER on
    // an existing notes column throws out of onUpgrade.
    if (oldVersion < UDF.getAppVersion(context)) {
		// Probe for the unit column; on failure, or for a file older than 4, the remaining schema changes are applied
		String isExist = "SELECT unit FROM blood_glucose";
		boolean isMissing = oldVersion < 4;
		try {
			// SQLite compiles the SELECT before returning a cursor, so a missing unit column
			// throws here; closing the cursor releases it when the column exists.
			db.rawQuery(isExist, null).close();
		} catch (Exception e) {
			// Worked case: a file at version 4 whose blood_glucose lacks unit fails the probe,
			// gets the column here, and then gets the notes, inr and Vaccination changes because
			// isMissing becomes true.
			db.execSQL(" ALTER TABLE blood_glucose ADD COLUMN unit TEXT NOT NULL DEFAULT 'mg/dL' ");
			isMissing = true;
		}
		if (isMissing) {
			db.execSQL(" ALTER TABLE notes ADD COLUMN endeffectivedate TEXT NOT NULL DEFAULT '0000-00-00 00:00:00' ");
			db.execSQL(" ALTER TABLE notes ADD COLUMN synchronous TEXT NOT NULL DEFAULT N ");
			db.execSQL("CREATE TABLE if not exists inr (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , reading TEXT NOT NULL , dosage TEXT NOT NULL , takenwhere TEXT NOT NULL  ,createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  )");
			db.execSQL("CREATE TABLE if not exists Vaccination (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,vaccin TEXT ,reminderdate TEXT ,createddate TEXT ,endeffdate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  )");
		}
		
	}
    
  }
  /**
   * Adds one sync column per alarm slot, alarm1sync through alarm6sync, matching a1 to a6 in
   * medicine_dates; called only from the version-4 upgrade step.
   */
  private void FillniewColumn(SQLiteDatabase db){
	  db.execSQL(" ALTER TABLE medicine_dates ADD COLUMN alarm1sync TEXT NOT NULL DEFAULT N  ");
      db.execSQL(" ALTER TABLE medicine_dates ADD COLUMN alarm2sync TEXT NOT NULL DEFAULT N  ");
      db.execSQL(" ALTER TABLE medicine_dates ADD COLUMN alarm3sync TEXT NOT NULL DEFAULT N  ");
      db.execSQL(" ALTER TABLE medicine_dates ADD COLUMN alarm4sync TEXT NOT NULL DEFAULT N  ");
      db.execSQL(" ALTER TABLE medicine_dates ADD COLUMN alarm5sync TEXT NOT NULL DEFAULT N  ");
      db.execSQL(" ALTER TABLE medicine_dates ADD COLUMN alarm6sync TEXT NOT NULL DEFAULT N  ");
  }

  /**
   * Returns true only when the file exists at the fixed app path and opens read-only; a missing
   * file returns false without an open attempt.
   */
  public static boolean checkDataBase(Context c) {
      boolean result=false;
      String path = "/data/data/" + c.getPackageName() + "/databases/" + DATABASE_NAME;
      File file = new File(path);
      if (file.exists()) {
          SQLiteDatabase checkDB = null;
          try {
              // The handle is opened only to prove the file is a readable SQLite database and is
              // closed at once.
              checkDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
              checkDB.close();
          } catch (SQLiteException e) {
              e.printStackTrace();
          }
          // checkDB stays null when openDatabase throws, so a corrupt or locked file reports
          // false; an SQLiteException is only printed, never thrown to the caller.
          result = checkDB == null ? false : true;
      }
      return result;
}


  /**
   * Static so it can build the schema on any open handle; onCreate calls it once, and each table
   * carries the columns that onUpgrade adds step by step.
   */
  public static void createTables(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE if not exists medicines (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , name TEXT NOT NULL , type TEXT NOT NULL , quantity TEXT NOT NULL , number_of_days TEXT NOT NULL , days_of_week TEXT NOT NULL , createdttm TEXT NOT NULL , indefinite_time TEXT , takenwhenneeded TEXT NOT NULL DEFAULT 'false', endeffdt TEXT , times TEXT , parentid INTEGER NOT NULL DEFAULT 0 , startdate TEXT, reminder_reorder INTEGER NOT NULL DEFAULT 0 ,synchronous TEXT NOT NULL DEFAULT N)");
    db.execSQL("CREATE TABLE if not exists medicine_dates (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , medicine_id TEXT NOT NULL , remindercount INTEGER NOT NULL DEFAULT 0, a1 INTEGER NOT NULL DEFAULT 0, alarm1sync TEXT NOT NULL DEFAULT N ,a2 INTEGER NOT NULL DEFAULT 0, alarm2sync TEXT NOT NULL DEFAULT N ,alert_time TEXT , a3 INTEGER NOT NULL DEFAULT 0, alarm3sync TEXT NOT NULL DEFAULT N ,a4 INTEGER NOT NULL DEFAULT 0, alarm4sync TEXT NOT NULL DEFAULT N ,a5 INTEGER NOT NULL DEFAULT 0, alarm5sync TEXT NOT NULL DEFAULT N ,a6 INTEGER NOT NULL DEFAULT 0, alarm6sync TEXT NOT NULL DEFAULT N ,date TEXT NOT NULL, synchronous TEXT NOT NULL DEFAULT N  )");
    db.execSQL("CREATE TABLE if not exists prescription_reminder (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , prescriptiontype INTEGER NOT NULL DEFAULT 0, medicine_id INTEGER NOT NULL DEFAULT 0, reminderdate TEXT NOT NULL , createddate TEXT NOT NULL )");
    db.execSQL("CREATE TABLE if not exists time_setting (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , title TEXT NOT NULL , time TEXT NOT NULL )");
    db.execSQL("CREATE TABLE if not exists notes (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , title TEXT NOT NULL , note TEXT NOT NULL , modifydate TEXT NOT NULL , createddate TEXT NOT NULL, endeffectivedate TEXT NOT NULL DEFAULT '0000-00-00 00:00:00',synchronous TEXT NOT NULL DEFAULT N)");
    db.execSQL(" CREATE TABLE banners ( id INTEGER PRIMARY KEY NOT NULL UNIQUE, imageurl TEXT, bannerlink TEXT )");
    db.execSQL("CREATE TABLE if not exists prescription_detail (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , firstname TEXT NOT NULL , lastname TEXT NOT NULL , dateofbirth TEXT NOT NULL , address TEXT NOT NULL , email TEXT NOT NULL , phone TEXT NOT NULL , postcode TEXT NOT NULL , doctorname TEXT NOT NULL , doctoraddress TEXT NOT NULL , doctoremail TEXT NOT NULL, pharmacyname TEXT NOT NULL , pharmacyaddress TEXT NOT NULL , pharmacyemail TEXT NOT NULL, prescriptiondetail TEXT NOT NULL, comment TEXT, sendto TEXT NOT NULL, createddatetime TEXT NOT NULL , pharmacycode TEXT, patientfirstName TEXT NOT NULL, patientLastName TEXT NOT NULL, patientEmail TEXT NOT NULL , patientUserTelNo TEXT, patientpostcode TEXT NOT NULL, patientDateofBirth TEXT NOT NULL, patientAddress TEXT NOT NULL, pharmacyid TEXT NOT NULL,createdttm TEXT NOT NULL, synchronous TEXT NOT NULL DEFAULT N, prescriptiondataid INTEGER NOT NULL  DEFAULT 0 )");
    db.execSQL("CREATE TABLE if not exists reorder_detail (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , Prescriptiondataid TEXT NOT NULL , medicinename TEXT NOT NULL , order_datetime TEXT NOT NULL , quantity TEXT NOT NULL )");
    db.execSQL("CREATE TABLE if not exists push_details (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , pushid INTEGER NOT NULL , message TEXT NOT NULL, pushdatetime TEXT NOT NULL, status TEXT NOT NULL, prescriptiondataid TEXT NOT NULL , view TEXT NOT NULL)");
    db.execSQL("CREATE TABLE if not exists flow_table (recid INTEGER PRIMARY KEY  AUTOINCREMENT,Classname TEXT NOT NULL, Classnext TEXT NOT NULL, Classskip TEXT NOT NULL, Classback TEXT NOT NULL, flowclass INTEGER , Preference INTEGER )");
    db.execSQL("CREATE TABLE if not exists blood_pressure ( recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,systolic TEXT NOT NULL ,diastolic  TEXT NOT NULL ,heart_rate TEXT , createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  )");
    db.execSQL("CREATE TABLE if not exists blood_glucose ( recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,blood_glucose_leve TEXT NOT NULL ,meal_type  TEXT NOT NULL ,unit TEXT NOT NULL DEFAULT 'mg/dL' ,createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  )");
    db.execSQL("CREATE TABLE if not exists side_effect (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , system_medicine TEXT NOT NULL , description TEXT NOT NULL, report_pharmacy TEXT NOT NULL, report_surgery TEXT NOT NULL, createddatetime TEXT NOT NULL, send TEXT NOT NULL DEFAULT N )");
    db.execSQL("CREATE TABLE if not exists bmi (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , gender TEXT NOT NULL , gender_type TEXT NOT NULL , age TEXT ,height TEXT ,weight TEXT ,bmi_calculation TEXT ,createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  )");
    db.execSQL("CREATE TABLE if not exists inr (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , reading TEXT NOT NULL , dosage TEXT NOT NULL , takenwhere TEXT NOT NULL  ,createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  )");
    db.execSQL("CREATE TABLE if not exists Vaccination (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,vaccin TEXT ,reminderdate TEXT ,createddate TEXT ,endeffdate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  )");
  }
  
  /**
   * Every drop uses IF EXISTS, so running this on a partly built file skips missing tables instead
   * of throwing.
   */
  public static void dropTables(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS medicines");
    db.execSQL("DROP TABLE IF EXISTS medicine_dates");
    db.execSQL("DROP TABLE IF EXISTS prescription_reminder");
    db.execSQL("DROP TABLE IF EXISTS time_setting");
    db.execSQL("DROP TABLE IF EXISTS notes");
    db.execSQL("DROP TABLE IF EXISTS banners");
    db.execSQL("DROP TABLE IF EXISTS prescription_detail");
    db.execSQL("DROP TABLE IF EXISTS reorder_detail");
    db.execSQL("DROP TABLE IF EXISTS push_details");
    db.execSQL("DROP TABLE IF EXISTS flow_table");
    db.execSQL("DROP TABLE IF EXISTS blood_pressure");
    db.execSQL("DROP TABLE IF EXISTS blood_glucose");
    db.execSQL("DROP TABLE IF EXISTS side_effect");
    db.execSQL("DROP TABLE IF EXISTS bmi");
  }

  /**
   * Streams the bundled asset over the database file; returns false without touching the file if
   * the asset cannot be opened, and true only after every byte is written.
   */
  private static boolean copyDataBase(Context context) throws IOException {

    String databaseName = DATABASE_NAME;
    boolean success = false;
    String dbPath = "/data/data/" + context.getPackageName() + "/databases/";

    AssetManager assetManager = context.getResources().getAssets();
    InputStream myInput;
    try {
      // AssetManager.open throws IOException for a missing asset, which the catch below turns into
      // a false result.
      myInput = assetManager.open(databaseName);
      if(myInput==null){
        return success;
      }
    } catch (IOException e) {
      return success;
    }

    String outFileName = dbPath + databaseName;
	try {
	    OutputStream myOutput = new FileOutputStream(outFileName);
	    try {
	        // Copies in 8000-byte chunks; read returns -1 at end of stream, which ends the loop,
	        // and a write or read error propagates as IOException after both streams are closed.
	        byte[] buffer = new byte[8000];
	        int length;
	        while ((length = myInput.read(buffer)) > 0) {
	            myOutput.write(buffer, 0, length);
	        }
	        myOutput.flush();
	    } finally {
	        myOutput.close();
	    }
	} finally {
	    myInput.close();
	}
	Log.d(TAG,"Database is copied");
	success = true;
    return success;
  }
  
  /**
   * Replaces the database with the bundled asset. A failed copy clears the stored dbversion and
   * is rethrown as an IOException, so the copy is retried on the next launch.
   */
  public void copyDatabase(Context context) throws IOException
  {
	try{
		// Deletes the existing file only when it opens and a nonzero "dbversion" is stored; on a
		// first run the file is left for the copy to overwrite.
		if(checkDataBase(context) && UDF.getPreference(context).getInt("dbversion", 0) != 0 ) {
			context.deleteDatabase(DATABASE_NAME);
		}
		
		// Opening and closing the helper makes SQLiteOpenHelper create the databases directory and
		// file and releases its connection, so the FileOutputStream can write there with no open
		// handle on the file.
		this.getReadableDatabase();
		this.close();
		
		// When the asset is missing, copyDataBase returns false, no exception follows, and
		// "dbversion" keeps whatever value it had.
		if( copyDataBase(context) ){
			SharedPreferences sharedPref = UDF.getPreference(context);
			SharedPreferences.Editor edit = sharedPref.edit();
			edit.putInt("dbversion", UDF.getAppVersion(this.context));
			edit.commit();
		}
		
		
	} catch (Exception e) {
		e.printStackTrace();
		// Resetting "dbversion" to 0 means the next check in this method skips the delete; the
		// cause is kept inside the rethrown IOException.
		UDF.getPreference(context).edit().putInt("dbversion", 0).commit();
		throw new IOException(e);
	}
    
  }
    
}
