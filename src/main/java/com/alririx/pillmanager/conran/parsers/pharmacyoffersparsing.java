/*
 * Turns an XML stream into Phrmacyoffersentity objects appended to the caller's list. Each offer
 * start tag creates a fresh entity with its id attribute. The closing tags of its child fields
 * copy the latest text into that entity, and the offer closing tag appends it to the list. Root
 * status 0 closes the stream and returns false. The list is only appended to, never cleared.
 */
package com.alririx.pillmanager.conran.parsers;

import com.alririx.pillmanager.conran.entity.Phrmacyoffersentity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class pharmacyoffersparsing {
	// ///////////////////////////////////////////////////////////////
	// TestParsing XML Tags
	// ///////////////////////////////////////////////////////////////

	private static final String ROOT_TAG = "root";
	public static final String OFFER_ID = "id";
	public static final String OFFER = "offer";
	public static final String PRICE = "price";
	public static final String URL = "url";
	public static final String PRODUECTNAME = "productname";
	public static final String STARTDATE = "offerstartdate";
	public static final String ENDDATE = "offerenddate";

	/**
	 * Returns true after a full parse and false on root status 0. It throws on a null stream or
	 * list and on parser errors. A missing or non-numeric status or offer id throws
	 * NumberFormatException.
	 */
	public static boolean pharmacyofferparsermethod(InputStream inputStream,
			ArrayList<Phrmacyoffersentity> arrServies)
			throws Exception {
		boolean result = true;
		if (inputStream == null) {
			throw new IOException("Inputstream is null from server");
		}
		if (arrServies == null) {
			if (inputStream != null) {
				inputStream.close();
			}
			throw new NullPointerException("arrPharmacy can't be NULL");

		}

		try {
			String KEY = null;
			String VALUE = null;
			InputStreamReader inputreader = new InputStreamReader(inputStream);
			// Holds the offer currently being built between its start and end tags. Field tags
			// must sit inside an offer element, because before the first offer start this
			// reference is null.
			Phrmacyoffersentity Servies = null;
			if (inputreader != null) {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(inputreader);

				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();
						// Clearing VALUE here makes an empty field element pass null instead of
						// text left over from a previous element.
						VALUE = null;

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp.getAttributeValue(
									null, "status"));
							if (status == 0) {
								inputStream.close();
								return false;
							}

						} else if (KEY.equalsIgnoreCase(OFFER)) {
							Servies = new Phrmacyoffersentity();
							Servies.setid(Integer.valueOf(xpp.getAttributeValue(null,
									OFFER_ID)));
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (KEY.equalsIgnoreCase(PRODUECTNAME)) {
							Servies.setProductname(VALUE);
						} else if (KEY.equalsIgnoreCase(PRICE)) {
							Servies.setPrice(VALUE);
						} else if (KEY.equalsIgnoreCase(URL)) {
							Servies.setUrl(VALUE);
						} else if (KEY.equalsIgnoreCase(STARTDATE)) {
							Servies.setStartdate(VALUE);
						} else if (KEY.equalsIgnoreCase(ENDDATE)) {
							Servies.setEnddate(VALUE);
						} else if (KEY.equalsIgnoreCase(OFFER)) {
							// The entity is added only at its closing tag, after every child field
							// has been set. For example, <offer id="4"><price>9</price></offer>
							// adds one entity with id 4 and price "9".
							arrServies.add(Servies);
						}
					}

					eventType = xpp.next();
				}
			}
		} finally {
			// Runs on normal completion and on exceptions. On the status-0 return the stream is
			// closed twice, once above and once here.
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return result;

	}

}
