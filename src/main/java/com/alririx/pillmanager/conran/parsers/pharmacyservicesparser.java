/*
 * Turns an XML stream into PhrmacyServiesentity objects appended to the caller's list. Each
 * service start tag creates an entity with its integer id attribute. The closing tags for name,
 * description, register, paidservice, message and the image and URL fields copy the latest text
 * into that entity. The service closing tag appends the entity. Root status 0 closes the stream
 * and returns false, keeping any services already added.
 */
package com.alririx.pillmanager.conran.parsers;

import com.alririx.pillmanager.conran.entity.PhrmacyServiesentity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class pharmacyservicesparser {
	// ///////////////////////////////////////////////////////////////
	// TestParsing XML Tags
	// ///////////////////////////////////////////////////////////////

	private static final String ROOT_TAG = "root";
	public static final String SERVICE_ID = "id";
	public static final String SERVICE = "service";
	public static final String SERVICEIMAGE = "serviceimage";
	public static final String SERVICELARGEIMAGE = "servicelargeimage";
	public static final String SERVICEIMAGEURL = "serviceimageurl";
	public static final String SERVICEURLTEXT = "serviceurltext";
	public static final String SERVICE_DESCRIPTION = "description";
	public static final String SERVICE_PAIDSERVICE = "paidservice";

	/**
	 * The text of the "register" element is stored through setlactive.
	 */
	public static final String SERVICE_REGISTERED_FLAG = "register";
	public static final String SERVICE_MESSAGE = "message";
	/**
	 * Maps the generic "name" element to the service name through setname.
	 */
	public static final String SURGERY_NAME = "name";

	/**
	 * Returns true after a full parse and false on root status 0. It throws on a null stream or
	 * list and on parser errors, including a missing or non-numeric status or service id.
	 */
	public static boolean pharmacyservicesparsermethod(InputStream inputStream,
			ArrayList<PhrmacyServiesentity> arrServies)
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

			// Holds the service being filled. Field tags that appear before the first service
			// start tag would find this still null.
			PhrmacyServiesentity Servies = null;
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
						// Clearing VALUE here makes an element with no text set null rather than
						// the previous element's text.
						VALUE = null;

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp.getAttributeValue(
									null, "status"));
							if (status == 0) {
								inputStream.close();
								return false;
							}

						} else if (KEY.equalsIgnoreCase(SERVICE)) {
							Servies = new PhrmacyServiesentity();
							Servies.setid(Integer.valueOf(xpp.getAttributeValue(null,
									SERVICE_ID)));
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						// Each tag name matches at most one branch of this chain, so the order of
						// the branches does not change the result.
						if (KEY.equalsIgnoreCase(SURGERY_NAME)) {
							Servies.setname(VALUE);
						} else if (KEY.equalsIgnoreCase(SERVICE_DESCRIPTION)) {
							Servies.setdescription(VALUE);
						} else if (KEY.equalsIgnoreCase(SERVICE_REGISTERED_FLAG)) {
							Servies.setlactive(VALUE);
						} else if (KEY.equalsIgnoreCase(SERVICE_PAIDSERVICE)) {
							Servies.setpaidservice(VALUE);
						} else if (KEY.equalsIgnoreCase(SERVICE_MESSAGE)) {
							Servies.setmessage(VALUE);
						}
						else if (KEY.equalsIgnoreCase(SERVICEIMAGE)) {
							Servies.setServiceImage(VALUE);
						} else if (KEY.equalsIgnoreCase(SERVICEIMAGEURL)) {
							Servies.setServiceImageUrl(VALUE);
						} else if (KEY.equalsIgnoreCase(SERVICEURLTEXT)) {
							Servies.setServiceUrlText(VALUE);
						}
						else if (KEY.equalsIgnoreCase(SERVICELARGEIMAGE)) {
							Servies.setServiceLargeImage(VALUE);
						}
						else if (KEY.equalsIgnoreCase(SERVICE)) {
							// For example, <service
							// id="2"><name>Flu</name><paidservice>Y</paidservice></service> adds
							// one entity with id 2, name "Flu" and paidservice "Y".
							arrServies.add(Servies);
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
