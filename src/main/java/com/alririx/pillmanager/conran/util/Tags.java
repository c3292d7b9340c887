package com.alririx.pillmanager.conran.util;

/**
 * Preference keys of the reading limits and the sync login, kept in the file of
 * UDF.getPreference, and the delay used for the drawer close animation.
 */
public class Tags {

	// Blood glucose limits, stored as numeric text
	public static final String BGLEVELMINLIMIT = "bg_level_min_limit";
	public static final String BGLEVELMAXLIMIT = "bg_level_max_limit";

	// INR limits
	public static final String INRLEVELMINLIMIT = "inr_level_min_limit";
	public static final String INRLEVELMAXLIMIT = "inr_level_max_limit";

	// Blood pressure limits: systolic, diastolic and heart rate
	public static final String PRESYNTOLICLIMIT = "systolic_min_limit";
	public static final String POSTSYNTOLICLIMIT = "systolic_max_limit";
	public static final String PREDIASTOLICLIMIT = "diastolic_min_limit";
	public static final String POSTDIASTOLICLIMIT = "diastolic_max_limit";
	public static final String PREHEARTRATELIMIT = "heart_rate_min_limit";
	public static final String POSTHEARTRATELIMIT = "heart_rate_max_limit";

	// Sync account user name and remembered password ("email" and "password" are other keys)
	public static final String NEWUSERNAME = "sync_username";
	public static final String NEWPASSWORD = "sync_password";

	// Number of pharmacy offers (int)
	public static final String OFFERCOUNT = "offercount";

	/** Milliseconds the screen waits for the drawer close animation. */
	public static final int animationspeed = 1000;
}
