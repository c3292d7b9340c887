package com.alririx.pillmanager.conran.parsers;

import com.alririx.pillmanager.conran.entity.termandconidtionenitiy;
import com.alririx.pillmanager.conran.interfaces.OnUpdatePharmacy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the terms and conditions reply: a root with a "status" attribute holding a
 * termsandcondition element (HTML text, empty when the stored copy is current) and a
 * lastupdatedttm element.
 */
public class Thermandconditionparser {

	private static final String ROOT_TAG = "root";
	public static final String TERMSANDCONDITION = "termsandcondition";
	public static final String LASTUPDATEDTTM = "lastupdatedttm";

	/**
	 * Fills termandcondition in place and tells onUpdatePharmacy when done. Returns false when the
	 * root status is 0. The stream is always closed.
	 */
	public static boolean Thermandcondition(InputStream inputStream, termandconidtionenitiy termandcondition, OnUpdatePharmacy onUpdatePharmacy) throws Exception {
		if (inputStream == null) {
			throw new IOException("Inputstream is null from server");
		}
		try {
			String VALUE = null;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new InputStreamReader(inputStream));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String KEY = xpp.getName();
					VALUE = null;
					if (KEY.equalsIgnoreCase(ROOT_TAG)) {
						if (Integer.parseInt(xpp.getAttributeValue(null, "status")) == 0) {
							return false;
						}
					}
				} else if (eventType == XmlPullParser.TEXT) {
					VALUE = xpp.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					String KEY = xpp.getName();
					if (KEY.equalsIgnoreCase(TERMSANDCONDITION)) {
						termandcondition.settermsandcondition(VALUE);
					} else if (KEY.equalsIgnoreCase(LASTUPDATEDTTM)) {
						termandcondition.setlastupdatedttm(VALUE);
					}
				}
				eventType = xpp.next();
			}
			if (onUpdatePharmacy != null) {
				onUpdatePharmacy.updatePharmacy(100);
			}
		} finally {
			inputStream.close();
		}
		return true;
	}
}
