package com.alririx.pillmanager.conran.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.alririx.pillmanager.conran.GCMIntentService;
import com.alririx.pillmanager.conran.parsers.pushnotificationparsing;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Push registration: with GCM, then with the app server, which sets "is_reg_to_app_server".
 */
public class GCMHelper {

	/** The sender id GCMIntentService registers with (its own copy is private). */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Registers the device with GCM; GCMIntentService.onRegistered then passes the id to
	 * registerWithAppServer. A device that already holds an id sends it to the app server at once.
	 */
	public static void setGCM(Context context) {
		GCMRegistrar.checkDevice(context);
		String regId = GCMRegistrar.getRegistrationId(context);
		if (regId.equals("")) {
			GCMRegistrar.register(context, SENDER_ID);
		} else {
			registerWithAppServer(regId, context);
		}
	}

	/**
	 * Sends the GCM id (field "regId", plus the common fields) to the app server. A reply
	 * <root status="1"/> sets "is_reg_to_app_server", which lets MyPharmacyApplication.config run
	 * its refresh steps.
	 */
	public static void registerWithAppServer(String registrationId, Context context) {
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("regId", registrationId));
			if (pushnotificationparsing.parseFeetback(context, HttpHelper.getResponseStream(
					UDF.Function_comansendingPart(context, pairs), URLS.REGISTER_PUSH_NOTIFICATION, context)) == 1) {
				ApplicationPreferences.setBooleanValue(GCMIntentService.IS_REG_TO_APP_SERVER, true, context);
			}
		} catch (Exception e) {
			Log.e("GCMHelper", "app server registration failed", e);
		}
	}
}
