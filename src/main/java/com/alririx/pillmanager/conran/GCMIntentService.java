/*
 * Handles GCM callbacks for the app. A new registration id is handed to GCMHelper to register it
 * with the app server, and errors are only logged. Each incoming message bumps a stored push
 * counter, takes a wake lock through UDF, and posts a status-bar notification that opens
 * PushNotification, then releases the lock. The base class gets its sender id through the
 * constructor.
 */
package com.alririx.pillmanager.conran;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.alririx.pillmanager.conran.notification.PushNotification;
import com.alririx.pillmanager.conran.util.GCMHelper;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.Calendar;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Preference-key names; the value of IS_REG_TO_APP_SERVER is the same literal that
     * MyPharmacyApplication.config reads to decide whether GCM registration is still needed.
     */
    public static final String OLD_REG_ID = "old_reg_id";
    public static final String NEW_REG_ID = "new_reg_id";
    public static final String IS_REG_TO_APP_SERVER = "is_reg_to_app_server";
    /**
     * Preference key for the running total of received messages; onMessage adds one per message.
     */
    public static final String NotificationCount = "PushCount";
    private static final String TAG = "Push Notification Demo GCMIntentService";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public void onCreate() {
        super.onCreate();
    }

    /**
     * GCMBaseIntentService takes the sender id in its constructor; getSenderIds below just returns
     * what the base class derives from it.
     */
    public GCMIntentService() {
        super(SENDER_ID);
    }

    /**
     * The errorId is compared case-insensitively against known GCM error codes only to write a
     * readable log line; any other code is ignored silently.
     */
    protected void onError(Context context, String errorId) {
        if ("ACCOUNT_MISSING".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Account Missing");
        } else if ("AUTHENTICATION_FAILED".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Authentication Failed");
        } else if ("INVALID_PARAMETERS".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Invalid Parameters");
        } else if ("INVALID_SENDER".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Invalid Sender");
        } else if ("PHONE_REGISTRATION_ERROR".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Phone Registration Error");
        } else if ("SERVICE_NOT_AVAILABLE".equalsIgnoreCase(errorId)) {
            Log.v(TAG, "Error Service Not Available");
        }
    }

    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("Message");

        SharedPreferences preferences = UDF.getPreference(context);
        // Read-modify-write with a default of 0, so the first message ever received stores 1.
        int count = preferences.getInt(NotificationCount, 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(NotificationCount, count + 1);
        edit.commit();

        // Acquired before building the notification and paired with UDF.WakeLockrelease as the
        // last step of this method.
        UDF.getLock(context);

        Log.v("Push Notification Demo GCMIntentService", "Message : " + message);

        Calendar calender = Calendar.getInstance();
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotification = new Notification(R.drawable.icon,
                getString(R.string.app_name), calender.getTimeInMillis());

        // Request code and FLAG_ONE_SHOT together identify a PendingIntent that can be sent only
        // once.
        final int REQUEST_CODE = 2;

        // FLAG_ONLY_ALERT_ONCE keeps a re-posted notification with the same id from sounding or
        // vibrating again while it is still shown.
        mNotification.flags = mNotification.flags
                | Notification.FLAG_ONLY_ALERT_ONCE;

        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        mNotification.flags = mNotification.flags
                | Notification.FLAG_AUTO_CANCEL;
        Intent i = new Intent(this, PushNotification.class);
        // Boolean extra marking that PushNotification was launched from this notification.
        i.putExtra("fromnotification", true);
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                REQUEST_CODE, i, PendingIntent.FLAG_ONE_SHOT);
        mNotification.setLatestEventInfo(getApplicationContext(),
                getString(R.string.app_name), message, contentIntent);
        // The fixed id 1 makes every message replace the previous notification instead of
        // stacking; with ONLY_ALERT_ONCE, a second message arriving while the first is visible
        // updates it silently.
        mNotificationManager.notify(1, mNotification);

        UDF.WakeLockrelease(context);
    }

    protected void onRegistered(Context context, String registrationId) {
        Log.v("Push Notification Demo GCMIntentService",
                "Successfull Registration : " + registrationId);

        // Sends the fresh registration id on to GCMHelper so the app server can record it.
        GCMHelper.registerWithAppServer(registrationId, context);

    }

    protected void onUnregistered(Context context, String registrationId) {
        Log.v("Push Notification Demo GCMIntentService",
                "Successfully Unregistred : " + registrationId);
    }


    protected String[] getSenderIds(Context context) {

        return super.getSenderIds(context);
    }


    protected void onDeletedMessages(Context context, int total) {

        super.onDeletedMessages(context, total);
    }

    protected boolean onRecoverableError(Context context, String errorId) {

        return super.onRecoverableError(context, errorId);
    }

}
