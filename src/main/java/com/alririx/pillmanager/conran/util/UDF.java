package com.alririx.pillmanager.conran.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings.Secure;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.Banner;
import com.alririx.pillmanager.conran.background.LoadingDataFromServer;
import com.alririx.pillmanager.conran.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.conran.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.conran.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.conran.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.conran.databasehelper.DateHelper;
import com.alririx.pillmanager.conran.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper.NoteHelper;
import com.alririx.pillmanager.conran.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.conran.databasehelper.Prescription_detailHelper;
import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.conran.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.conran.entity.AddBanner;
import com.alririx.pillmanager.conran.entity.Pharmacy;
import com.alririx.pillmanager.conran.entity.termandconidtionenitiy;
import com.alririx.pillmanager.conran.parsers.pharmacyadvertisement;
import com.alririx.pillmanager.conran.search.MyPharmacy;
import com.alririx.pillmanager.conran.search.MySurgery;
import com.alririx.pillmanager.conran.search.SelectPharmacy;
import com.alririx.pillmanager.conran.services.CalendarNotificationService;
import com.alririx.pillmanager.conran.services.NotificationService;
import com.alririx.pillmanager.conran.services.SurveyNotificationService;
import com.alririx.pillmanager.conran.services.VaccineNotificationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Helpers shared by the screens and services: preferences, the app font, themed images, dialogs,
 * screen transitions, value conversions, local reminders and their alarms, the common request
 * fields, the stored pharmacy and surgery, and sync bookkeeping.
 */
public class UDF {

	/** Theme images; Convertdrawabletosdcard copies the bundled ones to downloadedfiles. */
	private static final int[] THEME_IMAGES = { R.drawable.adddailybtn, R.drawable.address_book_active,
		R.drawable.address_book_hover, R.drawable.addselectedbtn, R.drawable.addunselectedbtn,
		R.drawable.backactive, R.drawable.backhover, R.drawable.bloodglucoseicon, R.drawable.bloodpressureicon,
		R.drawable.btnbmiactive, R.drawable.btnbmihover, R.drawable.btnbmileftactive, R.drawable.btnbmilefthover,
		R.drawable.btnvaccinationactive, R.drawable.btnvaccinationhover, R.drawable.btnvaccinationleftactive,
		R.drawable.btnvaccinationlefthover, R.drawable.health_allergies, R.drawable.health_bmireading,
		R.drawable.health_inrreading, R.drawable.health_medicalcondition, R.drawable.health_vaccincation,
		R.drawable.histroyviewactive, R.drawable.histroyviewhover, R.drawable.homeactive, R.drawable.homehover,
		R.drawable.iaccept_active, R.drawable.iaccept_hover, R.drawable.imgbloodpressurehistoryactive,
		R.drawable.imgbloodpressurehistorydisabled, R.drawable.imgbloodpressurereadingactive,
		R.drawable.imgbloodpressurereadingdisabled, R.drawable.imgbmihistoryactive, R.drawable.imgbmihistoryhover,
		R.drawable.imgbmireadingactive, R.drawable.imgbmireadinghover, R.drawable.imgbtnbluebloodpressureactive,
		R.drawable.imgbtnbluebloodpressurehover, R.drawable.imghealthemergency, R.drawable.imghealthmychoice,
		R.drawable.imghomemiddlebarregister, R.drawable.imginrreadingactive, R.drawable.imginrreadinghover,
		R.drawable.imgvaccinationactive, R.drawable.imgvaccinationhover, R.drawable.nextactive,
		R.drawable.nexthover, R.drawable.passcode_off, R.drawable.passcode_on, R.drawable.pharmacyservicesicon,
		R.drawable.signinactive, R.drawable.signinhover, R.drawable.takeimg_active, R.drawable.takeimg_hover,
		R.drawable.verfiyactive, R.drawable.verfiyhover };

	/** The tab icons of the pill screens, also theme images. */
	private static final int[] TAB_IMAGES = { R.drawable.medicineactive, R.drawable.medicinedisable,
		R.drawable.reminderactive, R.drawable.reminderdisable, R.drawable.historyactive,
		R.drawable.historydisable, R.drawable.reorderactive, R.drawable.reorderdisable };

	/**
	 * Country names in the order of the country wheel; the preference "countryname" keeps the
	 * index. 240, the default, is the United Kingdom.
	 */
	public static final String[] CountyList = {
		"Afghanistan", "Aland Islands", "Albania", "Algeria", "American Samoa", "Andorra", "Angola",
		"Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba",
		"Ascension Island", "Australia", "Austria", "Azerbaijan", "Bahamas", "Bahrain", "Bangladesh",
		"Barbados", "Belarus", "Belgium", "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia",
		"Bosnia and Herzegovina", "Botswana", "Bouvet Island", "Brazil",
		"British Indian Ocean Territory", "British Virgin Islands", "Brunei", "Bulgaria",
		"Burkina Faso", "Burundi", "Cambodia", "Cameroon", "Canada", "Canary Islands", "Cape Verde",
		"Caribbean Netherlands", "Cayman Islands", "Central African Republic", "Ceuta and Melilla",
		"Chad", "Chile", "China", "Christmas Island", "Cocos (Keeling) Islands", "Colombia",
		"Comoros", "Congo - Brazzaville", "Congo - Kinshasa", "Cook Islands", "Costa Rica",
		"Cote d'Ivoire", "Croatia", "Cuba", "Curacao", "Cyprus", "Czechia", "Denmark", "Djibouti",
		"Dominica", "Dominican Republic", "Ecuador", "Egypt", "El Salvador", "Equatorial Guinea",
		"Eritrea", "Estonia", "Eswatini", "Ethiopia", "Falkland Islands", "Faroe Islands", "Fiji",
		"Finland", "France", "French Guiana", "French Polynesia", "French Southern Territories",
		"Gabon", "Gambia", "Georgia", "Germany", "Ghana", "Gibraltar", "Greece", "Greenland",
		"Grenada", "Guadeloupe", "Guam", "Guatemala", "Guernsey", "Guinea", "Guinea-Bissau", "Guyana",
		"Haiti", "Heard and McDonald Islands", "Honduras", "Hong Kong SAR China", "Hungary",
		"Iceland", "India", "Indonesia", "Iran", "Iraq", "Ireland", "Isle of Man", "Israel", "Italy",
		"Jamaica", "Japan", "Jersey", "Jordan", "Kazakhstan", "Kenya", "Kiribati", "Kosovo", "Kuwait",
		"Kyrgyzstan", "Laos", "Latvia", "Lebanon", "Lesotho", "Liberia", "Libya", "Liechtenstein",
		"Lithuania", "Luxembourg", "Macao SAR China", "Madagascar", "Malawi", "Malaysia", "Maldives",
		"Mali", "Malta", "Marshall Islands", "Martinique", "Mauritania", "Mauritius", "Mayotte",
		"Mexico", "Micronesia", "Moldova", "Monaco", "Mongolia", "Montenegro", "Montserrat",
		"Morocco", "Mozambique", "Myanmar (Burma)", "Namibia", "Nauru", "Nepal", "Netherlands",
		"New Caledonia", "New Zealand", "Nicaragua", "Niger", "Nigeria", "Niue", "Norfolk Island",
		"Northern Mariana Islands", "North Korea", "North Macedonia", "Norway", "Oman", "Pakistan",
		"Palau", "Palestinian Territories", "Panama", "Papua New Guinea", "Paraguay", "Peru",
		"Philippines", "Pitcairn Islands", "Poland", "Portugal", "Puerto Rico", "Qatar", "Reunion",
		"Romania", "Russia", "Rwanda", "Samoa", "San Marino", "Sao Tome and Principe", "Saudi Arabia",
		"Senegal", "Serbia", "Seychelles", "Sierra Leone", "Singapore", "Sint Maarten", "Slovakia",
		"Slovenia", "Solomon Islands", "Somalia", "South Africa",
		"South Georgia and South Sandwich Islands", "South Korea", "South Sudan", "Spain",
		"Sri Lanka", "St. Barthelemy", "St. Helena", "St. Kitts and Nevis", "St. Lucia", "St. Martin",
		"St. Pierre and Miquelon", "St. Vincent and Grenadines", "Sudan", "Suriname",
		"Svalbard and Jan Mayen", "Sweden", "Switzerland", "Syria", "Taiwan", "Tajikistan",
		"Tanzania", "Thailand", "Timor-Leste", "Togo", "Tokelau", "Tonga", "Trinidad and Tobago",
		"Tunisia", "Turkey", "Turkmenistan", "Turks and Caicos Islands", "Tuvalu",
		"U.S. Outlying Islands", "U.S. Virgin Islands", "Uganda", "Ukraine", "United Arab Emirates",
		"United Kingdom", "United States", "Uruguay", "Uzbekistan", "Vanuatu", "Vatican City",
		"Venezuela", "Vietnam", "Wallis and Futuna", "Western Sahara", "Yemen", "Zambia", "Zimbabwe"
	};

	/**
	 * The same names in the order of the server's country table: a country's 1-based position
	 * here is its server code.
	 */
	public static final String[] CountryListCompare = CountyList;

	private static Typeface typeface;
	private static String[] times;
	private static PowerManager.WakeLock wakeLock;

	// =================================================================================
	// Screens: font, images, dialogs, transitions, e-mail
	// =================================================================================

	/** The app font, built once from the asset named by R.string.typefortname. */
	public static Typeface getTypeface(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.typefortname));
		}
		return typeface;
	}

	public static void textviewtypefont(TextView textView, Typeface tf) {
		textView.setTypeface(tf);
	}

	/**
	 * Sets up a screen header: the font on the title and its buttons (a button may be null or
	 * passed twice), a scrolling single-line title, and once laid out, equal padding on both
	 * sides of the title so its centred text clears the buttons.
	 */
	public static void SetTitlePostionNEffect(final TextView title, Button left, Typeface tf,
			Button right1, Button right2) {
		final Button[] buttons = { left, right1, right2 };
		title.setTypeface(tf);
		for (Button button : buttons) {
			if (button != null)
				button.setTypeface(tf);
		}
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title.setMarqueeRepeatLimit(-1);
		title.setSelected(true);
		title.post(new Runnable() {
			public void run() {
				int[] t = new int[2];
				int[] b = new int[2];
				title.getLocationInWindow(t);
				int padding = 0;
				for (Button button : buttons) {
					if (button == null || button.getVisibility() != View.VISIBLE)
						continue;
					button.getLocationInWindow(b);
					// overlap of a button on the left or on the right half of the title
					if (b[0] + button.getWidth() / 2 < t[0] + title.getWidth() / 2)
						padding = Math.max(padding, b[0] + button.getWidth() - t[0]);
					else
						padding = Math.max(padding, t[0] + title.getWidth() - b[0]);
				}
				title.setPadding(padding, title.getPaddingTop(), padding, title.getPaddingBottom());
			}
		});
	}

	/**
	 * Themed image: the file of that name in downloadedfiles (the bundled image copied there by
	 * Convertdrawabletosdcard, or the pharmacy theme's), null when there is none.
	 */
	public static Drawable getDynamicDrawable(String name, Activity activity) {
		return Drawable.createFromPath(getDataDirectory(activity) + "/downloadedfiles/" + name);
	}

	/** Message dialog titled with the app name; OK only closes it. */
	public static void showDialog(String msg, Activity activity) {
		final Dialog dialog = createDialog(R.layout.r_okdialogview, msg, activity);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Asks to call the number; OK calls it, Cancel closes the dialog. */
	public static void showDialogoPhonecall(final String number, final Activity activity) {
		final Dialog dialog = createDialog(R.layout.r_okcanceldialogview, number, activity);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setTypeface(getTypeface(activity));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
			}
		});
		dialog.show();
	}

	private static Dialog createDialog(int layout, String msg, Activity activity) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		title.setText(activity.getString(R.string.app_name));
		title.setTypeface(getTypeface(activity));
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		message.setText(msg);
		message.setTypeface(getTypeface(activity));
		((Button) dialog.findViewById(R.id.ok)).setTypeface(getTypeface(activity));
		return dialog;
	}

	/** Short toast, posted to the UI thread (most callers are in doInBackground). */
	public static void showToast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Transition after startActivity or finish: fade. */
	public static void setAnimation(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** The new screen slides up from the bottom. */
	public static void setAnimation_B_T(Activity activity) {
		activity.overridePendingTransition(R.anim.bottom_up, 0);
	}

	/** The closing screen slides down. */
	public static void setAnimation_T_B(Activity activity) {
		activity.overridePendingTransition(0, R.anim.up_bottom);
	}

	/** The new screen comes in from the right and the old one leaves to the left. */
	public static void setAnimation_R_L(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/** The new screen comes in from the left and the old one leaves to the right. */
	public static void setAnimation_L_R(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/** E-mail with an HTML body; an empty "to" leaves the recipient to the user. */
	public static void sendEmail(Activity activity, String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		activity.startActivity(intent);
	}

	/** E-mail with the file at filePath attached. */
	public static void sendEmail(Activity activity, String to, String subject, String body,
			String mimeType, String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		activity.startActivity(intent);
	}

	/** True when the task in front is not this app's. */
	public static boolean isApplicationSentToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		return !tasks.isEmpty()
				&& !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
	}

	// =================================================================================
	// Preferences, device, files
	// =================================================================================

	/** The app's preference file, named after the package (also used by ApplicationPreferences). */
	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** versionCode; also the version of the main database. */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/** Keeps the CPU awake while a service builds its notification; see WakeLockrelease. */
	public static void getLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PillManager");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	/** Releases the lock of getLock; does nothing when it is not held. */
	public static void WakeLockrelease(Context context) {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
	}

	/** The app's data folder (/data/data/<package>). */
	public static String getDataDirectory(Context context) {
		return context.getApplicationInfo().dataDir;
	}

	/** Copies the main database to backup slot n before a sync run. */
	public static boolean exportDB(Context context, int slot) {
		File db = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
		return copyFile(db, new File(db.getPath() + "." + slot));
	}

	/** Restores the backup of the last sync run (slot in preference "NoSyncCount"). */
	public static void importDB(Context context) {
		File db = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
		File backup = new File(db.getPath() + "." + getPreference(context).getInt("NoSyncCount", 0));
		if (backup.exists())
			copyFile(backup, db);
	}

	private static boolean copyFile(File from, File to) {
		try {
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					DownloadFile.copyStream(in, out, new byte[8192], 8192);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// =================================================================================
	// Formatting, validation and conversions
	// =================================================================================

	/** Two digits: 5 gives "05". */
	public static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + c;
	}

	/** SQL turning a dd-MM-yyyy column or quoted value into yyyyMMdd, so text order follows the calendar. */
	public static String sortableDate(String expr) {
		return "(substr(" + expr + ",7,4)||substr(" + expr + ",4,2)||substr(" + expr + ",1,2))";
	}

	/** "HH:mm:ss" to "HH:mm". */
	public static String covertimehourmin(String time) {
		try {
			return new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("HH:mm:ss").parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/** Dose text: 0.5 gives "1/2", whole numbers have no decimals, 1.5 gives "1.5". */
	public static String DoubleToStringonehalf(double value) {
		if (value == 0.5)
			return "1/2";
		if (value == Math.floor(value))
			return String.valueOf((int) value);
		return String.valueOf(value);
	}

	/** Whole years from one date to another (the age on a date of birth). */
	public static int getYear(Date from, Date to) {
		Calendar a = Calendar.getInstance();
		a.setTime(from);
		Calendar b = Calendar.getInstance();
		b.setTime(to);
		int years = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
		if (b.get(Calendar.MONTH) < a.get(Calendar.MONTH) || (b.get(Calendar.MONTH) == a.get(Calendar.MONTH)
				&& b.get(Calendar.DAY_OF_MONTH) < a.get(Calendar.DAY_OF_MONTH)))
			years--;
		return years;
	}

	public static boolean checkEmailId(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Re-reads text whose UTF-8 bytes were taken as single characters; null stays null. */
	public static String convertFromUTF8(String s) {
		if (s == null)
			return null;
		try {
			return new String(s.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** Local "dd-MM-yyyy HH:mm:ss" to server "yyyy-MM-dd HH:mm:ss". */
	public static String formatDateFullYEARMONTHDAY(String date) {
		try {
			return reformat(date, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			return date;
		}
	}

	/** Server "yyyy-MM-dd HH:mm:ss" to local "dd-MM-yyyy HH:mm:ss". */
	public static String formatDateFullDAYMONTHYEAR(String date) throws ParseException {
		return reformat(date, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss");
	}

	/** The date part of "yyyy-MM-dd ..." as "dd-MM-yyyy". */
	public static String formatDateDAYMONTHYEAR(String date) throws ParseException {
		return reformat(date, "yyyy-MM-dd", "dd-MM-yyyy");
	}

	private static String reformat(String date, String from, String to) throws ParseException {
		return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
	}

	/** Medicine start "yyyy-MM-dd HH:mm" to the server's "yyyy-MM-dd". */
	public static String SendStatingdate(String startDate) {
		return startDate.split(" ")[0];
	}

	/** Deleted flag: "Y" when a real end date is set, else "N". */
	public static String CheckEndEffectDate(String endeffdate) {
		return TextUtils.isEmpty(endeffdate) || endeffdate.equals("0000-00-00 00:00:00") ? "N" : "Y";
	}

	/** "Y" when the medicine is taken on all seven days. */
	public static String CheckDailyvalue(String daysOfWeek) {
		return "1111111".equals(daysOfWeek) ? "Y" : "N";
	}

	/** Local days (index 0 Sunday) to the server's Monday-first order; "" stays "". */
	public static String ConvertDAYOFWEEK(String daysOfWeek) {
		if (TextUtils.isEmpty(daysOfWeek))
			return "";
		return daysOfWeek.substring(1) + daysOfWeek.charAt(0);
	}

	/** Taken when needed: "Y", scheduled: "N". */
	public static String ConvertTrueFalse_To_NF(boolean takenWhenNeeded) {
		return takenWhenNeeded ? "Y" : "N";
	}

	/** "101000" to "1,0,1,0,0,0". */
	public static String AddTiemsvaluecomma(String times) {
		return TextUtils.join(",", times.split("(?!^)"));
	}

	/** The stored meal type is sent as it is (the server's value is stored back unchanged). */
	public static String COnvertMealTypeCodeLocaltoserver(String mealType) {
		return mealType;
	}

	/** Glucose unit "mg/dl" or "mmol/l" to the server's "mg/dL" or "mmol/L". */
	public static String ConvertLevelVaccinationyunitLocaltoserver(String unit) {
		return "mmol/l".equalsIgnoreCase(unit) ? "mmol/L" : "mg/dL";
	}

	/** The server's unit back to "mg/dl" or "mmol/l". */
	public static String ConvertLevelVaccinationyunitservertolocal(String unit) throws Exception {
		return "mmol/L".equalsIgnoreCase(unit) ? "mmol/l" : "mg/dl";
	}

	/** The stored INR place is sent as it is (the server's value is stored back unchanged). */
	public static String ConvertTakenwhereLocalTOServer(String takenWhere) {
		return takenWhere;
	}

	/** Stored height "1 m,75 cm" to "1.75". */
	public static String ConvertHeightLocaltoServer(String height) {
		return convertkgtonumber(height);
	}

	/** "1.75" (or "1.5") to the stored "1 m,75 cm" ("1 m,50 cm"): the picker's labels. */
	public static String ConvertHeightServerToLocal(String height) throws Exception {
		long cm = Math.round(Double.parseDouble(height) * 100);
		return cm / 100 + " m," + pad((int) (cm % 100)) + " cm";
	}

	/** Stored weight "70 kg,500 gm" to "70.500". */
	public static String ConvertWeightLocaltoServer(String weight) {
		return convertkgtonumber(weight);
	}

	/** "70.5" to the stored "70 kg,500 gm" (the picker has steps of 100 gm). */
	public static String ConvertWeightServerToLocal(String weight) throws Exception {
		long tenths = Math.round(Double.parseDouble(weight) * 10);
		return tenths / 10 + " kg," + tenths % 10 * 100 + " gm";
	}

	/**
	 * A stored "<n> unit,<n> unit" value as a number: the units are dropped and the two parts
	 * joined by a point ("70 kg,5 gm" gives "70.5", a plain "2.5" stays "2.5").
	 */
	public static String convertkgtonumber(String value) {
		String[] parts = value.split(",");
		String number = parts[0].replaceAll("[^0-9.]", "");
		if (parts.length > 1 && parts[1].replaceAll("[^0-9]", "").length() > 0)
			number += "." + parts[1].replaceAll("[^0-9]", "");
		return number;
	}

	/** Height field "1 m 75 cm" to "1.75". */
	public static String convertmetetonumberspace(String value) {
		return numberspace(value);
	}

	/** Height field "5 ft 09 in" to "5.09". */
	public static String convertfeettonumberspace(String value) {
		return numberspace(value);
	}

	/** Weight field "70 kg 500 gm" to "70.500". */
	public static String convertkgtonumberspace(String value) {
		return numberspace(value);
	}

	/** Weight field "10 st 4 lbs" to "10.4". */
	public static String convertstonetonumberspace(String value) {
		return numberspace(value);
	}

	/** "<n> unit <n> unit" to "<n>.<n>". */
	private static String numberspace(String value) {
		String[] parts = value.trim().split("\\s+");
		return parts[0] + "." + (parts.length > 2 ? parts[2] : "0");
	}

	// =================================================================================
	// Countries
	// =================================================================================

	public static boolean compareIcreland(int countryId) {
		return CountyList[countryId].equals("Ireland");
	}

	/** Countries served by the pharmacy and surgery server: United Kingdom and Ireland. */
	public static boolean compareRegisterpharmacy(int countryId) {
		return compareIcreland(countryId) || CountyList[countryId].equals("United Kingdom");
	}

	// =================================================================================
	// Server requests, stored pharmacy and surgery, theme, terms and conditions
	// =================================================================================

	/** Adds the fields every server request carries and returns the same list. */
	public static ArrayList<NameValuePair> Function_comansendingPart(Context context,
			ArrayList<NameValuePair> pairs) {
		pairs.add(new BasicNameValuePair("lastupdatedttm", DatabaseHelper.TC_UPDATED_DATE));
		pairs.add(new BasicNameValuePair("deviceId",
				Secure.getString(context.getContentResolver(), Secure.ANDROID_ID)));
		pairs.add(new BasicNameValuePair("deviceType", "Android"));
		pairs.add(new BasicNameValuePair("appVersion", String.valueOf(getAppVersion(context))));
		return pairs;
	}

	/**
	 * Stores a pharmacy from the server. A registered one goes under the selected_pharmacy_* keys
	 * with its logo; when its theme version differs from the stored one the theme is downloaded
	 * by LoadingDataFromServer (from a screen) or Banner (from the application), and without a
	 * theme the bundled images are put back. Any other pharmacy goes under the pharmacy* keys.
	 */
	public static void SaveFunctionlity(Pharmacy pharmacy, Context context) {
		if (!TextUtils.isEmpty(pharmacy.getRegisteredFlag())
				&& pharmacy.getRegisteredFlag().equalsIgnoreCase("true")) {
			MyPharmacy.clearmypharmacydeail(context);
			ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_NAME, pharmacy.getName(), context);
			ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_NEXTLINE_NAME,
					pharmacy.getNextline_name() != null ? pharmacy.getNextline_name() : "", context);
			ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_ID, pharmacy.getId(), context);
			ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_ADDRESS, pharmacy.getAddress(), context);
			ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_PHONENUMBER, pharmacy.getPhone(), context);
			ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_POSTCODE, pharmacy.getPostCode(), context);
			ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_Registerflag,
					pharmacy.getRegisteredFlag(), context);
			ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_BRANCHCOUNT,
					String.valueOf(pharmacy.getGroupCount()), context);
			ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_EMAIL, pharmacy.getEmail(), context);
			ApplicationPreferences.setValue(SelectPharmacy.PHARMACY_WEBLINK, pharmacy.getWeblink(), context);
			ApplicationPreferences.setValue(SelectPharmacy.PHARMACY_RESETCHANGE, pharmacy.getResetchange(), context);

			if (!TextUtils.isEmpty(pharmacy.getImagepath()))
				downloadImage(context, "logo", pharmacy.getImagepath(), getDataDirectory(context) + "/downloadedfiles");
			String version = ApplicationPreferences.getValue(SelectPharmacy.PHARMACY_VERSION, context);
			if (!TextUtils.isEmpty(pharmacy.getthemeurl())) {
				if (version == null || !version.equalsIgnoreCase(pharmacy.getversionnumber())) {
					Intent intent;
					if (context instanceof Activity) {
						intent = new Intent(context, LoadingDataFromServer.class);
					} else {
						intent = new Intent(context, Banner.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					intent.putExtra("myclassobj", pharmacy);
					context.startActivity(intent);
				}
			} else {
				Convertdrawabletosdcard(context);
			}
		} else {
			clearCouponCode(context, true);
			SharedPreferences.Editor editor = getPreference(context).edit();
			editor.putString(MyPharmacy.PHARMACY_ID, pharmacy.getId());
			editor.putString(MyPharmacy.PHARMACY_NAME, pharmacy.getName());
			editor.putString(MyPharmacy.PHARMACY_NEXTLINE_NAME,
					pharmacy.getNextline_name() != null ? pharmacy.getNextline_name() : "");
			editor.putString(MyPharmacy.PHARMACY_EMAIL, pharmacy.getEmail());
			editor.putString(MyPharmacy.PHARMACY_ADDRESS_1, pharmacy.getAddress());
			editor.putString(MyPharmacy.PHARMACY_PHONE_1, pharmacy.getPhone());
			editor.putString(MyPharmacy.PHARMACY_POSTCODE, pharmacy.getPostCode());
			editor.commit();
		}
	}

	/** Stores the chosen surgery under the keys of MySurgery. */
	public static void SaveSurgeryFunctionlity(Pharmacy surgery, Context context) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString(MySurgery.DOCTOR_ID, surgery.getId());
		editor.putString(MySurgery.DOCTOR_NAME, surgery.getName());
		editor.putString(MySurgery.DOCTOR_EMAIL, surgery.getEmail());
		editor.putString(MySurgery.DOCTOR_ADDRESS_1, surgery.getAddress());
		editor.putString(MySurgery.DOCTOR_POSTCODE, surgery.getPostCode());
		editor.putString(MySurgery.DOCTOR_PHONENUMBER, surgery.getPhone());
		editor.commit();
	}

	/** With clear true, removes the registered (group code) pharmacy's stored details. */
	public static void clearCouponCode(Context context, boolean clear) {
		if (clear) {
			getPreference(context).edit().remove(SelectPharmacy.SELECTED_PHARMACY_NAME)
					.remove(SelectPharmacy.SELECTED_PHARMACY_NEXTLINE_NAME)
					.remove(SelectPharmacy.SELECTED_PHARMACY_ID)
					.remove(SelectPharmacy.SELECTED_PHARMACY_ADDRESS)
					.remove(SelectPharmacy.SELECTED_PHARMACY_PHONENUMBER)
					.remove(SelectPharmacy.SELECTED_PHARMACY_POSTCODE)
					.remove(SelectPharmacy.SELECTED_PHARMACY_Registerflag)
					.remove(SelectPharmacy.SELECTED_PHARMACY_BRANCHCOUNT)
					.remove(SelectPharmacy.SELECTED_PHARMACY_EMAIL)
					.remove(SelectPharmacy.PHARMACY_WEBLINK)
					.remove(SelectPharmacy.PHARMACY_RESETCHANGE)
					.remove(SelectPharmacy.PHARMACY_FLAGACTIVE).commit();
		}
	}

	/** Downloads url into destDir/fileName. */
	public static void downloadImage(Context context, String fileName, String url, String destDir) {
		File dir = new File(destDir);
		DownloadFile.download(url, new File(dir, fileName), dir);
	}

	/** The advert for a health screen section ("BMI", "BP", "BG"), or null when there is none. */
	public static AddBanner publishAddbanner(String section, Activity activity) throws Exception {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("section", section));
		String pharmacyId = ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_ID, activity);
		if (TextUtils.isEmpty(pharmacyId))
			pharmacyId = ApplicationPreferences.getValue(MyPharmacy.PHARMACY_ID, activity);
		pairs.add(new BasicNameValuePair("pharmacy_id", pharmacyId));
		Function_comansendingPart(activity, pairs);
		InputStream in = HttpHelper.getResponseStream(pairs, URLS.SEARCH_PHARMACY_ADERTISEMENT, activity);
		AddBanner banner = new AddBanner();
		return pharmacyadvertisement.pharmacyadvertisementparsermethod(in, banner) ? banner : null;
	}

	/**
	 * Puts the bundled theme images in downloadedfiles, over any downloaded theme, and forgets
	 * the stored theme version and address.
	 */
	public static void Convertdrawabletosdcard(Context context) {
		copyImages(context, THEME_IMAGES);
		copyImages(context, TAB_IMAGES);
		ApplicationPreferences.setValue(SelectPharmacy.PHARMACY_VERSION, null, context);
		ApplicationPreferences.setValue(SelectPharmacy.PHARMACY_THEMEURL, null, context);
	}

	/** Puts the bundled tab icons in downloadedfiles (once, after the tab icons changed). */
	public static void Convertdrawabletosdcard1(Context context) {
		copyImages(context, TAB_IMAGES);
	}

	/** Copies bundled drawables to downloadedfiles, each under its resource name. */
	private static void copyImages(Context context, int[] images) {
		File dir = new File(getDataDirectory(context) + "/downloadedfiles");
		dir.mkdirs();
		Resources res = context.getResources();
		byte[] buffer = new byte[8192];
		for (int id : images) {
			try {
				InputStream in = res.openRawResource(id);
				try {
					OutputStream out = new FileOutputStream(new File(dir, res.getResourceEntryName(id)));
					try {
						DownloadFile.copyStream(in, out, buffer, buffer.length);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * New terms from the server: the page goes to dir/termsandconditions.html and its date to
	 * "lastupdatedttm"; "tc_copied" marks the terms as fetched.
	 */
	public static void FillnewUpdate(String dir, Context context, termandconidtionenitiy terms)
			throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(dir + "/termsandconditions.html"), "UTF-8");
		try {
			writer.write(terms.gettermsandcondition());
		} finally {
			writer.close();
		}
		getPreference(context).edit().putString("lastupdatedttm", terms.getlastupdatedttm())
				.putBoolean("tc_copied", true).commit();
	}

	/** The bundled terms page (asset termsandconditions.html) to dir/termsandconditions.html. */
	public static void Filloldverssion(String dir, Context context) throws IOException {
		InputStream in = context.getAssets().open("termsandconditions.html");
		try {
			OutputStream out = new FileOutputStream(dir + "/termsandconditions.html");
			try {
				DownloadFile.copyStream(in, out, new byte[8192], 8192);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	// =================================================================================
	// Dose slots, local notifications (push_details rows) and alarms
	// =================================================================================

	/** The six dose slot times "HH:mm", ascending; slot i is column a(i+1). */
	public static String[] getTimes(Context context) {
		if (times == null)
			setTimes(context);
		return times;
	}

	/** Reloads the slot times from time_setting (after they are changed). */
	public static void setTimes(Context context) {
		TimeSettingHelper helper = new TimeSettingHelper(context);
		helper.open();
		times = helper.getTimesArray();
		helper.close();
	}

	/** With create true, rebuilds the local reminders of a date ("yyyy-MM-dd"); see CreateNotification2. */
	public static void CreateNotification(Context context, String date, boolean create, DateHelper openHelper) {
		if (create)
			CreateNotification2(context, date, create, openHelper);
	}

	/**
	 * Rebuilds the local reminders ("~Reminder~" rows) of a date from now on: one per slot with
	 * doses due, naming the medicines (or the privacy text) like NotificationService does.
	 */
	public static void CreateNotification2(Context context, String date, boolean create, DateHelper openHelper) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String[] arrTimes = getTimes(context);
		boolean privacy = ApplicationPreferences.getBooleanValue(NotificationService.DEFAULT_PRIVACY, false, context);
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(PushNoticationHelper.DATABASE_TABLE, "status=? AND pushdatetime>=? AND pushdatetime LIKE ?",
				new String[] { "~Reminder~", now, date + "%" });
		PushNoticationHelper pushHelper = new PushNoticationHelper(context);
		pushHelper.open();
		for (int i = 0; i < arrTimes.length; i++) {
			String pushTime = date + " " + arrTimes[i] + ":00";
			if (pushTime.compareTo(now) < 0)
				continue;
			Cursor cursor = db.rawQuery("SELECT m.name FROM medicine_dates md, medicines m WHERE md.date=?"
					+ " AND md.medicine_id=m.recid AND md.a" + (i + 1) + "=0"
					+ " AND (m.endeffdt IS NULL OR m.endeffdt='0000-00-00 00:00:00')", new String[] { date });
			String names = "";
			while (cursor.moveToNext())
				names += (names.length() > 0 ? ", " : "") + cursor.getString(0);
			cursor.close();
			if (names.length() > 0) {
				String msg = privacy ? context.getString(R.string.msg_notification_message)
						: names + " " + context.getString(R.string.label_at) + " " + arrTimes[i];
				try {
					pushHelper.addPushnotification(0, msg, pushTime, "~Reminder~", 0, "N");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		pushHelper.close();
		dbHelper.close();
	}

	/** Deletes the local dose reminders from the given moment on. */
	public static void DeletedLocalNotificationReminder(Context context, Calendar from) {
		deleteLocalNotifications(context, from, "~Reminder~");
	}

	/** Deletes the local reorder reminders from the given moment on. */
	public static void DeletedLocalNotificationReorder(Context context, Calendar from) {
		deleteLocalNotifications(context, from, "~Re-order~");
	}

	/** Deletes the local vaccination reminders from the given moment on. */
	public static void DeletedLocalNotificationVaccin(Context context, Calendar from) {
		deleteLocalNotifications(context, from, "~vaccin~");
	}

	private static void deleteLocalNotifications(Context context, Calendar from, String status) {
		PushNoticationHelper helper = new PushNoticationHelper(context);
		helper.open();
		helper.DeletedQueryCurretntime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(from.getTime()), status);
		helper.close();
	}

	/**
	 * Adds a local reorder reminder ("~Re-order~" row) for every prescription reminder from now
	 * on, worded by prescription type as PrescriptionReminderHelper does for a new one.
	 */
	public static void CreateLocalReorder(Context context) {
		PrescriptionReminderHelper helper = new PrescriptionReminderHelper(context);
		helper.open();
		MedicineHelper medicineHelper = new MedicineHelper(context);
		medicineHelper.open();
		PushNoticationHelper pushHelper = new PushNoticationHelper(context);
		pushHelper.open();
		Cursor cursor = helper.getPrescriptionReminders();
		while (cursor.moveToNext()) {
			int type = cursor.getInt(cursor.getColumnIndex(PrescriptionReminderHelper.KEY_PRESCRIPTION_TYPE));
			String msg;
			if (type == 1) {
				msg = context.getString(R.string.msg_reorder_notification_message);
			} else if (type == 3) {
				String name = "";
				Cursor medicine = medicineHelper.getMedicine(
						cursor.getString(cursor.getColumnIndex(PrescriptionReminderHelper.KEY_MEDICINEID)));
				if (medicine.moveToFirst())
					name = medicine.getString(medicine.getColumnIndex(MedicineHelper.KEY_NAME));
				medicine.close();
				msg = context.getString(R.string.msg_reorder_medicince_notification_message_part1) + " " + name + " "
						+ context.getString(R.string.msg_reorder_medicince_notification_message_part2);
			} else {
				msg = context.getString(R.string.msg_repeat_prescription_notification_message);
			}
			try {
				pushHelper.addPushnotification(0, msg,
						cursor.getString(cursor.getColumnIndex(PrescriptionReminderHelper.KEY_REMINDER_DATE)),
						"~Re-order~", 0, "N");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		pushHelper.close();
		medicineHelper.close();
		helper.close();
	}

	/** Alarm for NotificationService at the next dose slot after now, else the first slot tomorrow. */
	public static void updatePendingIntents(Context context) {
		String[] arrTimes = getTimes(context);
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		Calendar calendar = Calendar.getInstance();
		String next = null;
		for (String time : arrTimes) {
			if (time.compareTo(now) > 0) {
				next = time;
				break;
			}
		}
		if (next == null) {
			next = arrTimes[0];
			calendar.add(Calendar.DATE, 1);
		}
		String[] hourMinute = next.split(":");
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		setAlarm(context, 1, new Intent(context, NotificationService.class), calendar.getTimeInMillis());
	}

	/** Alarm for CalendarNotificationService at the next prescription reminder, if any. */
	public static void updatePendingIntentsForPrescription(Context context) {
		PrescriptionReminderHelper helper = new PrescriptionReminderHelper(context);
		helper.open();
		Cursor cursor = helper.getPrescriptionReminders();
		if (cursor.moveToFirst()) {
			Intent intent = new Intent(context, CalendarNotificationService.class);
			intent.putExtra("flagCalenderEntry", true);
			intent.putExtra("recid", cursor.getString(cursor.getColumnIndex(PrescriptionReminderHelper.KEY_RECID)));
			setAlarm(context, 2, intent,
					cursor.getString(cursor.getColumnIndex(PrescriptionReminderHelper.KEY_REMINDER_DATE)));
		}
		cursor.close();
		helper.close();
	}

	/** Alarm for VaccineNotificationService at the next local vaccination reminder, if any. */
	public static void updatePendingIntentsForVaccination(Context context) {
		PushNoticationHelper helper = new PushNoticationHelper(context);
		helper.open();
		Cursor cursor = helper.getPUSHVaccinationReminders();
		if (cursor.moveToFirst()) {
			Intent intent = new Intent(context, VaccineNotificationService.class);
			intent.putExtra("flagCalenderEntry", true);
			intent.putExtra("recid", cursor.getInt(cursor.getColumnIndex(PushNoticationHelper.Push_RECID)));
			setAlarm(context, 6, intent,
					cursor.getString(cursor.getColumnIndex(PushNoticationHelper.Push_Pushdatetime)));
		}
		cursor.close();
		helper.close();
	}

	/** Alarm at a stored "yyyy-MM-dd HH:mm[:ss]" time. */
	private static void setAlarm(Context context, int requestCode, Intent intent, String dateTime) {
		try {
			setAlarm(context, requestCode, intent,
					new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/** Starts the intent's service at the time; a new alarm of the same code replaces the old one. */
	private static void setAlarm(Context context, int requestCode, Intent intent, long time) {
		PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time,
				pendingIntent);
	}

	/** Extends the dose rows of every running medicine up to tomorrow, with that sync flag. */
	public static void updatePendingRemender(Context context, String syncFlag) {
		MedicineHelper helper = new MedicineHelper(context);
		helper.open();
		helper.updateInfiniteMedicines(syncFlag);
		helper.updateFixMedicines(syncFlag);
		helper.close();
	}

	/** Rebuilds the local reminders of today and tomorrow for every running medicine. */
	public static void updatePendingRemender2(Context context, String syncFlag) {
		MedicineHelper helper = new MedicineHelper(context);
		helper.open();
		helper.updateInfiniteMedicines2(syncFlag);
		helper.updateFixMedicines2(syncFlag);
		helper.close();
	}

	/**
	 * Survey left unfinished: a local survey reminder ("~Surgery~" row) 10 minutes from now and
	 * three alarms for SurveyNotificationService, 10, 20 and 30 minutes from now (request codes
	 * 3, 4 and 5, which Survey and SurveyEnd cancel; the welcome text promises three prompts).
	 */
	public static void updateforsettingsurveyAlertafter10min(Context context, int surveyListRecId) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 10);
		long pushId = 0;
		PushNoticationHelper helper = new PushNoticationHelper(context);
		helper.open();
		try {
			pushId = helper.addPushnotification(0, context.getString(R.string.msg_please_survey),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()), "~Surgery~",
					surveyListRecId, "N");
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();
		Intent intent = new Intent(context, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid", surveyListRecId);
		intent.putExtra("pushlistrecid", pushId);
		for (int code = 3; code <= 5; code++) {
			setAlarm(context, code, intent, calendar.getTimeInMillis() + (code - 3) * 600000L);
		}
	}

	/** Highest server push id stored, 0 when none. */
	public static int MaxIdforPushNotificationofPushid(Context context) {
		PushNoticationHelper helper = new PushNoticationHelper(context);
		helper.open();
		Cursor cursor = helper.executeQuery("SELECT MAX(pushid) FROM push_details");
		int max = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		helper.close();
		return max;
	}

	// =================================================================================
	// Sync bookkeeping
	// =================================================================================

	/** Marks every medicine and dose row (and its six slot flags) with the sync flag. */
	public static void UpdateSyncTable(Context context, String flag) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("synchronous", flag);
		db.update(MedicineHelper.DATABASE_TABLE, cv, null, null);
		for (int i = 1; i <= 6; i++)
			cv.put("alarm" + i + "sync", flag);
		db.update(DateHelper.DATABASE_TABLE, cv, null, null);
		dbHelper.close();
	}

	/** Marks the sent reorders (prescription_detail) with the sync flag. */
	public static void updateRemender(Context context, String flag) {
		Prescription_detailHelper helper = new Prescription_detailHelper(context);
		helper.open();
		helper.updateQuerySync(flag);
		helper.close();
	}

	public static void updateBloodPressure(Context context, String flag) {
		BloodPressureHelper helper = new BloodPressureHelper(context);
		helper.open();
		helper.updateQuerySync(flag);
		helper.close();
	}

	public static void updateBloodGlucose(Context context, String flag) {
		BloodGlucoseHelper helper = new BloodGlucoseHelper(context);
		helper.open();
		helper.updateQuerySync(flag);
		helper.close();
	}

	public static void updateBmireading(Context context, String flag) {
		BmiReadingHelper helper = new BmiReadingHelper(context);
		helper.open();
		helper.updateQuerySync(flag);
		helper.close();
	}

	public static void updateInrreading(Context context, String flag) {
		INRReadingHelper helper = new INRReadingHelper(context);
		helper.open();
		helper.updateQuerySync(flag);
		helper.close();
	}

	public static void updateVaccination(Context context, String flag) {
		VaccinationReadingHelper helper = new VaccinationReadingHelper(context);
		helper.open();
		helper.updateQuerySync(flag);
		helper.close();
	}

	public static void updateNotes(Context context, String flag) {
		NoteHelper helper = new NoteHelper(context);
		helper.open();
		helper.updateQuerySync(flag);
		helper.close();
	}

	/** Names of the running medicines with doses from today on, joined by ", ". */
	public static String loadMedicines(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT DISTINCT m.name FROM medicines m,"
				+ " medicine_dates md WHERE (endeffdt IS NULL OR endeffdt='0000-00-00 00:00:00')"
				+ " AND m.recid=md.medicine_id AND md.date>=? ORDER BY UPPER(name)",
				new String[] { new SimpleDateFormat("yyyy-MM-dd").format(new Date()) });
		String names = "";
		while (cursor.moveToNext())
			names += (names.length() > 0 ? ", " : "") + cursor.getString(0);
		cursor.close();
		dbHelper.close();
		return names;
	}
}
