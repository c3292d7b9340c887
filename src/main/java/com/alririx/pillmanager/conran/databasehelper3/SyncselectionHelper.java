/*
 * Keeps a list of named sync options in the sync_selection_list table, each with a selected flag
 * and a first-time-sync flag stored as text. retivegenrateimage reads every option,
 * Update_ClassSearch and Update_FirstSyncProcess set one flag per recid using bound arguments, and
 * checkGenrateclass reports whether any option has selected = 'TRUE'. There is no insert method;
 * executeQuery1 runs arbitrary statements against the same handle. open() must be called before
 * any of these methods.
 */
package com.alririx.pillmanager.conran.databasehelper3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.conran.entity.Sync_Optionentity;

import java.util.ArrayList;

public class SyncselectionHelper {

    public static final String DATABASE_TABLE="sync_selection_list";
    public static final String KEY_RECID="recid";
    public static final String KEY_NAME="name";
    /**
     * checkGenrateclass matches the exact text 'TRUE', and SQLite's default BINARY comparison is
     * case-sensitive, so a stored 'true' does not count as selected.
     */
    public static final String KEY_SELECTED="selected";
    public static final String KEY_FIRSTTIMESYNCPROCESS="FirstTimeSyncProcess";

    private static final String TAG = "DateHelper";
    private DatabaseHelper3 mDbHelper;
    /**
     * Null until open(); each method dereferences it.
     */
    private SQLiteDatabase mDb;




    public static final String CREATE_TABLE=
            "CREATE TABLE if not exists "+ DATABASE_TABLE +" (" +
                    KEY_RECID +" INTEGER PRIMARY KEY  AUTOINCREMENT," +
                    KEY_NAME +" TEXT NOT NULL, " +
                    KEY_SELECTED +" TEXT NOT NULL  DEFAULT FALSE," +
                    KEY_FIRSTTIMESYNCPROCESS +" TEXT DEFAULT Y)";
    public static final String DROP_TABLE= "DROP TABLE IF EXISTS "+DATABASE_TABLE;
    private final Context mCtx;



    public SyncselectionHelper(Context ctx) {
        this.mCtx = ctx;
    }

    public SyncselectionHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper3(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close(){
        mDbHelper.close();
    }

    /**
     * The returned cursor is open; the caller owns it and must close it.
     */
    public Cursor executeQuery(String strQuery){
        return mDb.rawQuery(strQuery, null);
    }

    /**
     * Uses execSQL, which suits statements that return no rows; any result rows are discarded.
     */
    public void executeQuery1(String strQuery){
        mDb.execSQL(strQuery);
    }


    /**
     * Returns all rows with no ORDER BY, so SQLite does not promise an order; returns an empty
     * list for an empty table. Calling moveToNext before add is harmless because the entity is
     * already filled.
     */
    public ArrayList<Sync_Optionentity> retivegenrateimage() {
        ArrayList<Sync_Optionentity> arrgenderenity = new ArrayList<Sync_Optionentity>();
        Cursor cursor = mDb.rawQuery("SELECT * From " + DATABASE_TABLE, null);
        if (cursor != null && cursor.moveToFirst()) {
            while ((!cursor.isAfterLast())) {
                Sync_Optionentity enity = new Sync_Optionentity();

                enity.setId(cursor.getInt(cursor.getColumnIndex(KEY_RECID)));
                enity.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                enity.setSelected(cursor.getString(cursor.getColumnIndex(KEY_SELECTED)));
                enity.setFirstTimeSyncProcess(cursor.getString(cursor.getColumnIndex(KEY_FIRSTTIMESYNCPROCESS)));
                cursor.moveToNext();
                arrgenderenity.add(enity);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrgenderenity;
    }


    public void Update_ClassSearch(int recid,String flag){
        String updateQueryFirst ="UPDATE "+ DATABASE_TABLE +" SET "+
                KEY_SELECTED+"=?" +" WHERE "+
                KEY_RECID+"=?";
        // String.valueOf on a null String returns "null", so a null flag stores the four-letter
        // text "null" rather than SQL NULL.
        mDb.execSQL(updateQueryFirst, new Object[]{String.valueOf(flag), recid});

    }

    public void Update_FirstSyncProcess(int recid,String flag){
        String updateQueryFirst ="UPDATE "+ DATABASE_TABLE +" SET "+
                KEY_FIRSTTIMESYNCPROCESS+"=?" +" WHERE "+
                KEY_RECID+"=?";
        // Same single-row bound update as Update_ClassSearch, applied to the first-time-sync
        // column; no row changes if recid is not found.
        mDb.execSQL(updateQueryFirst, new Object[]{String.valueOf(flag), recid});

    }


    /**
     * True as soon as the query returns a first row, meaning at least one option is selected;
     * false for an empty table or when no row matches.
     */
    public boolean checkGenrateclass() {
        Boolean exist = false;
        Cursor cursor = mDb.rawQuery("SELECT * From " + DATABASE_TABLE + " where " + KEY_SELECTED + "='" + "TRUE" + "'", null);
        if (cursor != null && cursor.moveToFirst()) {
            exist = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return exist;
    }


}
