package com.alririx.pillmanager.conran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alririx.pillmanager.conran.settings.TermsAndConditions;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the launcher does it: Splashscreen, its timer, then each activity the app
 * starts while nothing waits for the user. Prints each screen's class and texts and draws it to
 * target/screens/NN-Activity.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Host {

	@Test
	public void start() throws Exception {
		List<Activity> screens = new ArrayList<Activity>();
		Activity a = Robolectric.buildActivity(Splashscreen.class).setup().get();
		show(a, screens);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		List<Activity> stack = new ArrayList<Activity>();
		Intent i;
		while ((i = started()) != null) {
			final Activity b = launch(i);
			stack.add(b);
			// the screen's background work ends before it is shown: it starts another, finishes, or
			// shows what it fetched
			waitFor(() -> b.isFinishing() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
					|| !terms(b).isEmpty(), 5000);
			show(b, screens);
			a = top(stack);
			if (a != b && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
				show(a, screens);
			}
		}
		assertEquals(TermsAndConditions.class, a.getClass());
		assertTrue(terms(a).contains("Terms"));
	}

	/** The screen in front: the last one started that has not finished. */
	static Activity top(List<Activity> stack) {
		stack.removeIf(Activity::isFinishing);
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The terms page that the screen's WebView loaded, or "". */
	static String terms(Activity a) {
		if (!(a instanceof TermsAndConditions)) {
			return "";
		}
		String url = shadowOf((WebView) a.findViewById(R.id.wvTermsAndConditions)).getLastLoadedUrl();
		try {
			return url == null ? "" : new String(Files.readAllBytes(Paths.get(url.substring("file://".length()))), "UTF-8");
		} catch (java.io.IOException e) {
			return "";
		}
	}

	static void show(Activity a, List<Activity> screens) throws Exception {
		screens.add(a);
		String name = String.format("%02d-%s", screens.size(), a.getClass().getSimpleName());
		View v = a.getWindow().getDecorView();
		System.out.println("== " + name + " " + a.getClass().getName());
		for (String t : texts(v)) {
			System.out.println("   " + t);
		}
		if (a instanceof TermsAndConditions) {
			System.out.println("   " + terms(a));
		}
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
