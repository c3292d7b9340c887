package com.alririx.pillmanager.conran.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.databasehelper.Side_effectHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.conran.entity.Createaccountentity;
import com.alririx.pillmanager.conran.entity.Typeclass;
import com.alririx.pillmanager.conran.parsers.SyncProcessParsing;
import com.alririx.pillmanager.conran.parsers.pushnotificationparsing;
import com.alririx.pillmanager.conran.search.MyPharmacy;
import com.alririx.pillmanager.conran.search.MySurgery;
import com.alririx.pillmanager.conran.search.SelectPharmacy;
import com.alririx.pillmanager.conran.services.LocationListenerService;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.DownloadFile;
import com.alririx.pillmanager.conran.util.HttpHelper;
import com.alririx.pillmanager.conran.util.UDF;
import com.alririx.pillmanager.conran.util.URLS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Server requests of the sync, notification, survey, feedback, side-effect, EPS and profile
 * screens. Each is a form POST to a URLS address carrying the common fields of
 * UDF.Function_comansendingPart. Result codes: 1 done, 2 refused by the server, 3 server error
 * (no or unreadable reply), 4 no connection.
 *
 * Fields sent besides the common ones are named on each method. "user" stands for the profile
 * preferences (USER_FIELDS), each sent under its preference key, "pharmacy_id" for the chosen
 * pharmacy and "surgery_id" for the chosen surgery.
 *
 * Replies that no parser in the parsers package reads (sync account calls, sync flag, EPS
 * message) are plain replies, read by readReply:
 *   <root status="1|0">              1 = done, 0 = refused
 *     <message>text</message>        refusal reason / EPS text (HTML) / sync flag text
 *     <sessionid>123</sessionid>     registersyncprocess.php only: the sync session
 *     <syncflag>Y|N</syncflag>       synchflagstatus.php only: whether sync is offered
 *   </root>
 */
public class HTTPClient {

	private static final String[] USER_FIELDS = { UserDetails.USER_FIRST_NAME, UserDetails.USER_LAST_NAME,
			UserDetails.USER_TEL_NO, UserDetails.USER_EMAIL, UserDetails.USER_ADDRESS_1,
			UserDetails.USER_PostCode_1, UserDetails.USER_DATE_OF_BIRTH, UserDetails.USER_NHSNUMBER_1, UserDetails.USER_GENDER };

	private static final int LOCATION_WAIT = 30;

	private static final String[] SIDE_EFFECT_FIELDS = { Side_effectHelper.KEY_SYM_MEDICINCE,
			Side_effectHelper.KEY_DESC, Side_effectHelper.KEY_RPT_PHARMACY, Side_effectHelper.KEY_RPT_SURGERY,
			Side_effectHelper.KEY_CREATEDATETIME };

	/**
	 * Sync transfer of one stage ("Medicine", "ReOrder", "Bloodpressure", "Bloodglucose",
	 * "BMIReading", "INRReading", "Vaccination", "Notes"): sends username, sessionid, priority,
	 * firsttime and xmldata to url; the reply goes to that stage's SyncProcessParsing method with
	 * mode (0 send, 1 receive, 2 finish), which returns 11, 12, 1 or 3.
	 */
	public static int GetServerDataToRecord(String url, Context ctx, String xml, String priority, int mode,
			String stage, Createaccountentity account) {
		if (!UDF.checkInternetConnection(ctx)) {
			return 4;
		}
		try {
			InputStream in = post(ctx, pairs("username", account.getUsername(), "sessionid",
					String.valueOf(account.getSession()), "priority", priority, "firsttime", account.getFirsttime(),
					"xmldata", xml), url);
			if (stage.equals("Medicine")) {
				return SyncProcessParsing.MedicineSendDatatoServer(ctx, in, mode);
			} else if (stage.equals("ReOrder")) {
				return SyncProcessParsing.ReorderSendDatatoServer(ctx, in, mode);
			} else if (stage.equals("Bloodpressure")) {
				return SyncProcessParsing.BloodPressureSendDatatoServer(ctx, in, mode);
			} else if (stage.equals("Bloodglucose")) {
				return SyncProcessParsing.BloodGlucoseSendDatatoServer(ctx, in, mode);
			} else if (stage.equals("BMIReading")) {
				return SyncProcessParsing.BMISendDatatoServer(ctx, in, mode);
			} else if (stage.equals("INRReading")) {
				return SyncProcessParsing.INRSendDatatoServer(ctx, in, mode);
			} else if (stage.equals("Vaccination")) {
				return SyncProcessParsing.VaccinationSendDatatoServer(ctx, in, mode);
			} else if (stage.equals("Notes")) {
				return SyncProcessParsing.NotesSendDatatoServer(ctx, in, mode);
			}
		} catch (Exception e) {
		}
		return 3;
	}

	/**
	 * Opens a sync session (username, password). The new session id goes into the account; it
	 * stays 0 when none is given, which ends the sync.
	 */
	public static int GetSessionForsync(Context ctx, Createaccountentity account) {
		account.setSession(0);
		if (!UDF.checkInternetConnection(ctx)) {
			return 4;
		}
		HashMap<String, String> reply = request(ctx, pairs("username", account.getUsername(), "password",
				account.getUserpassword()), URLS.Sync_SessionGenrate);
		int result = result(reply, account);
		if (result == 1) {
			try {
				account.setSession(Long.parseLong(reply.get("sessionid")));
			} catch (NumberFormatException e) {
				return 3;
			}
		}
		return result;
	}

	/**
	 * Registers this device for the account's sync (username, password). On refusal the message
	 * is the question Syncprocess asks before syncing anyway.
	 */
	public static int GetRegisterDevicesSync(Context ctx, Createaccountentity account) {
		if (!UDF.checkInternetConnection(ctx)) {
			return 4;
		}
		int result = result(request(ctx, pairs("username", account.getUsername(), "password",
				account.getUserpassword()), URLS.Sync_RegisterSyncdevicedetails_URL), account);
		account.setRegisterAccount(result == 1);
		return result;
	}

	/** Checks the sync account (username, password). */
	public static int login(Context ctx, Createaccountentity account) {
		if (!UDF.checkInternetConnection(ctx)) {
			return 4;
		}
		return result(request(ctx, pairs("username", account.getUsername(), "password",
				account.getUserpassword()), URLS.Sync_Loginuservalidation), account);
	}

	/** Asks the server to e-mail the account's password (username). */
	public static int ForgotPasswordAccount(Context ctx, Createaccountentity account) {
		if (!UDF.checkInternetConnection(ctx)) {
			return 4;
		}
		return result(request(ctx, pairs("username", account.getUsername()), URLS.Sync_ForgotPassword), account);
	}

	/** Creates a sync account (username, password = the new password, user). */
	public static int CreateNewAccount(Context ctx, Createaccountentity account) {
		if (!UDF.checkInternetConnection(ctx)) {
			return 4;
		}
		ArrayList<NameValuePair> pairs = pairs("username", account.getUsername(), "password",
				account.getUserNewpassword());
		addUser(ctx, pairs);
		return result(request(ctx, pairs, URLS.Sync_CreateAccount), account);
	}

	/** Changes the account's password (username, password = the old one, newpassword). */
	public static int ChangePasswordAccount(Context ctx, Createaccountentity account) {
		if (!UDF.checkInternetConnection(ctx)) {
			return 4;
		}
		return result(request(ctx, pairs("username", account.getUsername(), "password",
				account.getUserpassword(), "newpassword", account.getUserNewpassword()), URLS.Sync_ChangePassword),
				account);
	}

	/**
	 * Fetches the messages after pushid (pushid, pharmacy_id) into the local tables through
	 * pushnotificationparsing.parsePushNotification.
	 */
	public static int GetPushNotification(Context ctx, int pushid) {
		if (!UDF.checkInternetConnection(ctx)) {
			return 4;
		}
		try {
			return pushnotificationparsing.parsePushNotification(ctx, post(ctx, pairs("pushid",
					String.valueOf(pushid), "pharmacy_id", pharmacyId(ctx)), URLS.PUSHNOTIFICATIONDETAIL_URL));
		} catch (Exception e) {
			return 3;
		}
	}

	/**
	 * Asks whether sync is offered (pharmacy_id). The reply's syncflag is stored under
	 * HomeScreen.SYNCSTATUS; its message is returned ("" lets the user go on to sign in).
	 */
	public static String SetSynchronizeOption(Context ctx) {
		HashMap<String, String> reply = request(ctx, pairs("pharmacy_id", pharmacyId(ctx)), URLS.Sync_FlagStatus_URL);
		if (reply == null) {
			return "";
		}
		if (reply.get("syncflag") != null) {
			ApplicationPreferences.setValue(HomeScreen.SYNCSTATUS, reply.get("syncflag"), ctx);
		}
		return reply.get("message") == null ? "" : reply.get("message");
	}

	/** Sends the user's feedback (feedback, name, email). */
	public static int SENDFEETBACKTOSERVER(Context ctx, String feedback, String name, String email) {
		if (!UDF.checkInternetConnection(ctx)) {
			return 4;
		}
		try {
			return pushnotificationparsing.parseFeetback(ctx, post(ctx, pairs("feedback", feedback, "name", name,
					"email", email), URLS.FEETBACK_URL));
		} catch (Exception e) {
			return 3;
		}
	}

	/**
	 * Sends a finished survey (survey_name, survey_id, answers "questionId~answerId,..."). Once the
	 * server accepts it the survey is marked sent, so config() stops sending it again.
	 */
	public static void SENDSURVEYTOSERVER(Context ctx, String surveyName, long surveyId, String answers,
			int surveyListRecId) {
		if (!UDF.checkInternetConnection(ctx)) {
			return;
		}
		try {
			if (pushnotificationparsing.parseFeetback(ctx, post(ctx, pairs("survey_name", surveyName, "survey_id",
					String.valueOf(surveyId), "answers", answers), URLS.SETSURVEY)) == 1) {
				Survey_ListHelper helper = new Survey_ListHelper(ctx);
				helper.open();
				helper.UpdateSurveySendToServer(surveyListRecId);
				helper.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the side-effect report recid (its columns, pharmacy_id, surgery_id, user). The parser
	 * moves the local row to the id the server gives and marks it sent.
	 */
	public static int Sendaddsideeffectsdata(Context ctx, long recid) {
		if (!UDF.checkInternetConnection(ctx)) {
			return 4;
		}
		try {
			ArrayList<NameValuePair> pairs = pairs("pharmacy_id", pharmacyId(ctx), "surgery_id", surgeryId(ctx));
			Side_effectHelper helper = new Side_effectHelper(ctx);
			helper.open();
			Cursor cursor = helper.getSideeffectMedicinesaccingN();
			while (cursor.moveToNext()) {
				if (cursor.getLong(cursor.getColumnIndex(Side_effectHelper.KEY_RECID)) == recid) {
					for (String column : SIDE_EFFECT_FIELDS) {
						pairs.add(new BasicNameValuePair(column, cursor.getString(cursor.getColumnIndex(column))));
					}
				}
			}
			cursor.close();
			helper.close();
			addUser(ctx, pairs);
			return pushnotificationparsing.parseSideeffect(ctx, post(ctx, pairs, URLS.ADDSIDEEFFECTCTDATE_URL), recid);
		} catch (Exception e) {
			return 3;
		}
	}

	/**
	 * Sends the electronic prescription choice (eps_flag "true"/"false" from
	 * "selected_FlagActive", pharmacy_id, user). The reply is not used.
	 */
	public static void SaveElectronicPrescrition(Context ctx) {
		if (!UDF.checkInternetConnection(ctx)) {
			return;
		}
		ArrayList<NameValuePair> pairs = pairs("eps_flag", String.valueOf(ApplicationPreferences.getBooleanValue(
				SelectPharmacy.PHARMACY_FLAGACTIVE, false, ctx)), "pharmacy_id", pharmacyId(ctx));
		addUser(ctx, pairs);
		try {
			post(ctx, pairs, URLS.SAVEEECRONICPRESCRIPTION);
		} catch (Exception e) {
		}
	}

	/** The pharmacy's electronic prescription text (HTML; pharmacy_id), or "" when there is none. */
	public static String getElectronicPrescritionMessage(Context ctx) {
		if (!UDF.checkInternetConnection(ctx)) {
			return "";
		}
		HashMap<String, String> reply = request(ctx, pairs("pharmacy_id", pharmacyId(ctx)), URLS.EPSMESSAGEFROMSERVER);
		return result(reply, null) == 1 ? reply.get("message") : "";
	}

	/**
	 * Sends the user's details (user, pharmacy_id, surgery_id). Once accepted, "check_nhsnumber"
	 * is cleared so config() stops sending them.
	 */
	public static void SenddPersonalInformation(Context ctx) {
		ArrayList<NameValuePair> pairs = pairs("pharmacy_id", pharmacyId(ctx), "surgery_id", surgeryId(ctx));
		addUser(ctx, pairs);
		try {
			if (pushnotificationparsing.parseFeetback(ctx, post(ctx, pairs, URLS.SETDEVICEPHARMACYINFO)) == 1) {
				UDF.getPreference(ctx).edit().putBoolean(UserDetails.CHECK_NHSNUMBERVAR, false).commit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs LocationListenerService and puts the first fix it broadcasts into typeclass, waiting
	 * at most LOCATION_WAIT seconds (called off the main thread, where the broadcast arrives).
	 * Without a fix the coordinates stay 0.0, which the callers treat as "no location".
	 */
	public static void find_Location(Context ctx, final Typeclass typeclass) {
		final CountDownLatch fix = new CountDownLatch(1);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Location location = intent.getParcelableExtra("location");
				typeclass.setlatitude(location.getLatitude());
				typeclass.setlongitude(location.getLongitude());
				fix.countDown();
			}
		};
		ctx.registerReceiver(receiver, new IntentFilter(LocationListenerService.BROADCAST_ACTION));
		Intent service = new Intent(ctx, LocationListenerService.class);
		ctx.startService(service);
		try {
			fix.await(LOCATION_WAIT, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		ctx.stopService(service);
		ctx.unregisterReceiver(receiver);
	}

	private static ArrayList<NameValuePair> pairs(String... namesAndValues) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			pairs.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		return pairs;
	}

	private static void addUser(Context ctx, ArrayList<NameValuePair> pairs) {
		SharedPreferences preferences = UDF.getPreference(ctx);
		for (String key : USER_FIELDS) {
			pairs.add(new BasicNameValuePair(key, preferences.getString(key, "")));
		}
	}

	/** The registered pharmacy, else the plain one, else "". */
	private static String pharmacyId(Context ctx) {
		String id = ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_ID, ctx);
		if (TextUtils.isEmpty(id)) {
			id = ApplicationPreferences.getValue(MyPharmacy.PHARMACY_ID, ctx);
		}
		return id == null ? "" : id;
	}

	private static String surgeryId(Context ctx) {
		return UDF.getPreference(ctx).getString(MySurgery.DOCTOR_ID, "");
	}

	/**
	 * Adds the common fields, posts the form to url and returns the whole reply read into memory
	 * (the connection is closed), or null when there is no reply body.
	 */
	private static InputStream post(Context ctx, ArrayList<NameValuePair> pairs, String url) throws Exception {
		InputStream in = HttpHelper.getResponseStream(UDF.Function_comansendingPart(ctx, pairs), url, ctx);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			DownloadFile.copyStream(in, body, buffer, buffer.length);
		} finally {
			in.close();
		}
		return new ByteArrayInputStream(body.toByteArray());
	}

	/**
	 * Posts and reads a plain reply: "status" holds the root status, every other element its text
	 * under its lower-case name. Null when there is no readable reply.
	 */
	private static HashMap<String, String> request(Context ctx, ArrayList<NameValuePair> pairs, String url) {
		try {
			InputStream in = post(ctx, pairs, url);
			if (in == null) {
				return null;
			}
			HashMap<String, String> reply = new HashMap<String, String>();
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(new InputStreamReader(in, "UTF-8"));
			String text = "";
			for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
				if (event == XmlPullParser.START_TAG) {
					text = "";
					if (xpp.getName().equalsIgnoreCase("root")) {
						reply.put("status", xpp.getAttributeValue(null, "status"));
					}
				} else if (event == XmlPullParser.TEXT) {
					text = xpp.getText();
				} else if (event == XmlPullParser.END_TAG && !xpp.getName().equalsIgnoreCase("root")) {
					reply.put(xpp.getName().toLowerCase(), text);
				}
			}
			return reply;
		} catch (Exception e) {
			return null;
		}
	}

	/** 1 for root status 1; 2 for status 0, its message kept in account (when given); else 3. */
	private static int result(HashMap<String, String> reply, Createaccountentity account) {
		String status = reply == null ? null : reply.get("status");
		if ("1".equals(status)) {
			return 1;
		}
		if ("0".equals(status)) {
			if (account != null) {
				account.setErrormsg(reply.get("message"));
			}
			return 2;
		}
		return 3;
	}
}
