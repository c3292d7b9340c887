/*
 * Robolectric tests that drive the pharmacy screens reached from HomeScreen and check both what
 * they show and the forms recorded by ReplacementServer. Each test starts from
 * installedPharmacy(), which leaves a default pharmacy id in the package's shared preferences; the
 * services and offers tests remove it, then put it back, to compare the two cases. The
 * notification and survey tests queue server pushes under a device id written to
 * Settings.Secure.ANDROID_ID, feed a push to GCMIntentService, and follow its notification into
 * the inbox. The private helpers below hold the shared steps, such as opening a screen from
 * HomeScreen, tapping inbox rows and reading back databases and sent forms.
 */
package com.alririx.pillmanager.conran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.medication_reminders.ReminderList;
import com.alririx.pillmanager.conran.notification.NotificationDetail;
import com.alririx.pillmanager.conran.notification.PushNotification;
import com.alririx.pillmanager.conran.pharmacyoffers.Pharmacyoffers;
import com.alririx.pillmanager.conran.pharmacyservices.PharmacyServices;
import com.alririx.pillmanager.conran.pharmacyservices.PharmacyserviesDesc;
import com.alririx.pillmanager.conran.reorder_medication.ReorderMain;
import com.alririx.pillmanager.conran.services.SurveyNotificationService;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.survey.Survey;
import com.alririx.pillmanager.conran.survey.SurveyEnd;
import com.alririx.pillmanager.conran.survey.SurveyWelcome;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.ReplacementServer;

/** Pharmacy services and offers, the notification inbox and surveys, from HomeScreen. */
public class PharmacyTest extends Host {

	/** Without a chosen pharmacy the list is empty; with one, its services and a description. */
	@Test
	public void services() throws Exception {
		String chosen = installedPharmacy();
		// Dropping the stored id before the screen opens makes it request the list with no
		// pharmacy_id, as checked below.
		prefs().edit().remove("selected_pharmacy_id").commit();
		ActivityController<PharmacyServices> services = open(R.id.btnPharmacyServices, PharmacyServices.class);
		// The help screen comes first; closing it and cycling the screen lets it show its content.
		next(HelpScreen.class).findViewById(R.id.ok).performClick();
		services.pause().resume();
		View note = services.get().findViewById(R.id.tvslectmupharmacynote);
		assertTrue(waitFor(() -> note.getVisibility() == View.VISIBLE));
		assertEquals(0, ((ListView) services.get().findViewById(R.id.lstPharmacy)).getCount());
		// The request is still sent, but its form carries no pharmacy_id at all.
		assertEquals(null, last("getservicelist.php").get("pharmacy_id"));

		prefs().edit().putString("selected_pharmacy_id", chosen).commit();
		services = open(R.id.btnPharmacyServices, PharmacyServices.class);
		ListView list = (ListView) services.get().findViewById(R.id.lstPharmacy);
		// The list loads asynchronously, so its count is polled rather than read straight away.
		assertTrue(waitFor(() -> list.getCount() == 3));
		assertEquals("[Flu vaccination]", texts(list.getAdapter().getView(0, null, list)).toString());
		list.getAdapter().getView(0, null, list).performClick();
		PharmacyserviesDesc desc = next(PharmacyserviesDesc.class);
		assertEquals("Flu vaccination", text(desc, R.id.tv_pillservesname));
		assertEquals("Seasonal flu vaccinations for adults, by appointment or walk-in.", text(desc, R.id.tv_pillservesdetail).trim());
		assertEquals("Ask at the counter to book your flu jab.", text(desc, R.id.Txt_painservces));
		// Focus is reported by hand before the banner's drawable is awaited.
		desc.onWindowFocusChanged(true);
		ImageView banner = (ImageView) desc.findViewById(R.id.ivBanner);
		assertTrue(waitFor(() -> banner.getDrawable() != null));
		banner.performClick();
		// Tapping the banner starts an intent whose data is the service's link.
		assertEquals("http://www.greenleaf.example/flu", started().getDataString());
		// Checked on the last request only, which is the one made after the id was put back.
		assertEquals(chosen, last("getservicelist.php").get("pharmacy_id"));
	}

	/** Without a chosen pharmacy there are no offers; with one, its current offers and their links. */
	@Test
	public void offers() throws Exception {
		String chosen = installedPharmacy();
		prefs().edit().remove("selected_pharmacy_id").commit();
		ActivityController<Pharmacyoffers> offers = open(R.id.btnPharmacyOffers, Pharmacyoffers.class);
		next(HelpScreen.class).findViewById(R.id.ok).performClick();
		offers.pause().resume();
		TextView note = (TextView) offers.get().findViewById(R.id.tvslectmupharmacynote);
		assertTrue(waitFor(() -> note.getVisibility() == View.VISIBLE));
		// With no pharmacy the note reports no offers instead of asking for a pharmacy.
		assertEquals("Your pharmacy has no offers at the moment.", note.getText().toString());
		// The offers request names its field PharmacyID, unlike the services request.
		assertEquals(null, last("getpharmacyoffers.php").get("PharmacyID"));

		prefs().edit().putString("selected_pharmacy_id", chosen).commit();
		offers = open(R.id.btnPharmacyOffers, Pharmacyoffers.class);
		ListView list = (ListView) offers.get().findViewById(R.id.lstPharmacy);
		assertTrue(waitFor(() -> list.getCount() == 2));
		// One row's texts in view order: name, pack, price with a pound sign, the label and the
		// end date.
		assertEquals("[Vitamin D 1000 IU, 90 tablets, \u00a34.99, Offer ends: , 2099-12-31]", texts(list.getAdapter().getView(0, null, list)).toString());
		// The second row is tapped, so the link expected is that offer's, not the first one's.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("http://www.greenleaf.example/offers/sun", started().getDataString());
	}

	/**
	 * The inbox is empty at first; a push shows its notification, which opens the inbox with
	 * the server's messages, each opened by its kind.
	 */
	@Test
	public void notifications() throws Exception {
		installedPharmacy();
		inbox();
		// Before any push the inbox has nothing to list and shows a dialog instead.
		assertEquals("[PillManager, No notifications., OK]", dialog().toString());

		String device = "w4-inbox";
		// The pushes below are queued under this id, so the app must report it as its device id to
		// receive them.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
		// The third argument is passed to the server unread by the test; only the "12" and "0"
		// variants matter through the screens they lead to.
		ReplacementServer.push(device, "~Re-order~", "Your prescription is ready to collect.", "12");
		ReplacementServer.push(device, "~Reminder~", "Time to reorder your medicines.", "0");
		ReplacementServer.push(device, "~vaccin~", "Your flu jab is due.", "0");
		ReplacementServer.push(device, "Open", "We open on Sunday from 10 to 4.", "0");
		Notification n = pushArrives("We open on Sunday from 10 to 4.");
		assertEquals("We open on Sunday from 10 to 4.", shadowOf(n).getContentText());
		// Each arriving push adds one to PushCount; opening the inbox resets it to 0, checked
		// below.
		assertEquals(1, prefs().getInt("PushCount", 0));

		PushNotification inbox = launch(shadowOf(n.contentIntent).getSavedIntent());
		ListView list = (ListView) inbox.findViewById(R.id.lvpushnotificationList);
		// Five rows are expected after the four pushes queued above.
		assertTrue(waitFor(() -> list.getCount() == 5));
		assertEquals(0, prefs().getInt("PushCount", -1));
		// Rows tagged ~Reminder~ and ~vaccin~ both open ReminderList, ~Re-order~ opens
		// ReorderMain, and any other tag opens NotificationDetail.
		assertEquals(ReminderList.class.getName(), tap(list, "Reorder request ~Reminder~").getComponent().getClassName());
		assertEquals(ReminderList.class.getName(), tap(list, "Reorder request ~vaccin~").getComponent().getClassName());
		assertEquals(ReorderMain.class.getName(), tap(list, "Reorder request ~Re-order~").getComponent().getClassName());
		NotificationDetail detail = launch(tap(list, "Reorder request Open"));
		assertEquals("We open on Sunday from 10 to 4.", text(detail, R.id.Textpushnoti_pmsg));
		assertEquals("Open", text(detail, R.id.Textpushnoti_status));
		// A push that is not a survey hides the take-survey button.
		assertEquals(View.GONE, detail.findViewById(R.id.btntakesurvey).getVisibility());
		// Every row in push_details is marked as viewed once each of the four rows has been
		// tapped.
		assertEquals("[Y, Y, Y, Y]", rows("MyMedication.db", "select view from push_details").toString());
	}

	/**
	 * A survey offered by a push, answered question by question (Next without an answer is
	 * refused), left half-way, resumed from its reminder and ended: the answers are sent. A second
	 * survey ended offline is kept and sent when the app next starts online.
	 */
	@Test
	public void survey() throws Exception {
		installedPharmacy();
		Application c = RuntimeEnvironment.getApplication();
		// the device's registration with the app server, begun at the first launch, goes through
		Intent registration = shadowOf(c).getNextStartedService();
		// Other services may start first at launch, so intents are skipped until
		// GCMIntentService's.
		while (!GCMIntentService.class.getName().equals(registration.getComponent().getClassName())) {
			registration = shadowOf(c).getNextStartedService();
		}
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		// Registration finishes in the background; the flag is awaited before any push is queued.
		assertTrue(waitFor(() -> prefs().getBoolean("is_reg_to_app_server", false)));
		String device = "w4-survey";
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, device);
		ReplacementServer.push(device, "Survey", "Please take our sleep survey.", "-2,4,Sleep,1,2");
		ReplacementServer.push(device, "Survey", "Please take our pain survey.", "-2,7,Pain,3");
		pushArrives("Please take our sleep survey.");
		ListView list = (ListView) inbox().get().findViewById(R.id.lvpushnotificationList);
		// The inbox holds three rows here, one more than the two pushes queued in this test.
		assertTrue(waitFor(() -> list.getCount() == 3));

		ActivityController<Survey> survey = takeSurvey(list, "Please take our sleep survey.");
		assertEquals("Q. 1 of 2", text(survey.get(), R.id.textcurrentpagenumber));
		assertEquals("I find it easy to take my medicines at the right times.", text(survey.get(), R.id.text_questionscreen));
		survey.get().findViewById(R.id.btnsurveyNext).performClick();
		// Next without a chosen answer shows this dialog and stays on question 1.
		assertEquals("[PillManager, Please choose an answer., OK]", dialog().toString());
		answer(survey, 1);
		assertEquals("Q. 2 of 2", text(survey.get(), R.id.textcurrentpagenumber));
		survey.get().findViewById(R.id.btnHome).performClick();
		assertEquals("[PillManager, Do you want to leave the survey?, Yes, No]", dialog().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(PushNotification.class.getName(), started().getComponent().getClassName());
		survey.pause().stop().destroy();
		// Leaving half-way sets reminder alarms for SurveyNotificationService under request codes
		// 3, 4 and 5.
		assertTrue(pending(3) && pending(4) && pending(5));

		// the first reminder alarm goes off
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		Intent alarm = null;
		long first = Long.MAX_VALUE;
		// Of every scheduled alarm aimed at SurveyNotificationService, the one with the earliest
		// trigger time is kept as the first reminder.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (SurveyNotificationService.class.getName().equals(i.getComponent().getClassName()) && a.triggerAtTime < first) {
				alarm = i;
				first = a.triggerAtTime;
			}
		}
		Robolectric.buildService(SurveyNotificationService.class, alarm).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = null;
		// The reminder is the notification whose content intent opens Survey; if several match,
		// the last one wins.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (Survey.class.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName())) {
				reminder = n;
			}
		}
		assertEquals("Please complete the survey.", shadowOf(reminder).getContentText());
		survey = Robolectric.buildActivity(Survey.class, shadowOf(reminder.contentIntent).getSavedIntent()).setup();
		// The reminder resumes at question 2, so the answer to question 1 was kept.
		assertEquals("Q. 2 of 2", text(survey.get(), R.id.textcurrentpagenumber));
		answer(survey, 0);
		ActivityController<SurveyEnd> end = Robolectric.buildActivity(SurveyEnd.class, started()).setup();
		// the survey and its end screen each cancelled the next reminder
		assertTrue(!pending(3) && !pending(4) && pending(5));
		survey.pause().stop().destroy();
		end.get().findViewById(R.id.btnEndSurvey).performClick();
		assertTrue(waitFor(() -> started() != null));
		end.pause().stop().destroy();
		// The answers field is compared only as the server received it; the survey id and name
		// match the sleep push.
		assertEquals("{survey_name=Sleep, survey_id=4, answers=2~1,1~2}", sent(last("setsurvey.php"), "survey_name survey_id answers"));
		// Ending the survey also removes its reminder notification.
		assertTrue(!shadowOf(nm).getAllNotifications().contains(reminder));

		// the second survey, ended without a connection
		ListView list2 = (ListView) inbox().get().findViewById(R.id.lvpushnotificationList);
		survey = takeSurvey(list2, "Please take our pain survey.");
		assertEquals("Pain", text(survey.get(), R.id.tvSubHeader));
		answer(survey, 4);
		end = Robolectric.buildActivity(SurveyEnd.class, started()).setup();
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		end.get().findViewById(R.id.btnEndSurvey).performClick();
		assertEquals(HomeScreen.class.getName(), started().getComponent().getClassName());
		// The first survey is finished and sent; the second is finished but kept unsent.
		assertEquals("[Y|Y, Y|N]", rows("Survey.sqlite", "select survey_finished || '|' || survey_sent from survey_list").toString());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// Launching TermsAndConditions online stands for the next start of the app, which sends
		// the unsent survey.
		Robolectric.buildActivity(TermsAndConditions.class).setup();
		// Sending is asynchronous, so the test waits until no row is left with survey_sent 'N'.
		assertTrue(waitFor(() -> rows("Survey.sqlite", "select survey_sent from survey_list where survey_sent = 'N'").isEmpty()));
		assertEquals("{survey_name=Pain, survey_id=7, answers=3~5}", sent(last("setsurvey.php"), "survey_name survey_id answers"));
	}

	/** From the inbox row through its detail and the welcome screen to the first question. */
	private static ActivityController<Survey> takeSurvey(ListView inbox, String row) throws Exception {
		// Goes from the row to NotificationDetail, then through SurveyWelcome, whose button starts
		// the survey.
		NotificationDetail detail = launch(tap(inbox, row));
		detail.findViewById(R.id.btntakesurvey).performClick();
		SurveyWelcome welcome = next(SurveyWelcome.class);
		welcome.findViewById(R.id.btnEndSurvey).performClick();
		return Robolectric.buildActivity(Survey.class, started()).setup();
	}

	/** Picks the answer at that place and goes on with Next. */
	private static void answer(ActivityController<Survey> survey, int place) {
		((RadioGroup) survey.get().findViewById(R.id.rg_answerscreen)).getChildAt(place).performClick();
		// The answer is picked first because Next refuses to advance without one.
		survey.get().findViewById(R.id.btnsurveyNext).performClick();
	}

	/** Whether the survey reminder alarm of that request code is still set. */
	private static boolean pending(int code) {
		Context c = RuntimeEnvironment.getApplication();
		// FLAG_NO_CREATE returns null instead of making a PendingIntent, so a non-null result
		// means a matching one with that request code still exists.
		return PendingIntent.getService(c, code, new Intent(c, SurveyNotificationService.class), PendingIntent.FLAG_NO_CREATE) != null;
	}

	/** Those fields of a form. */
	private static String sent(Map<String, String> form, String names) {
		// A LinkedHashMap keeps the names' order, so toString() can be compared to a fixed string;
		// a name the form lacks maps to null.
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String n : names.split(" ")) {
			out.put(n, form.get(n));
		}
		return out.toString();
	}

	/** HomeScreen's notification button, past the help shown the first time: the inbox. */
	private static ActivityController<PushNotification> inbox() throws Exception {
		ActivityController<PushNotification> inbox = open(R.id.btnNotifications, PushNotification.class);
		// NotificationHelp is read with a default of true, so the help is expected whenever the
		// preference is unset or still true.
		if (prefs().getBoolean("NotificationHelp", true)) {
			next(HelpScreen.class).findViewById(R.id.ok).performClick();
			// Cycling the inbox after the help closes lets it load its list.
			inbox.pause().resume();
		}
		return inbox;
	}

	/** A push reaches GCMIntentService as the push service hands it on; the notification it shows. */
	private static Notification pushArrives(String message) {
		// The intent mimics a push delivery, carrying the message text in the "Message" extra.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Message", message);
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is shown under id 1, so the one read is the newest push's.
		assertTrue(waitFor(() -> shadowOf(nm).getNotification(1) != null));
		return shadowOf(nm).getNotification(1);
	}

	/** Taps the inbox row showing text; the screen it opened (null for none). */
	private static Intent tap(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			// A fresh row is built for each position since no convertView is passed; its click
			// still reaches the list's handling.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				row.performClick();
				return started();
			}
		}
		// A missing row fails the test and names the text that was sought.
		throw new AssertionError("no row " + text);
	}

	/** The texts of the dialog shown last. */
	private static List<String> dialog() {
		// Idling the main looper first lets a dialog queued by a click be shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** HomeScreen after the first launch; its button opens the screen. */
	private static <T extends Activity> ActivityController<T> open(int button, Class<T> screen) throws Exception {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// Discards every intent started() still returns, so the one read after the click is the
		// button's.
		while (started() != null) {
		}
		home.findViewById(button).performClick();
		Intent i = started();
		// Fails early if the button opened any other screen than the one expected.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup();
	}

	/** The rows sql selects from that database (first column). */
	private static List<String> rows(String database, String sql) {
		List<String> out = new ArrayList<String>();
		// Opened read-write (flags 0) on the app's own database file, so the query sees what the
		// app wrote.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(database).getPath(), null, 0);
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			// Only the first column is kept, read as a string.
			out.add(c.getString(0));
		}
		c.close();
		// The cursor and database are closed before returning, so only the list outlives this
		// call.
		db.close();
		return out;
	}

	/** The last form the server received on that path. */
	private static Map<String, String> last(String file) {
		List<Map<String, String>> sent = ReplacementServer.sent(file);
		// Fails with an exception if nothing was sent on that path yet.
		return sent.get(sent.size() - 1);
	}

	/** The text of that view. */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** installed(), once its default pharmacy is stored (that ends after the terms screen's task). */
	private static String installedPharmacy() throws Exception {
		installed();
		// Null if installed() stored no pharmacy.
		return prefs().getString("selected_pharmacy_id", null);
	}

	private static SharedPreferences prefs() {
		Context c = RuntimeEnvironment.getApplication();
		// The preferences file named after the package, opened in private mode (0), is the one the
		// app's screens read and write.
		return c.getSharedPreferences(c.getPackageName(), 0);
	}
}
