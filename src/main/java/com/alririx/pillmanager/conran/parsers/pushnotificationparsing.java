/*
 * Parses server XML replies and writes the results to local database helpers and shared
 * preferences. parsePushNotification stores each pushmessage. It decodes prescriptiondataid
 * through RandomllyGenratenumber, which fills the static surveyID, surveyname and
 * arraysueryQuestion fields. CreateSuverydatabase then reads those fields to create survey rows,
 * so the decode must run first for the same message. parseSideeffect links side-effect ids to a
 * record, parsePushNotificationCount saves counts to preferences, and parseFeetback maps the root
 * status to a result code.
 */
package com.alririx.pillmanager.conran.parsers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.databasehelper.Side_effectHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_Detail_ListHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.conran.entity.Surveyentity;
import com.alririx.pillmanager.conran.entity.Surveylistentity;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class pushnotificationparsing {

	/**
	 * Returns 1 on completion or when root status is 0, and 3 on any exception, including a null
	 * stream. A message is stored only when its prescriptiondataid closing tag arrives, so
	 * message, datetime and status must come before it.
	 */
	public static int parsePushNotification(Context Conxt, InputStream inputStream) {
		// ///////////////////////////////////////////////////////////////
		// TestParsing XML Tags
		// ///////////////////////////////////////////////////////////////

		String ROOT_TAG = "root";
		String PUSH_ID = "id";
		String PUSHmessages = "pushmessage";
		String PUSH_message = "message";
		String PUSH_messagedatetime = "messagedatetime";
		String PUSH_status = "status";
		String PUSH_prescriptiondataid = "prescriptiondataid";
		try {
			String KEY = null;
			String VALUE = "";
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader inputreader = new InputStreamReader(inputStream);
			if (inputreader != null) {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(inputreader);

				int eventType = xpp.getEventType();
				// These values are not reset between pushmessage elements, so a field missing from
				// one message keeps the value from the message before it.
				int pushid = 0;
				int PUSH_prescriptiondataid1;
				String PUSH_message1 = "";
				String PUSH_messagedatetime1 = "";
				String PUSH_status1 = "";

				PushNoticationHelper helper = new PushNoticationHelper(Conxt);
				helper.open();
				try {

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();
						VALUE = "";

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp.getAttributeValue(
									null, "status"));
							if (status == 0) {
								inputStream.close();

								return 1;
							}

						} else if (KEY.equalsIgnoreCase(PUSHmessages)) {
							pushid = Integer.parseInt(xpp.getAttributeValue(
									null, PUSH_ID));
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (KEY.equalsIgnoreCase(PUSH_message)) {
							PUSH_message1 = VALUE;
						}
						if (KEY.equalsIgnoreCase(PUSH_messagedatetime)) {
							PUSH_messagedatetime1 = VALUE;
						}
						if (KEY.equalsIgnoreCase(PUSH_status)) {
							PUSH_status1 = VALUE;
						}
						if (KEY.equalsIgnoreCase(PUSH_prescriptiondataid)) {
							// Besides returning the id part, this call sets the static survey
							// fields. For example, "12,5,Intro,7,8" gives id 12, surveyID 5,
							// surveyname "Intro" and questions [7, 8].
							PUSH_prescriptiondataid1 = Integer
									.valueOf(RandomllyGenratenumber(VALUE));
							Log.v("PusNotification ID:" + pushid,
									PUSH_message + ":" + PUSH_message1 + " , "
											+ PUSH_messagedatetime + ":"
											+ PUSH_messagedatetime1 + " , "
											+ PUSH_status + ":" + PUSH_status1
											+ " , "
											+ PUSH_prescriptiondataid1 + "PUSH_prescriptiondataid1");
							// The value returned by the helper becomes the push id stored on any
							// survey created for this message.
							long Pushid= helper.addPushnotification(pushid, PUSH_message1,
									PUSH_messagedatetime1, PUSH_status1,
									PUSH_prescriptiondataid1,"N");
							Log.v("Pushid_notofication",":"+Pushid);
							// arraysueryQuestion was just set by RandomllyGenratenumber. It is
							// null when the value had no comma, and empty when there were exactly
							// three parts.
							if(arraysueryQuestion!=null)
							{
								if(arraysueryQuestion.length>0)
								{
									CreateSuverydatabase(Pushid,arraysueryQuestion,Conxt);
								}
							}

						}

					}

					eventType = xpp.next();
				}
				} finally {
					// Closes the helper when the loop ends, on the early status-0 return, and on
					// exceptions.
					helper.close();
				}

			}
		} catch (Exception e) {
			return 3;
		}
		return 1;

	}

	/**
	 * Calls updaterecid with each sideeffectid value and reocrdid. Returns 3 when root status is 0
	 * or on any exception, and 1 otherwise.
	 */
	public static int parseSideeffect(Context Conxt, InputStream inputStream, long reocrdid) {
		// ///////////////////////////////////////////////////////////////
		// TestParsing XML Tags
		// ///////////////////////////////////////////////////////////////

		String ROOT_TAG = "root";
		String Side_sideeffectid = "sideeffectid";
		try {
			String KEY = null;
			String VALUE = "";
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader inputreader = new InputStreamReader(inputStream);
			if (inputreader != null) {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(inputreader);

				int eventType = xpp.getEventType();
				Side_effectHelper helper = new Side_effectHelper(Conxt);
				helper.open();
				try {
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp.getAttributeValue(
									null, "status"));
							if (status == 0) {
								inputStream.close();
								// Closed here because the catch below handles only exceptions, not
								// this early return.
								helper.close();
								return 3;
							}

						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (KEY.equalsIgnoreCase(Side_sideeffectid)) {
							Log.v("Side_sideeffectid ID:", ":" + VALUE);
							// Non-numeric text throws from Long.valueOf. The catch then closes the
							// helper and rethrows, and the outer catch returns 3.
							helper.updaterecid(Long.valueOf(VALUE), reocrdid);

						}

					}

					eventType = xpp.next();
				}
				} catch (Exception e) {
					helper.close();
					throw e;
				}
				helper.close();

			}
		} catch (Exception e) {
			return 3;
		}
		return 1;

	}

	/**
	 * Saves the count and offercount values to shared preferences. Every exception is swallowed,
	 * so the caller gets no signal of failure.
	 */
	public static void parsePushNotificationCount(Context Conxt, InputStream inputStream) {
		// ///////////////////////////////////////////////////////////////
		// TestParsing XML Tags
		// ///////////////////////////////////////////////////////////////

		String ROOT_TAG = "root";
		try {
			String KEY = null;
			String VALUE = "";
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader inputreader = new InputStreamReader(inputStream);
			if (inputreader != null) {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(inputreader);

				int eventType = xpp.getEventType();
				PushNoticationHelper helper = new PushNoticationHelper(Conxt);
				helper.open();
				try {
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						KEY = xpp.getName();

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							// parsed only to reject a malformed status attribute
							Integer.parseInt(xpp.getAttributeValue(
									null, "status"));
						}
					} else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					} else if (eventType == XmlPullParser.END_TAG) {
						KEY = xpp.getName();
						if (KEY.equalsIgnoreCase("count")) {
							SharedPreferences prefs = UDF
									.getPreference(Conxt);
							SharedPreferences.Editor editor = prefs.edit();
							// VALUE is not cleared at start tags in this method, so an empty count
							// element reuses the latest text seen. Non-numeric text throws and
							// silently ends the parse.
							editor.putInt("PushCount", Integer.valueOf(VALUE));
							editor.commit();
						}else if (KEY.equalsIgnoreCase("offercount")) {
							SharedPreferences prefs = UDF
									.getPreference(Conxt);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt(Tags.OFFERCOUNT, Integer.valueOf(VALUE));
							editor.commit();
						}
					}

					eventType = xpp.next();
				}
				} finally {
					helper.close();
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Static fields shared between RandomllyGenratenumber and CreateSuverydatabase and across
	 * calls. They are overwritten on each decode that contains a comma.
	 */
	static int surveyID = 0;
	static String surveyname = "";
	public static Integer[] arraysueryQuestion = null;

	/**
	 * Splits on commas. Part 0 is the returned id, part 1 the survey id (empty counts as 0), part
	 * 2 the survey name, and the rest are question ids. A value with no comma clears the questions
	 * and comes back unchanged. With a comma there must be at least three parts: "12,5" gives a
	 * size of -1, which throws NegativeArraySizeException.
	 */
	public static String RandomllyGenratenumber(String Push_prescriptiondataid) {
		String[] arrsplit = Push_prescriptiondataid.split(",");
		String id = "0";
		if (arrsplit.length > 1) {
			arraysueryQuestion = new Integer[(arrsplit.length - 3)];
			for (int i = 0; i < arrsplit.length; i++) {
				if (i == 0) {
					id = arrsplit[i];
				} else if (i == 1) {
					surveyID = Integer.valueOf(arrsplit[i].length() == 0 ? "0" : arrsplit[i]);
				} else if (i == 2) {
					surveyname = arrsplit[i];
				} else {
					arraysueryQuestion[i - 3] = Integer.valueOf(arrsplit[i]);
				}

			}
			return id;

		} else {
			arraysueryQuestion = null;
			return Push_prescriptiondataid;

		}

	}

	/**
	 * Writes one survey list row with its started, finished and sent flags set to "N". It then
	 * writes one detail row per question, with answer 0, position 1 for the first question and 0
	 * for the rest. The row takes its name and id from the static fields set by the last decode.
	 */
	private static void CreateSuverydatabase(long pushid,
			Integer[] arraysueryQuestion2, Context conxt) {
		if (arraysueryQuestion2 != null) {
			if (arraysueryQuestion2.length > 0) {
				Survey_ListHelper surveyhelper = new Survey_ListHelper(conxt);
				surveyhelper.open();
				Surveylistentity entitylist = new Surveylistentity();
				entitylist.setpush_id(pushid);
				entitylist.setsurvey_name(surveyname);
				entitylist.setsurvey_id(surveyID);
				entitylist.setsurvey_started("N");
				entitylist.setsurvey_finish("N");
				entitylist.setsurvey_sent("N");
				// The id returned here links every detail row to this survey list row.
				long surveylistid = surveyhelper.CreateSurveyList(entitylist);
				surveyhelper.close();

				ArrayList<Surveyentity> arrsurveydeail = new ArrayList<Surveyentity>();

				for (int i = 0; i < arraysueryQuestion2.length; i++) {
					Surveyentity entity = new Surveyentity();
					entity.setSurveylistid(surveylistid);
					entity.setQuestionID(arraysueryQuestion2[i]);
					entity.setAnswerID(0);
					if (i == 0) {
						entity.setCurreentPosition(1);
					} else {
						entity.setCurreentPosition(0);
					}
					arrsurveydeail.add(entity);

				}
				Survey_Detail_ListHelper surveydeailhelper = new Survey_Detail_ListHelper(
						conxt);
				surveydeailhelper.open();
				surveydeailhelper.CreateSurveyList(arrsurveydeail);
				surveydeailhelper.close();
			}
		}
	}

	/**
	 * Only the root status matters: 1 returns 1 and 0 returns 2. Any other status keeps parsing
	 * and ends with 1 if no other root tag decides. Any exception returns 3.
	 */
	public static int parseFeetback(Context Conxt, InputStream inputStream) {
		// ///////////////////////////////////////////////////////////////
		// TestParsing XML Tags
		// ///////////////////////////////////////////////////////////////

		String ROOT_TAG = "root";
		try {
			String KEY = null;
			if (inputStream == null) {
				throw new IOException("Inputstream is null from server");
			}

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

						if (KEY.equalsIgnoreCase(ROOT_TAG)) {
							int status = Integer.parseInt(xpp.getAttributeValue(
									null, "status"));
							if (status == 1) {
								return 1;
							} else if (status == 0) {
								return 2;
							}

						}

					} else if (eventType == XmlPullParser.TEXT) {
						xpp.getText();
					} else if (eventType == XmlPullParser.END_TAG) {
						xpp.getName();
					}

					eventType = xpp.next();
				}

			}
		} catch (Exception e) {
			return 3;
		}
		return 1;

	}
}
