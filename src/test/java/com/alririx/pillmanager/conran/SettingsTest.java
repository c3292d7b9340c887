/*
 * Robolectric walkthroughs of each Settings job, started from HomeScreen's Settings button and
 * followed screen by screen. Each one is checked against the MyMedication.db rows, the shared
 * preferences, the front dialog, toasts, the dose notification and the forms that
 * ReplacementServer records. Robolectric starts no activity by itself, so the tests take the next
 * started intent and launch it themselves, for example through open or await. They also poll with
 * waitFor for work the app does in the background. The helpers at the end build and read state:
 * settings() reaches the Settings screen, medicine() seeds a due dose and its reminder, rows() and
 * prefs() read what the app stored, and notification() runs the dose service as its alarm would.
 */
package com.alririx.pillmanager.conran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alririx.pillmanager.conran.settings.NoteEditor;
import com.alririx.pillmanager.conran.settings.NoteList;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.NoteHelper;
import com.alririx.pillmanager.conran.entity.Note;
import com.alririx.pillmanager.conran.reorder_medication.MyPharmacyOptions;
import com.alririx.pillmanager.conran.services.MyService;
import com.alririx.pillmanager.conran.services.NotificationService;
import com.alririx.pillmanager.conran.settings.AboutUs;
import com.alririx.pillmanager.conran.settings.Comments;
import com.alririx.pillmanager.conran.settings.FeedBack;
import com.alririx.pillmanager.conran.settings.SelectImageSize;
import com.alririx.pillmanager.conran.settings.SelectSound;
import com.alririx.pillmanager.conran.settings.Settings;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.settings.TimeSetting;
import com.alririx.pillmanager.conran.settings.Welcomepage_pillReminder;
import com.alririx.pillmanager.conran.sync.SyncNewAccount;
import com.alririx.pillmanager.conran.sync.SyncSighIn;
import com.alririx.pillmanager.conran.sync.Syncprocess;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.dialogclass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** The Settings jobs, each reached from HomeScreen as a user does. */
public class SettingsTest extends Host {

	/** A blank note is not kept; a note is added, edited (its title cut at a word), deleted. */
	@Test
	public void notes() throws Exception {
		// Every test reaches Settings fresh through HomeScreen, with the sync flag already
		// fetched.
		Settings settings = settings();
		settings.findViewById(R.id.rlNotes).performClick();
		// open() keeps the controller so that the list can be paused and resumed after each edit.
		ActivityController<NoteList> list = open(NoteList.class);
		list.get().findViewById(R.id.btnAdd).performClick();
		NoteEditor editor = next(NoteEditor.class);
		((EditText) editor.findViewById(R.id.note)).setText("   ");
		editor.findViewById(R.id.btnSave).performClick();
		// A note of only spaces closes the editor without saving anything.
		assertTrue(editor.isFinishing());
		// The columns are title, text and the sync state the app writes.
		assertEquals(0, rows("select title, note, synchronous from notes").size());

		list.get().findViewById(R.id.btnAdd).performClick();
		editor = next(NoteEditor.class);
		((EditText) editor.findViewById(R.id.note)).setText("Take two tablets with water after each meal");
		editor.findViewById(R.id.btnSave).performClick();
		assertEquals("Note added.", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming brings the list back to the front, as after returning from the
		// editor, so it shows the saved note.
		list.pause().resume();
		ListView lv = (ListView) list.get().findViewById(R.id.lvNotes);
		// The 44-character note gets a 27-character title that ends at a word; a new note's sync
		// state is U.
		assertEquals("[Take two tablets with water|Take two tablets with water after each meal|U]", rows("select title, note, synchronous from notes").toString());

		// Tapping the first row opens the same editor on that note.
		lv.getAdapter().getView(0, null, lv).performClick();
		editor = next(NoteEditor.class);
		((EditText) editor.findViewById(R.id.note)).setText("Eye drops at night");
		editor.findViewById(R.id.btnSave).performClick();
		assertEquals("Note updated.", ShadowToast.getTextOfLatestToast());
		list.pause().resume();
		// The new text is short, so the title equals the whole note.
		assertEquals("Eye drops at night", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvMedicationName)).getText().toString());

		list.get().findViewById(R.id.btnDelete).performClick();
		((CheckBox) lv.getAdapter().getView(0, null, lv).findViewById(R.id.cbMedicationName)).performClick();
		list.get().findViewById(R.id.btnDoneDeletion).performClick();
		assertTrue(list.get().isFinishing());
		// Deletion finishes the list and keeps the row, marked D, rather than removing it.
		assertEquals("[Eye drops at night|Eye drops at night|D]", rows("select title, note, synchronous from notes").toString());
	}

	/**
	 * A time out of order is refused; a new time is stored and the reminder alarm re-armed;
	 * privacy hides the medicine's name; reminders off removes the pending reminders.
	 */
	@Test
	public void timesAndSwitches() throws Exception {
		Settings settings = settings();
		// A due medicine and a pending reminder let the dose notification and the reminder removal
		// below be observed.
		medicine();
		settings.findViewById(R.id.rlSetTime).performClick();
		TimeSetting times = next(TimeSetting.class);
		ListView lv = (ListView) times.findViewById(R.id.lvTimes);
		// Position 2 is Mid-morning: 0 is the header and 1 is Breakfast (08:00), so 07:30 must be
		// refused.
		pickTime(lv, 2, 7, 30);
		assertEquals("Mid-morning can not be earlier than or equal to Breakfast.", dialogText());
		pickTime(lv, 2, 9, 15);
		// The dialog reports the old and new time; the change is stored only on Save.
		assertEquals("Mid-morning changed to 09:15 (was 10:00).", dialogText());
		times.findViewById(R.id.btnSave).performClick();
		// The slots in recid order, with Mid-morning now at 09:15.
		assertEquals("[08:00, 09:15, 13:00, 16:00, 18:00, 22:00]", rows("select time from time_setting order by recid").toString());
		// Saving must re-arm the dose alarm for NotificationService at one of the stored slots,
		// later than now.
		ScheduledAlarm alarm = shadowOf(times.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		String at = new SimpleDateFormat("HH:mm").format(new Date(alarm.triggerAtTime));
		// at is the failure message, so a wrong trigger shows its HH:mm.
		assertTrue(at, alarm.triggerAtTime > System.currentTimeMillis() && rows("select time from time_setting").contains(at));

		settings.findViewById(R.id.rlSetTime).performClick();
		times = next(TimeSetting.class);
		times.findViewById(R.id.btnMedicineprivacyOnOff).performClick();
		assertEquals("Medicine privacy is on: reminders will not show medicine names.", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// With privacy on, the dose notification shows a generic line instead of the medicine's
		// name.
		assertEquals("It is time to take your medicine.", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// This toggle switches the medicine reminders; confirming turns it off.
		times.findViewById(R.id.btnPasswordOnOff).performClick();
		assertEquals("Medicine reminders are off.", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertFalse(((ToggleButton) times.findViewById(R.id.btnPasswordOnOff)).isChecked());
		// Every reminder row of status ~Reminder~, including the one medicine() seeded, must be
		// gone.
		assertEquals("[]", rows("select message from push_details where status='~Reminder~'").toString());
	}

	/** The bundled sounds are listed; the one chosen is what the reminder plays, from the app's provider. */
	@Test
	public void sound() throws Exception {
		Settings settings = settings();
		medicine();
		settings.findViewById(R.id.rlSelectSound).performClick();
		SelectSound select = next(SelectSound.class);
		ListView lv = (ListView) select.findViewById(R.id.lvSounds);
		// The section captions ("Longer sounds", "Shorter sounds") are counted as rows, so
		// positions are found through titles().
		assertEquals("[Longer sounds, Alert, Chime, Shorter sounds, No sound, System default, Beep, Ding]", titles(lv).toString());
		// Clicks the row whose title is Chime instead of relying on a fixed index.
		lv.getAdapter().getView(titles(lv).indexOf("Chime"), null, lv).performClick();
		select.findViewById(R.id.btnSave).performClick();
		assertTrue(select.isFinishing());
		Uri sound = notification().sound;
		// The notification sound is a content Uri served by the app's provider, named by the file.
		assertEquals("content://com.alririx.pillmanager.conran.RingtonContentProvider/Chime.wav", sound.toString());
		AssetFileDescriptor played = select.getContentResolver().openAssetFileDescriptor(sound, "r");
		// Equal lengths show that the provider serves the bundled file under Sound/Long.
		assertEquals(select.getAssets().openFd("Sound/Long/Chime.wav").getLength(), played.getLength());
	}

	/** Leaving without saving keeps the image size; the one saved is stored. */
	@Test
	public void imageSize() throws Exception {
		Settings settings = settings();
		settings.findViewById(R.id.rlSetImageSize).performClick();
		SelectImageSize select = next(SelectImageSize.class);
		ListView lv = (ListView) select.findViewById(R.id.lvImageOption);
		// Position 2 is the one checked when nothing has been chosen yet.
		assertTrue(((RadioButton) lv.getAdapter().getView(2, null, lv).findViewById(R.id.rbSound)).isChecked());
		lv.getAdapter().getView(0, null, lv).performClick();
		// Back leaves without saving, so the earlier choice stays.
		select.findViewById(R.id.btnBack).performClick();
		// getInt falls back to 2, so this also passes when no size has been stored.
		assertEquals(2, prefs().getInt("imagesize", 2));
		settings.findViewById(R.id.rlSetImageSize).performClick();
		select = next(SelectImageSize.class);
		lv = (ListView) select.findViewById(R.id.lvImageOption);
		lv.getAdapter().getView(0, null, lv).performClick();
		select.findViewById(R.id.btnSave).performClick();
		// Only Save stores the chosen position.
		assertEquals(0, prefs().getInt("imagesize", 2));
	}

	/** Empty feedback is refused; feedback is sent with the user's name and email, and the screen closes. */
	@Test
	public void feedback() throws Exception {
		Settings settings = settings();
		// The feedback form takes the sender's name and email from these preferences.
		prefs().edit().putString("firstname", "Ann").putString("lastname", "Lee").putString("email", "ann@mail.example").commit();
		settings.findViewById(R.id.rlSendFeedback).performClick();
		FeedBack feedback = next(FeedBack.class);
		feedback.findViewById(R.id.btnSend).performClick();
		assertEquals("Please enter your feedback.", dialogText());
		((EditText) feedback.findViewById(R.id.etfeetback)).setText("Please add a weekly view.");
		feedback.findViewById(R.id.btnSend).performClick();
		// Sending runs in the background; the screen closes once the reply arrives.
		assertTrue(waitFor(feedback::isFinishing));
		List<Map<String, String>> sent = ReplacementServer.sent("feedback.php");
		// The last recorded feedback form is the one this tap sent.
		Map<String, String> form = sent.get(sent.size() - 1);
		assertEquals("Please add a weekly view.|Ann Lee|ann@mail.example", form.get("feedback") + "|" + form.get("name") + "|" + form.get("email"));
	}

	/**
	 * About shows the version and year; the terms open to read (Cancel closes); help opens
	 * the welcome page in help mode. The terms re-check HomeScreen starts asks to accept them again
	 * only when the server's are newer than the app's copy.
	 */
	@Test
	public void aboutTermsHelp() throws Exception {
		Settings settings = settings();
		settings.findViewById(R.id.rlAboutUs).performClick();
		AboutUs about = next(AboutUs.class);
		assertEquals("[PillManager version 1.0. Keeps your medicine reminders, health readings and prescription reorders in one place., Copyright © "
				+ Calendar.getInstance().get(Calendar.YEAR) + ". All rights reserved.]", texts(about.findViewById(R.id.tvAboutus).getRootView()).subList(1, 3).toString());

		settings.findViewById(R.id.rlTermsAndConditions).performClick();
		TermsAndConditions terms = next(TermsAndConditions.class);
		// The terms load in the background, so the test polls until the text appears.
		assertTrue(waitFor(() -> Start.terms(terms).contains("Terms and conditions")));
		// Opened from Settings, the terms are for reading only, so Accept is hidden.
		assertEquals(View.INVISIBLE, terms.findViewById(R.id.btnAccept).getVisibility());
		terms.findViewById(R.id.btncancel).performClick();
		assertTrue(terms.isFinishing());

		settings.findViewById(R.id.rlHelp).performClick();
		Welcomepage_pillReminder help = next(Welcomepage_pillReminder.class);
		assertEquals("Help", ((TextView) help.findViewById(R.id.tvHomeTitle)).getText().toString());
		// In help mode the welcome page has no Next button.
		assertEquals(View.GONE, help.findViewById(R.id.btnNext).getVisibility());
		help.findViewById(R.id.Btn_cancel).performClick();
		assertTrue(help.isFinishing());

		Intent recheck;
		// Pulls started services until the MyService one that HomeScreen started and skips the
		// others.
		do {
			recheck = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!recheck.getComponent().getClassName().equals(MyService.class.getName()));
		// The app's copy of the terms date as the first launch stored it.
		String current = prefs().getString("lastupdatedttm", null);
		// Runs the re-check as if started; with the current date, nothing should open.
		Robolectric.buildService(MyService.class, recheck).create().startCommand(0, 1);
		// Nothing can be polled for here, so this only lets one second pass for any late start.
		waitFor(() -> false, 1000);
		assertEquals(null, started());
		// An older stored date makes the server's terms newer.
		prefs().edit().putString("lastupdatedttm", "2012-01-01 00:00:00").commit();
		Robolectric.buildService(MyService.class, recheck).create().startCommand(0, 1);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		dialogclass accept = next(dialogclass.class);
		assertEquals("Please accept the updated terms and conditions.", ((TextView) accept.findViewById(R.id.dialog_message)).getText().toString());
		// The stored date is not updated until the user accepts.
		assertEquals(current, prefs().getString("lastupdatedttm", null));
		accept.findViewById(R.id.ok).performClick();
		// Confirming marks the terms as not accepted; the default true makes a missing key fail.
		assertFalse(prefs().getBoolean("TCaccepted", true));
		// The terms open again, this time with Accept shown.
		assertEquals(View.VISIBLE, next(TermsAndConditions.class).findViewById(R.id.btnAccept).getVisibility());
	}

	/**
	 * An account is created (mismatched confirmation refused), the password reset and
	 * changed, a wrong password refused; the chosen groups (notes, reorders) sync: the first device sends
	 * its note and a reorder, a second device signed in to the same account gets them back.
	 */
	@Test
	public void sync() throws Exception {
		Settings settings = settings();
		// The profile fields that account creation sends with the email.
		prefs().edit().putString("email", "sam@mail.example").putString("firstname", "Sam").putString("lastname", "Roe").putString("user_address_1", "1 High St")
				.putString("userdateofbirth", "01-02-1960").putString("telephonenumber", "0123").commit();
		SyncSighIn signIn = syncSignIn(settings);
		signIn.findViewById(R.id.btn_createnewaccount).performClick();
		SyncNewAccount account = next(SyncNewAccount.class);
		((EditText) account.findViewById(R.id.etsyncuserpassword)).setText("Secret1");
		((EditText) account.findViewById(R.id.etsyncuserconformpassword)).setText("secret1");
		account.findViewById(R.id.btnsyncsighin).performClick();
		// The confirmation differs from the password only in case, and that is still refused.
		assertEquals("Please confirm your password. Both passwords must match.", dialogText());
		((EditText) account.findViewById(R.id.etsyncuserconformpassword)).setText("Secret1");
		account.findViewById(R.id.btnsyncsighin).performClick();
		assertTrue(waitFor(() -> "Your account has been created.".equals(dialogText())));

		signIn.findViewById(R.id.txt_forgot_password).performClick();
		// Forgot-password replies with this message from the server.
		assertTrue(waitFor(() -> "Your password has been sent to your email address.".equals(dialogText())));
		signIn.findViewById(R.id.txt_change_password).performClick();
		account = next(SyncNewAccount.class);
		((EditText) account.findViewById(R.id.etsyncuseroldpassword)).setText("Secret1");
		((EditText) account.findViewById(R.id.etsyncuserpassword)).setText("Secret2");
		((EditText) account.findViewById(R.id.etsyncuserconformpassword)).setText("Secret2");
		account.findViewById(R.id.btnsyncsighin).performClick();
		// The old password is checked; after the change, Secret2 is the valid one.
		assertTrue(waitFor(() -> "Your password has been changed.".equals(dialogText())));
		((EditText) signIn.findViewById(R.id.etsyncuserpassword)).setText("Secret1");
		signIn.findViewById(R.id.btnsyncsighin).performClick();
		// Signing in with the old password is refused.
		assertTrue(waitFor(() -> "Wrong e-mail address or password.".equals(dialogText())));

		NoteHelper notes = new NoteHelper(settings).open();
		Note note = new Note();
		note.setTitle("From the phone");
		note.setNote("From the phone");
		note.setCreatedDate("2024-01-02 10:00:00");
		note.setLastUpdateDate("2024-01-02 10:00:00");
		// Sync state N marks the note as not yet sent.
		note.setSync("N");
		notes.addNote(note);
		notes.close();
		SQLiteDatabase phone = db();
		// A reorder row written straight into the table, as the reorder screens store it, for the
		// sync to send.
		phone.execSQL("insert into prescription_detail (firstname, lastname, dateofbirth, address, email, phone, postcode, doctorname, doctoraddress, doctoremail, pharmacyname, pharmacyaddress, pharmacyemail,"
				+ " prescriptiondetail, sendto, createddatetime, patientfirstName, patientLastName, patientEmail, patientpostcode, patientDateofBirth, patientAddress, pharmacyid, createdttm)"
				+ " values ('Sam', 'Roe', '01-02-1960', '1 High St', 'sam@mail.example', '0123', 'AB1 2CD', 'Dr Grey', '2 Low St', 'grey@mail.example', 'Greenleaf', '3 Market Square',"
				+ " 'greenleaf@mail.example', 'Aspirin~28', '1', '2024-01-02 10:00:00', '', '', '', '', '', '', '17627', '2024-01-02')");
		phone.close();
		// Sync runs in the background through several requests, so the wait is up to 30 seconds.
		assertTrue(waitFor(syncNotesAndReorders(signIn, "Secret2")::isFinishing, 30000));
		// After sending, the note's sync state is S.
		assertEquals("[From the phone|From the phone|S]", rows("select title, note, synchronous from notes").toString());

		// the second device: the app's data gone, another device id
		Context c = RuntimeEnvironment.getApplication();
		// Deleting every database and clearing preferences, with a new ANDROID_ID, makes the app
		// look like another device.
		for (String db : c.databaseList()) {
			c.deleteDatabase(db);
		}
		prefs().edit().clear().commit();
		android.provider.Settings.Secure.putString(c.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "second-device");
		signIn = syncSignIn(settings());
		((EditText) signIn.findViewById(R.id.etsyncusername)).setText("sam@mail.example");
		Syncprocess sync = syncNotesAndReorders(signIn, "Secret2");
		// The server reports that the account is bound to the first device; confirming shares the
		// records.
		assertTrue(waitFor(() -> "This account is already synced with another device. Records will be shared with it. Continue?".equals(dialogText())));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(waitFor(sync::isFinishing, 30000));
		assertEquals("[From the phone|From the phone|S]", rows("select title, note, synchronous from notes").toString());
		// the reorder comes back with each field in its own column
		assertEquals("[Roe|01-02-1960|Dr Grey|2 Low St|grey@mail.example|Greenleaf|3 Market Square|greenleaf@mail.example|Aspirin~28]",
				rows("select lastname, dateofbirth, doctorname, doctoraddress, doctoremail, pharmacyname, pharmacyaddress, pharmacyemail, prescriptiondetail from prescription_detail").toString());
	}

	/** The order's comment, from MyPharmacyOptions: Back keeps none; Save hands back the text, trimmed, shown when opened again. */
	@Test
	public void comment() throws Exception {
		installed();
		// The reorder text is passed in as an extra so that the options screen opens on an order.
		MyPharmacyOptions options = launch(new Intent(RuntimeEnvironment.getApplication(), MyPharmacyOptions.class).putExtra("reOrderPrescription", "Aspirin~28"));
		// Runs the same steps once with Back and once with Save.
		for (String button : new String[] { "btnBack", "btnSave" }) {
			options.findViewById(R.id.btnComment).performClick();
			// The comment screen is asked for with a result; its intent is kept to deliver the
			// result.
			Intent asked = started();
			Comments comments = launch(asked);
			((EditText) comments.findViewById(R.id.etComment)).setText("  Leave it at the door ");
			comments.findViewById(button.equals("btnBack") ? R.id.btnBack : R.id.btnSave).performClick();
			// Hands the comment screen's result back to the options screen, as the framework would
			// on return.
			shadowOf(options).receiveResult(asked, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
			// The first argument is the message, so a failure names the button that was pressed.
			assertEquals(button, button.equals("btnBack") ? "" : "Leave it at the door", ((TextView) options.findViewById(R.id.tvComment)).getText().toString());
		}
		// the comment opens again to be changed
		options.findViewById(R.id.btnComment).performClick();
		// Reopening passes the saved comment back in, already trimmed.
		assertEquals("Leave it at the door", ((EditText) launch(started()).findViewById(R.id.etComment)).getText().toString());
	}

	/** HomeScreen, after the first launch, and its Settings button. */
	private static Settings settings() throws Exception {
		installed();
		// setup() takes HomeScreen through create, start and resume, as a real launch does.
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// what the sync row of Settings needs: the server's sync flag, fetched at start
		waitFor(() -> ApplicationPreferences.getValue(HomeScreen.SYNCSTATUS, home) != null);
		home.findViewById(R.id.btnSettings).performClick();
		// The Settings screen is the next activity started after the button tap.
		return next(Settings.class);
	}

	/**
	 * A medicine with every dose of today still due, and its local reminder for tomorrow (as the
	 * medication screens store them).
	 */
	private static void medicine() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Tomorrow is today plus 24 hours in millis, which is enough for a date string.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		SQLiteDatabase db = db();
		// endeffdt of all zeros and 0 days appear to be how the rows mark an open-ended daily
		// dose.
		db.execSQL("insert into medicines (name, type, quantity, number_of_days, days_of_week, createdttm, endeffdt) values ('Aspirin', 'Doses', '1', '0', 'Daily', ?, '0000-00-00 00:00:00')", new Object[] { today + " 00:00:00" });
		// last_insert_rowid() ties today's date row to the medicine just inserted, on the same
		// connection.
		db.execSQL("insert into medicine_dates (medicine_id, date) values (last_insert_rowid(), ?)", new Object[] { today });
		// A reminder for tomorrow at 08:00, which the reminders-off switch must remove.
		db.execSQL("insert into push_details (pushid, message, pushdatetime, status, prescriptiondataid, view) values (0, 'Aspirin at 08:00', ?, '~Reminder~', 0, 'N')", new Object[] { tomorrow + " 08:00:00" });
		db.close();
	}

	/** Taps slot row (list position, after the header) and picks h:m in the time picker. */
	private static void pickTime(ListView lv, int position, int h, int m) {
		// The tap opens a TimePickerDialog; the position counts the header row.
		lv.getAdapter().getView(position, null, lv).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the time first; only the positive button hands it to the screen.
		picker.updateTime(h, m);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Settings' sync row: the sign-in screen (its help overlay left unopened). */
	private static SyncSighIn syncSignIn(Settings settings) throws Exception {
		settings.findViewById(R.id.rlsetsynsignin).performClick();
		// await passes over activities such as theme downloads until the sign-in screen comes up.
		SyncSighIn signIn = await(SyncSighIn.class);
		// The sign-in screen opens its help overlay first; that intent is taken here and not
		// launched.
		assertEquals(HelpScreen.class.getName(), started().getComponent().getClassName());
		return signIn;
	}

	/** Signs in with password, chooses the medicines and reorders group and the notes group, and starts the sync. */
	private static Syncprocess syncNotesAndReorders(SyncSighIn signIn, String password) throws Exception {
		((EditText) signIn.findViewById(R.id.etsyncuserpassword)).setText(password);
		signIn.findViewById(R.id.btnsyncsighin).performClick();
		Syncprocess sync = await(Syncprocess.class);
		// Opens the group choice; positions 0 and 6 are the reorder and notes groups.
		sync.findViewById(R.id.btnsyncstodata).performClick();
		ListView groups = (ListView) sync.findViewById(R.id.lvselectsyncoption);
		groups.getAdapter().getView(0, null, groups).performClick();
		groups.getAdapter().getView(6, null, groups).performClick();
		// Saves the choice, then sends to the server.
		sync.findViewById(R.id.btnsyncoptionSave).performClick();
		sync.findViewById(R.id.btnsyncstoserver).performClick();
		return sync;
	}

	/**
	 * Waits for the app to start an activity of class c and launches it (the screens that
	 * background work started meanwhile, e.g. a theme download, are passed over).
	 */
	private static <T extends Activity> T await(Class<T> c) throws Exception {
		// A one-slot array, because the lambda can only capture effectively final locals.
		Intent[] found = new Intent[1];
		assertTrue(c.getSimpleName(), waitFor(() -> {
			Intent i;
			// Drains started activities until one of class c appears; those of other classes are
			// dropped.
			while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				found[0] = i.getComponent().getClassName().equals(c.getName()) ? i : null;
			}
			return found[0] != null;
		}));
		return launch(found[0]);
	}

	/** The titles of a list's rows. */
	private static List<String> titles(ListView lv) {
		// Each row's tvTitle, headers included, in adapter order.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvTitle)).getText().toString());
		}
		return out;
	}

	private static SharedPreferences prefs() {
		Context c = RuntimeEnvironment.getApplication();
		// The app's preferences file is named after the package; mode 0 is MODE_PRIVATE.
		return c.getSharedPreferences(c.getPackageName(), 0);
	}

	/** The message of the app's dialog in front. */
	private static String dialogText() {
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
		// null when the front dialog has no dialog_message view, for example a time picker.
		return message == null ? null : message.getText().toString();
	}

	/** Runs the dose reminder service, as its alarm does, and returns the notification it shows. */
	private static Notification notification() {
		// An empty intent is enough: the service reads the due dose from the database.
		Robolectric.buildService(NotificationService.class, new Intent()).create().startCommand(0, 1);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The dose notification is posted with id 1, possibly after a delay, so the test waits for
		// it.
		waitFor(() -> shadowOf(nm).getNotification(1) != null);
		return shadowOf(nm).getNotification(1);
	}

	/** The next started activity, with its controller (to bring it back to the front). */
	private static <T extends Activity> ActivityController<T> open(Class<T> c) {
		Intent i = started();
		// Fails if the app started some other screen first.
		assertEquals(c.getName(), i.getComponent().getClassName());
		// setup() creates, starts and resumes the activity with the app's own intent.
		return Robolectric.buildActivity(c, i).setup();
	}

	/** The rows that sql selects from MyMedication.db, columns joined by "|". */
	private static List<String> rows(String sql) {
		List<String> out = new ArrayList<String>();
		SQLiteDatabase db = db();
		// A column that is null joins as the text "null".
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String row = c.getString(0);
			for (int i = 1; i < c.getColumnCount(); i++) {
				row += "|" + c.getString(i);
			}
			out.add(row);
		}
		c.close();
		// Each call opens its own connection and closes it, so no handle stays open between steps.
		db.close();
		return out;
	}

	private static SQLiteDatabase db() {
		// Flags 0 means OPEN_READWRITE on the app's own database file.
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("MyMedication.db").getPath(), null, 0);
	}
}
