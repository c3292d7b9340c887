/*
 * Posts a status-bar notification for a stored vaccination reminder, but only when started by an
 * intent flagged as a calendar entry. onStart checks the TCaccepted preference, then reads one of
 * two rows: the reminder whose id came in the recid extra, or the first row of the missed-reminder
 * query. Both readers pass the row's pushdatetime and message to createVaccintionNotification.
 * That method rechecks the preferences, asks VaccinationReadingHelper whether the time is allowed,
 * picks the sound and posts the notification. Every path through onStart ends in stopSelf, so each
 * start does at most one notification.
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
import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.conran.medication_reminders.ReminderList;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/*This Service is responsible to fire notification for different vaccination which user going to take*/
public class VaccineNotificationService extends Service{
	private final String Tag=getClass().getSimpleName();
	public static final String SOUND_URL="sound";
	public static final String ENABLE_SOUND = "enable_sound";
	public static final String DEFAULT_SOUND = "default_sound";
	/**
	 * Set from ENABLE_SOUND inside createVaccintionNotification and read again later in the same
	 * call to decide whether a sound is attached.
	 */
	private boolean isSound;
	Context context;
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// Started-only service; binding returns no interface.
		return null;
	}
	@Override
	public void onStart(Intent intent, int startid)
	{		
		context=this;
		// Without the TCaccepted flag no database or notification work is done at all.
		if(!UDF.getPreference(context).getBoolean("TCaccepted", false)){
			
			stopSelf();	
		}
		else
		{
			// Only starts flagged as calendar entries do any work. Any other start, including a
			// null intent, only stops the service.
			if(intent!= null &&  intent.getBooleanExtra("flagCalenderEntry", false)){
						
				if(intent.getBooleanExtra("passedReminder", false)){
					
					createMissedCalendarNotification();
					stopSelf();
				}
				else
				{
				 	// 0 is the default when recid is absent, so it doubles as the no-record marker
				 	// handled in the else branch.
				 	int id=intent.getIntExtra("recid", 0);
					
					if(id!=0){

						CreateVaccinationNotification(id);					
						stopSelf();
					}
					else
					{
						stopSelf();
					}
				}
			}
			else
			{
				stopSelf();
			}
		}
	}

	/**
	 * This Method Show Vaccination Notification
	 * @param id
	 * **/
	private void CreateVaccinationNotification(int id) {

		
		PushNoticationHelper helper2= new PushNoticationHelper(context);
		helper2.open();
		// Only the first row of the cursor is used; the helper is opened before the query and
		// closed after the cursor.
		Cursor cursor =helper2.getpushvaccination(id); 
			
		if(cursor!=null)
		{
			if(cursor.moveToFirst())
			{
				int cReminderDate=cursor.getColumnIndex("pushdatetime");
				int cmassage=cursor.getColumnIndex("message");
				createVaccintionNotification(cursor.getString(cReminderDate),cursor.getString(cmassage));
			}
		}
		cursor.close();
		helper2.close();
	}
	
	/**
	 * Check missed Notification 
	 */
	private void createMissedCalendarNotification() {
		
		PushNoticationHelper helper2= new PushNoticationHelper(context);
		helper2.open();
		
		// Only the first row of this query becomes a notification, so several missed reminders
		// still produce one notification.
		Cursor cursor =helper2.getPUSHVaccinationReminders(); 
	
		if(cursor!=null)
		{	
			if(cursor.moveToFirst())
			{
				int cReminderDate=cursor.getColumnIndex("pushdatetime");
				int cmassage=cursor.getColumnIndex("message");
				createVaccintionNotification(cursor.getString(cReminderDate),cursor.getString(cmassage));
			}
		}
		cursor.close();
		helper2.close();
	}
	
	/**
	 * Creating vaccination notification to send notification to notification bar.
	 * @param dateTime
	 * @param message
	 * **/
	private void createVaccintionNotification(String dateTime, String message){
		String sound_uri = null;
		// enable_notification defaults to true, so a missing preference still allows
		// notifications.
		if(ApplicationPreferences.getBooleanValue("enable_notification", true, context)){		
			if(!UDF.getPreference(context).getBoolean("TCaccepted", false)){
				stopSelf();
				
			}else
			{
				boolean isAllowed=true;
				VaccinationReadingHelper readingHelper =  new VaccinationReadingHelper(context);
				readingHelper.open();
				// The notification goes ahead only when CheckVaccinationavoid returns true for
				// this pushdatetime; the helper is closed on both branches.
				if(readingHelper.CheckVaccinationavoid(dateTime))
				{
					readingHelper.close();
				}
				else
				{
					isAllowed=false;
					readingHelper.close();
				}
				
					if(isAllowed)
					{
						SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
						
						isSound = pref.getBoolean(ENABLE_SOUND, true);
						
						if(isSound){
							
							String strFileName =  pref.getString(SOUND_URL, null);
							
							// With no stored file name the system default notification tone is
							// used; otherwise the name is appended to the RingtonContentProvider
							// content URI.
							if(strFileName == null){
								sound_uri = pref.getString(SOUND_URL, String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
							}else{
								sound_uri = Uri.parse(RingtonContentProvider.CONTENT_URI+strFileName).toString();
							}
						}
						
						// pushdatetime must match yyyy-MM-dd HH:mm to set the notification's
						// when-time; if parsing fails the exception is swallowed and the calendar
						// keeps the current time.
						SimpleDateFormat simpleDateFormat = new  SimpleDateFormat("yyyy-MM-dd HH:mm");
						Calendar calendar = Calendar.getInstance();
						try 
						{
							calendar.setTime(simpleDateFormat.parse(dateTime));
						} catch (Exception e) 
						{
						}
						
						
						// Tapping the notification opens ReminderList with index1 "0", empty date
						// and time, and fromnotification true.
						Intent notificationIntent=new Intent(this,ReminderList.class);
						notificationIntent.putExtra("index1","0");	
						notificationIntent.putExtra("date", "");
						notificationIntent.putExtra("time", "");
						notificationIntent.putExtra("fromnotification", true);
						
						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.icon,getString(R.string.pillminder),calendar.getTimeInMillis());
						System.out.println("Notification count ::"+notification.number);
						notification.number = notification.number+1;
						// Auto-cancel clears the notification when tapped; alert-once keeps an
						// update under the same id from alerting again.
						notification.flags |=Notification.FLAG_ONLY_ALERT_ONCE;
						notification.flags |=Notification.FLAG_AUTO_CANCEL; 
						
						if(isSound){
							notification.sound = Uri.parse(sound_uri);
						}
						
						// Request code 7 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
						// refreshes its extras, and notify with id 7 replaces any earlier
						// vaccination notification rather than adding another.
						PendingIntent pendingintent=PendingIntent.getActivity(this, 7, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.setLatestEventInfo(getApplicationContext(),getString(R.string.pillminder), message, pendingintent);
						notificationManager.notify(7, notification);			
						UDF.WakeLockrelease(context);		
					}
					
			}
		}
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
