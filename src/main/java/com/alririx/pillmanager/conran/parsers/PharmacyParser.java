package com.alririx.pillmanager.conran.parsers;

import com.alririx.pillmanager.conran.entity.Pharmacy;
import com.alririx.pillmanager.conran.interfaces.OnUpdatePharmacy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import android.text.TextUtils;

/**
 * Reads the pharmacy XML feed (root with a "total" attribute, one pharmacy element with an "id"
 * attribute per pharmacy) with a pull parser, like surgeryparser reads the surgery feed.
 */
public class PharmacyParser {

	public static final String PHARMACY = "pharmacy";
	public static final String PHARMACY_ID = "id";
	public static final String PHARMACY_NAME = "name";
	public static final String PHARMACY_NEXTLINE_NAME = "nextline_name";
	public static final String PHARMACY_ADDRESS = "address";
	public static final String PHARMACY_POSTCODE = "postcode";
	public static final String PHARMACY_PHONE = "phone";
	public static final String PHARMACY_EMAIL = "email";
	public static final String PHARMACY_REGISTERED_FLAG = "register";
	public static final String WELCOMEMSG = "welcomemsg";
	public static final String GROUPCOUNT = "groupcount";
	public static final String WEBLINK = "weblink";
	public static final String RESETCHANGE = "resetchange";
	public static final String IMAGEPATH = "imagepath";
	public static final String THEMEURL = "themeurl";
	public static final String VERSIONNUMBER = "versionnumber";

	private static final String ROOT_TAG = "root";
	private static final String TOTAL_PHARMACY = "total";
	/**
	 * The root's "total" attribute from the last parse: the matches over all pages.
	 */
	public static int totalPharmacy;
	/**
	 * Checked before every parser event; once true the loop stops and nothing more is added.
	 * Callers clear it before each request.
	 */
	public static boolean isIntrupted = false;

	/**
	 * Appends one Pharmacy per pharmacy element to arrPharmacy (the caller's list keeps earlier
	 * pages) and reports the total and the progress to onUpdatePharmacy. Returns false when the
	 * root total is 0. The stream is always closed.
	 */
	public static boolean parsePharmacy(InputStream inStream, ArrayList<Pharmacy> arrPharmacy, OnUpdatePharmacy onUpdatePharmacy) throws Exception {
		if (arrPharmacy == null) {
			if (inStream != null) {
				inStream.close();
			}
			throw new NullPointerException("arrPharmacy can't be NULL");
		}
		return parse(inStream, arrPharmacy, null, onUpdatePharmacy);
	}

	/**
	 * Fills the given Pharmacy in place from a reply holding one pharmacy element.
	 */
	public static boolean parsePharmacysingle(InputStream inStream, Pharmacy pharmacy) throws Exception {
		return parsePharmacysingle(inStream, pharmacy, null);
	}

	public static boolean parsePharmacysingle(InputStream inStream, Pharmacy pharmacy, OnUpdatePharmacy onUpdatePharmacy) throws Exception {
		if (pharmacy == null) {
			if (inStream != null) {
				inStream.close();
			}
			throw new NullPointerException("pharmacy can't be NULL");
		}
		return parse(inStream, null, pharmacy, onUpdatePharmacy);
	}

	/**
	 * With a list, each pharmacy element makes a new Pharmacy that is added at its end tag;
	 * otherwise every element writes into single.
	 */
	private static boolean parse(InputStream inStream, ArrayList<Pharmacy> arrPharmacy, Pharmacy single, OnUpdatePharmacy onUpdatePharmacy) throws Exception {
		boolean isParsed = false;
		if (inStream == null)
			throw new IOException("Inputstream is null from server");

		int progress = arrPharmacy != null ? arrPharmacy.size() : 0;
		String VALUE = null;
		Pharmacy pharmacy = single;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new InputStreamReader(inStream));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && !isIntrupted) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					String KEY = xpp.getName();
					if (KEY.equalsIgnoreCase(ROOT_TAG)) {
						totalPharmacy = Integer.parseInt(xpp.getAttributeValue(null, TOTAL_PHARMACY));
						if (onUpdatePharmacy != null) {
							onUpdatePharmacy.getTotalPharmacy(totalPharmacy);
						}
						// Nothing to read, and no division by a zero total below.
						if (totalPharmacy == 0) {
							return isParsed;
						}
					} else if (KEY.equalsIgnoreCase(PHARMACY)) {
						if (arrPharmacy != null) {
							pharmacy = new Pharmacy();
						}
						pharmacy.setId(xpp.getAttributeValue(null, PHARMACY_ID));
					}
					// An element with no text stores null.
					VALUE = null;
					break;

				case XmlPullParser.TEXT:
					VALUE = xpp.getText();
					break;

				case XmlPullParser.END_TAG:
					String KEY1 = xpp.getName();
					if (KEY1.equalsIgnoreCase(PHARMACY_NAME)) {
						pharmacy.setName(VALUE);
					} else if (KEY1.equalsIgnoreCase(PHARMACY_NEXTLINE_NAME)) {
						pharmacy.setNextline_name(VALUE);
					} else if (KEY1.equalsIgnoreCase(PHARMACY_ADDRESS)) {
						pharmacy.setAddress(VALUE);
					} else if (KEY1.equalsIgnoreCase(PHARMACY_POSTCODE)) {
						pharmacy.setPostCode(VALUE);
					} else if (KEY1.equalsIgnoreCase(PHARMACY_PHONE)) {
						pharmacy.setPhone(VALUE);
					} else if (KEY1.equalsIgnoreCase(PHARMACY_EMAIL)) {
						pharmacy.setEmail(VALUE);
					} else if (KEY1.equalsIgnoreCase(PHARMACY_REGISTERED_FLAG)) {
						pharmacy.setRegisteredFlag(VALUE);
					} else if (KEY1.matches("(?i)time[1-7]")) {
						// time1..time7, each one line of opening hours
						pharmacy.getTimes().add(VALUE);
					} else if (KEY1.equalsIgnoreCase(WELCOMEMSG)) {
						pharmacy.setWelcomemsg(VALUE);
					} else if (KEY1.equalsIgnoreCase(GROUPCOUNT)) {
						pharmacy.setGroupCount(TextUtils.isEmpty(VALUE) ? 0 : Integer.parseInt(VALUE.trim()));
					} else if (KEY1.equalsIgnoreCase(WEBLINK)) {
						pharmacy.setWeblink(VALUE);
					} else if (KEY1.equalsIgnoreCase(RESETCHANGE)) {
						pharmacy.setResetchange(VALUE);
					} else if (KEY1.equalsIgnoreCase(IMAGEPATH)) {
						pharmacy.setImagepath(VALUE);
					} else if (KEY1.equalsIgnoreCase(THEMEURL)) {
						pharmacy.setthemeurl(VALUE);
					} else if (KEY1.equalsIgnoreCase(VERSIONNUMBER)) {
						pharmacy.setversionnumber(VALUE);
					} else if (KEY1.equalsIgnoreCase(PHARMACY)) {
						// progress is the whole percentage of finished pharmacy elements.
						progress++;
						if (arrPharmacy != null && !isIntrupted) {
							arrPharmacy.add(pharmacy);
						}
						if (onUpdatePharmacy != null) {
							onUpdatePharmacy.updatePharmacy(progress * 100 / totalPharmacy);
						}
					}
					break;
				}
				eventType = xpp.next();
			}
			isParsed = true;
		} finally {
			inStream.close();
		}
		return isParsed;
	}
}
