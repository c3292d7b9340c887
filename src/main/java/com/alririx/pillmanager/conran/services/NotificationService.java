/*
 * Posts status-bar reminders for medicine doses and for prescription calendar events, choosing the
 * kind from the extras of the starting intent. onStart does nothing unless the TCaccepted
 * preference is set. Calendar starts go either to the missed-reminder path or to a single-record
 * path; both read PrescriptionReminderHelper and pass each row to createCalendarNotification.
 * Other starts run CreateNotification off the main thread. That task finds the current time slot
 * from UDF.getTimes, asks DateHelper for matching dose rows, posts one combined notification and
 * reschedules the pending intents before the service stops. Both kinds post under id 1, so a new
 * notification replaces the one on screen.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.contentproviders.RingtonContentProvider;
import com.alririx.pillmanager.conran.databasehelper.DateHelper;
import com.alririx.pillmanager.conran.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.conran.medication_reminders.ReminderList;
import com.alririx.pillmanager.conran.reorder_medication.ReOrderPrescription;
import com.alririx.pillmanager.conran.reorder_medication.RepeatPrescription;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This Class is the Service class that creates the reminder notifications.
 * 
 */
public class NotificationService extends Service {

	/**
	 * Set to this service at the start of onStart, and every helper and preference lookup below
	 * reads it, so none of the other methods may run before onStart.
	 */
	Context context;
	// public
	// =================================================================================

	public static final String ENABLE_PASSCODE = "passcodescreen";
	/**
	 * Preference keys read through ApplicationPreferences: the first gates dose notifications and
	 * the second gates calendar notifications, and both default to on.
	 */
	public static final String ENABLE_NOTIFICATION = "enable_notification";
	public static final String ENABLE_NOTIFICATION_REORDER = "enable_notification_reoder";

	/**
	 * Keys in the shared preferences for the alert sound; SOUND_URL holds a file name that is
	 * appended to the ringtone content provider URI.
	 */
	public static final String ENABLE_SOUND = "enable_sound";
	public static final String SOUND_URL = "sound";
	public static final String DEFAULT_SOUND = "default_sound";
	/**
	 * When this key is true, the dose notification shows a fixed message instead of medicine names
	 * and time.
	 */
	public static final String DEFAULT_PRIVACY = "medicine_privacy";

	/**
	 * Static list refilled with the names from the latest dose query; it is cleared only when that
	 * query returns at least one row, so it keeps the earlier names when nothing is due.
	 */
	public static final ArrayList<String> MedicineName = new ArrayList<String>();

	// private
	// =================================================================================

	private final String Tag = getClass().getSimpleName();

	/**
	 * Overwritten from preferences each time a notification is built, then read again to decide
	 * whether to attach the sound.
	 */
	private boolean isSound;

	// ---------------------------------------------------------------------------------

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	// ---------------------------------------------------------------------------------

	@Override
	public void onStart(Intent intent, int startid) {

		context = this;

		// Nothing is shown until the terms flag is set, and the service stops at once otherwise.
		if (!UDF.getPreference(context).getBoolean("TCaccepted", false)) {

			stopSelf();

		} else {

			if (intent != null) {

				// flag entry is false when the entry point is not of calendar
				// reminders
				if (intent.getBooleanExtra("flagCalenderEntry", false)) {

					// passedReminder selects the batch path for overdue calendar reminders; each
					// row gets its own notification, but because all use id 1, only the last one
					// stays visible.
					if (intent.getBooleanExtra("passedReminder", false)) {

						createMissedCalendarNotification();
						stopSelf();

					} else {

						// recid names a single calendar reminder row; without it there is nothing
						// to show, so the service just stops.
						String id = intent.getStringExtra("recid");

						if (id != null) {

							CreateCalenderNotification(id);
							stopSelf();

						} else {

							stopSelf();
						}
					}

				} else {
					// No stopSelf here, because the task's onPostExecute stops the service after
					// the background work ends.
					new CreateNotification().execute();
				}
			} else {
				// A null intent carries no route, so the service stops without work.
				stopSelf();
			}

		}

	}

	// ---------------------------------------------------------------------------------

	private void CreateCalenderNotification(String id) {

		/* Opening The Prescription Reminder DataBase Helper */
		PrescriptionReminderHelper helper = new PrescriptionReminderHelper(
				context);
		helper.open();

		// Only the first row of this cursor is turned into a notification.
		Cursor cursor = helper.getCalendarReminder(id);

		if (cursor != null) {
			if (cursor.moveToFirst()) {

				// prescriptiontype selects the activity to open, and reminderdate, in yyyy-MM-dd
				// HH:mm form, becomes the notification timestamp.
				int cPrescType = cursor.getColumnIndex("prescriptiontype");
				int cReminderDate = cursor.getColumnIndex("reminderdate");

				createCalendarNotification(cursor.getInt(cPrescType),
						cursor.getString(cReminderDate));

			}
		}

		/* Closing The Cursor */
		cursor.close();

		/* Closing The Prescription Reminder DataBase Helper */
		helper.close();
	}

	// ---------------------------------------------------------------------------------

	private void createMissedCalendarNotification() {

		/* Opening The Prescription Reminder DataBase Helper */
		PrescriptionReminderHelper helper = new PrescriptionReminderHelper(
				context);
		helper.open();

		Cursor cursor = helper.getMissedReminders();

		if (cursor != null) {
			if (cursor.moveToFirst()) {

				int cPrescType = cursor.getColumnIndex("prescriptiontype");
				int cReminderDate = cursor.getColumnIndex("reminderdate");

				// Posts one notification per row, in cursor order; with the shared id 1, each one
				// replaces the one before.
				while (!cursor.isAfterLast()) {

					createCalendarNotification(cursor.getInt(cPrescType),
							cursor.getString(cReminderDate));

					cursor.moveToNext();
				}

			}
		}

		/* Closing The Cursor */
		cursor.close();

		/* Closing The Prescription Reminder DataBase Helper */
		helper.close();

	}

	// ---------------------------------------------------------------------------------

	/**
	 * This method will create a notification for Calendar Reminder
	 * 
	 * 
	 */
	private void createCalendarNotification(int prescriptionType,
			String reminderTime) {

		/* locking the app from going background */
		UDF.getLock(context);

		// Stays null when sound is off; it is parsed only under the same isSound check further
		// down.
		String strSound = null;

		// Calendar notifications are gated by the reorder key rather than the dose key.
		boolean isNotification = ApplicationPreferences.getBooleanValue(
				ENABLE_NOTIFICATION_REORDER, true, context);

		if (isNotification) {

			// Sound settings here come from UDF.getPreference, whereas createNotification reads
			// getSharedPreferences(getPackageName()).
			SharedPreferences preferences = UDF.getPreference(context);
			isSound = preferences.getBoolean(ENABLE_SOUND, true);

			if (isSound) {
				String strFileName = preferences.getString(SOUND_URL, null);
				// With no stored file name, the getString default applies, which is the system
				// default notification ringtone URI; a stored name such as x.mp3 becomes
				// CONTENT_URI followed by x.mp3.
				if (strFileName == null) {
					strSound = preferences.getString(SOUND_URL,
							String.valueOf(RingtoneManager.getDefaultUri(
									RingtoneManager.TYPE_NOTIFICATION))
									.toString());
				} else {
					strSound = Uri
							.parse(RingtonContentProvider.CONTENT_URI
									+ strFileName).toString();
				}
			}

			Intent intent1 = null;

			// A type of 1 opens ReOrderPrescription, and any other value opens RepeatPrescription.
			if (prescriptionType == 1) {

				intent1 = new Intent(this, ReOrderPrescription.class);

			} else {

				intent1 = new Intent(this, RepeatPrescription.class);

			}

			/* putting a flag for the prescription activity. */
			intent1.putExtra("fromnotification", true);

			// The pattern must match the stored reminderdate; if parsing fails, the stack trace is
			// printed and the calendar keeps the current time, so the notification is stamped with
			// the present moment.
			SimpleDateFormat formatterDate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");

			Calendar calNotificationTime = Calendar.getInstance();

			try {
				calNotificationTime.setTime(formatterDate.parse(reminderTime));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			NotificationManager notificationmanager = (NotificationManager) getSystemService(context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(
					R.drawable.icon,
					getString(R.string.app_name),
					calNotificationTime.getTimeInMillis());

			// Auto-cancel removes the notification when it is tapped; only-alert-once stops the
			// sound from replaying if this id is updated while still shown.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

			if (isSound) {
				notification.sound = Uri.parse(strSound);
			}

			// FLAG_CANCEL_CURRENT drops an existing pending intent that matches this intent and
			// request code 2, so the one created here carries the current extras.
			PendingIntent pendingintent = PendingIntent.getActivity(this, 2,
					intent1, PendingIntent.FLAG_CANCEL_CURRENT);

			// The legacy setLatestEventInfo call sets the title, the text and the tap action in
			// one step.
			notification.setLatestEventInfo(getApplicationContext(),
					getString(R.string.app_name),
					getString(R.string.msg_reorder_notification_message),
					pendingintent);

			notificationmanager.notify(1, notification);
		}

		// Releases the lock taken at the top, whether or not a notification was posted.
		UDF.WakeLockrelease(context);
	}

	// ---------------------------------------------------------------------------------

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ---------------------------------------------------------------------------------

	/**
	 * This Class is AsyncTask Class that creates the notification in background
	 * so that the main Thread is not blocked.
	 * */

	private class CreateNotification extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs the database queries off the main thread.
			checkRemindersAndCreateNotification();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runs on the main thread after doInBackground returns, so the service stops only once
			// the work is done.
			stopSelf();
		}

	}

	// ---------------------------------------------------------------------------------

	/**
	 * This Method will check whether user has any reminders for the current
	 * time and creates a notification if so.
	 */

	private void checkRemindersAndCreateNotification() {

		// 1. Getting The current date
		SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd");
		// Date and time are formatted separately: the query needs the date, and the slot search
		// compares HH:mm text.
		String strCurrentDate = formatterDate.format(new Date());

		// 2. Getting The current time
		SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm");
		String strCurrentTime = formatterTime.format(new Date());

		// 3. Getting The custom times map
		String arrTimes[] = UDF.getTimes(context);

		// 4. Calculation of Time column to be searched

		String strTime = arrTimes[0];
		// Counts how many slot times are at or before now, comparing zero-padded HH:mm strings,
		// which sort in clock order, and stops at the first later one. For example, slots 08:00,
		// 12:00 and 18:00 with now at 13:05 give index 2 and strTime 12:00, so column a2 is
		// searched.
		int index = 0;
		for (String time : arrTimes) {
			// Logic to get Column a1-a6 of Times Table for finding alarm
			// (medicine) in database
			if (strCurrentTime.compareTo(time) >= 0) {
				index++;
				strTime = time;
			} else
				break;
		}
		// Before the first slot, no time has passed yet, so column a1 is used and strTime stays
		// arrTimes[0].
		if (index == 0)
			index = 1;

		/*
		 * getting the query for retieving number of reminders for current date
		 * and time, if condition is added to check whether the medicine is
		 * indefinite or definite
		 */

		String strQuery = "SELECT COUNT(md.recid) count FROM medicine_dates md, medicines m "
				+ "WHERE md.date = '"
				+ strCurrentDate
				+ "' AND "
				+ "md.medicine_id = m.recid AND ("
				+ "md.a"
				+ index
				+ " = 0 ) AND ("
				+ "m.endeffdt IS NULL OR m.endeffdt ='0000-00-00 00:00:00')";

		// Both queries take today's rows whose slot column a<index> equals 0, joined to medicines
		// whose endeffdt is null or the zero datetime; the first counts them and this one lists
		// their names.
		String StrQuery1 = "SELECT md.recid ,m.name " + " FROM medicine_dates md, medicines m "
				+ "WHERE md.date = '" + strCurrentDate + "' AND "
				+ "md.medicine_id = m.recid AND (" + "md.a" + index
				+ " = 0 ) AND (" + "m.endeffdt IS NULL OR m.endeffdt ='0000-00-00 00:00:00')";

		// 5. Retreiving Reminders for Current Date and Time
		/*
		 * The below statement will return true if database has atleast one
		 * reminder for current date and time otherwise false
		 */

		DateHelper dateHelper = new DateHelper(context);
		dateHelper.open();

		// Either a positive count here or a non-empty name list below is enough to post the
		// notification.
		boolean hasReminders = dateHelper.hasReminders(strQuery);
		Cursor CMedicinename = dateHelper.getmedicine_name(StrQuery1);

		// Names are joined with a comma and a space, so rows A and B give "A, B".
		String medicencname = "";

		if (CMedicinename != null) {

			if (CMedicinename.moveToFirst()) {

				MedicineName.clear();
				int CulumnID = CMedicinename.getColumnIndex("name");
				while (!CMedicinename.isAfterLast()) {

					MedicineName.add(CMedicinename.getString(CulumnID));

					if (medicencname.length() > 0) {
						medicencname += ", "
								+ CMedicinename.getString(CulumnID);
					} else {
						medicencname = CMedicinename.getString(CulumnID);
					}
					CMedicinename.moveToNext();
				}
			}
		}
		CMedicinename.close();
		dateHelper.close();

		// 6. Creating Notification

		if (hasReminders || medicencname.length() > 0) {
			// The slot index, names, slot time and date all go into the notification and the
			// intent it opens.
			createNotification(index, medicencname, strTime, strCurrentDate);
		}

		insertTomorrowDateForIndefiniteMedicine();

		/* rescheduling Pending Intents to trigger a new Notification */

		UDF.updatePendingIntents(context);

	}

	private void insertTomorrowDateForIndefiniteMedicine() {
	}

	// ---------------------------------------------------------------------------------

	/**
	 * 
	 * This Method will create a Notification for the pillminder application.
	 * 
	 */

	private void createNotification(int index, String medicencname,
			String strTime1, String date) {

		// Dose notifications are gated by ENABLE_NOTIFICATION, which defaults to on; privacy
		// defaults to off.
		boolean isNotification =

		ApplicationPreferences.getBooleanValue(ENABLE_NOTIFICATION, true,
				context);
		boolean isPrivacyEnable = ApplicationPreferences.getBooleanValue(
				DEFAULT_PRIVACY, false, context);

		String strSound = null;
		String msg = "";
		// With privacy on, the text leaves out names and time; otherwise it reads like "A, B
		// <label_at> 12:00".
		if (isPrivacyEnable) {
			msg = getString(R.string.msg_notification_message);
		} else {
			msg = medicencname + " " + getString(R.string.label_at) + " "
					+ strTime1;
		}

		if (isNotification) {

			// Checks the terms flag again; without acceptance, nothing is posted.
			if (!UDF.getPreference(context).getBoolean("TCaccepted", false)) {

				stopSelf();

			} else {

				// Sound settings here come from the preference file named after the package.
				SharedPreferences preferences = getSharedPreferences(
						getPackageName(), MODE_PRIVATE);
				isSound = preferences.getBoolean(ENABLE_SOUND, true);

				if (isSound) {
					String strFileName = preferences.getString(SOUND_URL, null);
					if (strFileName == null) {
						strSound = preferences.getString(SOUND_URL, String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
								.toString());
					} else {
						strSound = Uri.parse(
								RingtonContentProvider.CONTENT_URI + strFileName)
								.toString();
					}
				}

				// The timestamp is today at the slot time with seconds zeroed, so strTime1 12:00
				// gives 12:00:00 today; if either part is not a number, the current hour and
				// minute remain.
				Calendar calendar = Calendar.getInstance();
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);

				try {

					hour = Integer
							.parseInt(strTime1.substring(0, strTime1.indexOf(':')));
					minute = Integer.parseInt(strTime1.substring(
							strTime1.indexOf(':') + 1, strTime1.length()));

				} catch (NumberFormatException e) {

					e.printStackTrace();
				}

				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);

				// ReminderList receives the slot index as a String, plus the date and the time
				// extras.
				Intent intent1 = new Intent(this, ReminderList.class);
				intent1.putExtra("index1", String.valueOf(index));
				intent1.putExtra("date", date);
				intent1.putExtra("time", strTime1);

				/* putting a flag for ReminderList.java activity. */
				intent1.putExtra("fromnotification", true);

				NotificationManager notificationmanager = (NotificationManager) getSystemService(context.NOTIFICATION_SERVICE);

				Notification notification = new Notification(
						R.drawable.icon,
						getString(R.string.pillminder),
						calendar.getTimeInMillis());

				System.out.println("Notification count ::" + notification.number);
				notification.number += 1;

				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

				if (isSound) {
					notification.sound = Uri.parse(strSound);
				}
				// SINGLE_TOP is added only from Jelly Bean onward; it reuses a ReminderList
				// already on top of the task instead of starting another.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

					intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}

				// Request code 2 together with FLAG_CANCEL_CURRENT replaces any matching earlier
				// pending intent, so the slot extras are current.
				PendingIntent pendingintent = PendingIntent.getActivity(this, 2,
						intent1, PendingIntent.FLAG_CANCEL_CURRENT);

				notification.setLatestEventInfo(getApplicationContext(),
						getString(R.string.pillminder), msg, pendingintent);

				notificationmanager.notify(1, notification);

				/* unlocking the app from not being backgrounded */
				UDF.WakeLockrelease(context);
			}
		}
	}
}
