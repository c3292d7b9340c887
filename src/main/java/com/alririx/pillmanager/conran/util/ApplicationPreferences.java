package com.alririx.pillmanager.conran.util;

import android.content.Context;

/**
 * Reads and writes single values in the app's preference file, the same file as
 * UDF.getPreference.
 */
public class ApplicationPreferences {

	/** The stored text, or null when the key is absent. */
	public static String getValue(String key, Context context) {
		return UDF.getPreference(context).getString(key, null);
	}

	/** A null value removes the key. */
	public static void setValue(String key, String value, Context context) {
		UDF.getPreference(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(String key, boolean defValue, Context context) {
		return UDF.getPreference(context).getBoolean(key, defValue);
	}

	public static void setBooleanValue(String key, boolean value, Context context) {
		UDF.getPreference(context).edit().putBoolean(key, value).commit();
	}
}
