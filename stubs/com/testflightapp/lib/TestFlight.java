// Stand-in for com.testflightapp.lib.TestFlight of the TestFlight SDK (not in any registry): it lets the
// application start and reports nothing.
package com.testflightapp.lib;

import android.app.Application;

public class TestFlight {

	/** The real SDK starts its session with the app token here. */
	public static void takeOff(Application application, String applicationToken) {
	}

	/** The real SDK uploads crash reports from the last session here. */
	public static void sendsCrashes() {
	}
}
