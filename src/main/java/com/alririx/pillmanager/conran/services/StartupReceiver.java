package com.alririx.pillmanager.conran.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Device boot and shutdown: at shutdown stores "lastShutdownTime" ("yyyy-MM-dd HH:mm"), which
 * StartupService reads at boot to recreate the missed reminders and re-arm the alarms.
 */
public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			context.startService(new Intent(context, StartupService.class));
		} else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
			UDF.getPreference(context).edit()
					.putString("lastShutdownTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).commit();
		}
	}
}
