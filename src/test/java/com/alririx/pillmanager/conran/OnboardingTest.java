/*
 * Robolectric tests that drive the app's onboarding and settings screens the way a user would,
 * using an in-process server whose received forms can be read back. Each test starts from shared
 * preferences, or from a fresh start through the terms page. It clicks and types into real
 * activities, and follows each started intent to the next screen with next(), naming the class it
 * expects there. It then checks three things: what was written to preferences, what
 * ApplicationPreferences holds, and the last form posted for a server file. The static helpers
 * below are shared by all tests and are stateless, apart from the preferences and dialogs they
 * touch.
 */
package com.alririx.pillmanager.conran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alririx.pillmanager.conran.background.LoadingDataFromServer;
import com.alririx.pillmanager.conran.commanuse.Passcode;
import com.alririx.pillmanager.conran.search.ChoosePharmacy;
import com.alririx.pillmanager.conran.search.ChooseSurgey;
import com.alririx.pillmanager.conran.search.MyPharmacy;
import com.alririx.pillmanager.conran.search.MySurgery;
import com.alririx.pillmanager.conran.search.SearchMySurgery;
import com.alririx.pillmanager.conran.search.SelectMySurgery;
import com.alririx.pillmanager.conran.search.SelectPharmacy;
import com.alririx.pillmanager.conran.services.LocationListenerService;
import com.alririx.pillmanager.conran.settings.MyEPSStatus;
import com.alririx.pillmanager.conran.search.Searchpharmacy;
import com.alririx.pillmanager.conran.settings.PasscodeApp;
import com.alririx.pillmanager.conran.settings.Passcodesetting;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.settings.Settings;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.settings.Welcomepage_pillReminder;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

import Akash.wheel.widget.WheelView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** First launch, passcode, personal details, country, pharmacy, surgery, EPS. */
public class OnboardingTest extends Host {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Opens the preferences file named after the application package in mode 0 (private), which is
	 * where every test reads and seeds its preference keys.
	 */
	static SharedPreferences prefs() {
		return app().getSharedPreferences(app().getPackageName(), 0);
	}

	/** As the onboarding's Passcode step leaves it. */
	static void passcode(String code) {
		// commit() writes synchronously, so any activity built after this call already sees the
		// passcode as switched on.
		prefs().edit().putString("password", code).putBoolean("flagPasswordOn", true).commit();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Types text into a field, key by key, over what it held. */
	static void type(Activity a, int id, String text) {
		// Clearing first makes the field hold only the new text. Appending one character at a time
		// means "1234" arrives as "1", "12", "123", "1234", so listeners that act on each
		// keystroke, such as the passcode screens that check once four digits are in, fire as they
		// would for real typing.
		EditText e = a.findViewById(id);
		e.setText("");
		for (char c : text.toCharArray()) {
			e.append(String.valueOf(c));
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the dialog shown last. */
	static String dialog() {
		// Reads the message view of the most recent dialog, so it must be called after the action
		// that raised the dialog and before another one is shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	static void ok() {
		// Presses the OK view inside the most recent dialog's own layout rather than a standard
		// dialog button.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	/** The last form the server got on a file. */
	static Map<String, String> sent(String file) {
		// Several posts may go to the same server file during a test. Only the most recent form is
		// returned, or null when that file received nothing.
		List<Map<String, String>> l = ReplacementServer.sent(file);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** The list row showing text, as drawn. */
	static View row(ListView list, String text) {
		// Robolectric does not lay out list children on its own; populateItems makes the rows
		// exist as children so their texts can be searched.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// The failure lists every text in the list, so a mismatch shows what was actually drawn.
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** HomeScreen, its Settings button, then the Settings row. */
	static void settings(int row) throws Exception {
		// Builds a new HomeScreen each time, so the Settings screen reached is always the one
		// started from that home button, not an older instance.
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		click(home, R.id.btnSettings);
		click(next(Settings.class), row);
	}

	/** Moves a wheel to item, the way a drag that ends there does. */
	static void spin(WheelView wheel, int item) {
		// setCurrentItem alone may not notify the wheel's listeners. The touch sequence is a drag
		// of 40 pixels down and back to its start, with a net movement of zero, so the wheel ends
		// its scroll on the item just set and reports it as a user's drag would.
		wheel.setCurrentItem(item);
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 140, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, 100, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	/** A fresh app from its start: the terms accepted, the welcome page passed, at the country step. */
	static SelectCountry toCountry() throws Exception {
		// Terms and conditions is the app's entry point on a fresh install; nothing is accepted
		// before the theme fetch below has finished.
		TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		// The terms screen starts its next activity asynchronously, so the test waits until an
		// intent is pending before taking it.
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		// the default pharmacy's theme is new: LoadingDataFromServer fetches it
		LoadingDataFromServer theme = next(LoadingDataFromServer.class);
		// Accept is clicked only once the theme loader has finished, so the saved pharmacy values
		// checked by callers are already in place.
		assertTrue(waitFor(theme::isFinishing));
		click(terms, R.id.btnAccept);
		click(next(Welcomepage_pillReminder.class), R.id.btnNext);
		return next(SelectCountry.class);
	}

	/** A fresh app; the default pharmacy's theme is fetched, Accept leads through onboarding to HomeScreen. */
	@Test
	public void firstLaunch() throws Exception {
		SelectCountry country = toCountry();
		// Accepting terms must have recorded TCaccepted and kept the default pharmacy's name and
		// version, with its theme file downloaded to the app data directory.
		assertTrue(prefs().getBoolean("TCaccepted", false));
		assertEquals("Greenleaf Pharmacy", ApplicationPreferences.getValue("selected_pharmacy_name", app()));
		assertEquals("1", ApplicationPreferences.getValue("selected_pharmacyversion", app()));
		assertTrue(new File(app().getDataDir(), "downloadedfiles/nextactive").exists());
		click(country, R.id.btnNext);
		Passcode code = next(Passcode.class);
		// the confirmation differs: asked for a new passcode again
		type(code, R.id.etPasscode, "1234");
		// Second entry is the confirmation; because it does not match the first, the screen
		// returns to asking for a new passcode and starts nothing.
		type(code, R.id.etPasscode, "1243");
		assertEquals(code.getString(R.string.label_enter_new_passcode), text(code, R.id.tvTitle));
		assertNull(started());
		// Two matching entries store the passcode and move on to the personal details screen.
		type(code, R.id.etPasscode, "1234");
		type(code, R.id.etPasscode, "1234");
		assertEquals("1234", prefs().getString("password", null));
		// the default pharmacy is kept: no pharmacy search
		click(next(UserDetails.class), R.id.btnskip);
		click(next(SearchMySurgery.class), R.id.btnskip);
		next(HomeScreen.class);
	}

	/** Reopening asks for the passcode (a wrong one refused), and again after the background. */
	@Test
	public void reopen() throws Exception {
		installed();
		passcode("1234");
		// With a passcode stored, the entry point goes to the lock screen instead of onboarding.
		Robolectric.buildActivity(TermsAndConditions.class).setup();
		PasscodeApp lock = next(PasscodeApp.class);
		type(lock, R.id.etPasscode, "4321");
		// A wrong code shows a toast, empties the field for another try and opens no screen.
		assertEquals(lock.getString(R.string.msg_incorrect_passcode), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(lock, R.id.etPasscode));
		assertNull(started());
		type(lock, R.id.etPasscode, "1234");
		// The right code starts HomeScreen exactly once, as the following null check shows.
		Intent home = started();
		assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
		assertNull(started());

		ActivityController<HomeScreen> c = Robolectric.buildActivity(HomeScreen.class, home).setup();
		// The screen is turned off before pause and stop, and on again before restart, so
		// HomeScreen sees a return from the background and asks for the passcode.
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
		c.pause().stop();
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).turnScreenOn(true);
		c.restart().start().resume();
		Intent ask = started();
		assertEquals(PasscodeApp.class.getName(), ask.getComponent().getClassName());
		lock = launch(ask);
		type(lock, R.id.etPasscode, "1234");
		// Opened this way, the lock returns RESULT_OK to its caller and finishes, instead of
		// starting HomeScreen again.
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		assertTrue(lock.isFinishing());
	}

	/** Change (a wrong old code first), turn off, turn on again. */
	@Test
	public void passcodeSettings() throws Exception {
		installed();
		passcode("1234");
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		click(home, R.id.btnSettings);
		click(next(Settings.class), R.id.llChangePassword);
		// The settings screen is built from the intent Settings started and is kept as a
		// controller, so its pause and resume can be driven later.
		ActivityController<Passcodesetting> setting = Robolectric.buildActivity(Passcodesetting.class, started()).setup();
		Passcodesetting s = setting.get();

		click(s, R.id.rlchangepasscode);
		Passcode change = next(Passcode.class);
		// An unknown old code leaves the screen asking for the old passcode; only after the right
		// old code do the two new entries count.
		type(change, R.id.etPasscode, "9999");
		assertEquals(change.getString(R.string.label_enter_old_passcode), text(change, R.id.tvTitle));
		type(change, R.id.etPasscode, "1234");
		type(change, R.id.etPasscode, "5678");
		type(change, R.id.etPasscode, "5678");
		assertTrue(change.isFinishing());
		assertEquals("5678", prefs().getString("password", null));

		// Switching the passcode off first asks for the current code on the lock screen.
		click(s, R.id.btnpasscodeOnOff);
		PasscodeApp off = next(PasscodeApp.class);
		type(off, R.id.etPasscode, "5678");
		assertTrue(off.isFinishing());
		// Pause and resume make the settings screen read the passcode state again, so the toggle
		// shows the change made on the other screen.
		setting.pause().resume();
		assertFalse(((ToggleButton) s.findViewById(R.id.btnpasscodeOnOff)).isChecked());

		click(s, R.id.btnpasscodeOnOff);
		Passcode on = next(Passcode.class);
		// Switching it on again asks for a new passcode twice and sets the passcodescreen flag.
		type(on, R.id.etPasscode, "2468");
		type(on, R.id.etPasscode, "2468");
		assertTrue(on.isFinishing());
		assertEquals("2468", prefs().getString("password", null));
		assertTrue(ApplicationPreferences.getBooleanValue("passcodescreen", false, app()));
	}

	/** Personal details from Settings; an invalid email is refused, then all is stored and sent. */
	@Test
	public void personalDetails() throws Exception {
		installed();
		settings(R.id.rlPersonalInfo);
		UserDetails u = next(UserDetails.class);
		type(u, R.id.etFirstName, "Anna");
		type(u, R.id.etLastName, "Berg");
		type(u, R.id.etUserAddress1, "5 Elm Close");
		click(u, R.id.btnUserDateOfBirth);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 means March. The app stores the date as
		// day/month/year, which is why "5/3/1970" is expected below.
		date.updateDate(1970, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date label is filled after the dialog closes, so the test waits for it before going
		// on.
		assertTrue(waitFor(() -> !text(u, R.id.btnUserDateOfBirth).isEmpty()));
		// An address with nothing after the @ must be refused with a dialog while the screen stays
		// open.
		type(u, R.id.etchoosesEmail, "anna.berg@");
		type(u, R.id.etTelNo, "01632 960100");
		type(u, R.id.etpostcode, "ZX1 4AB");
		type(u, R.id.etnhsnumber, "1234567890");
		click(u, R.id.btnSave);
		assertEquals(u.getString(R.string.error_enter_valid_email), dialog());
		assertFalse(u.isFinishing());
		type(u, R.id.etchoosesEmail, "anna@example.org");
		click(u, R.id.btnSave);
		assertTrue(waitFor(u::isFinishing));
		assertEquals("5/3/1970", prefs().getString("userdateofbirth", null));
		// Ten digits typed as one block are stored grouped 3-3-4 with hyphens.
		assertEquals("123-456-7890", prefs().getString("user_nhsnumber", null));
		Map<String, String> form = sent("setdevicepharmacyinfo.php");
		assertEquals("anna@example.org", form.get("email"));
		assertEquals("Berg", form.get("lastname"));
		assertEquals("17626", form.get("pharmacy_id"));
		// After a save, check_nhsnumber must read false, and the false check shows the stored
		// value rather than the default true.
		assertFalse(prefs().getBoolean("check_nhsnumber", true));
	}

	/** A country without the pharmacy server leads to the manual pharmacy screen; nothing to mistype on the wheel. */
	@Test
	public void country() throws Exception {
		SelectCountry country = toCountry();
		// Index 80 on the country wheel shows France. The same index is what gets stored as
		// countryname, and manualPharmacyAndSurgery seeds that value directly.
		spin((WheelView) country.findViewById(R.id.country), 80);
		assertEquals("France", text(country, R.id.tvselectcountryname));
		click(country, R.id.btnNext);
		assertEquals(80, prefs().getInt("countryname", 0));
		// the default pharmacy was one of the server's: it is dropped
		assertNull(ApplicationPreferences.getValue("selected_pharmacy_id", app()));
		Passcode code = next(Passcode.class);
		type(code, R.id.etPasscode, "1234");
		type(code, R.id.etPasscode, "1234");
		// For a country the pharmacy server doesn't cover, skipping personal details leads to the
		// manual pharmacy form instead of a search.
		click(next(UserDetails.class), R.id.btnskip);
		next(MyPharmacy.class);
	}

	/** Search by name (empty first), postcode, near me with paging; choose a branch and save. */
	@Test
	public void pharmacySearch() throws Exception {
		installed();
		// the default pharmacy did not arrive at the first launch
		UDF.clearCouponCode(app(), true);
		settings(R.id.rlMyPharmacy);
		Searchpharmacy search = next(Searchpharmacy.class);
		click(search, R.id.btnsearchpharmacyname);
		// An empty name is refused with a dialog before any search is made.
		assertEquals(search.getString(R.string.error_enter_pharmacy_name), dialog());
		type(search, R.id.etsearchpharmacyname, "oakwood");
		click(search, R.id.btnsearchpharmacyname);
		SelectPharmacy byName = next(SelectPharmacy.class);
		// Lower-case input still finds the pharmacy; the expected names end in a space, matching
		// how the list draws them.
		assertEquals(List.of("Oakwood Pharmacy "), names(byName));
		// Back from the results starts a new search screen, so the reference is refreshed each
		// time.
		click(byName, R.id.btnback);
		search = next(Searchpharmacy.class);
		type(search, R.id.etsearchpostcode, "ZY3 5LM");
		click(search, R.id.btnsearchpostcode);
		SelectPharmacy byPostcode = next(SelectPharmacy.class);
		assertEquals(List.of("Oakwood Pharmacy ", "Hillcrest Pharmacy "), names(byPostcode));
		click(byPostcode, R.id.btnback);
		search = next(Searchpharmacy.class);

		// near me: the fix LocationListenerService broadcasts
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5085);
		here.setLongitude(-0.1175);
		// Near me starts a service instead of searching at once. The test builds that service from
		// the pending intent and starts it by hand, then feeds a GPS fix that the service passes
		// on to the search.
		click(search, R.id.btnsearchmapcode);
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
		Robolectric.buildService(LocationListenerService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		SelectPharmacy select = next(SelectPharmacy.class);
		// The first page holds five entries. A footer row after them loads more, and names()
		// leaves it out.
		assertEquals(5, names(select).size());
		assertEquals("Greenleaf Pharmacy Market Square branch", names(select).get(0));
		ListView list = select.findViewById(R.id.lstPharmacy);
		// the next page
		list.getAdapter().getView(5, null, list).performClick();
		// Once the last page has arrived the footer is removed; the list then holds seven names.
		assertTrue(waitFor(() -> list.getFooterViewsCount() == 0));
		assertEquals(7, names(select).size());
		row(list, "Greenleaf Pharmacy Market Square branch").performClick();
		click(select, R.id.btnSave);
		// The EPS text begins with a placeholder and is replaced once loaded, so the test waits
		// for the change before declining.
		assertTrue(waitFor(() -> !text(select, R.id.txt_view_pharmacy_1).startsWith("An Electronic")));
		click(select, R.id.btn_view_decline);
		// Declining still completes the save and greets the user with the chosen branch, whose id,
		// version and downloaded logo are then checked.
		assertEquals("Welcome to Greenleaf Pharmacy, Market Square.", dialog());
		ok();
		assertTrue(waitFor(select::isFinishing));
		assertEquals("17627", ApplicationPreferences.getValue("selected_pharmacy_id", app()));
		assertEquals("1", ApplicationPreferences.getValue("selected_pharmacyversion", app()));
		assertTrue(new File(app().getDataDir(), "downloadedfiles/logo").exists());
		assertEquals("false", sent("saveelectronicprescriptionservice.php").get("eps_flag"));
		next(Settings.class);

		// the stored pharmacy is shown; its branches can be chosen from there
		settings(R.id.rlMyPharmacy);
		ChoosePharmacy choose = next(ChoosePharmacy.class);
		// The pharmacy address is loaded after the screen opens, so the test waits for it to
		// appear anywhere in the window.
		assertTrue(waitFor(() -> texts(choose.getWindow().getDecorView()).contains("3 Market Square, Ashvale")));
		click(choose, R.id.btn_register_here);
		SelectPharmacy branches = next(SelectPharmacy.class);
		assertEquals(3, names(branches).size());
	}

	/** The names in a pharmacy or surgery list once it has arrived. */
	static List<String> names(Activity a) {
		ListView list = a.findViewById(R.id.lstPharmacy);
		// A progress dialog covers the loading, and the list is read only after it has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(list).populateItems();
		List<String> out = new java.util.ArrayList<String>();
		// The bound skips footer rows. For example, an adapter count of 6 with one footer gives 5
		// names, read from the first text of each child.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(texts(list.getChildAt(i)).get(0));
		}
		return out;
	}

	/** Pharmacy and surgery by hand: a country the server doesn't serve; a bad email refused, then both stored. */
	@Test
	public void manualPharmacyAndSurgery() throws Exception {
		installed();
		// Seeding country index 80 makes Settings open the manual pharmacy form directly.
		prefs().edit().putInt("countryname", 80).commit();
		settings(R.id.rlMyPharmacy);
		MyPharmacy p = next(MyPharmacy.class);
		type(p, R.id.etPharmacyName, "Pharmacie du Port");
		type(p, R.id.etPharmacyAddress1, "2 Quai Nord, Brest");
		type(p, R.id.etPharmacyEmail, "port@");
		click(p, R.id.btnSave);
		assertEquals(p.getString(R.string.error_enter_valid_email), dialog());
		type(p, R.id.etPharmacyEmail, "port@pharmacie.example");
		click(p, R.id.btnSave);
		assertTrue(p.isFinishing());
		assertEquals("Pharmacie du Port", prefs().getString("pharmacyname", null));
		assertEquals("port@pharmacie.example", prefs().getString("pharmacyemail", null));
		next(Settings.class);

		settings(R.id.rlMySurgery);
		MySurgery s = next(MySurgery.class);
		type(s, R.id.etSurgeryAddress1, "9 Rue Haute, Brest");
		click(s, R.id.btnSave);
		// Surgery details without a doctor name are refused before anything is stored.
		assertEquals(s.getString(R.string.error_enter_doctorname), dialog());
		type(s, R.id.etDoctorName, "Dr Morel");
		click(s, R.id.btnSave);
		assertTrue(s.isFinishing());
		assertEquals("Dr Morel", prefs().getString("doctorname", null));
		assertEquals("9 Rue Haute, Brest", prefs().getString("doctor_address_1", null));
	}

	/** Surgery search by postcode (empty first), no choice refused, then saved and shown. */
	@Test
	public void surgerySearch() throws Exception {
		installed();
		settings(R.id.rlMySurgery);
		SearchMySurgery search = next(SearchMySurgery.class);
		click(search, R.id.btnnext);
		// The Next button with an empty postcode shows the postcode error and starts no search.
		assertEquals(search.getString(R.string.error_enter_postcode), dialog());
		type(search, R.id.etsearchpostcode, "ZX1 4AF");
		click(search, R.id.btnnext);
		SelectMySurgery select = next(SelectMySurgery.class);
		assertEquals(List.of("Ashvale Medical Centre"), names(select).subList(0, 1));
		// The postcode is sent exactly as typed, space included.
		assertEquals("ZX1 4AF", sent("getsurgerylist.php").get("post_code"));
		click(select, R.id.btnSave);
		// Save with no row chosen is refused with a dialog and leaves the screen open.
		assertEquals(select.getString(R.string.please_select_surgery), dialog());
		row((ListView) select.findViewById(R.id.lstPharmacy), "Ashvale Medical Centre").performClick();
		click(select, R.id.btnSave);
		assertTrue(select.isFinishing());
		// The chosen surgery's id goes into doctorId, so reopening the surgery setting shows
		// ChooseSurgey with the stored name.
		assertEquals("S101", prefs().getString("doctorId", null));
		next(Settings.class);

		settings(R.id.rlMySurgery);
		ChooseSurgey choose = next(ChooseSurgey.class);
		assertTrue(texts(choose.getWindow().getDecorView()).contains("Ashvale Medical Centre"));
	}

	/** Accepting EPS needs personal details (asked for), declining is stored and sent. */
	@Test
	public void eps() throws Exception {
		installed();
		settings(R.id.rlMyepsstatus);
		MyEPSStatus eps = next(MyEPSStatus.class);
		// The EPS text arrives from the server after the screen opens, so the test waits for it.
		assertTrue(waitFor(() -> text(eps, R.id.txt_view_pharmacy_1).contains("Electronic Prescription Service your GP")));
		click(eps, R.id.btn_view_save);
		// Accepting without personal details asks for them first. OK starts UserDetails while the
		// EPS screen stays open, so Decline can still be pressed on it.
		assertEquals(eps.getString(R.string.please_complete_personal_detail), dialog());
		ok();
		assertEquals(UserDetails.class.getName(), started().getComponent().getClassName());
		click(eps, R.id.btn_view_decline);
		assertTrue(waitFor(eps::isFinishing));
		// Declining clears selected_FlagActive. The true default in the check shows the value was
		// actually written, and the flag and pharmacy id are both posted.
		assertFalse(ApplicationPreferences.getBooleanValue("selected_FlagActive", true, app()));
		assertEquals("false", sent("saveelectronicprescriptionservice.php").get("eps_flag"));
		assertEquals("17626", sent("saveelectronicprescriptionservice.php").get("pharmacy_id"));
	}
}
