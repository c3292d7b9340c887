/*
 * Keeps notes in the SQLite table "notes", using the writable database that open() obtains from a
 * new DatabaseHelper; every other method needs open() to have run first and close() to run last.
 * addNote inserts a new row, or passes the note to updateNote when it already carries a positive
 * id. deleteSelectedNotes does not remove rows. It stamps each selected note's end-effective date
 * and sets its sync flag to 'D'. getNotes then lists only rows whose end-effective date still
 * equals the sentinel '0000-00-00 00:00:00'.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.entity.Note;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoteHelper 
{
    private static final String TAG = "NoteHelper";
   
    private DatabaseHelper mDbHelper;
    public static final String KEY_RECID = "recid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_NOTE = "note";
    public static final String KEY_MODIFYDATE="modifydate";
    public static final String KEY_CREATEDDATE="createddate";
    public static final String KEY_ENDEFFECTIVEDATE="endeffectivedate";
    public static final String KEY_SYNCHRONOUS="synchronous";
     
    public static final String DATABASE_TABLE = "notes";
    private SQLiteDatabase mDb;
    
    /**
     * The end-effective column defaults to the same sentinel that getNotes filters on, so a row
     * inserted without that value counts as a live note.
     */
    public final static String CREATE_TABLE= "CREATE TABLE if not exists " + DATABASE_TABLE + " ("
    	+ KEY_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT " + " NOT NULL , "+ KEY_TITLE + " TEXT NOT NULL , "
            + KEY_NOTE + " TEXT NOT NULL , " + KEY_MODIFYDATE + " TEXT NOT NULL , "+ KEY_CREATEDDATE + " TEXT NOT NULL, "+ KEY_ENDEFFECTIVEDATE + " TEXT NOT NULL DEFAULT '0000-00-00 00:00:00',"+
            KEY_SYNCHRONOUS + " TEXT NOT NULL DEFAULT N)";
	
	public final static String DROP_TABLE="DROP TABLE IF EXISTS "+DATABASE_TABLE;
    private final Context mCtx;

    
    public NoteHelper(Context ctx) 
    {
        this.mCtx = ctx;
    }

	/**
	 * Each call builds a new DatabaseHelper and returns this, so a caller can write new
	 * NoteHelper(ctx).open() in one expression.
	 */
	public NoteHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

	/**
	 * mDbHelper is null until open() has run, so this must only be called after open().
	 */
	public void close() {
        mDbHelper.close();
    }

    
    /**
     * Returns the new row id on the insert path, or the number of rows changed on the update path.
     * For example, id "12" goes to updateNote and returns 1 if that row exists, while an empty id
     * or "0" inserts. A non-numeric id makes Long.valueOf throw NumberFormatException.
     */
    public long addNote(Note note) {
    	long response = 0;
    	
    	if (!TextUtils.isEmpty(note.getId()) && Long.valueOf(note.getId())>0) {
    		response = updateNote(note, note.getId());
    	} else {
	    	// A blank end-effective date is replaced with the sentinel, so the new note is listed
	    	// by getNotes.
	    	if(TextUtils.isEmpty(note.getEndeffectiveDate()))
	    	{
	    		note.setEndeffectiveDate("0000-00-00 00:00:00");
	    	}
	    	ContentValues cv = new ContentValues();
	        // The title NoteEditor made; a note received by sync has none and is titled by its text.
	        cv.put(KEY_TITLE, note.getTitle() != null ? note.getTitle() : note.getNote());
	        cv.put(KEY_NOTE, note.getNote());
	        cv.put(KEY_MODIFYDATE, note.getLastUpdateDate());
	        // The created date is written only here; updateNote leaves the stored value unchanged.
	        cv.put(KEY_CREATEDDATE, note.getCreatedDate());
	        cv.put(KEY_ENDEFFECTIVEDATE, note.getEndeffectiveDate());
	        cv.put(KEY_SYNCHRONOUS, note.getSync());
	        response = mDb.insert(DATABASE_TABLE, null, cv);
        }
        
        return response;
    }
    
    /**
     * A null note returns 0 without touching the database. The end-effective date is written
     * exactly as given, so passing a stamped date hides the note from getNotes.
     */
    public long updateNote(Note note,String noteid)
    {
    	long response = 0;
    	
    	if(null == note)
    		return response;
    		
    	ContentValues cv = new ContentValues();
        cv.put(KEY_TITLE, note.getTitle() != null ? note.getTitle() : note.getNote());
        cv.put(KEY_NOTE, note.getNote());
        cv.put(KEY_MODIFYDATE, note.getLastUpdateDate());
        cv.put(KEY_ENDEFFECTIVEDATE, note.getEndeffectiveDate());
        cv.put(KEY_SYNCHRONOUS, note.getSync());
        // update returns the number of matching rows, which is 0 when no row has that recid.
        response = mDb.update(DATABASE_TABLE, cv, KEY_RECID + "=?", new String [] {noteid});
    	
    	return response;
    }
    

    /**
     * This deletes the row outright, unlike deleteSelectedNotes. It returns true only if at least
     * one row was removed.
     */
    public boolean deleteNote(String recid) 
    {
        return mDb.delete(DATABASE_TABLE, KEY_RECID + "=?", new String [] {recid}) > 0;
    }
    
    /**
     * For three ids the loop builds "?,?,?," and the trimmed list "?,?,?" is used in the IN
     * clause. An empty list returns before any SQL runs. Any exception is printed and swallowed,
     * so the caller gets no failure signal.
     */
    public void deleteSelectedNotes(ArrayList<String> arrSelectedNotes) {
    	try {
		    	// one bound placeholder per selected note id
		    	String placeholders = "";
		    	
		    	for(String temp : arrSelectedNotes) {
		    		placeholders = placeholders + "?,";
		    	}
		    	
		    	if(placeholders.length()>0) {
		    		placeholders = placeholders.substring(0,placeholders.length()-1);
		    	} else {
		    		return;
		    	}
		    	
		    	// The stamp uses the sentinel's format but is never equal to it, so the stamped
		    	// rows drop out of getNotes.
		    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String endeffective=dateFormat.format(new Date());
		    	
		        String strQuery="UPDATE " + DATABASE_TABLE + " SET " + KEY_ENDEFFECTIVEDATE + "='" + endeffective + "',"+ KEY_SYNCHRONOUS+"='D' WHERE " + KEY_RECID + " IN ("+placeholders+")";
		        mDb.execSQL(strQuery, arrSelectedNotes.toArray());
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

    /**
     * Rows come newest-modified first. The sync flag is not copied into the Note objects.
     */
    public ArrayList<Note> getNotes() 
    {
    	ArrayList<Note> notes = new ArrayList<Note>();
    	String where = KEY_ENDEFFECTIVEDATE + " = ?";
		String[] whereArgs = {"0000-00-00 00:00:00"};
		
        Cursor cursor = mDb.query(DATABASE_TABLE, null, where, whereArgs, null, null, KEY_MODIFYDATE + " DESC");
        
        if (cursor != null && cursor.moveToFirst()) {
        	int cNoteId = cursor.getColumnIndex(KEY_RECID);
			int cTitle = cursor.getColumnIndex(KEY_TITLE);
			int cNote = cursor.getColumnIndex(KEY_NOTE);
			int cModifyDate = cursor.getColumnIndex(KEY_MODIFYDATE);
			int cCreateDate = cursor.getColumnIndex(KEY_CREATEDDATE);
			int cEndeffectiveDate = cursor.getColumnIndex(KEY_ENDEFFECTIVEDATE);
			
			while (cursor.isAfterLast() == false) 
			{
				Note note = new Note();
				note.setId(cursor.getString(cNoteId));
				note.setTitle(cursor.getString(cTitle));
				note.setLastUpdateDate(cursor.getString(cModifyDate));
				note.setNote(cursor.getString(cNote));
				note.setCreatedDate(cursor.getString(cCreateDate));
				note.setEndeffectiveDate(cursor.getString(cEndeffectiveDate));
				notes.add(note);
				cursor.moveToNext();
			}
        }
        
        cursor.close();
        
        return notes;
    }
    
	/**
	 * There is no WHERE clause, so every note's sync flag is set to the value.
	 */
	public void updateQuerySync(String value) {
		String updateQuery ="UPDATE "+DATABASE_TABLE+" SET "+KEY_SYNCHRONOUS+"=?";
		mDb.execSQL(updateQuery, new Object[] {String.valueOf(value)});
    }
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor executeQuery(String strQuery)
	{
		return mDb.rawQuery(strQuery, null);
	}
}
