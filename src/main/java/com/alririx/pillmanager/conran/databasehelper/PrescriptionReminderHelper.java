/*
 * Stores refill reminders in the table prescription_reminder, where each row links a medicine id
 * and a prescription type to a reminder timestamp. addReminder counts a number of days from a
 * created date and inserts the row. It then calls CreateLocalReorder, which looks up the medicine
 * name and queues a push notification through PushNoticationHelper, with the text chosen by
 * prescription type. The read methods return reminders that are still to come, or reminders that
 * fell between the saved "lastShutdownTime" preference and the current minute. open() must run
 * before any database method.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrescriptionReminderHelper {
	private static final String TAG = "PrescriptionReminderHelper";
	   
    private DatabaseHelper mDbHelper;
    public static final String KEY_RECID = "recid";
    public static final String KEY_PRESCRIPTION_TYPE = "prescriptiontype";
    public static final String KEY_MEDICINEID = "medicine_id";
    public static final String KEY_CREATED_DATE="createddate";
    public static final String KEY_REMINDER_DATE="reminderdate";
     
    public static final String DATABASE_TABLE = "prescription_reminder";
    private SQLiteDatabase mDb;
    
    /**
     * Dates are stored as text, so the queries below compare them as strings. The "yyyy-MM-dd
     * HH:mm:ss" text built by addReminder sorts in time order.
     */
    public final static String CREATE_TABLE= "CREATE TABLE if not exists " + DATABASE_TABLE + " ("
    			+ KEY_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT " + " NOT NULL , "
    			+ KEY_PRESCRIPTION_TYPE + " INTEGER NOT NULL DEFAULT 0, "
    			+ KEY_MEDICINEID + " INTEGER NOT NULL DEFAULT 0, "
    			+ KEY_REMINDER_DATE + " TEXT NOT NULL , " 
    			+ KEY_CREATED_DATE + " TEXT NOT NULL )"; 
	

    public final static String DROP_TABLE = "DROP TABLE IF EXISTS "+DATABASE_TABLE;
	
    private final Context mCtx;

    public PrescriptionReminderHelper(Context ctx) 
    {
        this.mCtx = ctx;
    }
    
	/**
	 * Calendar.add carries day overflow into the following month and year, so adding days past a
	 * month end lands in the next month.
	 */
	public static class DateUtil {
	    public static Date addDays(Date date, int days) {
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(date);
	        cal.add(Calendar.DATE, days);
	        return cal.getTime();
	    }
	}
	
    public PrescriptionReminderHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() 
    {
        mDbHelper.close();
    }
    
    /**
     * reminderdate is a count of days, not a date. Only the yyyy-MM-dd prefix of strCreateddate is
     * parsed, and any trailing time text is ignored by DateFormat.parse.
     */
    public void addReminder(int reminderdate,int prescriptionType,String medicineId,String strCreateddate)
    {
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate=new Date();
		try 
		{
			// If parsing fails, startDate keeps the current date, so the count starts from today.
			startDate = dateFormat.parse(strCreateddate);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		Calendar c = Calendar.getInstance();
        
    	c = Calendar.getInstance();
		c.setTime(startDate);
		c.add(Calendar.DATE, reminderdate);
		
		String strRemenderdate = dateFormat.format(c.getTime());
		
		// The time of day comes from the clock at the moment of the call, not from the created
		// date. So a reminder added at 09:30:00 with reminderdate 28 is stored as the start date
		// plus 28 days, at 09:30:00.
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");
		String strTime=dateFormat1.format(new Date());
		
		strRemenderdate = strRemenderdate + " " + strTime;
		
		ContentValues cv = new ContentValues();
		cv.put(KEY_PRESCRIPTION_TYPE, prescriptionType);
		cv.put(KEY_REMINDER_DATE, strRemenderdate);
		cv.put(KEY_CREATED_DATE, strCreateddate);
		cv.put(KEY_MEDICINEID, medicineId);
		
		mDb.insert(DATABASE_TABLE, null, cv);
		
		// The notification receives the same timestamp that was stored in the row.
		CreateLocalReorder(mCtx,medicineId,prescriptionType,strRemenderdate);
    }
    
    /**
     * Opens its own MedicineHelper and PushNoticationHelper and closes both before returning. If
     * the medicine is not found, its name stays empty. Type 1 gets the reorder text. Type 3 gets
     * the medicine name placed between two string parts. Any other type gets the
     * repeat-prescription text.
     */
    private void CreateLocalReorder(Context context,String medicineId,int prescriptionType,String strRemenderdate) {
    	
    	
    	String mPrescriptionName = "";
    	
    	// created the custom message using the Medicine name
    	MedicineHelper medicineHelper = new MedicineHelper(context);
		medicineHelper.open();
	    String strQuery = "SELECT recid,name From medicines WHERE recid='" + medicineId + "'";
		Cursor cursor = medicineHelper.executeQuery(strQuery);
		
		if(null!=cursor && cursor.moveToFirst())
		{		
			mPrescriptionName = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		medicineHelper.close();
    	
    	
    	String strDescription="";
    	
    	if(prescriptionType==1)
    	{
    		strDescription = context.getString(R.string.msg_reorder_notification_message);
    	}
    	else if(prescriptionType==3)
    	{
    		strDescription = context.getString(R.string.msg_reorder_medicince_notification_message_part1) + " " + mPrescriptionName + " " + context.getResources().getString(R.string.msg_reorder_medicince_notification_message_part2);
    	}
    	else
    	{
    		strDescription = context.getString(R.string.msg_repeat_prescription_notification_message);
    	}
    	
    	PushNoticationHelper pushNoticationHelper = new PushNoticationHelper(context);
    	pushNoticationHelper.open();
    	try
    	{
    		// An exception from adding the notification is printed and swallowed, and the helper
    		// is still closed afterwards.
    		pushNoticationHelper.addPushnotification(0, strDescription, strRemenderdate, "~Re-order~",0, "N");
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	pushNoticationHelper.close();
    }
	
	
	/**
	 * Every reminder row for the medicine is deleted before the two UDF calls run.
	 */
	public void DeletedPresciption(Context mActivity,String medicineId,Calendar calendar)
	{
		String strQuery = "DELETE From " + PrescriptionReminderHelper.DATABASE_TABLE + " WHERE " + PrescriptionReminderHelper.KEY_MEDICINEID + "=?";
		mDb.execSQL(strQuery, new Object[] {String.valueOf(medicineId)});
		
		UDF.DeletedLocalNotificationReorder(mActivity,calendar);
		UDF.CreateLocalReorder(mCtx);
	}
	
	
    /**
     * The current time is cut to the minute. Because "HH:mm:ss" text is longer than its own
     * "HH:mm" prefix, a reminder stamped 10:15:30 still passes ">= 10:15" and is included. Rows
     * come earliest first, and the caller must close the cursor.
     */
    public Cursor getPrescriptionReminders()
    {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String strCurrentdate=dateFormat.format(new Date());
		
		String strQry="SELECT * FROM "+ PrescriptionReminderHelper.DATABASE_TABLE+ " WHERE "+PrescriptionReminderHelper.KEY_REMINDER_DATE + " >= '"+strCurrentdate+"'"+ " ORDER BY "+PrescriptionReminderHelper.KEY_REMINDER_DATE+" ASC";
		Cursor cRecord = mDb.rawQuery(strQry,null);
		
		return cRecord;
    }
    
    
	/**
	 * Returns true when at least one reminder for an existing medicine falls strictly between the
	 * last shutdown and now. If the preference was never saved, it defaults to now, the range is
	 * empty and the result is false.
	 */
	public boolean checkForMissedCalendarReminder()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String currentDateTime = dateFormat.format(new Date());	 // Find todays date
		
		String lastShutDownDateTime = UDF.getPreference(mCtx).getString("lastShutdownTime", currentDateTime);
				
		String strQry1 = "SELECT m.name,pr."+KEY_MEDICINEID+","+"pr."+	KEY_PRESCRIPTION_TYPE+","+	
				"pr."+KEY_REMINDER_DATE + " FROM " +
				DATABASE_TABLE + " pr,medicines m WHERE "+
				"( pr." + KEY_REMINDER_DATE	+ " > '" + lastShutDownDateTime + "' AND pr." + KEY_REMINDER_DATE + " < '" + currentDateTime + "') AND "+
				"m.recid = pr." + KEY_MEDICINEID;

		boolean result = false;
		Cursor c=mDb.rawQuery(strQry1,null);
		if (null!=c && c.moveToFirst())
			result = true;
		c.close();
		
		return result;
	}	
	
	/**
	 * Runs the same query as checkForMissedCalendarReminder but returns the rows themselves. The
	 * caller must close the cursor.
	 */
	public Cursor getMissedReminders() 
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String currentDateTime = dateFormat.format(new Date());	 // Find todays date
		
		String lastShutDownDateTime = UDF.getPreference(mCtx).getString("lastShutdownTime", currentDateTime);
				
		String strQry1 = "SELECT m.name,pr."+KEY_MEDICINEID+","+"pr."+	KEY_PRESCRIPTION_TYPE+","+	
							"pr."+KEY_REMINDER_DATE +
							" FROM " + DATABASE_TABLE + " pr,medicines m WHERE "+
							"( pr." + KEY_REMINDER_DATE	+ " > '" + lastShutDownDateTime + "' AND pr." + KEY_REMINDER_DATE + " < '" + currentDateTime + "') AND "+
							"m.recid = pr." + KEY_MEDICINEID;
		
		return mDb.rawQuery(strQry1, null);
	}
	
	/**
	 * Matches on the reminder's own recid, not on the medicine id.
	 */
	public Cursor getCalendarReminder(String id)
    {
		String strQry="SELECT * FROM "+ PrescriptionReminderHelper.DATABASE_TABLE+ " WHERE "+PrescriptionReminderHelper.KEY_RECID + " = ?";
		Cursor cRecord = mDb.rawQuery(strQry,new String[] {String.valueOf(id)});
		return cRecord;
    }
	
	/**
	 * Here id is a medicine id. The method returns the reminder date of the last row the query
	 * yields, or null when the medicine has no reminder.
	 */
	public String getCalendarcurrentReminder(String id)
    {
		String currentDateTime = null;
		String strQry="SELECT "+PrescriptionReminderHelper.KEY_REMINDER_DATE+" FROM "+ PrescriptionReminderHelper.DATABASE_TABLE+ " WHERE "+PrescriptionReminderHelper.KEY_MEDICINEID + " = ?";
		Cursor cursor = mDb.rawQuery(strQry,new String[] {String.valueOf(id)});
		
		if(null!=cursor && cursor.moveToLast())
			currentDateTime = cursor.getString(cursor.getColumnIndex(PrescriptionReminderHelper.KEY_REMINDER_DATE));
		
		cursor.close();
		
		return currentDateTime;
    }
	
	public Cursor executeQuery(String strQuery) {
		return mDb.rawQuery(strQuery, null);
	}
}
