/*
 * Drives the health screens end to end under Robolectric. Each test opens MyHealth from HomeScreen
 * through myHealth(), works a reading, notes or wallpaper screen by clicking its views, then
 * checks the dialogs shown, the rows written to the app's SQLite tables, the saved preferences and
 * the e-mail intents with their CSV files. Navigation goes through go(), which takes the next
 * started intent, launches and finishes help screens, and opens the expected activity. later() and
 * pick() run the main looper so posted work finishes before the assertions. The seed helpers write
 * readings and medicines straight into the database for tests that need only existing data, while
 * installed, started, launch, texts and waitFor come from Host.
 */
package com.alririx.pillmanager.conran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.conran.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.conran.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.conran.entity.BMIReadingentity;
import com.alririx.pillmanager.conran.entity.INRReadingentity;
import com.alririx.pillmanager.conran.myhealth.BMIHistory;
import com.alririx.pillmanager.conran.myhealth.BMIReading;
import com.alririx.pillmanager.conran.myhealth.BloodGlucose;
import com.alririx.pillmanager.conran.myhealth.BloodGlucoseHistory;
import com.alririx.pillmanager.conran.myhealth.BloodPressure;
import com.alririx.pillmanager.conran.myhealth.BloodPressureHistory;
import com.alririx.pillmanager.conran.myhealth.INRHistory;
import com.alririx.pillmanager.conran.myhealth.INRReading;
import com.alririx.pillmanager.conran.myhealth.GenrateWallpaper;
import com.alririx.pillmanager.conran.myhealth.Genrateimageselected;
import com.alririx.pillmanager.conran.myhealth.GraphViewBmi;
import com.alririx.pillmanager.conran.myhealth.GraphViewINR;
import com.alririx.pillmanager.conran.myhealth.Emergency_Contact;
import com.alririx.pillmanager.conran.myhealth.MyChoice;
import com.alririx.pillmanager.conran.myhealth.MyHealth;
import com.alririx.pillmanager.conran.myhealth.MyHealthMenuScreen;
import com.alririx.pillmanager.conran.myhealth.Myhealthspacesend;
import com.alririx.pillmanager.conran.myhealth.Mymedication;
import com.alririx.pillmanager.conran.myhealth.VaccinationHistory;
import com.alririx.pillmanager.conran.myhealth.VaccinationReading;
import com.alririx.pillmanager.conran.services.VaccineNotificationService;
import com.alririx.pillmanager.conran.util.RangeSeekBar;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import Akash.wheel.widget.WheelView;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The health readings, histories, graphs, notes, health e-mail and wallpaper. */
public class HealthTest extends Host {

	/**
	 * Uses the dd-MM-yyyy form because the assertions compare it with stored createddate values,
	 * list headers, CSV lines and attachment file names. An ISO form is built separately where the
	 * health record subject needs one.
	 */
	static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

	/** A reading (first without systolic), a tighter systolic limit, the alert, history (not last year's) and CSV e-mail. */
	@Test
	public void bloodPressure() throws Exception {
		// Every test starts this way, so the preferences it writes (name, address, birth date,
		// phone) exist before any health screen reads them.
		MyHealth health = myHealth();
		health.findViewById(R.id.LL_Health_Bloodpressureicon).performClick();
		// go() fails with an AssertionError naming the activity that was started instead, so a
		// wrong click shows up here rather than as a cast error later.
		BloodPressure bp = go(BloodPressure.class);

		// critical limits: the systolic max slid down to 140
		bp.findViewById(R.id.btn_setciticallimit).performClick();
		// The bar's max thumb starts at fraction 1, the right end. (value - 1) / 599 places a
		// value on a bar that spans 1 to 600, so 140 gives 139 / 599 ≈ 0.232, and the next
		// assertion confirms the label reads 140.
		slide(bar(bp, R.id.llRange_1), 1, (140 - 1) / 599.0);
		assertEquals("140", text(bp, R.id.txt_max1));
		bp.findViewById(R.id.btnAddbp).performClick();
		later();
		// The limit is saved as a preference string, and later readings are compared against it.
		assertEquals("140", UDF.getPreference(bp).getString(Tags.POSTSYNTOLICLIMIT, ""));
		// Saving the limit relaunches BloodPressure, so the fresh instance must be taken from the
		// started-intent queue. The old reference would no longer be the visible screen.
		bp = go(BloodPressure.class);

		bp.findViewById(R.id.btn_plusrecord).performClick();
		set(bp, R.id.ed_blooddiastomic, "85");
		set(bp, R.id.ed_bloodhearrate, "70");
		// Systolic is left empty on purpose, so the first save must stop with the systolic error
		// dialog and write no row.
		bp.findViewById(R.id.btnAddbloodpressure).performClick();
		assertEquals(bp.getString(R.string.error_enterblood_Systolic), dialog());
		set(bp, R.id.ed_bloodsytomic, "150");
		bp.findViewById(R.id.btnAddbloodpressure).performClick();
		// 150 is above the 140 limit set above, so the saved reading also raises the max-systolic
		// alert, and the row still gets stored with synchronous 'N'.
		later();
		assertTrue(dialog().contains(bp.getString(R.string.Alert_Text_msg_Limit_Max_Systolic_Limit)));
		// row() selects from the whole table, and this single row proves the rejected attempt
		// above stored nothing.
		assertEquals("150 85 70 N " + TODAY, row("SELECT systolic, diastolic, heart_rate, synchronous, createddate FROM blood_pressure"));
		assertTrue(listed(bp).contains("150 (mm Hg)"));

		// a reading of a year ago today, before this year's range
		Calendar day = Calendar.getInstance();
		// A date exactly one year back always falls before 1 January of this year, which the
		// history range below starts from, so this row must be filtered out.
		day.add(Calendar.YEAR, -1);
		DatabaseHelper h = new DatabaseHelper(bp);
		// The row is written directly rather than through the screen so that it can carry a past
		// createddate, which the add form sets to today.
		h.getWritableDatabase().execSQL("INSERT INTO blood_pressure (systolic, diastolic, heart_rate, createddate, createdtime) VALUES ('120', '80', '60', ?, '08:00:00')",
				new Object[] { new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()) });
		h.close();
		bp.findViewById(R.id.rb_bloodpressurerhistory).performClick();
		BloodPressureHistory history = go(BloodPressureHistory.class);
		day = Calendar.getInstance();
		// DAY_OF_YEAR 1 puts the From date at 1 January. On that date itself, From and To are the
		// same day and the range still covers today's 150 reading.
		day.set(Calendar.DAY_OF_YEAR, 1);
		pick(history, R.id.btnFrom, day);
		pick(history, R.id.btnTo);
		history.findViewById(R.id.btnDone).performClick();
		// Both checks run on the same list, so one call proves the range includes today and
		// excludes the year-old reading.
		assertTrue(listed(history).contains("150 (mm Hg)") && !listed(history).contains("120 (mm Hg)"));
		history.findViewById(R.id.btnSend).performClick();
		Intent mail = started();
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("My Blood Pressure History"));
		assertEquals(history.getString(R.string.BloodpressureHISTORY_EMAIL_BODY), mail.getStringExtra(Intent.EXTRA_TEXT));
		// Each CSV line holds the date, then a time, then the values. The ",120," check shows the
		// export uses the same range as the list.
		assertTrue(csv(mail).contains(TODAY + " ") && csv(mail).contains(",150,85,70,") && !csv(mail).contains(",120,"));
		// the CSV goes with the screen
		new Instrumentation().callActivityOnDestroy(history);
		assertFalse(new File(((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
	}

	/** Glucose typed in mg/dl and switched to mmol/l (first with no level), over a tighter max, history and CSV e-mail. */
	@Test
	public void bloodGlucose() throws Exception {
		MyHealth health = myHealth();
		health.findViewById(R.id.LL_Health_BloodGlucoseicon).performClick();
		BloodGlucose bg = go(BloodGlucose.class);

		// Opens the glucose limit panel. The same 1 to 600 mapping as blood pressure is used, so
		// (120 - 1) / 599 moves the max thumb to 120.
		bg.findViewById(R.id.btn_setciticallimit).performClick();
		slide(bar(bg, R.id.llRange), 1, (120 - 1) / 599.0);
		// The label shows 6.66 while the preference stores 120, so the limit is kept in mg/dl and
		// only displayed converted to mmol/l.
		assertEquals("6.66", text(bg, R.id.txt_max_1));
		bg.findViewById(R.id.btnAddgl).performClick();
		later();
		assertEquals("120", UDF.getPreference(bg).getString(Tags.BGLEVELMAXLIMIT, ""));
		bg = go(BloodGlucose.class);

		bg.findViewById(R.id.btn_plusrecord).performClick();
		// Saving with no level must stop on the glucose-level error dialog.
		bg.findViewById(R.id.btnAddbloodpressure).performClick();
		assertEquals(bg.getString(R.string.error_enterblood_glucose_level), dialog());
		set(bg, R.id.ed_glucoselevel, "126");
		bg.findViewById(R.id.LinearLayout05).performClick();
		// The unit selector opens a PopupWindow rather than a dialog, so its list is reached
		// through the application shadow's latest popup.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView units = (ListView) pw.getContentView().findViewById(R.DropDownList.dropDownList);
		// Item 1 is the second unit, mmol/l. Clicking its row converts the typed 126 to 6.99 in
		// place, as the next assertion shows.
		units.getAdapter().getView(1, null, units).performClick();
		assertEquals("6.99", text(bg, R.id.ed_glucoselevel));
		// Finds the meal-type row by its label text rather than by position. The stored row shows
		// this label is saved as "After lunch".
		find(bg.findViewById(R.id.ll_listviewaddgluose), bg.getString(R.string.label_Meattype4)).performClick();
		bg.findViewById(R.id.btnAddbloodpressure).performClick();
		later();
		// The level is compared with the mg/dl limit: 6.99 mmol/l is above the 6.66 shown for 120,
		// so the max-level alert appears.
		assertEquals(bg.getString(R.string.Alert_Text_msg_Limit_Max_GL_level_Limit), dialog());
		assertEquals("6.99 mmol/l After lunch N", row("SELECT blood_glucose_leve, unit, meal_type, synchronous FROM blood_glucose"));
		assertTrue(listed(bg).contains("6.99(mmol/l)"));

		bg.findViewById(R.id.rb_bloodpressurerhistory).performClick();
		BloodGlucoseHistory history = go(BloodGlucoseHistory.class);
		assertTrue(listed(history).contains("6.99(mmol/l)"));
		history.findViewById(R.id.btnSend).performClick();
		Intent mail = started();
		// No range is picked here, and the subject shows the default range is today to today.
		assertEquals("My Blood Glucose History Between " + TODAY + " To " + TODAY, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(csv(mail).contains(",6.99,mmol/l,After lunch,"));
	}

	/** BMI from metric height and imperial weight wheels (first without height), edited, history and CSV e-mail. */
	@Test
	public void bmi() throws Exception {
		MyHealth health = myHealth();
		health.findViewById(R.id.LL_Health_BMIreadingicon).performClick();
		BMIReading bmi = go(BMIReading.class);

		bmi.findViewById(R.id.btn_plusrecord).performClick();
		// With no height the save stops on the height error dialog, before weight is checked.
		bmi.findViewById(R.id.btnAddbloodpressure).performClick();
		assertEquals(bmi.getString(R.string.error_enterbmi_Height), dialog());
		bmi.findViewById(R.id.ed_bmiheight).performClick();
		// wheels() sets the two last WheelViews of the picker, here 1 and 75, which the save
		// button turns into "1 m 75 cm".
		wheels(bmi, 1, 75);
		bmi.findViewById(R.id.btnbmisavedate).performClick();
		assertEquals("1 m 75 cm", text(bmi, R.id.ed_bmiheight));
		bmi.findViewById(R.id.ed_bmiweight).performClick();
		// Switches the weight picker to imperial, so the same two wheels now mean stones and
		// pounds.
		bmi.findViewById(R.id.btn_imperical).performClick();
		// 11 st 0 lbs is 154 lbs, about 69.9 kg, which is stored as "69 kg,900 gm" in the row
		// checked below.
		wheels(bmi, 11, 0);
		bmi.findViewById(R.id.btnbmisavedate).performClick();
		assertEquals("11 st 0 lbs", text(bmi, R.id.ed_bmiweight));
		bmi.findViewById(R.id.btnAddbloodpressure).performClick();
		later();
		// 69.9 kg over 1.75 m squared (3.0625) is about 22.8, reported with its category as
		// "Normal 22.8".
		assertEquals("Normal 22.8", dialog());
		assertEquals("Male 1 m,75 cm 69 kg,900 gm 22.8 N", row("SELECT gender, height, weight, bmi_calculation, synchronous FROM bmi"));

		// the user changes the weight of the reading
		bmi.findViewById(R.id.btn_Deleterecord).performClick();
		bmi = go(BMIReading.class);
		item(bmi, 1).performClick();
		assertEquals("69 kg 900 gm", text(bmi, R.id.ed_bmiweight));
		bmi.findViewById(R.id.ed_bmiweight).performClick();
		// In metric mode the wheels give 80 kg 900 gm, so the BMI becomes 80.9 / 3.0625 ≈ 26.4,
		// which is Overweight.
		wheels(bmi, 80, 9);
		bmi.findViewById(R.id.btnbmisavedate).performClick();
		bmi.findViewById(R.id.btnAddbloodpressure).performClick();
		later();
		assertEquals("Overweight 26.4", dialog());
		// The edit updates the existing row in place, since row() still returns one row, and marks
		// it 'U' where a new row had 'N'.
		assertEquals("80 kg,900 gm 26.4 U", row("SELECT weight, bmi_calculation, synchronous FROM bmi"));

		bmi.findViewById(R.id.rb_bmihistory).performClick();
		BMIHistory history = go(BMIHistory.class);
		pick(history, R.id.btnFrom);
		pick(history, R.id.btnTo);
		history.findViewById(R.id.btnDone).performClick();
		assertTrue(listed(history).contains("26.4"));
		history.findViewById(R.id.btnSend).performClick();
		Intent mail = started();
		assertEquals("My BMI History Between " + TODAY + " To " + TODAY, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The CSV text is the failure message, so a mismatch prints the whole file.
		assertTrue(csv(mail), csv(mail).contains("26.4"));
	}

	/** INR reading and dosage (first without dosage, then with a comma), over a new max limit, history and CSV e-mail. */
	@Test
	public void inr() throws Exception {
		MyHealth health = myHealth();
		health.findViewById(R.id.LL_Health_INRreadingicon).performClick();
		INRReading inr = go(INRReading.class);

		inr.findViewById(R.id.btn_setciticallimit).performClick();
		// The INR max starts at 3 before any limit is saved.
		assertEquals("3", text(inr, R.id.txt_max));
		// The INR bar spans 1 to 5, so (value - 1) / 4 places a value: the max thumb is dragged
		// from 0.5, which is 3, to 0.75, which is 4.
		slide(bar(inr, R.id.llRange), (3 - 1) / 4.0, (4 - 1) / 4.0);
		inr.findViewById(R.id.btnAddinr).performClick();
		later();
		assertEquals("4", UDF.getPreference(inr).getString(Tags.INRLEVELMAXLIMIT, ""));
		inr = go(INRReading.class);

		inr.findViewById(R.id.btn_plusrecord).performClick();
		set(inr, R.id.ed_inrreading, "4.2");
		inr.findViewById(R.id.btnAddbloodpressure).performClick();
		// The reading is filled but dosage is empty, so the dosage error comes first.
		assertEquals(inr.getString(R.string.error_enterinr_dosages), dialog());
		set(inr, R.id.ed_inrdosages, "5");
		set(inr, R.id.ed_inrreading, "4,2");
		inr.findViewById(R.id.btnAddbloodpressure).performClick();
		assertEquals(inr.getString(R.string.error_enterinr_reading), dialog());
		set(inr, R.id.ed_inrreading, "4.2");
		// Chooses where the reading was taken. The stored takenwhere below holds the self-test
		// label.
		inr.findViewById(R.id.Btn_inrselftest).performClick();
		inr.findViewById(R.id.btnAddbloodpressure).performClick();
		later();
		// 4.2 is above the new max of 4, so the max-INR alert is shown after saving.
		assertEquals(inr.getString(R.string.Alert_Text_msg_Limit_Max_INR_level_Limit), dialog());
		assertEquals("4.2 5 " + inr.getString(R.string.label_self_test) + " N", row("SELECT reading, dosage, takenwhere, synchronous FROM inr"));

		inr.findViewById(R.id.rb_inrhistory).performClick();
		INRHistory history = go(INRHistory.class);
		pick(history, R.id.btnFrom);
		pick(history, R.id.btnTo);
		history.findViewById(R.id.btnDone).performClick();
		// The list is the failure message, so a miss shows what was listed.
		assertTrue(listed(history).toString(), listed(history).contains("4.2"));
		history.findViewById(R.id.btnSend).performClick();
		Intent mail = started();
		assertEquals("My INR History Between " + TODAY + " To " + TODAY, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(history.getString(R.string.INRHISTORY_EMAIL_BODY), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(csv(mail), csv(mail).contains("4.2"));
	}

	/** A vaccine with a reminder date (first a past date), its reminder and alarm, then put off past another, history and CSV e-mail. */
	@Test
	public void vaccination() throws Exception {
		MyHealth health = myHealth();
		health.findViewById(R.id.LL_Health_Vaccincation).performClick();
		VaccinationReading vac = go(VaccinationReading.class);

		vac.findViewById(R.id.btn_plusrecord).performClick();
		set(vac, R.id.ed_vaccination, "Flu");
		Calendar day = Calendar.getInstance();
		// Yesterday is rejected as a reminder date with the proper-date error, and the picker
		// leaves no date set.
		day.add(Calendar.DAY_OF_MONTH, -1);
		pick(vac, R.id.ll_view_01, day);
		assertEquals(vac.getString(R.string.error_reminderdate_specify_proper), dialog());
		// Adding 11 to yesterday gives ten days from today, a valid future reminder.
		day.add(Calendar.DAY_OF_MONTH, 11);
		pick(vac, R.id.ll_view_01, day);
		// Reminders are stored in yyyy-MM-dd at a fixed 08:00:00, unlike the dd-MM-yyyy
		// createddate.
		String due = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 08:00:00";
		// Picking a future date ticks the reminder checkbox by itself.
		assertTrue(((CheckBox) vac.findViewById(R.id.chk_vaccine)).isChecked());
		vac.findViewById(R.id.btnAddvaccination).performClick();
		later();
		assertEquals("Flu " + due + " N", row("SELECT vaccin, reminderdate, synchronous FROM Vaccination"));
		// The reminder is also queued in push_details, marked by its status value, with the
		// vaccine name as message.
		assertEquals("Flu " + due, row("SELECT message, pushdatetime FROM push_details WHERE status='~vaccin~'"));
		List<Long> alarms = new ArrayList<Long>();
		// Only alarms aimed at VaccineNotificationService are counted, so alarms that other parts
		// of the app schedule do not affect the list.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) vac.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(VaccineNotificationService.class.getName())) {
				alarms.add(alarm.getTriggerAtMs());
			}
		}
		// There is exactly one such alarm, and it fires at the due time parsed in the device's
		// default time zone.
		assertEquals(Arrays.asList(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(due).getTime()), alarms);
		vac = go(VaccinationReading.class);
		assertTrue(listed(vac).contains("My vaccine : Flu"));
		// another vaccine due two days later, then Flu put off past it: each reminder on its own day
		vac.findViewById(R.id.btn_plusrecord).performClick();
		set(vac, R.id.ed_vaccination, "Hep B");
		// Hep B is due twelve days from today, two days after Flu.
		day.add(Calendar.DAY_OF_MONTH, 2);
		pick(vac, R.id.ll_view_01, day);
		String hepB = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 08:00:00";
		vac.findViewById(R.id.btnAddvaccination).performClick();
		later();
		vac = go(VaccinationReading.class);
		// Delete switches the list to edit mode and relaunches. Flu's row is then found by its
		// text, because the list order and date headers shift its position.
		vac.findViewById(R.id.btn_Deleterecord).performClick();
		vac = go(VaccinationReading.class);
		int flu = 0;
		while (!texts(item(vac, flu)).contains("My vaccine : Flu")) {
			flu++;
		}
		item(vac, flu).performClick();
		// Flu moves to fifteen days from today, three days past Hep B. The query below, ordered by
		// time, must then list Hep B first, and each vaccine must keep a single reminder row.
		day.add(Calendar.DAY_OF_MONTH, 3);
		pick(vac, R.id.ll_view_01, day);
		vac.findViewById(R.id.btnAddvaccination).performClick();
		later();
		due = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 08:00:00";
		assertEquals("Hep B " + hepB + "|Flu " + due, row("SELECT message, pushdatetime FROM push_details WHERE status='~vaccin~' ORDER BY pushdatetime"));
		vac = go(VaccinationReading.class);
		// one given today, without reminder
		vac.findViewById(R.id.btn_plusrecord).performClick();
		set(vac, R.id.ed_vaccination, "Tetanus");
		// No date is picked, so Tetanus is stored as given today with no reminder.
		vac.findViewById(R.id.btnAddvaccination).performClick();
		later();
		vac = go(VaccinationReading.class);

		// the history lists the given vaccines (Flu only once its reminder is ticked done)
		vac.findViewById(R.id.rb_vaccinationhistory).performClick();
		VaccinationHistory history = go(VaccinationHistory.class);
		// Flu and Hep B still have pending reminders and stay out of the history. Only today's
		// header and Tetanus, with an empty reminder date, are listed.
		assertEquals(Arrays.asList(TODAY, "My vaccine : Tetanus", "Reminder Date :- "), listed(history));
		history.findViewById(R.id.btnSend).performClick();
		Intent mail = started();
		assertEquals(history.getString(R.string.VaccinationHISTORY_EMAIL_BODY), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(csv(mail), csv(mail).contains("Tetanus"));
	}

	/** The BMI and INR graphs draw the user's readings (first tried with one reading; INR from its history). */
	@Test
	public void graphs() throws Exception {
		MyHealth health = myHealth();
		// One BMI reading is seeded first, so the graph button must refuse with the
		// not-enough-records dialog.
		bmi("22.8");
		health.findViewById(R.id.LL_Health_BMIreadingicon).performClick();
		BMIReading bmi = go(BMIReading.class);
		bmi.findViewById(R.id.btn_Graphview).performClick();
		assertEquals(bmi.getString(R.string.alert_text_Not_Enough_Record_For_Graph_bmi), dialog());
		// A second reading is seeded while the screen stays open. The graph reads the table when
		// clicked, so it now draws both values in insertion order.
		bmi("26.4");
		bmi.findViewById(R.id.btn_Graphview).performClick();
		GraphViewBmi bmiGraph = go(GraphViewBmi.class);
		assertEquals("[22.8, 26.4]", drawn(bmiGraph, R.id.chart_container1));

		// INR readings are seeded with their dosages. The INR graph puts readings in the first
		// chart and dosages, parsed as doubles, in the second.
		inr("2.5", "5");
		inr("3.1", "4");
		health.findViewById(R.id.LL_Health_INRreadingicon).performClick();
		INRReading inr = go(INRReading.class);
		inr.findViewById(R.id.rb_inrhistory).performClick();
		INRHistory history = go(INRHistory.class);
		history.findViewById(R.id.btn_Graphview).performClick();
		GraphViewINR inrGraph = go(GraphViewINR.class);
		assertEquals("[2.5, 3.1]", drawn(inrGraph, R.id.chart_container1));
		assertEquals("[5.0, 4.0]", drawn(inrGraph, R.id.chart_container2));
	}

	/** Allergies, conditions, my choice, emergency contacts (second without number), current medicines, My Contacts. */
	@Test
	public void notes() throws Exception {
		MyHealth health = myHealth();
		medicine("Warfarin");
		health.findViewById(R.id.LL_Health_MYallergiesicon).performClick();
		MyHealthMenuScreen menu = go(MyHealthMenuScreen.class);
		set(menu, R.id.etfeetback, "Penicillin ");
		menu.findViewById(R.id.btnSend).performClick();
		// Saving closes the notes screen, which is why health can be clicked again without a new
		// launch.
		assertTrue(menu.isFinishing());
		health.findViewById(R.id.LL_Health_Mymedicalcondition).performClick();
		menu = go(MyHealthMenuScreen.class);
		// The same MyHealthMenuScreen serves allergies and conditions. The title shows which one
		// the launch intent asked for.
		assertEquals(menu.getString(R.string.Health6_medicalcondition), text(menu, R.id.tvListTitle));
		set(menu, R.id.etfeetback, "Asthma");
		menu.findViewById(R.id.btnSend).performClick();
		health.findViewById(R.id.LL_Health_MYallergiesicon).performClick();
		// Reopening allergies shows the saved text, so the two notes are kept under separate
		// preference keys.
		assertEquals("Penicillin", text(go(MyHealthMenuScreen.class), R.id.etfeetback));

		health.findViewById(R.id.LL_Health_Mychoice).performClick();
		MyChoice choice = go(MyChoice.class);
		// Toggles the choice on. The preference check below shows it stored as true.
		choice.findViewById(R.id.btnOnOff).performClick();
		choice.findViewById(R.id.btnSend).performClick();

		health.findViewById(R.id.LL_Health_EmergencyNo).performClick();
		Emergency_Contact contacts = go(Emergency_Contact.class);
		set(contacts, R.id.et_emergcontactname1, "Bob");
		set(contacts, R.id.et_emergcontactnumber1, "0700111222");
		set(contacts, R.id.et_emergcontactname2, "Carol");
		// The second contact has a name but no number. It is still saved, but My Contacts leaves
		// it out below.
		contacts.findViewById(R.id.btnSend).performClick();

		health.findViewById(R.id.LL_Health_MYmedicationicon).performClick();
		// Lists the medicine seeded by medicine(), which is due tomorrow and counts as current.
		assertEquals(Arrays.asList("Warfarin"), listed(go(Mymedication.class)));

		// Every saved note is read back in one string, so one assertion checks all the keys
		// together.
		SharedPreferences p = UDF.getPreference(health);
		assertEquals("Penicillin Asthma true Bob 0700111222 Carol", p.getString("healthallergies", "") + " " + p.getString("healthmedicalcondition", "")
				+ " " + p.getBoolean("mychoicecheck", false) + " " + p.getString("emergencycontactname1", "") + " "
				+ p.getString("emergencycontactnumber1", "") + " " + p.getString("emergencycontactname2", ""));

		// My Contacts from HomeScreen lists the contact with a number, and calls it
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.btnMyContacts).performClick();
		// Count 1 shows that only contacts that have a number are listed.
		MyContacts my = go(MyContacts.class);
		ListView l = (ListView) my.findViewById(R.id.lvMyContacts);
		assertEquals(1, l.getAdapter().getCount());
		View bob = l.getAdapter().getView(0, null, l);
		assertEquals(Arrays.asList("Bob", "0700111222"), texts(bob));
		bob.performClick();
		// The call goes only after the confirmation dialog's OK, and it dials the stored number
		// with ACTION_CALL.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL + " tel:0700111222", call.getAction() + " " + call.getData());
	}

	/** The health record e-mailed (first with the dates the wrong way round): the readings' CSVs and the notes. */
	@Test
	public void healthRecord() throws Exception {
		MyHealth health = myHealth();
		bmi("22.8");
		inr("2.5", "5");
		medicine("Warfarin");
		// An allergy note is set straight in preferences so the record body has something to
		// include besides the medicine.
		UDF.getPreference(health).edit().putString("healthallergies", "Penicillin").commit();
		health.findViewById(R.id.Btn_send).performClick();
		Myhealthspacesend send = go(Myhealthspacesend.class);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// Only To is set, to yesterday. From stays at today, so To is earlier and the send stops
		// with a toast rather than a dialog.
		pick(send, R.id.btnTo, day);
		send.findViewById(R.id.btnSend).performClick();
		assertEquals(send.getString(R.string.error_todate_greter_than_fromdate), ShadowToast.getTextOfLatestToast());
		pick(send, R.id.btnTo);
		send.findViewById(R.id.btnSend).performClick();
		Intent[] mail = new Intent[1];
		// The record is built off the main thread, so waitFor polls until started() yields the
		// mail intent, keeping it in the one-element array the lambda can write to.
		assertTrue(waitFor(() -> (mail[0] = started()) != null));
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail[0].getAction());
		String iso = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// This subject uses ISO dates, unlike the single-reading histories.
		assertEquals("My Health History Between " + iso + " To " + iso, mail[0].getStringExtra(Intent.EXTRA_SUBJECT));
		List<String> files = new ArrayList<String>();
		for (Object u : mail[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
			files.add(((android.net.Uri) u).getLastPathSegment());
		}
		// Only readings that exist get a CSV, BMI then INR, named with dd-MM-yyyy From and To
		// dates. There are no glucose or pressure files here.
		assertEquals(Arrays.asList("BMI_" + TODAY + "_" + TODAY + ".csv", "INR_" + TODAY + "_" + TODAY + ".csv"), files);
		// Destroying the send screen deletes every attached CSV.
		new Instrumentation().callActivityOnDestroy(send);
		for (Object u : mail[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
			assertFalse(new File(((android.net.Uri) u).getPath()).exists());
		}
		String body = mail[0].getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The body is the failure message. It carries the notes and current medicines rather than
		// attachments.
		assertTrue(body, body.contains("Penicillin") && body.contains("Warfarin"));
	}

	/** The emergency-info wallpaper (first ticking the NHS number, which is not filled in): chosen items drawn and saved. */
	@Test
	@Config(shadows = WallpaperService.class)
	public void wallpaper() throws Exception {
		MyHealth health = myHealth();
		UDF.getPreference(health).edit().putString("healthallergies", "Penicillin").commit();
		health.findViewById(R.id.Btn_genrate).performClick();
		Genrateimageselected select = go(Genrateimageselected.class);
		ListView items = (ListView) select.findViewById(R.id.lvgenrateimageseleced);
		// Row 2 asks for the NHS number, which is not set, so ticking it only shows the fill-in
		// dialog.
		items.getAdapter().getView(2, null, items).performClick();
		assertEquals(select.getString(R.string.alert_text_please_fill_in_your_NHS_Number), dialog());
		// Rows 0 and 6 are chosen, and the wallpaper then shows the name and the allergy note.
		items.getAdapter().getView(0, null, items).performClick();
		items.getAdapter().getView(6, null, items).performClick();
		select.findViewById(R.id.btnSend).performClick();
		GenrateWallpaper wall = go(GenrateWallpaper.class);
		List<String> shown = texts(wall.findViewById(R.id.ll_viewwindowgenrate));
		assertTrue(shown.toString(), String.join(" ", shown).contains("Ann Lee") && shown.contains("Penicillin"));
		// The number appears nowhere among the drawn texts, since only the chosen rows are drawn.
		assertTrue(!shown.contains("0700111222"));
		wall.findViewById(R.id.btngenratesave).performClick();
		assertEquals(wall.getString(R.string.msg_image_saved_in_camera_roll), dialog());
		// The image goes to a folder named after the app under external storage. Exactly one
		// non-empty .jpg must be there.
		File[] saved = new File(Environment.getExternalStorageDirectory(), wall.getString(R.string.app_name)).listFiles();
		assertTrue(saved.length == 1 && saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
	}

	// ---- the user's steps ----

	/** The phone's wallpaper service, as far as the wallpaper job asks it: the wallpaper size is the screen's. */
	@Implements(WallpaperManager.class)
	public static class WallpaperService {
		@Implementation
		protected int getDesiredMinimumWidth() {
			return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		}

		@Implementation
		protected int getDesiredMinimumHeight() {
			return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
		}
	}

	/** The app installed, the user's details filled in, MyHealth opened from HomeScreen. */
	private static MyHealth myHealth() throws Exception {
		// installed() comes from Host and sets the app up as already installed before the profile
		// preferences are added.
		installed();
		UDF.getPreference(RuntimeEnvironment.getApplication()).edit().putString("email", "ann@example.org")
				.putString("firstname", "Ann").putString("lastname", "Lee").putString("user_address_1", "1 High St")
				.putString("user_postcode_1", "AB1 2CD").putString("userdateofbirth", "01/02/1970")
				.putString("telephonenumber", "0123456").commit();
		// setup() runs HomeScreen through create, start and resume, so anything it starts on
		// opening goes into the started queue.
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// Empties the queue of intents HomeScreen started on opening, so the next go() sees only
		// the MyHealth launch.
		while (started() != null) {
		}
		home.findViewById(R.id.btnMyHealth).performClick();
		return go(MyHealth.class);
	}

	/** Opens the next screen the app started, after the help screens it shows first. */
	private static <T extends Activity> T go(Class<T> expected) throws Exception {
		Intent i;
		// Help screens can come before the screen asked for. Each is launched and finished so it
		// is taken off the queue.
		while ((i = started()) != null && i.getComponent().getClassName().equals(HelpScreen.class.getName())) {
			launch(i).finish();
		}
		// A missing intent and a wrong screen both fail with a message naming what was actually
		// started.
		if (i == null || !i.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + (i == null ? "nothing" : i.getComponent().getClassName()));
		}
		T a = launch(i);
		// Whatever the new screen starts while opening (such as its own help screen) is launched
		// and finished, so the next go() starts from a clean queue.
		while ((i = started()) != null) {
			launch(i).finish();
		}
		return a;
	}

	/** Lets the delayed steps (animations, relaunches) run. */
	private static void later() {
		// Three seconds of main-looper time lets delayed posts such as save relaunches and
		// animations run. Shorter delays in the app would still be covered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the dialog shown last (then closed). */
	private static String dialog() {
		// Reads the app's custom dialog layout by its dialog_message view. Any other dialog type
		// would fail here.
		Dialog d = ShadowDialog.getLatestDialog();
		String s = ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
		// The dialog is dismissed so it does not stay open over later steps.
		d.dismiss();
		return s;
	}

	/** The user picks today on the date button's picker. */
	private static void pick(Activity a, int id) {
		// Today's date is the case every history range here uses, giving today to today.
		pick(a, id, Calendar.getInstance());
	}

	private static void pick(Activity a, int id, Calendar day) {
		a.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero based, like Calendar.MONTH, so the value is passed
		// unchanged.
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idles the looper so the date-set listener's posted work, such as error dialogs, has run
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static RangeSeekBar<Number> bar(Activity a, int range) {
		ViewGroup g = (ViewGroup) a.findViewById(range);
		// Idles first so any pending work that adds the bar has run. The bar is taken as the
		// group's last child.
		shadowOf(Looper.getMainLooper()).idle();
		return (RangeSeekBar<Number>) g.getChildAt(g.getChildCount() - 1);
	}

	/** Drags a thumb of the range bar from one place (fraction of the range) to another. */
	private static void slide(RangeSeekBar<?> bar, double from, double to) {
		// An unlaid bar has width 0, and every x would fall on 0. It gets a 480 by 60 layout so
		// fractions map to points.
		if (bar.getWidth() == 0) {
			bar.layout(0, 0, 480, 60);
		}
		// The thumbs are inset by a 12 dp radius on each side. At density 1, r is 12, w is 456,
		// and fraction 0.5 lands at x = 240.
		float r = 12 * bar.getResources().getDisplayMetrics().density;
		float w = bar.getWidth() - 2 * r;
		long t = SystemClock.uptimeMillis();
		// Down, move and up at the same time stamp make one drag. The down point picks the thumb
		// nearest from.
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) (r + from * w), r, 0));
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (float) (r + to * w), r, 0));
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (float) (r + to * w), r, 0));
	}

	/** A current medicine of the user (as the medicine screens store it), due from today. */
	private static void medicine(String name) {
		DatabaseHelper h = new DatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = h.getWritableDatabase();
		// The medicine rows follow the app's own layout: days_of_week of seven 1s marks every
		// weekday.
		db.execSQL("INSERT INTO medicines (name, type, quantity, number_of_days, days_of_week, createdttm, endeffdt) VALUES (?, 'Tablet', '1', '0', '1111111', '2026-01-01 08:00:00', '0000-00-00 00:00:00')", new Object[] { name });
		// The dose date is set to tomorrow with SQLite's date('now', '+1 day'), so the medicine
		// counts as current from today.
		db.execSQL("INSERT INTO medicine_dates (medicine_id, date) SELECT recid, date('now', '+1 day') FROM medicines WHERE name = ?", new Object[] { name });
		h.close();
	}

	/** A BMI reading the user has saved. */
	private static void bmi(String value) {
		// Every seeded BMI shares the same height and weight; only the bmi_calculation value
		// differs, and that is what the graph draws.
		BMIReadingentity e = new BMIReadingentity();
		e.setgender("Male");
		e.setgender_type("Adult");
		e.setheight("1 m,75 cm");
		e.setweight("69 kg,900 gm");
		e.setbmi_calculation(value);
		e.setSync("N");
		// open() returns the helper itself, so the add is chained on the opened instance and
		// closed afterwards.
		BmiReadingHelper h = new BmiReadingHelper(RuntimeEnvironment.getApplication()).open();
		h.addBMIReading(e);
		h.close();
	}

	/** An INR reading and dosage the user has saved. */
	private static void inr(String reading, String dosage) {
		INRReadingentity e = new INRReadingentity();
		e.setreading(reading);
		e.setdosage(dosage);
		// All seeded INR readings are marked as taken at the clinic.
		e.settakenwhere("At the clinic");
		e.setSync("N");
		INRReadingHelper h = new INRReadingHelper(RuntimeEnvironment.getApplication()).open();
		h.addINR(e);
		h.close();
	}

	/** The y values of the chart shown in a graph screen's container. */
	private static String drawn(Activity a, int container) {
		ViewGroup g = (ViewGroup) a.findViewById(container);
		// The chart view's dataset is private, so its mDataset field is read by reflection from
		// the container's last child.
		XYMultipleSeriesDataset d = ReflectionHelpers.getField(g.getChildAt(g.getChildCount() - 1), "mDataset");
		List<Double> y = new ArrayList<Double>();
		// Only the first series is read. Each chart container here holds one series of y values.
		for (int i = 0; i < d.getSeriesAt(0).getItemCount(); i++) {
			y.add(d.getSeriesAt(0).getY(i));
		}
		return y.toString();
	}

	/** The stored row(s) of a query, values joined by spaces, rows by "|". */
	private static String row(String sql) {
		DatabaseHelper h = new DatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor c = h.getReadableDatabase().rawQuery(sql, null);
		List<String> rows = new ArrayList<String>();
		// Values come back as strings through getString, so numbers appear as SQLite text forms.
		while (c.moveToNext()) {
			List<String> v = new ArrayList<String>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				v.add(c.getString(i));
			}
			rows.add(String.join(" ", v));
		}
		c.close();
		h.close();
		// With several rows the result is joined by "|", in the order the query returns, so
		// callers add ORDER BY when order matters.
		return String.join("|", rows);
	}

	/** The view under root that shows text s. */
	private static View find(View root, String s) {
		// Searches depth first and returns the first match in child order. It returns null when
		// nothing matches.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(s)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), s);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The user turns the two wheels of the BMI picker to the given items. */
	private static void wheels(Activity a, int left, int right) {
		// The two wheels are the picker's last two children, whichever unit mode is showing.
		ViewGroup g = (ViewGroup) a.findViewById(R.id.ll_checkbmipicker);
		((WheelView) g.getChildAt(g.getChildCount() - 2)).setCurrentItem(left);
		((WheelView) g.getChildAt(g.getChildCount() - 1)).setCurrentItem(right);
	}

	/** Row pos of the screen's history list (0 is the first date header). */
	private static View item(Activity a, int pos) {
		// Uses the adapter's getView rather than visible children, so rows outside the screen can
		// still be read and clicked.
		ListView l = (ListView) a.findViewById(R.id.lvHostory);
		return l.getAdapter().getView(pos, null, l);
	}

	/** The texts of the rows of the screen's history list. */
	private static List<String> listed(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.lvHostory);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// All texts of all rows are flattened into one list, date headers included.
			out.addAll(texts(l.getAdapter().getView(i, null, l)));
		}
		return out;
	}

	/** The CSV file attached to an e-mail, from the app's own folder. */
	private static String csv(Intent mail) throws Exception {
		android.net.Uri u = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The path must sit in the app's external files folder, and the file is then read straight
		// from disk.
		assertTrue(u.getPath(), u.getPath().startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath()));
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(u.getPath())));
	}
}
