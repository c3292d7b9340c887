/*
 * Fills one AddBanner object from an XML stream using a pull parser. The root element's "total"
 * attribute decides whether to go on: zero closes the stream and returns false. The
 * "advertisement" start tag supplies the id attribute. The closing tags advertise, textimage, type
 * and url each copy the most recent text into the banner. Once the stream is known to be non-null,
 * it is closed before the method returns or throws.
 */
package com.alririx.pillmanager.conran.parsers;

import com.alririx.pillmanager.conran.entity.AddBanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class pharmacyadvertisement {
	// ///////////////////////////////////////////////////////////////
	// TestParsing XML Tags
	// ///////////////////////////////////////////////////////////////

	private static final String ROOT_TAG = "root";
	public static final String ADVERTISE = "advertise";
	public static final String ID = "id";
	public static final String TEXTIMAGE = "textimage";
	public static final String TYPE = "type";
	public static final String URL = "url";

	/**
	 * Returns true after a full parse and false when root total is 0. It throws on a null stream
	 * or banner, and on any parser error; a missing or non-numeric total throws
	 * NumberFormatException from parseInt.
	 */
	public static boolean pharmacyadvertisementparsermethod(
			InputStream inputStream, AddBanner Servies) throws Exception {
		boolean result = true;
		if (inputStream == null) {
			throw new IOException("Inputstream is null from server");
		}
		if (Servies == null) {
			if (inputStream != null) {
				inputStream.close();
			}
			throw new NullPointerException("arrPharmacy can't be NULL");

		}
		try {
			String KEY = null;
			String VALUE = null;
			InputStreamReader inputreader = new InputStreamReader(inputStream);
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
						// VALUE is cleared at each start tag, so an element with no text hands
						// null to its setter instead of text from an earlier element.
						VALUE = null;

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int total = Integer.parseInt(xpp.getAttributeValue(
									null, "total"));
							if (total == 0) {
								inputStream.close();
								return false;
							}

						} else if (KEY.equalsIgnoreCase("advertisement")) {
							Servies.setId(xpp.getAttributeValue(null,
									ID));

						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (KEY.equalsIgnoreCase(ADVERTISE)) {
							Servies.setAdvertise(VALUE);
						} else if (KEY.equalsIgnoreCase(TEXTIMAGE)) {
							// A textimage element with no text leaves the banner's textimage as it
							// was.
							if (VALUE == null) {

							} else {
								// The Java literal is backslash, backslash, n, so only that
								// three-character text is removed; real newline characters stay.
								VALUE = VALUE.replace("\\\\n", "");
								Servies.setTextimage(VALUE);
							}

						} else if (KEY.equalsIgnoreCase(TYPE)) {
							Servies.setType(VALUE);
						} else if (KEY.equalsIgnoreCase(URL)) {
							Servies.setUrl(VALUE);
						}
					}

					eventType = xpp.next();
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return result;

	}

}
