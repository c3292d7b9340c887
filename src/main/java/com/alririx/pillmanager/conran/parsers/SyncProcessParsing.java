/*
 * Turns XML sync replies from a server into rows in the local database, one reader per kind of
 * record: medicines, prescriptions with reorder lines, blood pressure, blood glucose, BMI, INR,
 * vaccinations and notes. Each public reader pulls the stream through an XmlPullParser, checks the
 * numeric status attribute on the root element, and, only when tag_value is 1, opens its database
 * helper and hands every closing tag with its last text to a matching Parsing method. That method
 * fills one entity object reused for all records and writes it when a trigger tag closes, so the
 * trigger must follow the fields it needs. Medicine records also build per-day dose rows in
 * medicine_dates and reset local notifications. Setting Syncprocess.Flag_Cancell makes the next
 * closing tag throw, which ends the read with code 3 and keeps rows already written.
 */
package com.alririx.pillmanager.conran.parsers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.conran.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.conran.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.conran.databasehelper.DateHelper;
import com.alririx.pillmanager.conran.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper.NoteHelper;
import com.alririx.pillmanager.conran.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.conran.databasehelper.Prescription_detailHelper;
import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.conran.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.conran.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.conran.entity.BMIReadingentity;
import com.alririx.pillmanager.conran.entity.BloodGlucoseentity;
import com.alririx.pillmanager.conran.entity.Bloodpressureentity;
import com.alririx.pillmanager.conran.entity.INRReadingentity;
import com.alririx.pillmanager.conran.entity.Medicine;
import com.alririx.pillmanager.conran.entity.MedicineDate;
import com.alririx.pillmanager.conran.entity.Note;
import com.alririx.pillmanager.conran.entity.PillTime;
import com.alririx.pillmanager.conran.entity.Prescription;
import com.alririx.pillmanager.conran.entity.VaccinationReadingentity;
import com.alririx.pillmanager.conran.sync.Syncprocess;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SyncProcessParsing {
	/**
	 * Read from the root element by every reader with Integer.parseInt, so a missing or
	 * non-numeric status throws and the reader returns 3, even when tag_value is 0 or 2.
	 */
	public static String Key_status = "status";

	// *** Common Key Tag
	public static String Key_ID = "id";

	// **** Soul Tag
	public static String Key_FirstName = "firstname";
	public static String Key_LastName = "lastname";
	public static String Key_dateofbirthday = "dateofbirth";
	public static String Key_phone = "phone";
	public static String Key_email = "email";
	public static String Key_postcode = "postcode";

	// *** prescription
	public static String Key_doctorname = "doctorname";
	public static String Key_doctoraddress = "doctoraddress";
	public static String Key_doctoremail = "doctoremail";
	public static String Key_prescriptiondetail = "prescriptiondetail";
	public static String Key_pharmacyname = "pharmacyname";
	public static String Key_pharmacyaddress = "pharmacyaddress";
	public static String Key_pharmacyemail = "pharmacyemail";

	// *** common for prescription and reorder
	public static String Key_comment = "comment";
	public static String Key_createddatetime = "createddatetime";

	// *** Only preparation
	public static String Key_pharmacycode = "pharmacycode";
	public static String Key_pharmacyid = "pharmacyid";
	/**
	 * Closing this tag is what saves a prescription and its reorder lines, so it must come after
	 * every other prescription field.
	 */
	public static String Key_prescriptiondataid = "pushid";

	// *** Medication input
	public static String Med_medicineid = "medicine id";
	public static String Med_name = "name";
	public static String Med_quantity = "quantity";
	public static String Med_numberofdays = "numberofdays";
	public static String Med_daysofweek = "daysofweek";
	public static String Med_createddatetime = "createddatetime";
	public static String Med_startdate = "startdate";
	public static String Med_endeffdt = "endeffdate";
	public static String Med_times = "times";
	public static String Med_takenwhenneeded = "takenwhenneeded";

	public static String Med_reminderdate = "reminderdate";
	public static String Med_alertcount = "alertcount";
	/**
	 * Differs from Med_createddatetime ("createddatetime"), so the medicine-date part of a record
	 * can carry its own creation stamp without overwriting the medicine's.
	 */
	public static String Med_CREATEDATETIME = "mdcreateddatetime";
	public static String Med_alerttime = "alerttime";
	public static String Med_MEDINCEDATENAME = "medicinename";
	public static String Med_infiniteflag = "infiniteflag";

	public static String Med_A1 = "alarm1";
	public static String Med_alarm1sync = "alarm1sync";

	public static String Med_A2 = "alarm2";
	public static String Med_alarm2sync = "alarm2sync";

	public static String Med_A3 = "alarm3";
	public static String Med_alarm3sync = "alarm3sync";

	public static String Med_A4 = "alarm4";
	public static String Med_alarm4sync = "alarm4sync";

	public static String Med_A5 = "alarm5";
	public static String Med_alarm5sync = "alarm5sync";

	public static String Med_A6 = "alarm6";
	public static String Med_alarm6sync = "alarm6sync";

	public static String Med_alarmsync = "alarmtimesync";

	// *** Bloodpressure Tag
	public static String bloodpressure_id = "id";
	public static String bloodpressure_systolic = "systolic";
	public static String bloodpressure_diastolic = "diastolic";
	public static String bloodpressure_heartrate = "heartrate";
	public static String bloodpressure_weight = "weight";
	/**
	 * Several constants share the text "id" or "createddatetime"; matching is done by text alone,
	 * so any of them can stand for the others.
	 */
	public static String bloodpressure_createddatetime = "createddatetime";

	// *** Blood Glucose Tag
	public static String bloodglucose_id = "id";
	public static String bloodglucose_bloodglucoselevel = "bloodglucoselevel";
	public static String bloodglucose_mealtype = "mealtype";
	public static String bloodglucose_bgtype = "bgtype";
	public static String bloodglucose_createddatetime = "createddatetime";

	// *** BMI Tag
	public static String bmi_id = "id";
	public static String bmi_gender = "gender";
	public static String bmi_height = "height";
	public static String bmi_weight = "weight";
	public static String bmi_bmicalculation = "bmicalculation";
	public static String bmi_createddatetime = "createddatetime";

	// *** INR Tag
	public static String inr_id = "id";
	public static String inr_reading = "reading";
	public static String inr_dosage = "dosage";
	public static String inr_takenwhere = "takenwhere";
	public static String inr_createddatetime = "createddatetime";

	// *** Vaccination Tag
	public static String vaccination_id = "id";
	public static String vaccination_vaccin = "vaccin";
	public static String vaccination_reminderdate = "reminderdate";
	public static String vaccination_reminderendtime = "reminderendtime";
	public static String vaccination_createddatetime = "createddatetime";

	// *** Notes Tag
	public static String notes_id = "id";
	public static String notes_notedetail = "notedetail";
	public static String notes_updatedatetime = "updatedatetime";
	public static String notes_endeffdate = "endeffdate";
	public static String notes_createddatetime = "createddatetime";

	/**
	 * String.valueOf turns null into the text "null", and each single quote is doubled, so O'Neil
	 * becomes O''Neil and stays inside the quoted SQL literal it is pasted into.
	 */
	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * The "\A" delimiter matches only at the start of input, so the one token is the whole stream;
	 * an empty stream gives "".
	 */
	static String convertStreamToString(java.io.InputStream is) {
		java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Return codes: 11 when tag_value is 0 and 1 when tag_value is 2, both at the root tag with
	 * nothing written; 12 after the whole document is read with tag_value 1; 3 for status 0, a
	 * null stream, any exception or cancel, and any other tag_value.
	 */
	public static int MedicineSendDatatoServer(Context Conxt,
			InputStream inputStream, int tag_value) {
		// Stays 3 unless a branch below changes it, so every failure path reports 3.
		int Reponse = 3;
		// One Medicine and one MedicineDate are filled across all records, so a field missing from
		// a record keeps the previous record's value.
		Medicine medicine = new Medicine();
		MedicineDate medicinedate = new MedicineDate();
		MedicineHelper medicanehelper = new MedicineHelper(Conxt);
		DateHelper datehelper = new DateHelper(Conxt);
		// Lets the catch block close the helpers only when this call opened them.
		boolean helpersOpen = false;

		String KEY = "";
		String VALUE = "";
		String ROOT_TAG = "root";

		try {
			// Thrown on purpose so a missing stream goes through the catch and returns 3.
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			// The medicine reader decodes UTF-8 explicitly; the other readers use the platform
			// default charset.
			InputStreamReader inputreader = new InputStreamReader(inputStream,
					"UTF-8");

			if (inputreader != null) {
				// Only tag_value 1 writes anything, so the helpers are opened only then.
				if (tag_value == 1) {
					medicanehelper.open();
					datehelper.open();
					helpersOpen = true;
				}
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();

				// Each element's text arrives as a TEXT event between its START_TAG and END_TAG;
				// the Parsing method acts at the END_TAG, when the text is complete.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();
						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							// The status is parsed before tag_value is checked, so even the
							// early-return modes need a numeric status attribute.
							int status = Integer.parseInt(xpp
									.getAttributeValue(null, Key_status));
							// Modes 0 and 2 stop at the root tag and read nothing else.
							if (tag_value == 0) {
								Reponse = 11;
								return Reponse;
							} else if (tag_value == 2) {
								Reponse = 1;
								return Reponse;
							}
							// A status of 0 from the server ends the read with 3 before any record
							// is parsed.
							if (status == 0) {
								if (tag_value == 1) {
									medicanehelper.close();
									datehelper.close();
								}
								Reponse = 3;
								return Reponse;
							}
						} else if (KEY.equalsIgnoreCase("medicine")) {
							// The id attribute is kept as text; String.valueOf turns a missing
							// attribute into "null".
							String id = String.valueOf(xpp.getAttributeValue(
									null, Key_ID));
							medicine.setId(id);
						}
						// Cleared on every opening tag so an element with no text closes with ""
						// rather than the previous element's text.
						VALUE = "";
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						// The closing tag's name selects the field in ParsingMedicine, and VALUE
						// is the last text read since the opening tag.
						if (tag_value == 1) {
							ParsingMedicine(Conxt, KEY, VALUE, medicanehelper,
									medicine, datehelper, medicinedate);
						}
						// Cleared after each closing tag too, so an outer element closing right
						// after a child gets "" or only the whitespace between tags.
						VALUE = "";
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					}
					eventType = xpp.next();
				}
				// Reached only when the parser hits END_DOCUMENT, so 12 means the whole stream was
				// read and stored.
				if (tag_value == 1) {
					medicanehelper.close();
					datehelper.close();
					helpersOpen = false;
					inputStream.close();
					Reponse = 12;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any parse, number or database error lands here; rows written before it stay in the
			// database.
			if (helpersOpen) {
				medicanehelper.close();
				datehelper.close();
			}
			Reponse = 3;
		}
		return Reponse;
	}

	/**
	 * Sets one field of the shared medicine or medicine-date object per closing tag; the closing
	 * of "times" writes the medicine and the closing of "alerttime" writes the date row, so each
	 * record must list its other fields before those tags.
	 */
	private static void ParsingMedicine(Context con, String KEY, String VALUE,
			MedicineHelper medicanehelper, Medicine medicine,
			DateHelper datehelper, MedicineDate medicineDate) throws Exception {
		// The thrown exception is caught by MedicineSendDatatoServer, which then returns 3.
		if (Syncprocess.Flag_Cancell) {
			throw new XmlPullParserException(VALUE, null, null);
		}
		if (KEY.equalsIgnoreCase(Med_name)) {
			medicine.setName(VALUE);
		}

		if (KEY.equalsIgnoreCase(Med_quantity)) {
			medicine.setQuantity(VALUE);
		}
		// An empty day count is stored as "0", which saveMedicineDetails treats as no count and
		// derives from the end date instead.
		if (KEY.equalsIgnoreCase(Med_numberofdays)) {
			if (VALUE != null && !TextUtils.isEmpty(VALUE)) {
				medicine.setNumberOfDays(VALUE);
			} else {
				medicine.setNumberOfDays("0");
			}

		}
		if (KEY.equalsIgnoreCase(Med_daysofweek)) {
			medicine.setDaysOfWeek(VALUE);
		}

		if (KEY.equalsIgnoreCase(Med_takenwhenneeded)) {
			// Only "N" (any case) means false; an empty or other value means taken when needed.
			if (VALUE.equalsIgnoreCase("N")) {
				medicine.setTakenWhenNeeded(false);
			} else {
				medicine.setTakenWhenNeeded(true);
			}
		}

		if (KEY.equalsIgnoreCase(Med_createddatetime)) {
			medicine.setCreatetime(VALUE);
		}

		// Needs createddatetime closed earlier in the record: its time, e.g. "14:30:45", loses the
		// last three characters to "14:30" and is appended to the start date. Without a start date
		// the full creation stamp is used.
		if (KEY.equalsIgnoreCase(Med_startdate)) {
			if (VALUE != null && !TextUtils.isEmpty(VALUE)) {
				medicine.setStartDate(VALUE);
				String[] datetime = medicine.getCreatetime().split(" ");
				String strTime = datetime[1].substring(0,
						datetime[1].length() - 3);
				String strStartDate = new StringBuilder().append(
						medicine.getStartDate()).append(" ").append(strTime)
						.toString();
				medicine.setStartDate(strStartDate);
			} else {
				medicine.setStartDate(medicine.getCreatetime());
			}
		}

		if (KEY.equalsIgnoreCase(Med_endeffdt)) {

			// An empty end date becomes the all-zero sentinel, which the code below reads as no
			// end date.
			if (VALUE.length() > 0) {
				medicine.setendeffdate(VALUE);
			} else {
				medicine.setendeffdate("0000-00-00 00:00:00");
			}
		}
		if (KEY.equalsIgnoreCase(Med_infiniteflag)) {
			// Only "true" (any case) gives "Y".
			if (VALUE.equalsIgnoreCase("true")) {
				medicine.setindefinite_time("Y");

			} else {
				medicine.setindefinite_time("N");
			}
		}
		if (KEY.equalsIgnoreCase(Med_times)) {
			// Commas are removed, so "1,0,1,0,0,1" becomes "101001", one character per time slot.
			// Closing this tag marks the medicine synced and writes it at once.
			String times = VALUE.replaceAll(",", "");
			medicine.setTimes(times);
			medicine.setsync("S");
			// Fill the values Form server to Local
			FillMedicinesvalueServertoData(con, medicine, medicanehelper,
					datehelper);

		}

		// The name and mdcreateddatetime here identify which stored medicine the date row belongs
		// to.
		if (KEY.equalsIgnoreCase(Med_MEDINCEDATENAME)) {
			medicineDate.setMedName(VALUE);
		}
		if (KEY.equalsIgnoreCase(Med_CREATEDATETIME)) {
			medicineDate.setMedcreatedatetime(VALUE);
		}

		if (KEY.equalsIgnoreCase(Med_reminderdate)) {
			medicineDate.setDate(VALUE);
		}
		if (KEY.equalsIgnoreCase(Med_alertcount)) {
			medicineDate.setremindercount(VALUE);
		}

		if (KEY.equalsIgnoreCase(Med_A1)) {
			// Integer.parseInt throws on empty or non-numeric text, which aborts the whole sync
			// with code 3.
			medicineDate.setA1(Integer.parseInt(VALUE));
		}

		if (KEY.equalsIgnoreCase(Med_A2)) {
			medicineDate.setA2(Integer.parseInt(VALUE));
		}

		if (KEY.equalsIgnoreCase("S")) {
			medicineDate.setAlarm2Sync(VALUE);
		}

		if (KEY.equalsIgnoreCase(Med_A3)) {
			medicineDate.setA3(Integer.parseInt(VALUE));
		}
		if (KEY.equalsIgnoreCase("S")) {
			medicineDate.setAlarm3Sync(VALUE);
		}

		if (KEY.equalsIgnoreCase(Med_A4)) {
			medicineDate.setA4(Integer.parseInt(VALUE));
		}
		if (KEY.equalsIgnoreCase("S")) {
			medicineDate.setAlarm4Sync(VALUE);
		}
		if (KEY.equalsIgnoreCase(Med_A5)) {
			medicineDate.setA5(Integer.parseInt(VALUE));
		}
		if (KEY.equalsIgnoreCase("S")) {
			medicineDate.setAlarm5Sync(VALUE);
		}
		if (KEY.equalsIgnoreCase(Med_A6)) {
			medicineDate.setA6(Integer.parseInt(VALUE));
		}
		// Closing alerttime writes the date row, so name, creation stamp, reminder date and alarm
		// values must close before it.
		if (KEY.equalsIgnoreCase(Med_alerttime)) {
			medicineDate.setAlarmSync("S");
			medicineDate.setalert_time(VALUE);

			// **** MedicineDateValue

			FillMedicinesvalueServertoData(con, medicanehelper, medicineDate,
					datehelper);
		}
	}

	// Fill the MedicineDate value Forom server to Local database
	private static void FillMedicinesvalueServertoData(Context con,
			MedicineHelper medicanehelper, MedicineDate medicineDate,
			DateHelper datehelper) {
		// Finds the stored medicine named by the date row, extends its medicine_dates up to the
		// row's reminder date, then overwrites that day's row with the server values. If nothing
		// matches, nothing is written.
		Cursor cursor = null;
		String medicinetimes = "";
		// The medicine is matched by name plus creation stamp, with quotes doubled in both values.
		String check_medicineexit = "SELECT recid,times,days_of_week,endeffdt,takenwhenneeded From medicines where name='"
				+ medicineDate.getMedName().replace("'", "''")
				+ "' AND createdttm='"
				+ sqlText(medicineDate.getMedcreatedatetime())
				+ "'";

		cursor = medicanehelper.executeQuery(check_medicineexit);
		if (cursor != null && cursor.moveToFirst()) {

			int medicineId = cursor.getInt(cursor.getColumnIndex("recid"));

			medicinetimes = cursor.getString(cursor.getColumnIndex("times"));
			String medicinedayofweek = cursor.getString(cursor
					.getColumnIndex("days_of_week"));
			String medicineendeffective = cursor.getString(cursor
					.getColumnIndex("endeffdt"));
			boolean medicinetalenwhenneed;
			String takehhenwhenneeded = cursor.getString(cursor
					.getColumnIndex("takenwhenneeded"));
			// The stored flag is text; only "false" (any case) means false.
			if (takehhenwhenneeded.equalsIgnoreCase("false")) {
				medicinetalenwhenneed = false;
			} else {
				medicinetalenwhenneed = true;
			}

			// The reminder date is passed as the end date and the stored end date as the local
			// end, so rows are added from the latest stored day up to this reminder date before it
			// is updated.
			DateHelper_inserDate3(con, datehelper, String.valueOf(medicineId),
					medicinetimes, medicinedayofweek, medicineDate.getDate(),
					medicineendeffective);
			// The row must exist by now, since the update matches on medicine id and date and
			// changes no row otherwise.
			updateMedicnineDate(medicineId, medicineDate, datehelper);

			// A stored end date that is not the sentinel means the medicine has ended, so its
			// deletion path runs after the date row is written.
			if (medicineendeffective
					.equalsIgnoreCase("0000-00-00 00:00:00") == false) {
				try {
					medicanehelper.deleteMedicine(String.valueOf(medicineId),
							medicineDate.getMedcreatedatetime(),
							medicinetalenwhenneed, medicineendeffective, "S",
							datehelper);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		cursor.close();

	}

	/**
	 * Overwrites the medicine_dates row for one medicine and date with the six slot values from
	 * the server, marks the row and every slot synced "S", and returns what DateHelper.update
	 * returns.
	 */
	public static long updateMedicnineDate(int medicineId,
			MedicineDate medicneDate, DateHelper datehelper) {
		long myID = 0;
		ContentValues cv = new ContentValues();
		// Both the medicine id and the date must match, so one call touches at most that
		// medicine's rows for that day.
		String whereClause = "medicine_id = ?  AND date = ? ";
		String[] whereArgs;

		cv.put("date", medicneDate.getDate());
		cv.put("synchronous", "S");
		cv.put("a1", medicneDate.getA1());
		cv.put("alarm1sync", "S");
		cv.put("a2", medicneDate.getA2());
		cv.put("alarm2sync", "S");
		cv.put("a3", medicneDate.getA3());
		cv.put("alarm3sync", "S");
		cv.put("a4", medicneDate.getA4());
		cv.put("alarm4sync", "S");
		cv.put("a5", medicneDate.getA5());
		cv.put("alarm5sync", "S");
		cv.put("a6", medicneDate.getA6());
		cv.put("alarm6sync", "S");

		// With an alert time the column gets date, space and time joined, e.g. "<date> 08:15", and
		// the reminder count becomes "1"; without one both columns are cleared to "".
		if (medicneDate.getalert_time() != null
				&& medicneDate.getalert_time().length() > 0) {
			cv.put("alert_time", new StringBuilder().append(
					medicneDate.getDate()).append(" ").append(
					medicneDate.getalert_time()).toString());
			cv.put("remindercount", "1");

		} else {
			cv.put("alert_time", "");
			cv.put("remindercount", "");
		}
		whereArgs = new String[] { String.valueOf(medicineId),
				medicneDate.getDate() };
		myID = datehelper.update("medicine_dates", cv, whereClause, whereArgs);

		return myID;

	}

	/**
	 * Saves a medicine read from the server: an existing one (same name and creation stamp) has
	 * its dates extended and goes through DeletedFuncation, a new one is saved with its schedule
	 * through saveMedicineDetails.
	 */
	private static void FillMedicinesvalueServertoData(Context con,
			Medicine medicine, MedicineHelper medicanehelper,
			DateHelper dateHelper) throws ParseException {
		// Minutes only; seconds are cut from the creation stamp before parsing.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Cursor cursor = null;
		// get current time
		Calendar calendar = Calendar.getInstance();
		Date today = new Date();

		try {
			String cretedatetime = medicine.getCreatetime();
			// A stamp longer than 16 characters loses its last three, so "yyyy-MM-dd 14:30:45"
			// becomes "yyyy-MM-dd 14:30".
			if (medicine.getCreatetime().length() > 16) {
				cretedatetime = cretedatetime.substring(0,
						medicine.getCreatetime().length() - 3);
			}
			Date startDate = dateFormat.parse(cretedatetime);
			calendar.setTime(startDate);

			// Hour and minute are also set by hand from the "HH:mm" text; on any failure the
			// calendar stays at the current time because the exception is only printed.
			String strTime = cretedatetime.split(" ")[1];
			int hours = Integer.parseInt(strTime.substring(0,
					strTime.indexOf(':')));
			int minutes = Integer.parseInt(strTime.substring(
					strTime.indexOf(':') + 1, strTime.length()));
			calendar.set(Calendar.HOUR_OF_DAY, hours);
			calendar.set(Calendar.MINUTE, minutes);
			calendar.set(Calendar.SECOND, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		long responseRawId;
		// Same name-plus-creation-stamp match as for the date rows, so both parts of a record find
		// the same stored medicine.
		String check_medicineexit = "SELECT name,recid,endeffdt From medicines where name='"
				+ medicine.getName().replace("'", "''")
				+ "' AND createdttm='"
				+ sqlText(medicine.getCreatetime()) + "'";

		cursor = medicanehelper.executeQuery(check_medicineexit);

		if (cursor != null && cursor.moveToFirst()) {

			String medicneid = cursor.getString(cursor.getColumnIndex("recid"));
			String endeff = cursor.getString(cursor.getColumnIndex("endeffdt"));

			// Dates are extended only when the server sends a real end date; the sentinel skips
			// this step.
			if (medicine.getendeffdate().equalsIgnoreCase(
					"0000-00-00 00:00:00") == false) {
				DateHelper_inserDate3(con, dateHelper, medicneid,
						medicine.getTimes(), medicine.getDaysOfWeek(),
						medicine.getendeffdate(), endeff);
			}
			// Runs for every matched medicine, even without an end date, and also resets
			// notifications for today.
			DeletedFuncation(con, medicneid, medicine.getCreatetime(),
					medicine.isTakenWhenNeeded(), medicine.getendeffdate(), "S",
					medicanehelper, dateHelper);

		} else {
			// Kept before saving because saveMedicineDetails is given the same object to change.
			String serverendeff = medicine.getendeffdate();
			responseRawId = saveMedicineDetails(con, medicine, medicanehelper,
					dateHelper, "", dateFormat, calendar);

			// A new medicine that already has an end date goes straight through the deletion path
			// after its schedule is written.
			if (serverendeff.equalsIgnoreCase(
					"0000-00-00 00:00:00") == false) {
				DeletedFuncation(con, String.valueOf(responseRawId),
						medicine.getCreatetime(), medicine.isTakenWhenNeeded(),
						serverendeff, "S", medicanehelper,
						dateHelper);
			}

		}
		cursor.close();

	}

	/**
	 * Extends medicine_dates for a stored medicine from its latest stored date. endeffdate is the
	 * server end and endeffective the local one; "0000-00-00 00:00:00" means no end in both. Rows
	 * are added only when endeffdate is a real date, and the range then runs from the stored date
	 * to that date.
	 */
	private static void DateHelper_inserDate3(Context con, DateHelper dateHelper,
			String medicneid, String times, String strDaysOfWeek,
			String endeffdate, String endeffective) {
		int cnt = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// Slot times from UDF.getTimes, compared as "HH:mm" text with the local end stamp below;
		// index i matches character i of times.
		String[] arrTimes = UDF.getTimes(con);
		// If the stored latest date does not parse, startDate stays at the current time.
		String strStartDate = dateHelper.getMaxDate(medicneid);
		// parse the string
		Date startDate = new Date();
		try {
			startDate = dateFormat.parse(strStartDate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance();

		Calendar cStart = Calendar.getInstance();
		cStart.setTime(startDate);
		// With no local end the latest stored day is already complete, so writing starts the day
		// after; with a local end it starts on that day so it can be rebuilt.
		if (endeffective.equalsIgnoreCase("0000-00-00 00:00:00")) {
			cStart.add(Calendar.DATE, 1);
		}
		String scurrentDate = dateFormat.format(cStart.getTime());
		Date today = new Date();
		Date Enddate = new Date();
		Date localenddate = new Date();
		long noOfDays = 0;

		// The server end is tried as "yyyy-MM-dd HH:mm:ss", then as "yyyy-MM-dd"; if both fail it
		// stays at the current time.
		if (endeffdate.equalsIgnoreCase("0000-00-00 00:00:00") == false) {
			Enddate = new Date();
			try {
				Enddate = dateFormat1.parse(endeffdate);
			} catch (Exception e) {
				try {
					Enddate = dateFormat.parse(endeffdate);
				} catch (Exception e1) {
					e.printStackTrace();
				}
			}
		}
		SimpleDateFormat dateFormat11 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		if (endeffective.equalsIgnoreCase("0000-00-00 00:00:00") == false) {
			try {
				localenddate = dateFormat11.parse(endeffective);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Whole days from start to end, plus two when positive. If the latest stored date is three
		// days before the end, this gives 3, so five days are written. At zero or below nothing
		// happens, not even the notification clear.
		noOfDays = (Enddate.getTime() - startDate.getTime())
				/ (1000 * 60 * 60 * 24);
		if (noOfDays > 0) {
			noOfDays = noOfDays + 2;
			UDF.DeletedLocalNotificationReminder(con, cStart);
			if (endeffdate.equalsIgnoreCase("0000-00-00 00:00:00") == false) {
				while (cnt < noOfDays) {
					// Calendar.DAY_OF_WEEK runs from 1 (Sunday), so character 0 of strDaysOfWeek
					// is Sunday, and the string must have 7 characters.
					int dayOfWeek = cStart.get(Calendar.DAY_OF_WEEK);
					String computedDate = dateFormat.format(cStart.getTime());
					// Without a day pattern every day gets a row with all six slots at -1.
					if (strDaysOfWeek == null
							|| TextUtils.isEmpty(strDaysOfWeek)) {
						dateHelper.addDate(medicneid, computedDate, -1, -1,
								-1, -1, -1, -1, "", "S", false);
						cnt++;
					} else {
						char day = strDaysOfWeek.charAt(dayOfWeek - 1);
						if (day == '1') {
							int a1 = -1;
							int a2 = -1;
							int a3 = -1;
							int a4 = -1;
							int a5 = -1;
							int a6 = -1;
							// Empty times, or fewer than 6 characters, leave all six slots at -1.
							if (times == null || TextUtils.isEmpty(times)) {

							} else if (times.length() < 6) {

							} else {

								// Only the day on which the local end falls is rebuilt from its
								// stored row; every other day starts from the times pattern.
								if (endeffective
										.equalsIgnoreCase("0000-00-00 00:00:00") == false
										&& endeffective.startsWith(""
												+ computedDate)) {
									MedicineDate medicnedate = dateHelper
											.getArrayMedicnedate(medicneid,
													computedDate);

									if (medicnedate != null) {
										// The stored row for this day is deleted and rewritten by
										// addDate below, keeping slot values from before the end.
										String strQuery = "DELETE FROM medicine_dates WHERE medicine_id ='"
												+ medicneid
												+ "' AND date='"
												+ computedDate + "'";
										dateHelper.executeQuery1(strQuery);

										// The end stamp and "<date> HH:mm:00" are compared as
										// text: with a local end of "<date> 12:00:00", a slot at
										// 08:00 keeps its stored value, while a slot at 18:00
										// becomes 0 if times marks it, else -1.
										if (endeffective.compareTo(computedDate
												+ " " + arrTimes[0] + ":00") >= 0) {
											a1 = medicnedate.getA1();
										} else if (times.charAt(0) == '1') {
											a1 = 0;
										}
										if (endeffective.compareTo(computedDate
												+ " " + arrTimes[1] + ":00") >= 0) {
											a2 = medicnedate.getA2();
										} else if (times.charAt(1) == '1') {
											a2 = 0;
										}
										if (endeffective.compareTo(computedDate
												+ " " + arrTimes[2] + ":00") >= 0) {
											a3 = medicnedate.getA3();
										} else if (times.charAt(2) == '1') {
											a3 = 0;
										}
										if (endeffective.compareTo(computedDate
												+ " " + arrTimes[3] + ":00") >= 0) {
											a4 = medicnedate.getA4();
										} else if (times.charAt(3) == '1') {
											a4 = 0;
										}
										if (endeffective.compareTo(computedDate
												+ " " + arrTimes[4] + ":00") >= 0) {
											a5 = medicnedate.getA5();
										} else if (times.charAt(4) == '1') {
											a5 = 0;
										}
										if (endeffective.compareTo(computedDate
												+ " " + arrTimes[5] + ":00") >= 0) {
											a6 = medicnedate.getA6();
										} else if (times.charAt(5) == '1') {
											a6 = 0;
										}

									}
								} else {
									// A slot marked '1' in times starts at 0; an unmarked slot
									// stays -1.
									if (times.charAt(0) == '1') {
										a1 = 0;
									}
									if (times.charAt(1) == '1') {
										a2 = 0;
									}
									if (times.charAt(2) == '1') {
										a3 = 0;
									}
									if (times.charAt(3) == '1') {
										a4 = 0;
									}
									if (times.charAt(4) == '1') {
										a5 = 0;
									}
									if (times.charAt(5) == '1') {
										a6 = 0;
									}
								}

							}

							// Each dosing day gets one row synced "S"; a day in the local-end
							// branch with no stored row gets all -1.
							dateHelper.addDate(medicneid, computedDate, a1, a2,
									a3, a4, a5, a6, "", "S", false);

							cnt++;
						} else {
							// Non-dosing days still get a row, all -1, and count toward noOfDays.
							dateHelper.addDate(medicneid, computedDate, -1, -1,
									-1, -1, -1, -1, "", "S", false);
							cnt++;
						}

					}
					// Moves on one calendar day whether or not a row was a dosing day.
					cStart.add(Calendar.DATE, 1);
				}
			}
		}
	}

	/**
	 * Clears reminder and reorder notifications from now, runs the helper's delete with the given
	 * end date and sync flag, then rebuilds notifications for today's date.
	 */
	private static void DeletedFuncation(Context mActivity, String medicineid,
			String createdatetime, Boolean isTakenWhenNeeded,
			String getendeffdate, String sync, MedicineHelper medicanehelper,
			DateHelper dateHelper) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		String Cuurenttime = df1.format(c.getTime());

		UDF.DeletedLocalNotificationReminder(mActivity, c);
		UDF.DeletedLocalNotificationReorder(mActivity, c);
		try {
			// A failure in the delete is only printed, so the notification rebuild below still
			// runs.
			medicanehelper.deleteMedicine(medicineid, createdatetime,
					isTakenWhenNeeded.booleanValue(), getendeffdate, sync,
					dateHelper);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Today's date as "yyyy-MM-dd" is the day the notifications are rebuilt from.
		UDF.CreateNotification(mActivity, Cuurenttime, true, dateHelper);
	}

	/**
	 * Stores a new medicine and writes its medicine_dates rows from the start date on; returns the
	 * id from the last addDate call, or 0 if none ran. Throws ParseException if the start date
	 * does not parse.
	 */
	static long saveMedicineDetails(final Context mActivity,
			final Medicine newMedicine, MedicineHelper medicanehelper,
			DateHelper dateHelper, String medicineId,
			SimpleDateFormat dateFormat, Calendar c) throws ParseException {
		long responseRawId = 0;

		// The configured pill times are read once and the helper closed at once.
		TimeSettingHelper settingHelper = new TimeSettingHelper(mActivity);
		settingHelper.open();
		ArrayList<PillTime> arrPillTimes = settingHelper.getTimes();
		settingHelper.close();

		boolean arrDaysOfWeek[] = new boolean[7];
		boolean arrDaysOfTemp[] = new boolean[7];

		String daysOfWeekString = newMedicine.getDaysOfWeek();

		// Shorter day strings leave all seven days false.
		if (daysOfWeekString.length() > 6) {
			for (int i = 0; i < 7; i++) {
				char days = daysOfWeekString.charAt(i);
				if (days == '1') {
					arrDaysOfWeek[i] = true;
				} else {
					arrDaysOfWeek[i] = false;
				}
			}
		}

		// Rotates the days right by one so index 0 is Sunday, as Calendar.DAY_OF_WEEK - 1 expects:
		// a server "1000001" becomes "1100000".
		arrDaysOfTemp[0] = arrDaysOfWeek[6];
		arrDaysOfTemp[1] = arrDaysOfWeek[0];
		arrDaysOfTemp[2] = arrDaysOfWeek[1];
		arrDaysOfTemp[3] = arrDaysOfWeek[2];
		arrDaysOfTemp[4] = arrDaysOfWeek[3];
		arrDaysOfTemp[5] = arrDaysOfWeek[4];
		arrDaysOfTemp[6] = arrDaysOfWeek[5];
		arrDaysOfWeek[0] = arrDaysOfTemp[0];
		arrDaysOfWeek[1] = arrDaysOfTemp[1];
		arrDaysOfWeek[2] = arrDaysOfTemp[2];
		arrDaysOfWeek[3] = arrDaysOfTemp[3];
		arrDaysOfWeek[4] = arrDaysOfTemp[4];
		arrDaysOfWeek[5] = arrDaysOfTemp[5];
		arrDaysOfWeek[6] = arrDaysOfTemp[6];
		daysOfWeekString = "";
		// Rebuilds the stored pattern from the rotated array, so the database keeps the
		// Sunday-first order.
		for (int i = 0; i < 7; i++) {
			if (arrDaysOfWeek[i]) {
				daysOfWeekString += "1";
			} else {
				daysOfWeekString += "0";
			}
		}

		boolean isTakenWhenNeeded = newMedicine.isTakenWhenNeeded();
		// A taken-when-needed medicine is stored with an empty day pattern and, below, empty
		// times.
		if (!isTakenWhenNeeded)
			newMedicine.setDaysOfWeek(daysOfWeekString);
		else
			newMedicine.setDaysOfWeek("");

		String strQty = String.valueOf(newMedicine.getQuantity());
		newMedicine.setQuantity(strQty);
		// Only "1" and "1/2" count as a single dose.
		if (strQty.equals("1") || strQty.equals("1/2")) {
			newMedicine.setType("Dose");
		} else {
			newMedicine.setType("Doses");
		}

		String[] arrTimes = UDF.getTimes(mActivity);
		// Only slots whose time is among the configured pill times can get a 0 in arr below.
		ArrayList<String> arrSelectedTimes = new ArrayList<String>();
		for (PillTime time : arrPillTimes) {
			arrSelectedTimes.add(time.getTime());
		}

		// save the time for medicine
		long id;
		if (!isTakenWhenNeeded) {
			id = medicanehelper.addMedicineupdatesync(medicineId, newMedicine,
					newMedicine.getTimes(), dateHelper);
		} else {
			id = medicanehelper.addMedicineupdatesync(medicineId, newMedicine,
					"", dateHelper);
		}

		// Delete Notification in the case of Modify
		PrescriptionReminderHelper reminderhelper = new PrescriptionReminderHelper(
				mActivity);
		reminderhelper.open();
		// Existing reminders for the newly saved id lead to DeletedPresciption being called with
		// the medicineId passed in.
		String qtr = "SELECT * FROM prescription_reminder WHERE medicine_id='"
				+ id + "'";
		Cursor cursor = reminderhelper.executeQuery(qtr);
		if (cursor != null && cursor.moveToLast()) {
			reminderhelper.DeletedPresciption(mActivity, medicineId, c);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		String s = String.valueOf(id);
		reminderhelper.close();

		// save date for medicine
		String strDate = "";

		strDate = newMedicine.getStartDate();
		// parse the string
		Date startDate = new Date();
		// parse reads only the leading "yyyy-MM-dd HH:mm", so a start stamp that still has ":ss"
		// parses too.
		startDate = dateFormat.parse(strDate);
		c.setTime(startDate);

		long noOfDays;
		String computedDate;
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		if (isTakenWhenNeeded == false) {
			boolean infiniteCase = false;
			// A positive day count is used as given; a non-numeric count throws
			// NumberFormatException up to the caller, which returns 3.
			if (newMedicine.getNumberOfDays() != null
					&& !TextUtils.isEmpty(newMedicine.getNumberOfDays())
					&& Integer.valueOf(newMedicine.getNumberOfDays()).intValue() > 0) {
				noOfDays = Long.valueOf(newMedicine.getNumberOfDays());
			} else {
				// No day count: cover the days up to the end date (or today),
				// plus two
				infiniteCase = true;
				Date today = new Date();
				Date Enddate = new Date();
				if (newMedicine.getendeffdate().equalsIgnoreCase(
						"0000-00-00 00:00:00") == false) {
					Enddate = new Date();
					try {
						Enddate = dateFormat1
								.parse(newMedicine.getendeffdate());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Whole days from start to end: an end three days after the start gives 3, then 5
				// after adding two. With the sentinel the end is now, so a past start counts the
				// days since then.
				noOfDays = (Enddate.getTime() - startDate.getTime())
						/ (1000 * 60 * 60 * 24);
				if (noOfDays <= 0) {
					noOfDays = 0;
				}
				noOfDays = noOfDays + 2;
			}

			SimpleDateFormat dateFormat24hr = new SimpleDateFormat("HH:mm");
			String strCurrentTime = dateFormat24hr.format(c.getTime());
			// Start time and settings are compared as "HH:mm" strings. On a start day that is a
			// dosing day, any configured time earlier than the start means the first day is partly
			// past, so one more day is added to make up for it. For example, a 09:00 start with an
			// 08:00 slot adds a day.
			boolean todaySomeReminderPassed = false;
			for (PillTime time : arrPillTimes) {
				if (strCurrentTime.compareTo(time.getTime()) > 0
						&& arrDaysOfWeek[c.get(Calendar.DAY_OF_WEEK) - 1]) {
					todaySomeReminderPassed = true;
					break;
				}
			}

			if (todaySomeReminderPassed) {
				noOfDays++;
			}

			int cnt = 0;
			// Slot i starts at 0 only when arrTimes[i] is a configured pill time and times has '1'
			// at i; times must be at least as long as arrTimes.
			int arr[] = { -1, -1, -1, -1, -1, -1 };
			for (int i = 0; i < arrTimes.length; i++) {
				if (arrSelectedTimes.contains(arrTimes[i])) {
					if (newMedicine.getTimes().charAt(i) == '1') {
						arr[i] = 0;
					}
				}
			}

			// Notifications from the start date on are cleared before the new rows are written.
			UDF.DeletedLocalNotificationReminder(mActivity, c);
			// cnt counts dosing days only, so noOfDays is the number of rows written here;
			// non-dosing days are skipped without a row.
			while (cnt < noOfDays) {
				int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
				boolean day = arrDaysOfWeek[dayOfWeek - 1];
				if (day == true) {
					int a1 = arr[0];
					int a2 = arr[1];
					int a3 = arr[2];
					int a4 = arr[3];
					int a5 = arr[4];
					int a6 = arr[5];
					computedDate = dateFormat1.format(c.getTime());
					// On the first dosing day of a partly past day, slots at or before the start
					// time go to -1. With a 09:00 start and slots at 08:00 and 20:00, 08:00 is
					// dropped and 20:00 kept.
					if (todaySomeReminderPassed && cnt == 0) {

						if (strCurrentTime.compareTo(arrTimes[0]) >= 0)
							a1 = -1;
						if (strCurrentTime.compareTo(arrTimes[1]) >= 0)
							a2 = -1;
						if (strCurrentTime.compareTo(arrTimes[2]) >= 0)
							a3 = -1;
						if (strCurrentTime.compareTo(arrTimes[3]) >= 0)
							a4 = -1;
						if (strCurrentTime.compareTo(arrTimes[4]) >= 0)
							a5 = -1;
						if (strCurrentTime.compareTo(arrTimes[5]) >= 0)
							a6 = -1;

						responseRawId = dateHelper.addDate(s, computedDate, a1,
								a2, a3, a4, a5, a6, "", "S", true);

					} else if (infiniteCase == false
							&& todaySomeReminderPassed
							&& cnt == noOfDays - 1) {
						// The extra last day of a fixed count keeps only slots at or before the
						// start time, matching the first day: 08:00 kept, 20:00 dropped.
						if (strCurrentTime.compareTo(arrTimes[0]) < 0)
							a1 = -1;
						if (strCurrentTime.compareTo(arrTimes[1]) < 0)
							a2 = -1;
						if (strCurrentTime.compareTo(arrTimes[2]) < 0)
							a3 = -1;
						if (strCurrentTime.compareTo(arrTimes[3]) < 0)
							a4 = -1;
						if (strCurrentTime.compareTo(arrTimes[4]) < 0)
							a5 = -1;
						if (strCurrentTime.compareTo(arrTimes[5]) < 0)
							a6 = -1;

						responseRawId = dateHelper.addDate(s, computedDate, a1,
								a2, a3, a4, a5, a6, "", "S", true);

					} else {
						// Every other dosing day takes the slot values from arr unchanged.
						responseRawId = dateHelper.addDate(s, computedDate, a1,
								a2, a3, a4, a5, a6, "", "S", true);

					}
					cnt++;

				}
				c.add(Calendar.DATE, 1);
			}

		} else {

			// Taken-when-needed medicine gets one row on the start date with all slots at -1.
			computedDate = dateFormat1.format(c.getTime());
			responseRawId = dateHelper.addDate(s, computedDate, -1, -1, -1, -1,
					-1, -1, "", "S", true);
		}
		// The id from the last addDate, not the medicine id.
		return responseRawId;
	}

	/**
	 * Same return codes and modes as MedicineSendDatatoServer; each prescription is written when
	 * its pushid tag closes, together with reorder lines from its detail text.
	 */
	public static int ReorderSendDatatoServer(Context Conxt,
			InputStream inputStream, int tag_value) {
		int Reponse = 3;

		Prescription prescription = new Prescription();
		Prescription_detailHelper Prescrihelper = new Prescription_detailHelper(
				Conxt);
		ReorderdetailHelper reorderhelper = new ReorderdetailHelper(Conxt);
		boolean helpersOpen = false;
		String KEY = "";
		String VALUE = "";
		String ROOT_TAG = "root";
		String PRESCRIPTION = "prescription";
		try {
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			// Uses the platform default charset.
			InputStreamReader inputreader = new InputStreamReader(inputStream);

			if (inputreader != null) {
				if (tag_value == 1) {
					Prescrihelper.open();
					reorderhelper.open();
					helpersOpen = true;
				}
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp
									.getAttributeValue(null, Key_status));

							if (tag_value == 0) {
								Reponse = 11;
								return Reponse;
							} else if (tag_value == 2) {
								Reponse = 1;
								return Reponse;
							}
							// Closes both helpers before returning 3.
							if (status == 0) {
								Prescrihelper.close();
								reorderhelper.close();
								Reponse = 3;
								return Reponse;
							}
						} else if (KEY.equalsIgnoreCase(PRESCRIPTION)) {
							// The id attribute must be an integer or the read fails with 3.
							int Id = Integer.parseInt(xpp.getAttributeValue(
									null, Key_ID));
							prescription.setrecid(String.valueOf(Id));
						}
						VALUE = "";
					} else if (eventType == XmlPullParser.END_TAG) {
						// VALUE is not cleared after a closing tag here, so a tag closing right
						// after another sees the previous text unless text came between.
						KEY = xpp.getName();
						if (tag_value == 1) {
							ParsingPrepration(KEY, VALUE, prescription,
									Prescrihelper, reorderhelper);
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					}
					eventType = xpp.next();
				}
				if (tag_value == 1) {
					Prescrihelper.close();
					reorderhelper.close();
					helpersOpen = false;
					inputStream.close();
					Reponse = 12;
				}
			}

		} catch (Exception e) {
			// The error is not printed here; Reponse stays 3.
			if (helpersOpen) {
				Prescrihelper.close();
				reorderhelper.close();
			}
		}

		return Reponse;
	}

	/**
	 * Fills the shared Prescription one field per closing tag and writes it when pushid closes;
	 * person, doctor, pharmacy and detail fields must all close before pushid.
	 */
	private static void ParsingPrepration(String KEY, String VALUE,
			Prescription prescription, Prescription_detailHelper Prescrihelper,
			ReorderdetailHelper reorderhelper) throws Exception {
		if (Syncprocess.Flag_Cancell) {
			throw new XmlPullParserException(VALUE, null, null);
		}

		if (KEY.equalsIgnoreCase(Key_FirstName)) {
			prescription.setfirstname(VALUE);
		}
		if (KEY.equalsIgnoreCase(Key_LastName)) {
			prescription.setlastname(VALUE);
		}
		if (KEY.equalsIgnoreCase(Key_dateofbirthday)) {
			prescription.setdateofbirth(VALUE);
		}
		if (KEY.equalsIgnoreCase(Key_phone)) {
			prescription.setphone(VALUE);
		}
		if (KEY.equalsIgnoreCase(Key_email)) {
			prescription.setemail(VALUE);
		}
		if (KEY.equalsIgnoreCase(Key_postcode)) {
			prescription.setpostcode(VALUE);
		}

		if (KEY.equalsIgnoreCase(Key_doctorname)) {
			prescription.setdoctorname(VALUE);
		}

		if (KEY.equalsIgnoreCase(Key_doctoraddress)) {
			prescription.setdoctoraddress(VALUE);
		}

		if (KEY.equalsIgnoreCase(Key_doctoremail)) {
			prescription.setdoctoremail(VALUE);
		}

		if (KEY.equalsIgnoreCase(Key_prescriptiondetail)) {
			prescription.setprescriptiondetail(VALUE);
		}

		if (KEY.equalsIgnoreCase(Key_pharmacyname)) {
			prescription.setpharmacyname(VALUE);
		}

		if (KEY.equalsIgnoreCase(Key_pharmacyaddress)) {
			prescription.setpharmacyaddress(VALUE);
		}

		if (KEY.equalsIgnoreCase(Key_pharmacyemail)) {
			prescription.setpharmacyemail(VALUE);
		}

		if (KEY.equalsIgnoreCase(Key_createddatetime)) {
			prescription.setcreateddatetime(VALUE);
		}
		if (KEY.equalsIgnoreCase(Key_comment)) {
			prescription.setcomment(VALUE);
		}

		if (KEY.equalsIgnoreCase(Key_pharmacyid)) {
			prescription.setpharmacyid(VALUE);
		}

		if (KEY.equalsIgnoreCase(Key_pharmacycode)) {
			prescription.setpharmacycode(VALUE);
		}
		// pushid must be an integer; the prescription is marked synced before it is stored.
		if (KEY.equalsIgnoreCase(Key_prescriptiondataid)) {
			prescription.setpre_valueprescriptiondataid(Integer.parseInt(VALUE));
			prescription.setsync("S");
			// The returned id links each reorder line to this prescription.
			long id = Prescrihelper.addMedicine(prescription);
			// Detail entries are separated by "~~", their two fields by "~"
			Pattern pattern = Pattern.compile("~~");
			Pattern pattern1 = Pattern.compile("~");

			// "A~2~~B~1" splits into "A~2" and "B~1", giving reorder lines (A, 2) and (B, 1).
			String[] result = pattern.split(prescription.getprescriptiondetail());
			for (String str : result) {
				String[] result1 = pattern1.split(str);
				// An entry without "~" makes result1[1] throw, ending the sync with 3 after the
				// prescription and earlier lines were written.
				reorderhelper.addReorder(result1[0], result1[1], String.valueOf(id), prescription.getcreateddatetime());
			}

		}
	}

	/**
	 * Same return codes and modes as the other readers; each reading is written when its
	 * createddatetime tag closes.
	 */
	public static int BloodPressureSendDatatoServer(Context Conxt,
			InputStream inputStream, int tag_value) {
		int Reponse = 3;

		Bloodpressureentity bloodpressure = new Bloodpressureentity();
		BloodPressureHelper bloodpressurehelper = new BloodPressureHelper(Conxt);
		boolean helperOpen = false;
		String KEY = "";
		String VALUE = "";
		String ROOT_TAG = "root";
		String BLOODPRESSURE = "bloodpressure";
		try {
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader inputreader = new InputStreamReader(inputStream);

			if (inputreader != null) {
				if (tag_value == 1) {
					bloodpressurehelper.open();
					helperOpen = true;
				}
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp
									.getAttributeValue(null, Key_status));

							if (tag_value == 0) {
								Reponse = 11;
								return Reponse;
							} else if (tag_value == 2) {
								Reponse = 1;
								return Reponse;
							}
							if (status == 0) {
								bloodpressurehelper.close();
								Reponse = 3;
								return Reponse;
							}
						} else if (KEY.equalsIgnoreCase(BLOODPRESSURE)) {
							// Must be an integer; the value is later replaced in
							// ParsingBloodpressure when createddatetime closes.
							int PUSH_ID1 = Integer.parseInt(xpp
									.getAttributeValue(null, Key_ID));
							bloodpressure.setrecid(PUSH_ID1);
						}
						VALUE = "";
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (tag_value == 1) {
							ParsingBloodpressure(KEY, VALUE, bloodpressure,
									bloodpressurehelper);
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					}
					eventType = xpp.next();
				}
				if (tag_value == 1) {
					bloodpressurehelper.close();
					helperOpen = false;
					inputStream.close();
					Reponse = 12;
				}
			}

		} catch (Exception e) {
			if (helperOpen) {
				bloodpressurehelper.close();
			}
		}

		return Reponse;
	}

	/**
	 * Fills the shared reading from systolic, diastolic and heart-rate tags and writes it when
	 * createddatetime closes, so that tag must be last in each record.
	 */
	private static void ParsingBloodpressure(String KEY, String VALUE,
			Bloodpressureentity bloodpressure,
			BloodPressureHelper bloodpressurehelper) throws Exception {
		if (Syncprocess.Flag_Cancell) {
			throw new XmlPullParserException(VALUE, null, null);
		}

		if (KEY.equalsIgnoreCase(bloodpressure_diastolic)) {
			bloodpressure.setdiastolic(VALUE);
		}

		if (KEY.equalsIgnoreCase(bloodpressure_systolic)) {
			bloodpressure.setsystolic(VALUE);
		}

		if (KEY.equalsIgnoreCase(bloodpressure_heartrate)) {
			bloodpressure.setheart_rate(VALUE);
		}

		if (KEY.equalsIgnoreCase(bloodpressure_weight)) {
		}

		// The formatted stamp must contain a space; its two parts become the stored date and time.
		if (KEY.equalsIgnoreCase(bloodpressure_createddatetime)) {
			String createddatetime = UDF.formatDateFullDAYMONTHYEAR(VALUE);

			Pattern pattern = Pattern.compile(" ");
			String[] result = pattern.split(createddatetime);
			bloodpressure.setcreateddate(result[0]);
			Pattern pattern1 = Pattern.compile(":");
			bloodpressure.setcreatedtime(result[1]);

			String check_Bloodpressure = "SELECT recid From blood_pressure where createddate='"
					+ sqlText(bloodpressure.getcreateddate())
					+ "' AND createdtime='"
					+ sqlText(bloodpressure.getcreatedtime()) + "'";
			Cursor cursor = bloodpressurehelper
					.executeQuery(check_Bloodpressure);

			// A stored reading with the same date and time gives its recid, so the write updates
			// that reading; otherwise recid is 0.
			if (cursor != null && cursor.moveToFirst() == true) {
				bloodpressure.setrecid(cursor.getLong(cursor
						.getColumnIndex("recid")));

			} else {
				bloodpressure.setrecid(0);
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// Marked synced "S" before being handed to addBloodPressure.
			bloodpressure.setSync("S");
			long modify_id = bloodpressurehelper.addBloodPressure(bloodpressure);
		}

	}

	/**
	 * Same return codes, modes and layout as the blood-pressure reader, for glucose readings.
	 */
	public static int BloodGlucoseSendDatatoServer(Context Conxt,
			InputStream inputStream, int tag_value) {
		int Reponse = 3;

		BloodGlucoseentity bloodglucose = new BloodGlucoseentity();
		BloodGlucoseHelper bloodglucosehelper = new BloodGlucoseHelper(Conxt);
		boolean helperOpen = false;
		String KEY = "";
		String VALUE = "";
		String ROOT_TAG = "root";
		String BLOODGLUCOSE = "bloodglucose";
		try {
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader inputreader = new InputStreamReader(inputStream);

			if (inputreader != null) {
				if (tag_value == 1) {
					bloodglucosehelper.open();
					helperOpen = true;
				}
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp
									.getAttributeValue(null, Key_status));

							if (tag_value == 0) {
								Reponse = 11;
								return Reponse;
							} else if (tag_value == 2) {
								Reponse = 1;
								return Reponse;
							}
							if (status == 0) {
								bloodglucosehelper.close();
								Reponse = 3;
								return Reponse;
							}
						} else if (KEY.equalsIgnoreCase(BLOODGLUCOSE)) {
							int PUSH_ID1 = Integer.parseInt(xpp
									.getAttributeValue(null, Key_ID));
							bloodglucose.setrecid(PUSH_ID1);
						}
						VALUE = "";
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (tag_value == 1) {
							ParsingBloodGlucose(KEY, VALUE, bloodglucose,
									bloodglucosehelper);
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					}
					eventType = xpp.next();
				}
				if (tag_value == 1) {
					bloodglucosehelper.close();
					helperOpen = false;
					inputStream.close();
					Reponse = 12;
				}
			}

		} catch (Exception e) {
			if (helperOpen) {
				bloodglucosehelper.close();
			}
		}

		return Reponse;
	}

	/**
	 * Level, unit and meal type are set from their tags; createddatetime closes last and writes
	 * the reading.
	 */
	private static void ParsingBloodGlucose(String KEY, String VALUE,
			BloodGlucoseentity bloodglucose,
			BloodGlucoseHelper bloodglucosehelper) throws Exception {
		if (Syncprocess.Flag_Cancell) {
			throw new XmlPullParserException(VALUE, null, null);
		}

		if (KEY.equalsIgnoreCase(bloodglucose_bloodglucoselevel)) {
			bloodglucose.setGlucoselevel(VALUE);
		}

		if (KEY.equalsIgnoreCase(bloodglucose_bgtype)) {
			// The server unit text goes through UDF.ConvertLevelVaccinationyunitservertolocal
			// before storing.
			bloodglucose.setUnit(UDF
					.ConvertLevelVaccinationyunitservertolocal(VALUE));
		}

		if (KEY.equalsIgnoreCase(bloodglucose_mealtype)) {
			bloodglucose.setMeal_Type(VALUE);
		}

		// As for blood pressure: split the formatted stamp, match an existing row by date and time
		// or use 0, mark "S" and write.
		if (KEY.equalsIgnoreCase(bloodglucose_createddatetime)) {
			String createddatetime = UDF.formatDateFullDAYMONTHYEAR(VALUE);

			Pattern pattern = Pattern.compile(" ");
			String[] result = pattern.split(createddatetime);
			bloodglucose.setcreateddate(result[0]);
			bloodglucose.setcreatedtime(result[1]);

			String check_BloodGloucose = "SELECT recid From blood_glucose where createddate='"
					+ sqlText(bloodglucose.getcreateddate())
					+ "' AND createdtime='"
					+ sqlText(bloodglucose.getcreatedtime()) + "'";
			Cursor cursor = bloodglucosehelper
					.executeQuery(check_BloodGloucose);

			if (cursor != null && cursor.moveToFirst() == true) {
				bloodglucose.setrecid(cursor.getLong(cursor
						.getColumnIndex("recid")));
			} else {
				bloodglucose.setrecid(0);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			bloodglucose.setSync("S");
			long modified_id = bloodglucosehelper
					.addBloodGlucose(bloodglucose);

		}
	}

	/**
	 * Same return codes and modes; before createddatetime reaches ParsingBMI, the user's age at
	 * the reading date is worked out here.
	 */
	public static int BMISendDatatoServer(Context Conxt,
			InputStream inputStream, int tag_value) {
		int Reponse = 3;

		BMIReadingentity bmi = new BMIReadingentity();
		BmiReadingHelper bmihelper = new BmiReadingHelper(Conxt);
		boolean helperOpen = false;
		String KEY = "";
		String VALUE = "";
		String ROOT_TAG = "root";
		String BMI = "bmi";
		try {
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader inputreader = new InputStreamReader(inputStream);

			if (inputreader != null) {
				if (tag_value == 1) {
					bmihelper.open();
					helperOpen = true;
				}
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();
						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp
									.getAttributeValue(null, Key_status));

							if (tag_value == 0) {
								Reponse = 11;
								return Reponse;
							} else if (tag_value == 2) {
								Reponse = 1;
								return Reponse;
							}
							if (status == 0) {
								bmihelper.close();
								Reponse = 3;
								return Reponse;
							}
						} else if (KEY.equalsIgnoreCase(BMI)) {
							int PUSH_ID1 = Integer.parseInt(xpp
									.getAttributeValue(null, Key_ID));
							bmi.setrecid(PUSH_ID1);
						}
						VALUE = "";
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (tag_value == 1) {
							// Age uses the stored "userdateofbirth" preference and the reading
							// date, so it is set just before ParsingBMI writes the record.
							if (KEY.equalsIgnoreCase(bmi_createddatetime)) {
								String Dob = UDF.getPreference(Conxt).getString(
										"userdateofbirth", "");

								// With no stored birth date the age is not set, and the shared
								// object keeps any age from an earlier record.
								if (!TextUtils.isEmpty(Dob)) {
									try {
										// The birth date is read as "dd/MM/yyyy" and the date part
										// of the formatted stamp as "dd-MM-yyyy"; a parse failure
										// is printed and the age left unchanged.
										Date datepast = new SimpleDateFormat(
												"dd/MM/yyyy").parse(Dob);
										Date datecurrent = new SimpleDateFormat(
												"dd-MM-yyyy").parse(UDF
												.formatDateFullDAYMONTHYEAR(VALUE)
												.split(" ")[0]);
										int year = UDF.getYear(datepast,
												datecurrent);
										bmi.setage(year + "");

									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}
							ParsingBMI(KEY, VALUE, bmi, bmihelper);
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					}
					eventType = xpp.next();
				}
				if (tag_value == 1) {
					bmihelper.close();
					helperOpen = false;
					inputStream.close();
					Reponse = 12;
				}
			}

		} catch (Exception e) {
			if (helperOpen) {
				bmihelper.close();
			}
		}

		return Reponse;
	}

	/**
	 * Fills the shared BMI reading from its tags and writes it when createddatetime closes.
	 */
	private static void ParsingBMI(String KEY, String VALUE, BMIReadingentity bmi,
			BmiReadingHelper bmihelper) throws Exception {
		if (Syncprocess.Flag_Cancell) {
			throw new XmlPullParserException(VALUE, null, null);
		}
	
		if (KEY.equalsIgnoreCase(bmi_bmicalculation)) {
			bmi.setbmi_calculation(VALUE);
		}
		if (KEY.equalsIgnoreCase(bmi_gender)) {

			// Only "M" (any case) gives "Male"; any other value gives "Female".
			if (VALUE.equalsIgnoreCase("M")) {
				bmi.setgender("Male");
			} else {
				bmi.setgender("Female");
			}
		}
		if (KEY.equalsIgnoreCase(bmi_weight)) {
			// Weight and height pass through UDF's server-to-local converters before storing.
			bmi.setweight(UDF.ConvertWeightServerToLocal(VALUE));
		}
		if (KEY.equalsIgnoreCase(bmi_height)) {

			bmi.setheight(UDF.ConvertHeightServerToLocal(VALUE));
		}
		if (KEY.equalsIgnoreCase(bmi_createddatetime)) {
			// Every synced BMI reading is stored with type "Adult".
			bmi.setgender_type("Adult");
			
			String createddatetime = UDF.formatDateFullDAYMONTHYEAR(VALUE);

			Pattern pattern = Pattern.compile(" ");
			String[] result = pattern.split(createddatetime);
			bmi.setcreateddate(result[0]);
			bmi.setcreatedtime(result[1]);

			String check_bmi = "SELECT recid From bmi where createddate='"
					+ sqlText(bmi.getcreateddate()) + "' AND createdtime='"
					+ sqlText(bmi.getcreatedtime()) + "'";
			Cursor cursor = bmihelper.executeQuery(check_bmi);

			if (cursor != null && cursor.moveToFirst() == true) {
				bmi.setrecid(cursor.getLong(cursor.getColumnIndex("recid")));
			} else {
				bmi.setrecid(0);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			bmi.setSync("S");
			long modified_id = bmihelper.addBMIReading(bmi);

		}

	}

	/**
	 * Same return codes and modes as the other readers, for INR readings.
	 */
	public static int INRSendDatatoServer(Context Conxt,
			InputStream inputStream, int tag_value) {
		int Reponse = 3;

		INRReadingentity inr = new INRReadingentity();
		INRReadingHelper inrhelper = new INRReadingHelper(Conxt);
		boolean helperOpen = false;

		String KEY = "";
		String VALUE = "";
		String ROOT_TAG = "root";
		String INR = "inr";
		try {
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader inputreader = new InputStreamReader(inputStream);

			if (inputreader != null) {
				if (tag_value == 1) {
					inrhelper.open();
					helperOpen = true;
				}
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp
									.getAttributeValue(null, Key_status));

							if (tag_value == 0) {
								Reponse = 11;
								return Reponse;
							} else if (tag_value == 2) {
								Reponse = 1;
								return Reponse;
							}
							if (status == 0) {
								inrhelper.close();
								Reponse = 3;
								return Reponse;
							}
						} else if (KEY.equalsIgnoreCase(INR)) {
							int PUSH_ID1 = Integer.parseInt(xpp
									.getAttributeValue(null, Key_ID));
							inr.setrecid(PUSH_ID1);
						}
						VALUE = "";
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (tag_value == 1) {
							ParsingINR(KEY, VALUE, inr, inrhelper);
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					}
					eventType = xpp.next();
				}
				if (tag_value == 1) {
					inrhelper.close();
					helperOpen = false;
					inputStream.close();
					Reponse = 12;
				}
			}

		} catch (Exception e) {
			if (helperOpen) {
				inrhelper.close();
			}
		}

		return Reponse;
	}

	/**
	 * Reading, dosage and place are set from their tags; createddatetime closes last and writes
	 * the reading.
	 */
	private static void ParsingINR(String KEY, String VALUE, INRReadingentity inr,
			INRReadingHelper inrhelper) throws Exception {
		if (Syncprocess.Flag_Cancell) {
			throw new XmlPullParserException(VALUE, null, null);
		}
		if (KEY.equalsIgnoreCase(inr_reading)) {
			inr.setreading(VALUE);
		}
		if (KEY.equalsIgnoreCase(inr_dosage)) {
			inr.setdosage(VALUE);
		}
		if (KEY.equalsIgnoreCase(inr_takenwhere)) {
			inr.settakenwhere(VALUE);
		}
		// Same date-and-time match as the other readings: an existing recid means update,
		// otherwise 0.
		if (KEY.equalsIgnoreCase(inr_createddatetime)) {
			String createddatetime = UDF.formatDateFullDAYMONTHYEAR(VALUE);

			Pattern pattern = Pattern.compile(" ");
			String[] result = pattern.split(createddatetime);
			inr.setcreateddate(result[0]);
			inr.setcreatedtime(result[1]);

			String check_bmi = "SELECT recid From inr where createddate='"
					+ sqlText(inr.getcreateddate()) + "' AND createdtime='"
					+ sqlText(inr.getcreatedtime()) + "'";
			Cursor cursor = inrhelper.executeQuery(check_bmi);

			if (cursor != null && cursor.moveToFirst() == true) {
				inr.setrecid(cursor.getLong(cursor.getColumnIndex("recid")));
			} else {
				inr.setrecid(0);
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			inr.setSync("S");
			long modified_id = inrhelper.addINR(inr);
		}

	}

	/**
	 * Same return codes and modes as the other readers, for vaccinations.
	 */
	public static int VaccinationSendDatatoServer(Context Conxt,
			InputStream inputStream, int tag_value) {
		int Reponse = 3;

		VaccinationReadingentity vaccine = new VaccinationReadingentity();
		VaccinationReadingHelper vaccinehelper = new VaccinationReadingHelper(
				Conxt);
		boolean helperOpen = false;

		String KEY = "";
		String VALUE = "";
		String ROOT_TAG = "root";
		String VACCINATION = "vaccination";
		try {
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader inputreader = new InputStreamReader(inputStream);

			if (inputreader != null) {
				if (tag_value == 1) {
					vaccinehelper.open();
					helperOpen = true;
				}
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp
									.getAttributeValue(null, Key_status));

							if (tag_value == 0) {
								Reponse = 11;
								return Reponse;
							} else if (tag_value == 2) {
								Reponse = 1;
								return Reponse;
							}
							if (status == 0) {
								vaccinehelper.close();
								Reponse = 3;
								return Reponse;
							}
						} else if (KEY.equalsIgnoreCase(VACCINATION)) {
							int PUSH_ID1 = Integer.parseInt(xpp
									.getAttributeValue(null, Key_ID));
							vaccine.setrecid(PUSH_ID1);
						}
						VALUE = "";
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (tag_value == 1) {
							ParsingVaccination(Conxt, KEY, VALUE, vaccine,
									vaccinehelper);
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					}
					eventType = xpp.next();
				}
				if (tag_value == 1) {
					vaccinehelper.close();
					helperOpen = false;
					inputStream.close();
					Reponse = 12;
				}
			}

		} catch (Exception e) {
			if (helperOpen) {
				vaccinehelper.close();
			}
		}

		return Reponse;
	}

	/**
	 * Fills the shared vaccination from its tags; when createddatetime closes it stores the record
	 * and rebuilds the vaccination push notifications for the dates returned by getReminderDates.
	 */
	private static void ParsingVaccination(Context ctx, String KEY, String VALUE,
			VaccinationReadingentity vaccine, VaccinationReadingHelper vaccinehelper)
			throws Exception {
		if (Syncprocess.Flag_Cancell) {
			throw new XmlPullParserException(VALUE, null, null);
		}
	
	  if(KEY.equalsIgnoreCase(vaccination_vaccin)){
	  vaccine.setvaccination(VALUE); }
		   // A reminder date gets a fixed time, e.g. "<date>" becomes "<date> 08:00:00"; an empty
		   // one is stored as "".
		   if (KEY.equalsIgnoreCase(vaccination_reminderdate)) {
			if (VALUE != null && !TextUtils.isEmpty(VALUE)) {
				vaccine.setReminderdate(new StringBuilder().append(VALUE).append(" ")
						.append("08:00:00").toString());
			} else {
				vaccine.setReminderdate("");
			}
		}
		// Needs reminderdate closed earlier: the end is the formatted reminder date, a space, the
		// end time and ":00", so "09:30" becomes "<date> 09:30:00".
		if (KEY.equalsIgnoreCase(vaccination_reminderendtime)){
			if(VALUE.length()>0){
				vaccine.setEndeffective(new StringBuilder().append(UDF.formatDateDAYMONTHYEAR(vaccine.getReminderdate())).append(" ").append(VALUE).append(":00").toString());
			}
		}
		// Closing this tag writes the record, so vaccin, reminderdate and reminderendtime must
		// close before it.
		if (KEY.equalsIgnoreCase(vaccination_createddatetime)) {
			String createddatetime = UDF.formatDateFullDAYMONTHYEAR(VALUE);

			Pattern pattern = Pattern.compile(" ");
			String[] result = pattern.split(createddatetime);
			vaccine.setcreateddate(result[0]);
			vaccine.setcreatedtime(result[1]);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
			// Existing "~vaccin~" notifications for this reminder date are removed before new ones
			// are built.
			PushNoticationHelper helper2 = new PushNoticationHelper(ctx);
			helper2.open();
			helper2.DeletedQueryCurretntime(vaccine.getReminderdate(), "~vaccin~");
			helper2.close();
		
			// Matched by creation date and time; a match makes the write an update, otherwise
			// recid is 0.
			String check_vaccine = "SELECT recid From Vaccination where createddate='"
					+ sqlText(vaccine.getcreateddate())
					+ "' AND createdtime='"
					+ sqlText(vaccine.getcreatedtime()) + "'";
			Cursor cursor = vaccinehelper.executeQuery(check_vaccine);

			if (cursor != null && cursor.moveToFirst() == true) {
				vaccine.setrecid(cursor.getLong(cursor
						.getColumnIndex("recid")));
			} else {
				vaccine.setrecid(0);
			}
			
			   vaccine.setSync("S");
			
			   long modified_id = vaccinehelper.addVaccination(vaccine);
			   
			   if (cursor != null && !cursor.isClosed()) {
				   cursor.close();
			   }
			   // The dates returned by getReminderDates for this reminder date are collected
			   // first, so the cursor can be reused for each date.
			   cursor= vaccinehelper.getReminderDates(vaccine.getReminderdate());
			   
			   ArrayList<String> arrreminderdate=new ArrayList<String>();
			   if (cursor != null && cursor.moveToFirst()){
				   int cremiender=cursor.getColumnIndex("reminderdate");
				      while (cursor.isAfterLast() == false) {
				    	  String date =cursor.getString(cremiender);
				    	  arrreminderdate.add(date);
				    	  cursor.moveToNext();
				      }
			   }
			   if(cursor!=null)cursor.close();
			   // One notification per date, built from every vaccination stored for that date.
			   for(int i=0;i<arrreminderdate.size();i++){
				   if (cursor != null && !cursor.isClosed()) {
					   cursor.close();
				   }
				   cursor= vaccinehelper.getvaccination(arrreminderdate.get(i));
				   if(cursor!=null && cursor.moveToFirst()){
					   int cvaccination=cursor.getColumnIndex("vaccin");
					   String vaccinationmsg="";
					   while (cursor.isAfterLast() == false) {
					    	
					    	  // Names are joined with commas, e.g. rows "X" and "Y" give "X,Y".
					    	  if(vaccinationmsg.length() > 0){
					    		 vaccinationmsg= vaccinationmsg+","+cursor.getString(cvaccination);
					    	  }else{
					    		  vaccinationmsg= cursor.getString(cvaccination);
					    	  }
					    	  cursor.moveToNext();
					      }
					   try {
					   	if(vaccinationmsg.length() >0 ) {
					   		helper2.open();
							// Pending intents are refreshed only when the notification row was
							// added, i.e. the id is not -1.
							long setSyncid = helper2.addPushnotification(0, vaccinationmsg, arrreminderdate.get(i), "~vaccin~", 0,"N");
							if (setSyncid != -1) {
								UDF.updatePendingIntentsForVaccination(ctx);
							}
							helper2.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				   }
				  
			   }
			   if(cursor != null && !cursor.isClosed())
 		      	cursor.close();
			
			
		}

	}
	/**
	 * Same return codes and modes as the other readers; each note is written when its endeffdate
	 * tag closes.
	 */
	public static int NotesSendDatatoServer(Context Conxt,
			InputStream inputStream, int tag_value) {
		int Reponse = 3;

		Note notes = new Note();
		NoteHelper vaccinehelper = new NoteHelper(Conxt);
		boolean helperOpen = false;
		
		String KEY = "";
		String VALUE = "";
		String ROOT_TAG = "root";
		String NOTE = "note";
		try {
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader inputreader = new InputStreamReader(inputStream);

			if (inputreader != null) {
				if (tag_value == 1) {
					vaccinehelper.open();
					helperOpen = true;
				}
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp
									.getAttributeValue(null, Key_status));

							if (tag_value == 0) {
								Reponse = 11;
								return Reponse;
							} else if (tag_value == 2) {
								Reponse = 1;
								return Reponse;
							}
							if (status == 0) {
								vaccinehelper.close();
								Reponse = 3;
								return Reponse;
							}
						} else if (KEY.equalsIgnoreCase(NOTE)) {
							int PUSH_ID1 = Integer.parseInt(xpp
									.getAttributeValue(null, Key_ID));
							notes.setId(String.valueOf(PUSH_ID1));
						}
						VALUE = "";
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (tag_value == 1) {
							ParsingNotes(Conxt, KEY, VALUE, notes,
									vaccinehelper);
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					}
					eventType = xpp.next();
				}
				if (tag_value == 1) {
					vaccinehelper.close();
					helperOpen = false;
					inputStream.close();
					Reponse = 12;
				}
			}

		} catch (Exception e) {
			if (helperOpen) {
				vaccinehelper.close();
			}
		}

		return Reponse;
	}

	/**
	 * Fills the shared Note from its tags and writes it when endeffdate closes, so notedetail,
	 * createddatetime and updatedatetime must close before it.
	 */
	private static void ParsingNotes(Context ctx, String KEY, String VALUE,
			Note notes, NoteHelper noteshelper) throws Exception {
		if (Syncprocess.Flag_Cancell) {
			throw new XmlPullParserException(VALUE, null, null);
		}
		if (KEY.equalsIgnoreCase(notes_notedetail)) {
			notes.setNote(VALUE);
		}
		if (KEY.equalsIgnoreCase(notes_createddatetime)) {
			notes.setCreatedDate(VALUE);
		}
		// Needs createddatetime closed earlier, because an empty update time falls back to the
		// creation time.
		if (KEY.equalsIgnoreCase(notes_updatedatetime)) {
			if (!TextUtils.isEmpty(VALUE)) {
				notes.setLastUpdateDate(VALUE);
			} else {
				notes.setLastUpdateDate(notes.getCreatedDate());
			}

		}

		// An empty end date becomes the all-zero sentinel; this tag is also the trigger that
		// stores the note.
		if (KEY.equalsIgnoreCase(notes_endeffdate)) {
			if (!TextUtils.isEmpty(VALUE)) {
				notes.setEndeffectiveDate(VALUE);
			} else {
				notes.setEndeffectiveDate("0000-00-00 00:00:00");
			}
			// Notes are matched on creation time alone, so a stored note with the same stamp is
			// updated, otherwise the id is "0".
			String check_vaccine = "SELECT recid From notes where createddate='"
					+ sqlText(notes.getCreatedDate()) + "'";

			Cursor cursor = noteshelper.executeQuery(check_vaccine);

			if (cursor != null && cursor.moveToFirst() == true) {
				notes.setId(cursor.getString(cursor.getColumnIndex("recid")));
			} else {
				notes.setId("0");
			}
			notes.setSync("S");
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			notes.setSync("S");
			// The id from the id attribute has been replaced by the lookup above before this
			// write.
			long modified_id = noteshelper.addNote(notes);
		}

	}
}
