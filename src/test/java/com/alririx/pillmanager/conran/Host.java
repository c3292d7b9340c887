package com.alririx.pillmanager.conran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ReplacementServer;

/**
 * The host's part, as a phone would do it: the replacement server that HttpHelper is pointed at,
 * /data/data/<package> leading to the app's data folder, and the launching of the activities
 * that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	@Before
	public void host() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Path link = Paths.get("/data/data/" + c.getPackageName());
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, c.getDataDir().toPath());
		// a new process starts with SelectCountry's default country and no cached dose times
		SelectCountry.countryId = 240;
		Field times = UDF.class.getDeclaredField("times");
		times.setAccessible(true);
		times.set(null, null);
		// the server of this test's sandbox (each Robolectric sandbox loads its own), for HttpHelper
		System.setProperty("pillmanager.server", "http://127.0.0.1:" + ReplacementServer.start());
	}

	/**
	 * The app as a user has it after the first launch: TermsAndConditions has run (bundled
	 * databases copied, default pharmacy installed), the terms are accepted and each onboarding
	 * step is done (the flow then leads to HomeScreen).
	 */
	public static void installed() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Activity terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		waitFor(() -> c.getSharedPreferences(c.getPackageName(), 0).getBoolean("tc_copied", false)
				&& ApplicationPreferences.getValue("selected_pharmacy_id", c) != null);
		terms.finish();
		// the theme download that saving the pharmacy starts
		Intent i;
		while ((i = started()) != null) {
			Activity a = launch(i);
			waitFor(a::isFinishing);
		}
		c.getSharedPreferences(c.getPackageName(), 0).edit().putBoolean("TCaccepted", true).commit();
		FlowHelper flow = new FlowHelper(c).open();
		for (String step : new String[] { "TermsAndConditions", "Welcomepage_pillReminder", "SelectCountry", "Passcode",
				"UserDetails", "Searchpharmacy", "SelectPharmacy", "SearchMySurgery", "SelectMySurgery", "MyPharmacyDetails", "MySurgery" }) {
			flow.Update_ClassSearch(step, 0, 0);
		}
		flow.close();
	}

	/** Runs the main looper until cond holds (background work is done), 15 s at most. */
	public static boolean waitFor(BooleanSupplier cond) {
		return waitFor(cond, 15000);
	}

	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The next activity the app asked to start, or null. */
	public static Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Launches the activity that intent names, as the system would: the screen is shown before
	 * the background work it starts gets its answer (the server's replies take longer on a phone).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		List<Runnable> work = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(work::add);
		T a;
		try {
			a = Robolectric.buildActivity(c, intent).setup().get();
		} finally {
			ShadowPausedAsyncTask.reset();
		}
		for (Runnable r : work) {
			AsyncTask.SERIAL_EXECUTOR.execute(r);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Launches the next activity the app started, and checks its class. */
	public static <T extends Activity> T next(Class<T> expected) throws ClassNotFoundException {
		Intent i = started();
		if (i == null || !i.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + (i == null ? "nothing" : i.getComponent().getClassName()));
		}
		return launch(i);
	}

	/** The texts of the views that are shown. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				out.addAll(texts(g.getChildAt(i)));
			}
		}
		return out;
	}
}
