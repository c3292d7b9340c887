/*
 * Robolectric checks, run on the application context, of rules that several screens and services
 * share: UDF's value conversions, the alarms UDF arms for doses, prescriptions and vaccinations,
 * the single preference store that UDF and ApplicationPreferences both reach, the pharmacy and
 * terms parsers, and SectionedAdapter's header-then-rows layout. The alarms test seeds rows
 * through the database helpers and then finds each armed alarm in the shadow AlarmManager by the
 * service its PendingIntent starts. The parsers test feeds each parser the stream that HttpHelper
 * returns for a posted form, so its results rest on the replies to those exact forms.
 */
package com.alririx.pillmanager.conran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.alririx.pillmanager.conran.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.entity.Pharmacy;
import com.alririx.pillmanager.conran.entity.termandconidtionenitiy;
import com.alririx.pillmanager.conran.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.conran.parsers.PharmacyParser;
import com.alririx.pillmanager.conran.parsers.Thermandconditionparser;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.search.SelectPharmacy;
import com.alririx.pillmanager.conran.services.CalendarNotificationService;
import com.alririx.pillmanager.conran.services.NotificationService;
import com.alririx.pillmanager.conran.services.VaccineNotificationService;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.HttpHelper;
import com.alririx.pillmanager.conran.util.UDF;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The rules the jobs rest on: conversions, alarms, the preference store, the parsers, sectioned lists. */
public class RulesTest extends Host {

	/**
	 * Robolectric's application context; every helper, preference read and alarm lookup below goes
	 * through it.
	 */
	final Context c = RuntimeEnvironment.getApplication();

	/** Values the screens store, show or send: BMI height/weight from the server, doses, ages, times, days. */
	@Test
	public void conversions() throws Exception {
		// the server's number back to the picker labels the BMI screen stores ("<m> m,<cm 2 digits> cm", "<kg> kg,<100s> gm")
		assertEquals("1 m,50 cm", UDF.ConvertHeightServerToLocal("1.5"));
		// The centimetres keep two digits, so 1.05 gives "05", not "5".
		assertEquals("1 m,05 cm", UDF.ConvertHeightServerToLocal("1.05"));
		// A whole number of metres still shows "00 cm".
		assertEquals("2 m,00 cm", UDF.ConvertHeightServerToLocal("2"));
		assertEquals("70 kg,500 gm", UDF.ConvertWeightServerToLocal("70.5"));
		// Unlike height, a whole weight shows a bare "0 gm" with no padding.
		assertEquals("70 kg,0 gm", UDF.ConvertWeightServerToLocal("70"));
		// A label sent to the server and read back must come out unchanged.
		assertEquals("70 kg,500 gm", UDF.ConvertWeightServerToLocal(UDF.ConvertWeightLocaltoServer("70 kg,500 gm")));
		// dose steps of 0.5
		assertEquals("1/2", UDF.DoubleToStringonehalf(0.5));
		// Only 0.5 becomes a fraction; 1.5 stays decimal and 10.0 drops its ".0".
		assertEquals("1.5", UDF.DoubleToStringonehalf(1.5));
		assertEquals("10", UDF.DoubleToStringonehalf(10.0));
		// age: a birthday counts from its day on
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// One day before the thirteenth birthday the age is still 12; on the day itself it is 13.
		assertEquals(12, UDF.getYear(day.parse("2000-03-15"), day.parse("2013-03-14")));
		assertEquals(13, UDF.getYear(day.parse("2000-03-15"), day.parse("2013-03-15")));
		// reading tables and sync dates
		assertEquals("19:05", UDF.covertimehourmin("19:05:59"));
		// The two formatters swap day-first and year-first order and keep the time as it is.
		assertEquals("2013-12-31 23:59:00", UDF.formatDateFullYEARMONTHDAY("31-12-2013 23:59:00"));
		assertEquals("31-12-2013 23:59:00", UDF.formatDateFullDAYMONTHYEAR("2013-12-31 23:59:00"));
		// stored days start on Sunday, the server's on Monday
		assertEquals("0000001", UDF.ConvertDAYOFWEEK("1000000"));
		// Each of the six slot flags becomes one comma-separated value.
		assertEquals("1,0,1,0,0,0", UDF.AddTiemsvaluecomma("101000"));
	}

	/** The next dose, prescription, vaccination and survey alarms, one per kind; the survey screen cancels its own. */
	@Test
	public void alarms() throws Exception {
		installed();
		// The expected times in the loop below are the six slots this test expects setTimes to
		// store.
		UDF.setTimes(c);
		// Taken before arming, so a slot at or before this instant counts as past and moves to
		// tomorrow.
		long now = System.currentTimeMillis();
		// Arming twice lets alarm() check that the second call replaces the dose alarm; alarm()
		// fails on a second alarm for the same service.
		UDF.updatePendingIntents(c);
		UDF.updatePendingIntents(c);
		// Ends as the earliest upcoming slot. At 14:30 that is today's 16:00; at 23:00 it is
		// tomorrow's 08:00.
		long next = Long.MAX_VALUE;
		for (String slot : new String[] { "08:00", "10:00", "13:00", "16:00", "18:00", "22:00" }) {
			Calendar k = Calendar.getInstance();
			k.set(Calendar.HOUR_OF_DAY, Integer.parseInt(slot.substring(0, 2)));
			k.set(Calendar.MINUTE, Integer.parseInt(slot.substring(3)));
			k.set(Calendar.SECOND, 0);
			k.set(Calendar.MILLISECOND, 0);
			// The test uses <=, so a slot exactly at now is treated as already gone.
			if (k.getTimeInMillis() <= now)
				k.add(Calendar.DATE, 1);
			next = Math.min(next, k.getTimeInMillis());
		}
		// The values are wrapped in Date so that a mismatch prints readable times instead of raw
		// millis.
		assertEquals(new Date(next), new Date(alarm(NotificationService.class).triggerAtTime));

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Three reminders are added with day offsets -1, 28 and 7, all counted from today.
		PrescriptionReminderHelper reminders = new PrescriptionReminderHelper(c).open();
		for (int days : new int[] { -1, 28, 7 })
			reminders.addReminder(days, 1, "0", today);
		Cursor r = reminders.executeQuery("SELECT recid, reminderdate FROM prescription_reminder ORDER BY reminderdate");
		// Ordered by reminderdate, position 1 is the second of the three rows; the prescription
		// alarm is expected for that row.
		r.moveToPosition(1);
		String recid = r.getString(0), due = r.getString(1);
		r.close();
		reminders.close();
		UDF.updatePendingIntentsForPrescription(c);
		ScheduledAlarm a = alarm(CalendarNotificationService.class);
		// minute() drops seconds from the stored date, so the trigger is compared to the minute.
		assertEquals(minute(due), a.triggerAtTime);
		// The alarm's intent must carry that row's recid as a string extra.
		assertEquals(recid, shadowOf(a.operation).getSavedIntent().getStringExtra("recid"));

		PushNoticationHelper push = new PushNoticationHelper(c).open();
		// This reminder is two days in the past; only the one three days ahead may be armed.
		push.addPushnotification(0, "Tetanus", day(-2) + " 08:00:00", "~vaccin~", 0, "N");
		long coming = push.addPushnotification(0, "Tetanus", day(3) + " 08:00:00", "~vaccin~", 0, "N");
		push.close();
		UDF.updatePendingIntentsForVaccination(c);
		a = alarm(VaccineNotificationService.class);
		assertEquals(minute(day(3) + " 08:00"), a.triggerAtTime);
		// Here the recid is the id that addPushnotification returned, read as an int extra.
		assertEquals(coming, shadowOf(a.operation).getSavedIntent().getIntExtra("recid", 0));
	}

	/** One store: what ApplicationPreferences writes UDF.getPreference reads, and the other way. */
	@Test
	public void preferenceStore() {
		// Saving a registered pharmacy stores its id under SELECTED_PHARMACY_ID.
		Pharmacy registered = new Pharmacy();
		registered.setId("17627");
		registered.setRegisteredFlag("true");
		registered.setthemeurl("");
		UDF.SaveFunctionlity(registered, c);
		// Read back through UDF.getPreference; the reads below go through ApplicationPreferences,
		// which shows both use one store.
		assertEquals("17627", UDF.getPreference(c).getString(SelectPharmacy.SELECTED_PHARMACY_ID, null));
		Pharmacy other = new Pharmacy();
		other.setId("20002");
		other.setRegisteredFlag("false");
		// Saving an unregistered pharmacy clears the selected id and keeps this id under
		// "pharmacyid".
		UDF.SaveFunctionlity(other, c);
		// as PharmacyServices reads them: the registered pharmacy is cleared, the other one stored
		assertNull(ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_ID, c));
		assertEquals("20002", ApplicationPreferences.getValue("pharmacyid", c));
	}

	/** Replies of the server: a search over two pages, one that finds nothing, the terms new and current. */
	@Test
	public void parsers() throws Exception {
		// Collects each total the parser reports, in the order the parses run.
		final List<Integer> totals = new ArrayList<Integer>();
		OnUpdatePharmacy listener = new OnUpdatePharmacy() {
			public void updatePharmacy(int progress) {
			}

			public void getTotalPharmacy(int total) {
				totals.add(total);
			}
		};
		ArrayList<Pharmacy> found = new ArrayList<Pharmacy>();
		// current_index picks the page; pages 0 and 1 together hold six pharmacies, appended to
		// the same list.
		assertTrue(PharmacyParser.parsePharmacy(post(SEARCH, "pharmacy_name", "pharmacy", "country_code", "GB", "current_index", "0"), found, listener));
		assertTrue(PharmacyParser.parsePharmacy(post(SEARCH, "pharmacy_name", "pharmacy", "country_code", "GB", "current_index", "1"), found, listener));
		assertEquals(6, found.size());
		// totalPharmacy is static and holds the total from the most recent parse.
		assertEquals(6, PharmacyParser.totalPharmacy);
		Pharmacy p = found.get(1);
		// All fields of the second pharmacy, joined by spaces, as the parser filled them from the
		// reply.
		assertEquals("17627 Greenleaf Pharmacy Market Square branch 3 Market Square, Ashvale ZX1 7CD 01632 960002 true 3",
				p.getId() + " " + p.getName() + " " + p.getNextline_name() + " " + p.getAddress() + " " + p.getPostCode() + " "
						+ p.getPhone() + " " + p.getRegisteredFlag() + " " + p.getGroupCount());
		assertEquals("[Mon-Sat 08:30-19:00, Sun 10:00-16:00]", p.getTimes().toString());
		assertEquals("Meadow Pharmacy", found.get(5).getName());
		// The sixth entry carries no theme url, so its getter returns null.
		assertNull(found.get(5).getthemeurl());

		// A search that finds nothing returns false, leaves the list as it was, and resets the
		// static total to 0.
		assertFalse(PharmacyParser.parsePharmacy(post(SEARCH, "pharmacy_name", "nowhere", "country_code", "GB", "current_index", "0"), found, listener));
		assertEquals(6, found.size());
		assertEquals(0, PharmacyParser.totalPharmacy);
		// Each of the three parses reports its total once: 6, 6, then 0.
		assertEquals("[6, 6, 0]", totals.toString());

		termandconidtionenitiy terms = new termandconidtionenitiy();
		// With an older date the reply brings the full HTML terms and the server's newer date.
		assertTrue(Thermandconditionparser.Thermandcondition(post(TERMS, "lastupdatedttm", "2012-01-01 00:00:00"), terms, null));
		assertTrue(terms.gettermsandcondition().startsWith("<html><body><h3>Terms and conditions</h3>"));
		assertTrue(terms.gettermsandcondition().endsWith("</p></body></html>"));
		assertEquals("2013-05-01 10:00:00", terms.getlastupdatedttm());
		terms = new termandconidtionenitiy();
		// With a date equal to the server's, no text comes back and the date is echoed.
		assertTrue(Thermandconditionparser.Thermandcondition(post(TERMS, "lastupdatedttm", "2013-05-01 10:00:00"), terms, null));
		assertNull(terms.gettermsandcondition());
		assertEquals("2013-05-01 10:00:00", terms.getlastupdatedttm());
	}

	/** Sections as the reading and sound screens build them: header, then rows; an empty one is a header alone. */
	@Test
	public void sectionedAdapter() {
		// Only the header view is supplied; each header is a plain TextView that shows its
		// caption.
		SectionedAdapter a = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
				TextView header = new TextView(c);
				header.setText(caption);
				return header;
			}
		};
		a.addSection("Longer", new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, new String[] { "Alert", "Chime" }));
		a.addSection("None", new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, new String[0]));
		a.addSection("Shorter", new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, new String[] { "Beep", "Ding", "Bell" }));
		// The flat positions: each caption followed by its rows. The empty "None" section adds
		// only its header.
		String[] items = { "Longer", "Alert", "Chime", "None", "Shorter", "Beep", "Ding", "Bell" };
		assertEquals(items.length, a.getCount());
		for (int i = 0; i < items.length; i++) {
			// The headers sit at 0, 3 and 4; 4 follows 3 directly because "None" has no rows.
			boolean header = i == 0 || i == 3 || i == 4;
			assertEquals(items[i], a.getItem(i));
			assertEquals("[" + items[i] + "]", texts(a.getView(i, null, null)).toString());
			// View type 0 is a header and 1 is a row.
			assertEquals(header ? 0 : 1, a.getItemViewType(i));
			// Headers cannot be tapped; rows can.
			assertEquals(!header, a.isEnabled(i));
		}
		// A position one past the end gives null rather than throwing.
		assertNull(a.getItem(items.length));
	}

	/**
	 * The pharmacy search and terms endpoints that the parsers test posts to.
	 */
	private static final String SEARCH = "https://www.service.example/getgeneralpharmacylist.php",
			TERMS = "https://www.app-service.example/gettermsconditions.php";

	/** The server's reply to a form of these name/value pairs. */
	private static InputStream post(String url, String... form) throws Exception {
		// form alternates name and value; an odd length throws ArrayIndexOutOfBoundsException at
		// form[i + 1].
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < form.length; i += 2)
			pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		return HttpHelper.getResponseStream(pairs, url, RuntimeEnvironment.getApplication());
	}

	/** The one alarm that starts that service. */
	private ScheduledAlarm alarm(Class<?> service) {
		ScheduledAlarm found = null;
		// Scans every scheduled alarm and matches those whose PendingIntent starts a service of
		// the given class.
		for (ScheduledAlarm a : shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (shadowOf(a.operation).isServiceIntent()
					&& shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
				// A second match fails the test, so each service may have at most one alarm armed.
				assertNull("one alarm for " + service.getSimpleName(), found);
				found = a;
			}
		}
		assertTrue("alarm for " + service.getSimpleName(), found != null);
		return found;
	}

	/**
	 * Today shifted by offset days, formatted as yyyy-MM-dd; for example, -2 gives the date two
	 * days ago.
	 */
	private static String day(int offset) {
		Calendar k = Calendar.getInstance();
		k.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(k.getTime());
	}

	private static long minute(String dateTime) throws Exception {
		// Only the first 16 characters are parsed, so "yyyy-MM-dd HH:mm" and "yyyy-MM-dd HH:mm:ss"
		// both give the same local minute in millis.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime.substring(0, 16)).getTime();
	}
}
