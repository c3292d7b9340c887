/*
 * Posts status-bar notifications for prescription reminders stored in the database. onStart does
 * nothing until the terms are accepted. It then either walks every missed reminder or looks up the
 * one reminder named by "recid". Each reminder row supplies its type, reminder date and medicine
 * id to createCalendarNotification, which looks up the medicine name, resolves the sound, and
 * picks the target screen and message by type. Every notification uses ID 3, so a later one
 * replaces an earlier one in the status bar.
 */
package com.alririx.pillmanager.conran.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.contentproviders.RingtonContentProvider;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.conran.reorder_medication.ReOrderPrescription;
import com.alririx.pillmanager.conran.reorder_medication.ReorderMain;
import com.alririx.pillmanager.conran.reorder_medication.RepeatPrescription;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This is a Calendar notification service.
 * This is used to generate the notification for 
 * a prescription reminder entry and for every missed 
 * reminder entry.
 *
 */

public class CalendarNotificationService extends Service {
	/**
	 * Preference key for sound on or off; it is read with a default of true.
	 */
	public static final String ENABLE_SOUND = "enable_sound";
	private final String Tag = this.getClass().getSimpleName();
	Context context;
	private boolean isSound;
	/**
	 * Preference key for a chosen sound file name, which is appended to the ringtone provider's
	 * content URI.
	 */
	public static final String SOUND_URL = "sound";
	public static final String DEFAULT_SOUND = "default_sound";

	/**
	 * The service is only started, never bound, so no binder is returned.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	/**
	 * Does nothing until the terms are accepted. When "flagCalenderEntry" is set, "passedReminder"
	 * true notifies every missed reminder. Otherwise only the reminder named by "recid" is
	 * notified. The service stops afterwards, and intents without the calendar flag only stop it.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
		context = this;
		/* If User has not accepted Terms And Conditions then stop the service */
		SharedPreferences prefs = UDF.getPreference(context);
		boolean tcAccepted = prefs.getBoolean("TCaccepted", false);
		
		if(!tcAccepted) {
			stopSelf();
		}
		else if (intent !=null && intent.getBooleanExtra("flagCalenderEntry", false)) {
			if(intent.getBooleanExtra("passedReminder", false))
			{
				//Incase of missed calendar
				this.createMissedCalendarNotification();	
				stopSelf();
			}
			else
			{				
				String recordId = intent.getStringExtra("recid");
				// A calendar intent without "recid" stops the service without posting anything.
				if(recordId!=null) {
					CreateCalenderNotification(recordId);
					stopSelf();
				} else {
					stopSelf();
				}
			}
		} else {
			stopSelf();
		}
	}

	
	/**
	 * This uses only the first row that getCalendarReminder returns.
	 */
	private void CreateCalenderNotification(String recid)
	{
		int prescriptionType=0;
		int medicinceid=0;
		String reminderTime="";
		
		PrescriptionReminderHelper helper=new PrescriptionReminderHelper(context);
		helper.open();
		Cursor cursor=null;
		cursor=helper.getCalendarReminder(recid);
		if(cursor !=null && cursor.moveToFirst())
		{
			int cmedicineID = cursor.getColumnIndex("medicine_id");
			int cPrescType = cursor.getColumnIndex("prescriptiontype");						
			int cReminderDate = cursor.getColumnIndex("reminderdate");
			
			prescriptionType = cursor.getInt(cPrescType);
			reminderTime = cursor.getString(cReminderDate);
			medicinceid=cursor.getInt(cmedicineID);
		    
			createCalendarNotification(prescriptionType, reminderTime,medicinceid);
		}
		cursor.close();
		helper.close();
	}
	
	/**
	 * Unlike CreateCalenderNotification, this posts one notification per missed-reminder row, in
	 * cursor order.
	 */
	private void createMissedCalendarNotification()
	{
		int prescriptionType=0;
		int medicinceid=0;
		String reminderTime="";
		PrescriptionReminderHelper helper=new PrescriptionReminderHelper(context);
		helper.open();
		Cursor cursor=null;
		cursor=helper.getMissedReminders();
		if(cursor !=null && cursor.moveToFirst())
		{
			int cmedicineID = cursor.getColumnIndex("medicine_id");
			int cPrescType = cursor.getColumnIndex("prescriptiontype");						
			int cReminderDate = cursor.getColumnIndex("reminderdate");
			while(!cursor.isAfterLast())
			{
				prescriptionType = cursor.getInt(cPrescType);
				reminderTime = cursor.getString(cReminderDate);
				medicinceid=cursor.getInt(cmedicineID);
    		    createCalendarNotification(prescriptionType, reminderTime,medicinceid);
    		    
				cursor.moveToNext();
			}
		}
		cursor.close();
		helper.close();
	}
	
	private void createCalendarNotification(int prescriptionType,String reminderTime,int medicineid)
	{
		String mediciname="";
		String strFileName=null;
		//Get the Lock
		UDF.getLock(context);
		
		SharedPreferences prefs1 = UDF.getPreference(context);
		boolean tcAccepted = prefs1.getBoolean("TCaccepted", false);
		
		if(!tcAccepted) {
			stopSelf();
		}
		
		MedicineHelper helper=new MedicineHelper(context);
		helper.open();		
		
		// If no medicine row matches, mediciname stays "", so a type 3 message shows only the two
		// message parts around empty spaces.
		String stringForName ="SELECT recid,name From medicines WHERE recid='"+medicineid+"'";
		
		Cursor cursor=null;
		cursor=helper.executeQuery(stringForName);
		if(cursor!=null && cursor.moveToFirst())
		{
			int cname=cursor.getColumnIndex("name");
			mediciname=cursor.getString(cname);
		}
		cursor.close();
		helper.close();
		
		System.out.println("prescriptionType = "+prescriptionType+" medicationame = "+mediciname);
		
		System.out.println("prescriptionType = "+prescriptionType+" reminderTime = "+reminderTime);
		
		// When reorder notifications are switched off, nothing is built or posted, but the wake
		// lock is still released.
		boolean isReminder = ApplicationPreferences.getBooleanValue("enable_notification_reoder", true, context);
        if (isReminder) {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            isSound = prefs.getBoolean(ENABLE_SOUND, true);
            if (isSound) {
            	strFileName = prefs.getString(SOUND_URL, null);
            	// With no stored file name, the second read of the same key falls back to the
            	// system default notification sound URI.
            	if (strFileName == null) {
            		strFileName = prefs.getString(SOUND_URL, String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
            	} else {
            		// The stored name is placed straight after the content URI string with no
            		// separator added.
            		strFileName = Uri.parse(RingtonContentProvider.CONTENT_URI + strFileName).toString();
            	}
            }
		
			Intent i;
			// Type 1 opens ReOrderPrescription and type 3 opens ReorderMain; any other value,
			// including the 0 used when no row was found, opens RepeatPrescription. The message
			// choice below follows the same mapping.
			if(prescriptionType==1){
				i = new Intent(this,ReOrderPrescription.class);
			}else if(prescriptionType==3){
				i = new Intent(this,ReorderMain.class);
			}else{
				i = new Intent(this,RepeatPrescription.class);
			}
			
			i.putExtra("fromnotification", true);
			
			// The date must match the "year-month-day hour:minute" pattern; if parsing fails, the
			// stack trace is printed and the timestamp stays at the current time.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar date = Calendar.getInstance();
			try {
				date.setTime(format.parse(reminderTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			//Defining notification  
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			
			//Creating a notification
			Notification  notification = new Notification(R.drawable.icon, "MyPharmacy",date.getTimeInMillis());
			// The alert plays only once, and tapping the notification dismisses it.
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE; 
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			if(isSound){
				 notification .sound =Uri.parse(strFileName);
			 }
			System.out.println("Notification count ::"+notification.number);
			// A newly built Notification starts with number 0, so this always sets it to 1.
			notification.number +=1;
			// Creating intent objects
	        PendingIntent pendingintent = PendingIntent.getActivity(this, 3, i, PendingIntent.FLAG_ONE_SHOT);
			
	        String message;
			if(prescriptionType==1){
				message = getString(R.string.msg_reorder_notification_message);
			}else if(prescriptionType==3){
				message = getString(R.string.msg_reorder_medicince_notification_message_part1)
						+" "+mediciname+" "
						+getString(R.string.msg_reorder_medicince_notification_message_part2);
			}else{
				message = getString(R.string.msg_repeat_prescription_notification_message);
			}
			
			//Displaying Event on notification bar   
			notification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name),message, pendingintent);
			notificationManager.notify(3, notification);
        }
		UDF.WakeLockrelease(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
