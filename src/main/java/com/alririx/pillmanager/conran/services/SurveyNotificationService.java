/*
 * Shows a notification asking the user to take a survey, when the service is started with a survey
 * id that Survey_ListHelper reports as available. onStart checks the terms flag and the
 * surveylistrecid extra. It then passes that id and the pushlistrecid extra to
 * createCalendarNotification. That method picks the sound, builds an intent for the Survey
 * activity and posts under the push id.
 */
package com.alririx.pillmanager.conran.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.contentproviders.RingtonContentProvider;
import com.alririx.pillmanager.conran.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.conran.survey.Survey;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.Calendar;

public class SurveyNotificationService extends Service {

	/**
	 * Set to this service in onStart before any helper or preference call.
	 */
	Context context;
	// public
	// =================================================================================


	public static final String ENABLE_SOUND = "enable_sound";
	/**
	 * SOUND_URL holds a file name that is appended to the ringtone content provider URI.
	 */
	public static final String SOUND_URL = "sound";
	public static final String DEFAULT_SOUND = "default_sound";

	// private
	// =================================================================================

	private final String Tag = getClass().getSimpleName();

	/**
	 * Loaded from preferences when the notification is built, then read again to attach the sound.
	 */
	private boolean isSound;

	// ---------------------------------------------------------------------------------

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// ---------------------------------------------------------------------------------

	@Override
	public void onStart(Intent intent, int startid) {

		context = this;
		if (!UDF.getPreference(context).getBoolean("TCaccepted", false)) {

			stopSelf();

		} else {

			if (intent != null) {

				// Missing extras read as 0, so a missing or zero survey id stops the service; the
				// push id also defaults to 0.
				int id = intent.getIntExtra("surveylistrecid", 0);
				long idrecid = intent.getLongExtra("pushlistrecid", 0);
				if (id != 0) {
					Survey_ListHelper listhelper = new Survey_ListHelper(context);
					listhelper.open();
					// The helper is closed before any notification work, and only this result
					// decides whether anything is shown.
					Boolean flag = listhelper.Checksurveyavilable(id);
					listhelper.close();

					if (flag) {
						createCalendarNotification(id, idrecid);
					}else{
						stopSelf();
					}
				}else{
					stopSelf();
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------

	/**
	 * This method will create a notification for a survey reminder
	 * 
	 * 
	 */
	private void createCalendarNotification(int surveylistrecid,long idrecid) {

		/* locking the app from going background */
		UDF.getLock(context);

		String strSound = null;

		getResources().getString(R.string.Notificationdetail_remenderto_label);
	    
        if (!UDF.getPreference(context).getBoolean("TCaccepted", false)) {

			stopSelf();

		}



		// Sound settings come from the preference file named after the package.
		SharedPreferences preferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		isSound = preferences.getBoolean(ENABLE_SOUND, true);

		if (isSound) {
			String strFileName = preferences.getString(SOUND_URL, null);
			// With no stored file name, the getString default applies, which is the system default
			// notification ringtone URI.
			if (strFileName == null) {
				strSound = preferences.getString(SOUND_URL,
						String.valueOf(RingtoneManager.getDefaultUri(
								RingtoneManager.TYPE_NOTIFICATION)));
			} else {
				strSound = Uri.parse(
						RingtonContentProvider.CONTENT_URI + strFileName)
						.toString();
			}
		}

		// Opening the Survey activity passes the survey id and the fromnotification flag.
		Intent intent1 = new Intent(this, Survey.class);


		/* putting the survey id and a flag for the Survey activity. */
		intent1.putExtra("surveylistrecid", surveylistrecid);

		intent1.putExtra("fromnotification", true);

		// The notification is stamped with the current time rather than a scheduled one.
		Calendar calNotificationTime = Calendar.getInstance();

		NotificationManager notificationmanager = (NotificationManager) getSystemService(context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(
				R.drawable.icon,
				getResources().getString(R.string.app_name),
				calNotificationTime.getTimeInMillis());

		// Auto-cancel removes the notification on tap; only-alert-once keeps an update under the
		// same id silent.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

		if (isSound) {
			notification.sound = Uri.parse(strSound);
		}

		System.out.println("Notification count ::" + notification.number);
		notification.number += 1;
		
		
		

		// Request code 3 keeps these apart from the code 2 used by NotificationService.
		// The action carries pushlistrecid so each notification keeps its own pending intent;
		// FLAG_UPDATE_CURRENT replaces the extras only when the same push id is posted again.
		intent1.setAction(Long.toString(idrecid));
		PendingIntent pendingintent = PendingIntent.getActivity(this, 3,
				intent1, PendingIntent.FLAG_UPDATE_CURRENT);

		String msg = getString(R.string.msg_please_survey);

		notification.setLatestEventInfo(getApplicationContext(),
				getString(R.string.app_name),
				msg , pendingintent);

		// The id is the push id cast to int, so different pushes appear as separate notifications,
		// while a repeated push id replaces its earlier one.
		notificationmanager.notify((int)idrecid, notification);



		// Releases the lock taken at the start of this method.
		UDF.WakeLockrelease(context);
	}

	// ---------------------------------------------------------------------------------

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ---------------------------------------------------------------------------------


}
