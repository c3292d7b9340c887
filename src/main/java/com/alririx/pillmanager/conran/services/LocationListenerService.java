/*
 * Listens for location fixes from the GPS and network providers and rebroadcasts each fix as the
 * "location" extra of a BROADCAST_ACTION intent. onStart clears any pending broadcast and
 * registers for updates. Each non-null fix is stored in mLocation and handed to the handler, which
 * sends it. onDestroy removes both the pending runnable and the provider registration.
 */
package com.alririx.pillmanager.conran.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

public class LocationListenerService extends Service implements
		LocationListener {

	private static final String TAG = "BroadcastService";
	public static final String BROADCAST_ACTION = "com.lexon.mypharmacy.services.locationlistener";
	/**
	 * The handler is created with the service, so the runnable runs on the thread that constructed
	 * the service.
	 */
	private final Handler handler = new Handler();
	LocationManager lm;

	Location mLocation;
	Intent intent;
	boolean gps_enabled = false;
	boolean network_enabled = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// A single intent is reused for every broadcast; each send overwrites its "location"
		// extra.
		intent = new Intent(BROADCAST_ACTION);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Cancel pending broadcasts and register for Location Updates
		handler.removeCallbacks(sendLocationUpdatesToUI);
		registerLocationListeners();
	}

	/*
	 * Runnable Task for sending Location Info to Activity
	 */
	private Runnable sendLocationUpdatesToUI = new Runnable() {
		public void run() {
			sendLocation(mLocation);
		}
	};

	// Unregister Location Updates
	@Override
	public void onDestroy() {
		handler.removeCallbacks(sendLocationUpdatesToUI);
		if (lm != null) {
			lm.removeUpdates(this);
		}
		super.onDestroy();
	}

	/*
	 * Request the Location Updates,
	 */
	private void registerLocationListeners() {
		if (lm == null) {
			lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		}
		
		// exceptions will be thrown if provider is not permitted.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
		}

		if (gps_enabled || network_enabled) {
			if (gps_enabled) {
				// A minimum time and distance of 0 ask for every fix; with both providers enabled,
				// fixes from each arrive mixed together.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
						this);
			}
			if (network_enabled) {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
						0, this);
			}
		}
	}

	/*
	 * Callback method which is triggered onLocation Changed.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			mLocation = location;
			// Posting through the handler lets a later fix replace mLocation before an earlier
			// post runs, so the broadcast carries the newest fix.
			handler.post(sendLocationUpdatesToUI);
		}
	}

	/*
	 * Stub method.
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	/*
	 * Stub method.
	 */
	@Override
	public void onProviderEnabled(String provider) {

	}

	/*
	 * Stub method.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/*
	 * Stub method.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	/*
	 * Broadcast the Location Update
	 */
	private void sendLocation(Location location) {
		intent.putExtra("location", location);
		sendBroadcast(intent);
	}

}
