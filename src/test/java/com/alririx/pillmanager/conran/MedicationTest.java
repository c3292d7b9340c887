/*
 * Robolectric tests that drive the app from HomeScreen's pill minder through reminders, their
 * alarms and notifications, a device restart, the history export, reorders, repeat prescriptions
 * and side effect reports. Each test starts from pillMinder(), which installs the app and opens
 * the My medications tab; screens are then reached by launching the intents the app queues, with
 * open() skipping help screens first. Because Robolectric does not hand one activity's result back
 * to another, tests pass results on by hand with receiveResult. Checks read MyMedication.db
 * through query(), the forms ReplacementServer received, and the shadow alarm and notification
 * managers. The default time zone is shifted per test by clock() and put back in day().
 */
package com.alririx.pillmanager.conran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.history.History;
import com.alririx.pillmanager.conran.history.HistroyOption;
import com.alririx.pillmanager.conran.medication_reminders.Addnewmedications;
import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.conran.entity.VaccinationReadingentity;
import com.alririx.pillmanager.conran.medication_reminders.MyMedications;
import com.alririx.pillmanager.conran.medication_reminders.ReminderList;
import com.alririx.pillmanager.conran.medication_reminders.SelectMedicineName;
import com.alririx.pillmanager.conran.reorder_medication.MyPharmacyOptions;
import com.alririx.pillmanager.conran.reorder_medication.MyPrescription_thankyou;
import com.alririx.pillmanager.conran.reorder_medication.PatientDetails;
import com.alririx.pillmanager.conran.reorder_medication.ReOrderPrescription;
import com.alririx.pillmanager.conran.reorder_medication.ReorderMain;
import com.alririx.pillmanager.conran.reorder_medication.RepeatPrescription;
import com.alririx.pillmanager.conran.reorder_medication.SendOrderTo;
import com.alririx.pillmanager.conran.search.SendRegistervalue;
import com.alririx.pillmanager.conran.services.CalendarNotificationService;
import com.alririx.pillmanager.conran.services.NotificationService;
import com.alririx.pillmanager.conran.services.StartupReceiver;
import com.alririx.pillmanager.conran.services.StartupService;
import com.alririx.pillmanager.conran.services.VaccineNotificationService;
import com.alririx.pillmanager.conran.sideeffect.SideEffect1;
import com.alririx.pillmanager.conran.sideeffect.SideEffect2;
import com.alririx.pillmanager.conran.sideeffect.SideEffect3;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

import Akash.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The jobs of HomeScreen's pill minder, and the device restart. */
public class MedicationTest extends Host {

	/**
	 * The JVM's default zone as it was before night() moved it; day() restores it so the shift
	 * does not leak into later tests.
	 */
	TimeZone zone;

	/** The clock reads about 03:30, before the first dose slot (08:00), whatever the hour. */
	@Before
	public void night() {
		zone = TimeZone.getDefault();
		// 210 minutes past midnight is 03:30, so no dose slot of the day has passed yet when a
		// reminder is added.
		clock(210);
	}

	/** Moves the default zone so that the clock reads about that many minutes past midnight. */
	static void clock(long minutes) {
		// Minutes past midnight in UTC, since currentTimeMillis counts from the UTC epoch in whole
		// days of 1440 minutes.
		long m = (System.currentTimeMillis() / 60000) % 1440;
		// The offset is kept in 0..1439 even when the target is earlier than m: at 22:00 UTC, m is
		// 1320, 210 - 1320 = -1110, -1110 % 1440 = -1110, +1440 = 330, so the zone is GMT+05:30
		// and the local clock reads 03:30.
		long offset = ((minutes - m) % 1440 + 1440) % 1440;
		// A fixed GMT offset has no daylight saving, so local days in these tests are always 24
		// hours long.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
	}

	@After
	public void day() {
		// Runs after every test, including failed ones, so the next test sees the zone it started
		// with.
		TimeZone.setDefault(zone);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next screen the app started, past the help screens it opens first (null: only those). */
	static <T extends Activity> T open(Class<T> expected) throws Exception {
		Intent i;
		// peek leaves the intent queued, so a screen that is not a help screen is still there for
		// next(expected) to take and check.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
				&& i.getComponent().getClassName().equals(HelpScreen.class.getName())) {
			// Each help screen is launched and finished at once, which also consumes its intent
			// from the queue.
			launch(started()).finish();
		}
		// With null only the help screens are drained; any other started screen stays queued.
		return expected == null ? null : next(expected);
	}

	/** Clicks, then returns the message of the dialog that appeared (and closes it). */
	static String click(Activity a, int id) {
		// The dialog shown before the click is remembered so an old dialog still reported as
		// latest is not taken for a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(id).performClick();
		// A condition that is already true just idles the main looper once, letting the click's
		// posted work and dialog appear.
		waitFor(() -> true);
		Dialog d = ShadowDialog.getLatestDialog();
		// No new dialog gives null, which the callers' assertEquals then reports against the
		// expected message.
		if (d == null || d == before) {
			return null;
		}
		d.dismiss();
		// Reads the message view of the app's own dialog layout; a dialog without
		// R.id.dialog_message would fail here.
		return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
	}

	static String query(String sql, String... args) {
		// A fresh connection each call, closed in the finally block, so the query sees what the
		// app has committed so far.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("MyMedication.db").getPath(), null, 0);
		try (Cursor c = db.rawQuery(sql, args)) {
			StringBuilder b = new StringBuilder();
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Columns are joined by '|' and rows by a newline: two rows (1, 1.0, 2) and
					// (2, 1.5, 2) give "1|1.0|2\n2|1.5|2"; no rows give "".
					b.append(i > 0 ? "|" : b.length() > 0 ? "\n" : "").append(c.getString(i));
				}
			}
			return b.toString();
		} finally {
			db.close();
		}
	}

	/** HomeScreen's pill minder: the My medications tab (its controller, to come back to it). */
	static ActivityController<MyMedications> pillMinder() throws Exception {
		// Every test starts from the installed, onboarded app so that HomeScreen opens without the
		// first-launch flow.
		installed();
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.btnPillMinder).performClick();
		// The controller is kept so tests can pause and resume MyMedications, as coming back to
		// the tab would.
		ActivityController<MyMedications> c = Robolectric.buildActivity(MyMedications.class, started()).setup();
		// Clears the help screens the tab opens on its first visit.
		open(null);
		return c;
	}

	/** A reminder named from the bundled list, two slots, every day; then its dose edited; then one added past its slot on a day it is not taken. */
	@Test
	public void addAndEditReminder() throws Exception {
		ActivityController<MyMedications> c = pillMinder();
		MyMedications meds = c.get();
		meds.findViewById(R.id.btnAddMediaction).performClick();
		Addnewmedications add = open(Addnewmedications.class);
		ViewGroup slots = (ViewGroup) add.findViewById(R.id.ll_containtimesofday);
		// Slots 0 and 5, the first and last of the six time-of-day rows.
		slots.getChildAt(0).performClick();
		slots.getChildAt(5).performClick();
		// Select all ticks all seven days.
		add.findViewById(R.id.cbaddSelectAll).performClick();
		// the mistake: no name yet
		assertEquals(add.getString(R.string.error_enter_medicine_name), click(add, R.id.btnSaveMediaction));

		add.findViewById(R.id.btnMedicineName).performClick();
		SelectMedicineName pick = open(SelectMedicineName.class);
		((EditText) pick.findViewById(R.id.etpostcodesearch)).setText("amlo");
		ListView names = (ListView) pick.findViewById(R.id.lvMedicines);
		// Lays the list rows out so the count and the row views reflect the filtered adapter.
		shadowOf(names).populateItems();
		// Typing "amlo" leaves two bundled names; row 1 is the one checked below.
		assertEquals(2, names.getCount());
		View row = names.getAdapter().getView(1, null, names);
		row.performClick();
		assertTrue(pick.isFinishing());
		// The picker's result is delivered to the Add screen by hand, as the system would when the
		// picker finishes.
		shadowOf(add).receiveResult(new Intent(add, SelectMedicineName.class), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals("Amlodipine 5mg tablets", ((TextView) add.findViewById(R.id.btnMedicineName)).getText().toString());

		add.findViewById(R.id.btnSaveMediaction).performClick();
		assertTrue(waitFor(add::isFinishing));
		// The days and times strings are read against the ticks above: seven days ticked, and
		// slots 0 and 5 of six; number_of_days 0 with no weeks chosen.
		assertEquals("Amlodipine 5mg tablets|1.0|1111111|100001|0",
				query("SELECT name, quantity, days_of_week, times, number_of_days FROM medicines"));
		// Saving writes at least one dated dose row.
		assertTrue(Integer.parseInt(query("SELECT count(*) FROM medicine_dates")) >= 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// The dose alarm is a PendingIntent for NotificationService, found through the intent it
		// saved.
		assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// back on the list, the row opens it again: half a dose more
		c.pause().resume();
		ListView list = (ListView) meds.findViewById(R.id.lvMyMedications);
		list.getAdapter().getView(0, null, list).performClick();
		Addnewmedications edit = open(Addnewmedications.class);
		// Plus raises the dose from 1.0 to 1.5.
		edit.findViewById(R.id.btnlpus_noofdosage).performClick();
		edit.findViewById(R.id.btnSaveMediaction).performClick();
		assertTrue(waitFor(edit::isFinishing));
		// An edit keeps the old row and adds a new one: recid 2 holds the new dose, and both rows
		// carry parentid 2.
		assertEquals("1|1.0|2\n2|1.5|2", query("SELECT recid, quantity, parentid FROM medicines"));
		// The old row is closed with an end date, checked only by its year prefix "20".
		assertTrue(query("SELECT endeffdt FROM medicines WHERE recid=1").startsWith("20"));

		// at 09:30, one taken at 08:00 every day but today: its first day keeps that dose
		clock(570);
		meds.findViewById(R.id.btnAddMediaction).performClick();
		add = open(Addnewmedications.class);
		add.findViewById(R.id.btnMedicineName).performClick();
		// Takes the picker's intent off the queue without launching it; the name is then handed
		// back directly.
		started();
		shadowOf(add).receiveResult(new Intent(add, SelectMedicineName.class), Activity.RESULT_OK, new Intent().putExtra("medName", "Aspirin 75mg dispersible tablets"));
		((ViewGroup) add.findViewById(R.id.ll_containtimesofday)).getChildAt(0).performClick();
		add.findViewById(R.id.cbaddSelectAll).performClick();
		int[] days = { R.id.cbaddSunday, R.id.cbaddMonday, R.id.cbaddTuesday, R.id.cbaddWednesday, R.id.cbaddThursday, R.id.cbaddFriday, R.id.cbaddSaturday };
		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so minus one indexes days: on a Wednesday,
		// 4 - 1 = 3 picks cbaddWednesday and unticks today after select all.
		add.findViewById(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]).performClick();
		add.findViewById(R.id.btnSaveMediaction).performClick();
		assertTrue(waitFor(add::isFinishing));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// With today unticked, the first dated row is tomorrow, and its first slot is still 0, not
		// taken.
		assertEquals(String.format("%tF|0", tomorrow), query("SELECT d.date, d.a1 FROM medicine_dates d JOIN medicines m ON m.recid = d.medicine_id WHERE m.name = ? ORDER BY d.date LIMIT 1", "Aspirin 75mg dispersible tablets"));
	}

	/**
	 * Adds a reminder on the Add screen: the name as the picker returns it, a reorder reminder after
	 * that many weeks, every day at the given slots (0-5; none: taken when needed).
	 */
	static void addReminder(MyMedications meds, String name, int weeks, int... slots) throws Exception {
		// Each step mirrors the manual flow in addAndEditReminder, with the name passed back
		// without opening the picker.
		meds.findViewById(R.id.btnAddMediaction).performClick();
		Addnewmedications add = open(Addnewmedications.class);
		add.findViewById(R.id.btnMedicineName).performClick();
		started();
		shadowOf(add).receiveResult(new Intent(add, SelectMedicineName.class), Activity.RESULT_OK, new Intent().putExtra("medName", name));
		ViewGroup times = (ViewGroup) add.findViewById(R.id.ll_containtimesofday);
		for (int slot : slots) {
			times.getChildAt(slot).performClick();
		}
		// Each click on plus adds one week before the reorder reminder.
		for (int i = 0; i < weeks; i++) {
			add.findViewById(R.id.btnplus_noofweek).performClick();
		}
		// No slots means an as-needed medicine; otherwise all seven days are ticked for the chosen
		// slots.
		if (slots.length == 0) {
			add.findViewById(R.id.cbTakenWhenNeeded).performClick();
		} else {
			add.findViewById(R.id.cbaddSelectAll).performClick();
		}
		add.findViewById(R.id.btnSaveMediaction).performClick();
		// Waits for the save's background work, up to Host's 15 s limit.
		assertTrue(waitFor(add::isFinishing));
	}

	/** Delete mode, Done with nothing ticked, then the ticked medicine ends. */
	@Test
	public void deleteMedication() throws Exception {
		ActivityController<MyMedications> c = pillMinder();
		MyMedications meds = c.get();
		addReminder(meds, "Aspirin 75mg dispersible tablets", 0, 5);
		// Cycles the list so the new medicine is shown before delete mode starts.
		c.pause().resume();
		meds.findViewById(R.id.btnDeleteMediaction).performClick();
		// the mistake: nothing ticked
		assertEquals(meds.getString(R.string.msg_select_medicine_to_delete), click(meds, R.id.btnDoneDeletion));
		ListView list = (ListView) meds.findViewById(R.id.lvMyMedications);
		// Ticks the checkbox inside the first row's view.
		list.getAdapter().getView(0, null, list).findViewById(R.id.cbMedicationName).performClick();
		assertEquals(meds.getString(R.string.msg_medicine_deleted), click(meds, R.id.btnDoneDeletion));
		// Footer rows are not medicines, so an empty list still counts them; subtracting leaves 0.
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Deleting ends the medicine with an end date rather than removing its row.
		assertTrue(query("SELECT endeffdt FROM medicines").startsWith("20"));
		// No dated row from today on is left with a6 still 0 once the medicine has ended.
		assertEquals("", query("SELECT * FROM medicine_dates WHERE a6=0 AND date>=date('now','localtime')"));
	}

	/** The last form the server received on that path. */
	static Map<String, String> last(String path) {
		List<Map<String, String>> sent = ReplacementServer.sent(path);
		// The newest form is the last in the list; with nothing sent, get(-1) throws.
		return sent.get(sent.size() - 1);
	}

	/** The intent of the alarm set for that service. */
	static Intent alarm(Class<? extends Service> service) {
		// Only alarms still scheduled are searched; the first whose saved intent names the service
		// is returned.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent().getClassName().equals(service.getName())) {
				return i;
			}
		}
		// A test that needs an alarm fails here with the service's name rather than on a null
		// intent.
		throw new AssertionError("no alarm for " + service.getSimpleName());
	}

	/** The alarm goes off: the service runs, and its notification (id) is shown; returns the notification. */
	static Notification fire(Class<? extends Service> service, int id) {
		// The service is started with the intent the alarm would have delivered, as flags 0 and
		// start id 1.
		Robolectric.buildService(service, alarm(service)).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification may be posted by background work, hence the wait before reading it.
		assertTrue(waitFor(() -> shadowOf(nm).getNotification(id) != null));
		return shadowOf(nm).getNotification(id);
	}

	/** Taps the notification: the screen it opens. */
	static <T extends Activity> T tap(Notification n, Class<T> expected) throws Exception {
		// The notification's PendingIntent is opened by launching the intent it saved.
		Intent i = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return launch(i);
	}

	/** The texts of the rows of a list, as its adapter draws them. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are drawn fresh by the adapter, and texts() skips views that are not visible,
			// so a row reads as its shown texts joined by spaces.
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	/**
	 * The dose alarm's notification opens today's reminders; a slot, an as-needed medicine and
	 * a vaccination are ticked; the vaccination and reorder reminders notify too.
	 */
	@Test
	public void todaysDoses() throws Exception {
		ActivityController<MyMedications> c = pillMinder();
		MyMedications meds = c.get();
		addReminder(meds, "Aspirin 75mg dispersible tablets", 0, 0);
		// No slots, so Paracetamol is the as-needed medicine.
		addReminder(meds, "Paracetamol 500mg tablets", 0);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// a vaccination due today, as the vaccination screen stores it
		VaccinationReadingentity v = new VaccinationReadingentity();
		v.setvaccination("Flu");
		v.setReminderdate(today + " 08:00:00");
		v.setSync("N");
		VaccinationReadingHelper vh = new VaccinationReadingHelper(app()).open();
		// The vaccination goes into both tables the vaccination screen writes, then its alarm is
		// armed.
		vh.addVaccination(v);
		vh.close();
		PushNoticationHelper ph = new PushNoticationHelper(app()).open();
		ph.addPushnotification(0, "Flu", today + " 08:00:00", "~vaccin~", 0, "N");
		ph.close();
		UDF.updatePendingIntentsForVaccination(app());

		// Notification ids 1 and 7 are the ids the dose and vaccination services post under.
		Notification n = fire(NotificationService.class, 1);
		// The dose text names the medicine and the 08:00 slot.
		assertEquals("Aspirin 75mg dispersible tablets " + meds.getString(R.string.label_at) + " 08:00", shadowOf(n).getContentText().toString());
		Notification vaccine = fire(VaccineNotificationService.class, 7);
		assertEquals("Flu", shadowOf(vaccine).getContentText().toString());
		assertEquals(ReminderList.class.getName(), shadowOf(vaccine.contentIntent).getSavedIntent().getComponent().getClassName());
		ReminderList list = tap(n, ReminderList.class);
		open(null);
		// the mistake: today is the last day shown, Next is off
		assertEquals(list.getString(R.string.label_today), ((TextView) list.findViewById(R.id.tvSubHeader)).getText().toString());
		// ReminderList does not move past today.
		assertFalse(list.findViewById(R.id.btnNext).isEnabled());
		ListView lv = (ListView) list.findViewById(R.id.lvReminderList);
		// Headers and items alternate: vaccination, as-needed and Breakfast headers at rows 0, 2
		// and 4, each followed by its item.
		assertEquals(Arrays.asList(list.getString(R.string.label_vaccinationreminder), "Flu",
				list.getString(R.string.medicine_taken_when_needed), "Paracetamol 500mg tablets 1 Dose",
				"Breakfast", "Aspirin 75mg dispersible tablets 1 Dose"), rows(lv));
		// Rows 1, 3 and 5 are the three items, ticked one after another.
		for (int row : new int[] { 1, 3, 5 }) {
			lv.getAdapter().getView(row, null, lv).performClick();
		}
		// Ticking the slot sets a1 to 1 and marks the slot as U for syncing.
		assertEquals("1|U", query("SELECT a1, alarm1sync FROM medicine_dates WHERE medicine_id='1' AND date=?", today));
		// Ticking the as-needed medicine counts one dose for today.
		assertEquals("1", query("SELECT remindercount FROM medicine_dates WHERE medicine_id='2' AND date=?", today));
		// Ticking the vaccination sets an end date in place of the "0000" value it had.
		assertFalse(query("SELECT endeffdate FROM Vaccination").startsWith("0000"));

	}

	/**
	 * Device restart: the shutdown time is stored; the boot starts StartupService, which writes the
	 * doses up to tomorrow and re-arms the alarms the restart dropped.
	 */
	@Test
	public void deviceRestart() throws Exception {
		MyMedications meds = pillMinder().get();
		addReminder(meds, "Aspirin 75mg dispersible tablets", 0, 0);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The shutdown time is stored to the minute, so the expected value is formatted the same
		// way.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		new StartupReceiver().onReceive(app(), new Intent(Intent.ACTION_SHUTDOWN));
		assertEquals(now, UDF.getPreference(app()).getString("lastShutdownTime", null));
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// Cancelling every alarm stands for the alarms a restart loses.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			am.cancel(a.operation);
		}
		// Before the boot only today's dose row exists.
		assertEquals("1", query("SELECT count(*) FROM medicine_dates"));

		// Drains services started earlier so the next one taken is the boot's.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		new StartupReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StartupService.class.getName(), started.getComponent().getClassName());
		// Runs StartupService with the intent the receiver started.
		Robolectric.buildService(StartupService.class, started).create().startCommand(0, 1);
		assertTrue(waitFor(() -> shadowOf(am).getScheduledAlarms().size() > 0));
		alarm(NotificationService.class);
		// Plus 24 hours is tomorrow's date because the fixed-offset zone has no daylight saving.
		String tomorrow = day.format(new Date(System.currentTimeMillis() + 86400000L));
		// Tomorrow's row is written with its slot not yet taken.
		assertEquals("0", query("SELECT a1 FROM medicine_dates WHERE date=?", tomorrow));
	}

	/** Picks a date in the screen's date dialog (opened by the button). */
	static void pickDate(Activity a, int button, Calendar date) {
		a.findViewById(button).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The dialog's OnDateSetListener is called directly, as choosing a date would, with the
		// month zero-based as Calendar holds it.
		shadowOf(d).getOnDateSetListenerCallback().onDateSet(d.getDatePicker(), date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
		d.dismiss();
	}

	/** The personal details that UserDetails stores (needed to send anything). */
	static void personalDetails() {
		// These keys are the ones UserDetails saves; sending a history, an order or a side effect
		// reads them.
		UDF.getPreference(app()).edit().putString("email", "ann@example.com").putString("firstname", "Ann").putString("lastname", "Lee")
				.putString("user_address_1", "1 High St").putString("userdateofbirth", "01-02-1950").putString("telephonenumber", "0123")
				.putString("user_postcode_1", "AB1 2CD").commit();
	}

	/** Today's taken dose in the daily history, a wrong date range, then the CSV e-mailed. */
	@Test
	public void history() throws Exception {
		MyMedications meds = pillMinder().get();
		addReminder(meds, "Aspirin 75mg dispersible tablets", 0, 0);
		meds.findViewById(R.id.rbReminders).performClick();
		ReminderList reminders = open(ReminderList.class);
		ListView lv = (ListView) reminders.findViewById(R.id.lvReminderList);
		// Row 0 is the Breakfast header, so row 1 is the Aspirin dose, ticked as taken.
		lv.getAdapter().getView(1, null, lv).performClick();
		reminders.findViewById(R.id.rbHistory).performClick();
		HistroyOption option = open(HistroyOption.class);
		// No reorder has been made yet, so that history only shows a message.
		assertEquals(option.getString(R.string.msg_no_medicine_historyReoder), click(option, R.id.btnhistoryreordermedicines));
		option.findViewById(R.id.btnhistorydailymedicines).performClick();
		History history = open(History.class);
		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		lv = (ListView) history.findViewById(R.id.lvHostory);
		// The daily history shows a date header, then the dose taken today.
		assertEquals(Arrays.asList(today, "Aspirin 75mg dispersible tablets 1 Dose"), rows(lv));

		// the mistake: To before From
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// To set to yesterday is before From, which stays today.
		pickDate(history, R.id.btnTo, yesterday);
		assertEquals(history.getString(R.string.error_todate_greter_than_fromdate), click(history, R.id.btnDone));
		// To set back to today makes the range valid again before sending.
		pickDate(history, R.id.btnTo, Calendar.getInstance());
		personalDetails();
		history.findViewById(R.id.btnSend).performClick();
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("My Medication History Between " + today + " To " + today, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String path = ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
		// The CSV is written under the app's external files folder and attached by its file
		// address.
		assertTrue(path, path.startsWith(app().getExternalFilesDir(null).getPath()));
		String csv = new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
		// The file holds the user's name from personalDetails() and the medicine taken.
		assertTrue(csv, csv.contains("Ann Lee") && csv.contains("Aspirin 75mg dispersible tablets"));
	}

	/** The doctor that MySurgery stores. */
	static void doctor() {
		// These keys are the ones MySurgery saves; orders and reports to the doctor need them.
		UDF.getPreference(app()).edit().putString("doctorname", "Dr Grey").putString("doctor_address_1", "2 Low St").commit();
	}

	/**
	 * The reorder reminder's notification opens the reorder tab;
	 * a medicine ticked without a quantity, then ordered from the pharmacy.
	 */
	@Test
	public void reorder() throws Exception {
		MyMedications meds = pillMinder().get();
		// One click on plus: the reorder reminder is set a week on.
		addReminder(meds, "Aspirin 75mg dispersible tablets", 1, 0);
		// a week after the day each counts from, the first from today
		assertEquals("7", query("SELECT DISTINCT julianday(substr(reminderdate,1,10)) - julianday(substr(createddate,1,10)) FROM prescription_reminder"));
		Calendar week = Calendar.getInstance();
		week.add(Calendar.DATE, 7);
		// The first reorder reminder falls a week from today.
		assertTrue(query("SELECT MIN(reminderdate) FROM prescription_reminder").startsWith(String.format("%tF", week)));
		// Id 3 is the id CalendarNotificationService posts under.
		Notification n = fire(CalendarNotificationService.class, 3);
		assertTrue(shadowOf(n).getContentText().toString().contains("Aspirin 75mg dispersible tablets"));
		ReorderMain main = tap(n, ReorderMain.class);
		open(null);
		personalDetails();
		doctor();
		main.findViewById(R.id.btnReOrder).performClick();
		ReOrderPrescription list = open(ReOrderPrescription.class);
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.llReOrderPrescription);
		// Ticks the first medicine with its quantity still empty.
		rows.getChildAt(0).performClick();
		// the mistake: no quantity
		assertEquals(list.getString(R.string.msg_enter_qty_reorder), click(list, R.id.btnNext));
		((EditText) rows.getChildAt(0).findViewById(R.id.etQty)).setText("28");
		list.findViewById(R.id.btnNext).performClick();
		MyPharmacyOptions options = open(MyPharmacyOptions.class);
		options.findViewById(R.id.btnSend).performClick();
		SendOrderTo to = open(SendOrderTo.class);
		to.findViewById(R.id.btnMyPharmacy).performClick();
		assertTrue(to.isFinishing());
		// SendOrderTo's result is passed to MyPharmacyOptions by hand, which then sends the order.
		shadowOf(options).receiveResult(new Intent(options, SendOrderTo.class), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		assertTrue(waitFor(options::isFinishing));
		MyPrescription_thankyou thanks = open(MyPrescription_thankyou.class);
		assertTrue(texts(thanks.getWindow().getDecorView()).toString().contains(
				Html.fromHtml(thanks.getString(R.string.label_thankyou_reorder_pres_to_pharmacy)).toString().trim()));
		Map<String, String> sent = last("setprescriptiondata.php");
		// The detail joins name and quantity with '~'; sendto is 1 here for the pharmacy, 2 in the
		// doctor order below.
		assertEquals("Aspirin 75mg dispersible tablets~28|1", sent.get("prescriptiondetail") + "|" + sent.get("sendto"));
		// The order is also stored locally with the same quantity.
		assertEquals("Aspirin 75mg dispersible tablets|28", query("SELECT medicinename, quantity FROM reorder_detail"));
	}

	/** The device's media store, as far as the camera intent asks it: a scanned file keeps its address. */
	public static class Media extends ContentProvider {
		/**
		 * Only call answers: it hands back a file Uri for the path it is given, so a scan keeps
		 * that file's address.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Sets the field's text directly, as typing it would.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * A repeat prescription photographed for another patient and sent to the doctor, whose
	 * details are first saved without an e-mail; the doctor's details are missing at first, then the pharmacy's.
	 */
	@Test
	public void repeatPrescription() throws Exception {
		MyMedications meds = pillMinder().get();
		personalDetails();
		meds.findViewById(R.id.rbReorder).performClick();
		ReorderMain main = open(ReorderMain.class);
		main.findViewById(R.id.btnRepeatPrescription).performClick();
		ActivityController<RepeatPrescription> rc = Robolectric.buildActivity(RepeatPrescription.class, started()).setup();
		RepeatPrescription repeat = rc.get();
		((Spinner) repeat.findViewById(R.id.spUserType)).setSelection(RepeatPrescription.USER_TYPE_REPRESENTATIVE);
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Registers Media under the media store's authority so the app's calls to the media store
		// reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		repeat.findViewById(R.id.btnCaptureCamera).performClick();
		// the camera (the host's part) saves the picture where it was asked to
		Intent camera = started();
		// The screen goes to the background while the camera app is in front.
		rc.pause().stop();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The app asks for the picture in its external files folder.
		assertEquals(app().getExternalFilesDir(null), photo.getParentFile());
		// These bytes stand for the picture and are what the sent form's image field is checked
		// against.
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(repeat).receiveResult(camera, Activity.RESULT_OK, null);
		PatientDetails patient = open(PatientDetails.class);
		type(patient, R.id.etFirstName, "Bob");
		type(patient, R.id.etLastName, "Lee");
		type(patient, R.id.etUserAddress1, "1 High St");
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -80);
		pickDate(patient, R.id.btnUserDateOfBirth, born);
		type(patient, R.id.etTelNo, "0123");
		type(patient, R.id.etpostcode, "AB1 2CD");
		// the mistake: no e-mail
		assertEquals(patient.getString(R.string.error_enter_email), click(patient, R.id.btnSave));
		type(patient, R.id.etchoosesEmail, "bob@example.com");
		patient.findViewById(R.id.btnSave).performClick();
		// PatientDetails' result goes back to RepeatPrescription by hand, which then opens
		// MyPharmacyOptions.
		shadowOf(repeat).receiveResult(new Intent(repeat, PatientDetails.class), shadowOf(patient).getResultCode(), null);
		MyPharmacyOptions options = open(MyPharmacyOptions.class);
		options.findViewById(R.id.btnSend).performClick();
		SendOrderTo to = open(SendOrderTo.class);
		// The doctor's details are not stored yet, so sending to the doctor is refused.
		assertEquals(to.getString(R.string.please_complete_doctors_detail), click(to, R.id.btnMyDoctor));
		doctor();
		// the pharmacy is gone too: it is chosen again, and the order still goes to the doctor
		ApplicationPreferences.setValue("selected_pharmacy_id", "", app());
		to.findViewById(R.id.btnMyDoctor).performClick();
		// OK on the dialog starts the pharmacy choice, whose result is handed back on the next
		// line.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		shadowOf(to).receiveResult(started(), Activity.RESULT_OK, null);
		shadowOf(options).receiveResult(new Intent(options, SendOrderTo.class), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		assertTrue(waitFor(options::isFinishing));
		MyPrescription_thankyou thanks = open(MyPrescription_thankyou.class);
		assertTrue(texts(thanks.getWindow().getDecorView()).toString().contains(
				Html.fromHtml(thanks.getString(R.string.label_thankyou_repeat_pres_to_doctor)).toString().trim()));
		Map<String, String> sent = last("setprescriptiondata.php");
		assertEquals("AQID", sent.get("prescriptionimage"));
		// The photo file is deleted once it has been sent.
		assertFalse(photo.exists());
		// The patient typed on PatientDetails, not the stored user, is sent, with sendto 2 for the
		// doctor.
		assertEquals("Bob|bob@example.com|Dr Grey|2", sent.get("patientfirstName") + "|" + sent.get("patientEmail") + "|"
				+ sent.get("doctorname") + "|" + sent.get("sendto"));
	}

	/** Turns the date wheel of the open day, month or year button to that item. */
	static void wheel(Activity a, int button, int item) {
		// The button opens the wheel for that part of the date; the item is then set on it.
		a.findViewById(button).performClick();
		((WheelView) a.findViewById(R.id.wheelview)).setCurrentItem(item);
	}

	/**
	 * A side effect of a medicine that is at first not ticked, its date from the wheels, sent to
	 * the surgery once its e-mail is given.
	 */
	@Test
	public void sideEffect() throws Exception {
		MyMedications meds = pillMinder().get();
		addReminder(meds, "Aspirin 75mg dispersible tablets", 0, 0);
		personalDetails();
		doctor();
		meds.findViewById(R.id.btnMore).performClick();
		SideEffect1 s1 = open(SideEffect1.class);
		// the mistake: no medicine ticked
		assertEquals(s1.getString(R.string.msg_no_slect_medicine), click(s1, R.id.btnSave));
		((ViewGroup) s1.findViewById(R.id.ll_contentsideeffect)).getChildAt(0).performClick();
		s1.findViewById(R.id.btnSave).performClick();
		SideEffect2 s2 = open(SideEffect2.class);
		Calendar now = Calendar.getInstance();
		wheel(s2, R.id.btnday, 0);
		wheel(s2, R.id.btnmonth, now.get(Calendar.MONTH));
		wheel(s2, R.id.btnyear, now.get(Calendar.YEAR));
		s2.findViewById(R.id.Btn_done).performClick();
		// Done reopens SideEffect2 with the chosen date.
		s2 = open(SideEffect2.class);
		type(s2, R.id.ed_sdeff, "B12");
		s2.findViewById(R.id.btnSave).performClick();
		SideEffect3 s3 = open(SideEffect3.class);
		type(s3, R.id.etComment, "Headache");
		s3.findViewById(R.id.checkBoxeffect2).performClick();
		s3.findViewById(R.id.btnSave).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The surgery has no e-mail yet, so saving asks for the doctor's details.
		assertEquals(s3.getString(R.string.please_complete_doctors_detail), ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
		d.findViewById(R.id.ok).performClick();
		// OK opens the screen where the surgery's e-mail is entered.
		SendRegistervalue email = open(SendRegistervalue.class);
		type(email, R.id.etchoosesEmail, "grey@example.com");
		email.findViewById(R.id.btnnext).performClick();
		// With the e-mail given, saving again sends the report.
		s3.findViewById(R.id.btnSave).performClick();
		assertTrue(waitFor(s3::isFinishing));
		Map<String, String> sent = last("addsideeffectsdata.php");
		// Day item 0 comes out as day 01 of the current month and year.
		String date = new SimpleDateFormat("01-MM-yyyy").format(now.getTime());
		// Fields of the medicine entry are joined by '~'; only the surgery box was ticked, so
		// report_pharmacy is N and report_surgery Y.
		assertEquals("Aspirin 75mg dispersible tablets~ ~B12~" + date + "|Headache|N|Y", sent.get("system_medicine") + "|"
				+ sent.get("description") + "|" + sent.get("report_pharmacy") + "|" + sent.get("report_surgery"));
		// The report is stored locally as sent.
		assertEquals("Headache|Y", query("SELECT description, send FROM side_effect"));
	}
}
