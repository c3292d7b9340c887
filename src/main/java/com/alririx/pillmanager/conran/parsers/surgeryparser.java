/*
 * Parses an XML stream of surgery records, either into a list of Pharmacy objects or into one
 * Pharmacy the caller supplies. Both methods walk the pull events the same way: a "root" start tag
 * reads the "total" attribute, a "surgery" start tag sets the id, text events are kept in a local
 * buffer, and each known end tag copies that buffered text into the current record. The static
 * totalPharmacy and isIntrupted fields are shared by both methods and by every caller. Setting
 * isIntrupted stops any parse in progress and every later one until the flag is reset. Each method
 * closes a non-null input stream on every exit path.
 */
package com.alririx.pillmanager.conran.parsers;

import com.alririx.pillmanager.conran.entity.Pharmacy;
import com.alririx.pillmanager.conran.interfaces.OnUpdatePharmacy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class surgeryparser {

	public static final String SURGERY = "surgery";
	public static final String SURGERY_ID = "id";
	public static final String SURGERY_NAME = "name";
	public static final String SURGERY_ADDRESS = "address";
	public static final String SURGERY_POSTCODE = "postcode";
	public static final String SURGERY_PHONE = "phone";
	public static final String SURGERY_EMAIL = "email";
	public static final String SURGERY_REGISTERED_FLAG = "register";

	public static final String TIMECOUNT = "timecount";
	/**
	 * The seven time tags are matched without regard to case, and each one appends its text to the
	 * record's times list in document order, so a list position follows the order the tags appear,
	 * not the digit in the tag name.
	 */
	public static final String TIME1 = "time1";
	public static final String TIME2 = "time2";
	public static final String TIME3 = "time3";
	public static final String TIME4 = "time4";
	public static final String TIME5 = "time5";
	public static final String TIME6 = "time6";
	public static final String TIME7 = "time7";

	private static final String ROOT_TAG = "root";
	private static final String TOTAL_PHARMACY = "total";
	/**
	 * Holds the count declared by the root tag's total attribute; the list parser divides by it to
	 * get a progress percentage, and it stays readable after parsing.
	 */
	public static int totalPharmacy;
	/**
	 * Checked before every pull event and before each finished record is added; neither method
	 * resets it.
	 */
	public static boolean isIntrupted = false;

	/**
	 * Appends one Pharmacy per surgery element to arrPharmacy without clearing what the caller
	 * already put there. Returns true when the loop ends, either at the end of the document or
	 * because isIntrupted is set, and false when root declares a total of zero. A null stream
	 * throws IOException, and parser errors propagate after the stream is closed.
	 */
	public static boolean surgeryPharmacy(InputStream inStream, ArrayList<Pharmacy> arrPharmacy, OnUpdatePharmacy onUpdatePharmacy) throws Exception {
		boolean isParsed = false;
		if (inStream == null)
			throw new IOException("Inputstream is null from server");

		if (arrPharmacy == null) {
			if (inStream != null) {
				inStream.close();
			}
			throw new NullPointerException("arrPharmacy can't be NULL");
		}

		int progress = 0;
		// Holds the latest text event; it is cleared at every start tag so an empty element such
		// as <email/> stores null rather than whitespace or text left over from the previous
		// element.
		String VALUE = null;
		Pharmacy surgery = null;
		try {
			InputStreamReader inputreader = new InputStreamReader(inStream);
			if (inputreader != null) {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT && !isIntrupted) {
					switch (eventType) {

					case XmlPullParser.START_TAG:
						String KEY = xpp.getName();
						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							// Integer.parseInt throws NumberFormatException when total is missing
							// or not numeric, and that exception leaves the method after the
							// finally block closes the stream.
							totalPharmacy = Integer.parseInt(xpp.getAttributeValue(null, TOTAL_PHARMACY));
							if (onUpdatePharmacy != null) {
								onUpdatePharmacy.getTotalPharmacy(totalPharmacy);
							}
							// A declared total of zero ends the parse early with false; the return
							// still runs the finally block, which closes the stream a second time.
							if (totalPharmacy == 0) {
								if (inStream != null) {
									inStream.close();
									isParsed = false;
									return isParsed;
								}
							}
						} else if (KEY.equalsIgnoreCase(SURGERY)) {
							// A new record starts at each surgery start tag; later field end tags
							// write into it until the closing surgery tag.
							surgery = new Pharmacy();
							surgery.setId(xpp.getAttributeValue(null, SURGERY_ID));
						}
						VALUE = null;
						break;

					case XmlPullParser.TEXT:
						VALUE = xpp.getText();
						break;

					case XmlPullParser.END_TAG:
						String KEY1 = xpp.getName();
						if (KEY1.equalsIgnoreCase(SURGERY_NAME)) {
							surgery.setName(VALUE);
						} else if (KEY1.equalsIgnoreCase(SURGERY_ADDRESS)) {
							surgery.setAddress(VALUE);
						} else if (KEY1.equalsIgnoreCase(SURGERY_PHONE)) {
							surgery.setPhone(VALUE);
						} else if (KEY1.equalsIgnoreCase(SURGERY_POSTCODE)) {
							surgery.setPostCode(VALUE);
						} else if (KEY1.equalsIgnoreCase(SURGERY_EMAIL)) {
							surgery.setEmail(VALUE);
						}

						else if (KEY1.equalsIgnoreCase(TIME1)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME2)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME3)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME4)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME5)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME6)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME7)) {
							surgery.getTimes().add(VALUE);
						}

						else if (KEY1.equalsIgnoreCase(SURGERY_REGISTERED_FLAG)) {
							surgery.setRegisteredFlag(VALUE);
						} else if (KEY1.equalsIgnoreCase(SURGERY)) {
							// Counts completed surgery elements for the callback's percentage:
							// with a total of 4, the third record reports 3*100/4 = 75, and
							// integer division truncates, so 1 of 3 reports 33.
							progress++;
							// A record finished after isIntrupted is set is counted but not added
							// to the list.
							if (arrPharmacy != null && !isIntrupted) {
								arrPharmacy.add(surgery);
								if (onUpdatePharmacy != null) {
									onUpdatePharmacy.updatePharmacy(progress * 100 / totalPharmacy);
								}
							}
						}
						break;
					}
					eventType = xpp.next();
				}
				isParsed = true;
			}
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		return isParsed;
	}

	/**
	 * Fills the caller's Pharmacy in place from a one-record document, with no progress callback;
	 * the closing surgery tag does nothing here. If several surgery elements arrive, later ones
	 * overwrite the single-value fields while times keep accumulating in the one list. Returns
	 * false when root declares a total of zero.
	 */
	public static boolean singlesurgeryPharmacy(InputStream inStream, Pharmacy surgery) throws Exception {
		boolean isParsed = false;
		if (inStream == null)
			throw new IOException("Inputstream is null from server");

		if (surgery == null) {
			if (inStream != null) {
				inStream.close();
			}
			throw new NullPointerException("arrPharmacy can't be NULL");
		}

		String VALUE = null;
		try {
			InputStreamReader inputreader = new InputStreamReader(inStream);
			if (inputreader != null) {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT && !isIntrupted) {
					switch (eventType) {

					case XmlPullParser.START_TAG:
						String KEY = xpp.getName();
						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							totalPharmacy = Integer.parseInt(xpp.getAttributeValue(null, TOTAL_PHARMACY));
							if (totalPharmacy == 0) {
								if (inStream != null) {
									inStream.close();
									isParsed = false;
									return isParsed;
								}
							}
						} else if (KEY.equalsIgnoreCase(SURGERY)) {
							surgery.setId(xpp.getAttributeValue(null, SURGERY_ID));
						}
						VALUE = null;
						break;

					case XmlPullParser.TEXT:
						VALUE = xpp.getText();
						break;

					case XmlPullParser.END_TAG:
						String KEY1 = xpp.getName();
						if (KEY1.equalsIgnoreCase(SURGERY_NAME)) {
							surgery.setName(VALUE);
						} else if (KEY1.equalsIgnoreCase(SURGERY_ADDRESS)) {
							surgery.setAddress(VALUE);
						} else if (KEY1.equalsIgnoreCase(SURGERY_PHONE)) {
							surgery.setPhone(VALUE);
						} else if (KEY1.equalsIgnoreCase(SURGERY_POSTCODE)) {
							surgery.setPostCode(VALUE);
						} else if (KEY1.equalsIgnoreCase(SURGERY_EMAIL)) {
							surgery.setEmail(VALUE);
						}

						else if (KEY1.equalsIgnoreCase(TIME1)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME2)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME3)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME4)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME5)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME6)) {
							surgery.getTimes().add(VALUE);
						} else if (KEY1.equalsIgnoreCase(TIME7)) {
							surgery.getTimes().add(VALUE);
						}

						else if (KEY1.equalsIgnoreCase(SURGERY_REGISTERED_FLAG)) {
							surgery.setRegisteredFlag(VALUE);
						}
						break;
					}
					eventType = xpp.next();
				}
				isParsed = true;
			}
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		return isParsed;
	}
}
