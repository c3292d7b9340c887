/*
 * Holds the column names and table statements for a banners table of image URLs and links, and
 * opens and closes the database through DatabaseHelper. A caller constructs it with a Context,
 * calls open to get the writable database kept in db, and later calls close; close uses the
 * DatabaseHelper that open creates.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class AddBannerssHelper {

    public static final String TAG = "AddBannerssHelper";

    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    public static final String KEY_ID = "id";
    public static final String KEY_IMAGE_URL = "imageurl";
    public static final String KEY_BANNER_LINK="bannerlink";



    public static final String DATABASE_TABLE = "banners";
    private final Context context;

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS banners";
    /**
     * The id is supplied by the caller, not autoincremented. Without IF NOT EXISTS this statement
     * errors when banners already exists, so it must follow DROP_TABLE in that case.
     */
    public static final String CREATE_TABLE = " CREATE TABLE banners ( id INTEGER PRIMARY KEY NOT NULL UNIQUE, imageurl TEXT, bannerlink TEXT )";


    public AddBannerssHelper(Context ctx) {
        super();
        this.context = ctx;
    }

    public AddBannerssHelper open() throws SQLException {
        this.dbHelper = new DatabaseHelper(this.context);
        this.db = this.dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        this.dbHelper.close();
    }
}
