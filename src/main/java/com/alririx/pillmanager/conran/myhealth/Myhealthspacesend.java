/*
 * Lets the user pick a date range and e-mail their health records. On send it checks connectivity
 * and that six profile preferences are filled, then converts the range so the two dates can be
 * compared. A worker thread then asks five history classes for CSV files over that range and
 * stores the returned paths in a five-slot array, with a matching flag per report. It then signals
 * a main-thread handler, which turns the paths into file URIs and builds an HTML body from
 * preferences. The handler then starts either a multi-attachment send intent or a plain e-mail.
 * Two date buttons share one picker dialog, and a boolean chooses which button it fills.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.settings.PasscodeApp;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click and touch listener; touch is used only to swap the pressed-state
 * backgrounds of the send and back buttons.
 */
public class Myhealthspacesend extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

	Activity parentActivity;
	Button btnFrom, btnTo, btnclear, btn_send, btnBack;
	LinearLayout llviewcontaner;
	/**
	 * True when the shared picker should fill the From button, false for To; set just before the
	 * dialog is shown.
	 */
	boolean datepick = true;
	protected Drawable[] MapDrawablearr = new Drawable[2];
	/**
	 * One slot per report in fixed order: 0 BMI, 1 blood pressure, 2 blood glucose, 3 INR, 4
	 * vaccination. A slot is null when that report gave no file; slots are written on the worker
	 * thread and read by the handler and onDestroy.
	 */
	String Filepathmultipe[] = new String[5];
	/**
	 * Mirror the slots above and decide which report names, and which separators between them, go
	 * into the e-mail header.
	 */
	Boolean BloodPressureflag = false, BloodGlucoseflag = false,
			BMIFlag = false, INRFlag = false, VaccincationFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myhealthspacesend);
		parentActivity = this;
		mappingWidgets();
		// When opened from a notification, the passcode screen is started on top with request code
		// 7.
		if (getIntent().getBooleanExtra("fromnotification", false)) {
			Intent mIntent = new Intent(parentActivity, PasscodeApp.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("data", true);
			startActivityForResult(mIntent, 7);
		}
		TextView txt_sendmail = (TextView) findViewById(R.id.txt_sendmail);
		txt_sendmail.setTypeface(UDF.getTypeface(parentActivity));
		// Paired with the unregister call in onDestroy.
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		// The e-mailed CSVs go with the screen, as in History.
		for (String path : Filepathmultipe)
			if (path != null)
				new File(path).delete();
		super.onDestroy();
	}

	protected void mappingWidgets() {
		llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);
		btnFrom = (Button) findViewById(R.id.btnFrom);
		btnTo = (Button) findViewById(R.id.btnTo);
		btnclear = (Button) findViewById(R.id.btnclear);
		btn_send = (Button) findViewById(R.id.btnSend);
		btnBack = (Button) findViewById(R.id.btnBack);

		btnclear.setOnClickListener(this);
		btnFrom.setOnClickListener(this);
		btnTo.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btn_send.setOnTouchListener(this);
		// Must run after btn_send and btnBack are found above, since it sets their backgrounds.
		SDcardTouseResource();

		// Both buttons start at today in dd-MM-yyyy, the same format the send path parses back.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		String currecntdate = dateFormat.format(new Date());
		btnFrom.setText(currecntdate);
		btnTo.setText(currecntdate);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// Not part of the else-if chain below, so a back click still runs those tests, none of
		// which match it.
		if (v == btnBack) {
			onBackPressed();
		}
		if (btn_send == v) {
			if (UDF.checkInternetConnection(parentActivity)) {

				SharedPreferences pref = UDF.getPreference(parentActivity);
				// If any of the six profile values is null or empty, sending stops and the user is
				// offered the profile screen instead.
				boolean isUserInfoEmpty = TextUtils.isEmpty(pref.getString(
						"email", null))
						|| TextUtils.isEmpty(pref.getString(
								"firstname", null))
						|| TextUtils.isEmpty(pref.getString(
								"lastname", null))
						|| TextUtils.isEmpty(pref.getString(
								"user_address_1", null))
						|| TextUtils.isEmpty(pref.getString(
								"userdateofbirth", null))
						|| TextUtils.isEmpty(pref.getString(
								"telephonenumber", null));
				if (isUserInfoEmpty) {
					displayDialogToFillUserDetails(1);

				} else {
					strFromDate = btnFrom.getText().toString().trim();
					strToDate = btnTo.getText().toString().trim();
					// Empty text here comes from the clear button.
					if (strFromDate.length() == 0) {
						UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
					} else if (strToDate.length() == 0) {
						UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
					} else {

						// Converting to yyyy-MM-dd puts year, then month, then day first, so the
						// plain string comparison below orders the dates in time; in dd-MM-yyyy
						// the day would dominate. If a parse throws, the two strings keep whatever
						// they held at that moment, and the comparison runs on that text.
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"dd-MM-yyyy");
						SimpleDateFormat dateFormat2 = new SimpleDateFormat(
								"yyyy-MM-dd");
						try {
							strFromDate = dateFormat2.format(dateFormat
									.parse(strFromDate));
							strToDate = dateFormat2.format(dateFormat
									.parse(strToDate));
						} catch (Exception m) {

							m.printStackTrace();
						}

						if (strFromDate.compareTo(strToDate) > 0) {
							Toast.makeText(
									parentActivity,
									parentActivity
											.getString(R.string.error_todate_greter_than_fromdate),
									Toast.LENGTH_SHORT).show();

						} else {
							// The CSV generators receive the button text as shown, in dd-MM-yyyy;
							// the converted strFromDate and strToDate are used later only for the
							// subject line.
							final String strfromdate_ = btnFrom.getText()
									.toString().trim();
							final String strtodate_ = btnTo.getText()
									.toString().trim();
							// Dismissed by the handler once the worker posts its message.
							pd = ProgressDialog.show(
									parentActivity,
									"",
									getResources()
											.getString(
													R.string.loading_please_wait));
							// File generation runs off the main thread, and its results come back
							// only through handler.sendEmptyMessage(0).
							new Thread(new Runnable() {
								public void run() {
									String FilepathBP = BloodPressureHistory
											.generateBloodPressureCSVFile(
													strfromdate_, strtodate_,
													parentActivity);

									String FilepathBG = BloodGlucoseHistory
											.generateBloodGlucoseCSVFile(
													strfromdate_, strtodate_,
													parentActivity);
									String FilepathBMI = BMIHistory
											.generateBMIReadingCSVFile(
													strfromdate_, strtodate_,
													parentActivity);
									String FilepathINR = INRHistory
											.generateINRReadingCSVFile(
													strfromdate_, strtodate_,
													parentActivity);
									String FilepathVaccination = VaccinationHistory
											.generatevaccinationReadingCSVFile(
													strfromdate_, strtodate_,
													parentActivity);
									// Each report is handled the same way: a non-empty path fills
									// its slot and sets its flag. Otherwise the slot is set to
									// null, so a file from an earlier send is not attached again.
									if (FilepathBMI != null
											&& !TextUtils.isEmpty(FilepathBMI)) {
										Filepathmultipe[0] = FilepathBMI;
										BMIFlag = true;
									} else {
										Filepathmultipe[0] = null;
										BMIFlag = false;
									}
									if (FilepathBP != null
											&& !TextUtils.isEmpty(FilepathBP)) {
										Filepathmultipe[1] = FilepathBP;
										BloodPressureflag = true;
									} else {
										Filepathmultipe[1] = null;
										BloodPressureflag = false;
									}
									if (FilepathBG != null
											&& !TextUtils.isEmpty(FilepathBG)) {
										Filepathmultipe[2] = FilepathBG;
										BloodGlucoseflag = true;
									} else {
										Filepathmultipe[2] = null;
										BloodGlucoseflag = false;
									}
									if (FilepathINR != null
											&& !TextUtils.isEmpty(FilepathINR)) {
										Filepathmultipe[3] = FilepathINR;
										INRFlag = true;
									} else {
										Filepathmultipe[3] = null;
										INRFlag = false;
									}

									if (FilepathVaccination != null
											&& !TextUtils
													.isEmpty(FilepathVaccination)) {
										Filepathmultipe[4] = FilepathVaccination;
										VaccincationFlag = true;
									} else {
										Filepathmultipe[4] = null;
										VaccincationFlag = false;
									}

									// Posted last, after every slot and flag is written, so the
									// handler reads the finished set.
									handler.sendEmptyMessage(0);

								}
							}).start();

						}
					}
				}
			} else {
				UDF.showDialog(getResources().getString(
						R.string.error_internetnotavailable), parentActivity);
			}
		} else if (v == btnFrom) {
			// Both date buttons open the same dialog; only this flag tells the listener which one
			// to fill.
			datepick = true;
			VisibilityMethod();
		} else if (v == btnTo) {
			datepick = false;
			VisibilityMethod();
		} else if (v == btnclear) {
			// After clearing, the next send stops at the missing-date messages.
			btnFrom.setText("");
			btnTo.setText("");
		}
	}

	/**
	 * reqType becomes the request code for the profile screen, which is opened with extra flag 4.
	 */
	private void displayDialogToFillUserDetails(final int reqType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.please_complete_personal_detail);
		builder.setPositiveButton(R.string.label_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent mIntent = new Intent(parentActivity,
								UserDetails.class);
						mIntent.putExtra("flag", 4);
						startActivityForResult(mIntent, reqType);
						UDF.setAnimation_B_T(parentActivity);
					}
				});
		builder.setNegativeButton(R.string.label_cancel, null);
		builder.show();
	}

	/**
	 * Created without a looper argument while the activity is constructed, so it runs on the main
	 * thread, where the dialog and startActivity calls below can run.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				pd.dismiss();
				// Only filled slots become attachments, in slot order, so the list holds zero to
				// five URIs.
				ArrayList<Uri> uris = new ArrayList<Uri>();
				for (int i = 0; i < Filepathmultipe.length; i++) {
					if (Filepathmultipe[i] != null) {
						File finein = new File(Filepathmultipe[i]);
						Uri u = Uri.fromFile(finein);
						uris.add(u);
					}

				}
				// Reset to the bare attachment label on every send, because createemailbodypart
				// appends report names with +=. Without this reset, names from earlier sends would
				// pile up.
				strheader = getResources().getString(R.string.Text_attachment);
				mymedication = getResources().getString(
						R.string.Health4_medication);
				myallergies = getResources().getString(
						R.string.Health5_Allergies);
				mymedicalcondition = getResources().getString(
						R.string.Health6_medicalcondition);

				mychoices = getResources().getString(R.string.Health8_mychoice);
				myemergencycontact = getResources().getString(
						R.string.Health7_emergencycall);
				// Uses the converted yyyy-MM-dd strings, not the button text.
				String subject = "My Health History Between "
						+ strFromDate.trim() + " To " + strToDate.trim();

				String body = createemailbodypart();

				// With no CSV files, a text-only e-mail is still sent if medicines, allergies or
				// medical condition has content. The no-history message appears only when all
				// three are empty.
				if (uris.size() > 0) {
					Sendmail(subject, body, uris);
				} else {
					if (TextUtils.isEmpty(UDF.loadMedicines(parentActivity))
							&& TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
									MyHealthMenuScreen.HEALTH_MYALLERGIES, ""))
							&& TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
									MyHealthMenuScreen.HEALTH_MYmedicalcondition, ""))) {
						UDF.showDialog(
								parentActivity
										.getString(R.string.error_no_history_available),
								parentActivity);
					} else {
						UDF.sendEmail(parentActivity, "", subject, body);
					}
				}
			}
		}

	};

	/**
	 * Sends the URIs as one multi-item intent, with the HTML body turned into styled text by
	 * Html.fromHtml for EXTRA_TEXT.
	 */
	private void Sendmail(String subject, String body, ArrayList<Uri> uris) {
		final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		sendIntent.setType("application/csv");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, uris);
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
		startActivity(sendIntent);
		

	}

	private String createemailbodypart() {
		String mymedicationvalue, myAllergiesvalue, mymedicalconditioncalue;
		// A run of non-breaking spaces ending in a line break. It is placed before each label and
		// again before each value, so both start on a new line after the padding.
		String space = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br/>";

		// Builds the header by appending report names, with separators that depend on which
		// earlier flags are set. Example: with only blood pressure and BMI, the label gets " "
		// plus the blood pressure name, then "  &  " plus the BMI name because an earlier flag is
		// set, then " ." because vaccination is off. With no flags the header is the label plus "
		// .", which the check below empties.
		if (BloodPressureflag) {

			strheader += " "
					+ getResources().getString(R.string.Health1_BloodPressure);

		}
		if (BloodGlucoseflag) {
			if (BloodPressureflag) {
				strheader += " , "
						+ " "
						+ getResources().getString(R.string.Health2_BloodGlucose);
			} else {
				strheader += " "
						+ getResources().getString(R.string.Health2_BloodGlucose);
			}

		}
		if (BMIFlag) {
			if (BloodPressureflag || BloodGlucoseflag) {
				strheader += " "
						+ " & "
						+ " "
						+ getResources().getString(R.string.Health3_BmiReading);

			} else {
				strheader += " "
						+ getResources().getString(R.string.Health3_BmiReading);
			}

		}
		if (INRFlag) {
			if (BloodPressureflag || BloodGlucoseflag || BMIFlag) {

				strheader += " , "
						+ " "
						+ getResources().getString(R.string.Health9_INRReading);

			} else {
				strheader += " "
						+ getResources().getString(R.string.Health9_INRReading);
			}

		}

		// The closing period is added only when vaccination is absent or is the only report; when
		// vaccination follows another report, the header ends without one.
		if (VaccincationFlag) {
			if (BloodPressureflag || BloodGlucoseflag || BMIFlag || INRFlag) {

				strheader += " , "
						+ " "
						+ getResources().getString(
								R.string.Health10_vaccincations);

			} else {
				strheader += " "
						+ getResources().getString(
								R.string.Health10_vaccincations) + " .";
			}

		} else {
			strheader += " " + ".";
		}
		// no attachment was added to the header, so drop it
		if (strheader.equalsIgnoreCase(getResources().getString(
				R.string.Text_attachment)
				+ " .")) {
			strheader = "";
		}

		// The header is wrapped in bold and followed by a line break. Each section after it is
		// appended only when its stored value is non-empty, except the choice section.
		String bodypart = "<html><head><body><br/><br/><b>" + strheader
				+ "</b><br/>";
		// Medication is the only section whose label is followed by " :".
		mymedicationvalue = UDF.loadMedicines(parentActivity);
		if (mymedicationvalue.length() > 0) {
			bodypart += space + "<b>" + mymedication + "</b>" + " :" + space
					+ mymedicationvalue + "<br/>" + " ";
		}
		myAllergiesvalue = UDF.getPreference(parentActivity).getString(
				MyHealthMenuScreen.HEALTH_MYALLERGIES, "");
		if (myAllergiesvalue.length() > 0) {
			bodypart += space + "<b>" + myallergies + "</b>" + space
					+ myAllergiesvalue + "<br/>" + " ";
		}
		mymedicalconditioncalue = UDF.getPreference(parentActivity).getString(
				MyHealthMenuScreen.HEALTH_MYmedicalcondition, "");
		if (mymedicalconditioncalue.length() > 0) {
			bodypart += space + "<b>" + mymedicalcondition + "</b>" + space
					+ mymedicalconditioncalue + "<br/>" + " ";
		}
		// The choice section is always present; the stored boolean, false by default, picks
		// between the registered-donor text and its negative.
		Boolean mychoise = UDF.getPreference(parentActivity).getBoolean(
				MyChoice.MYCHOICECHECK, false);
		if (mychoise) {
			bodypart += space
					+ "<b>"
					+ mychoices
					+ "</b>"
					+ space
					+ getResources().getString(
							R.string.text_register_donor_progress) + "<br/>"
					+ " ";

		} else {
			bodypart += space
					+ "<b>"
					+ mychoices
					+ "</b>"
					+ space
					+ getResources().getString(
							R.string.text_no_register_donor_progress)
					+ "<br/>" + " ";

		}
		// An emergency contact appears only when both its name and number are stored; a contact
		// with just one of them is left out.
		String myemergencycontactname1 = UDF.getPreference(parentActivity)
				.getString(Emergency_Contact.EMERGENCYCONTACTNAME1, "");
		String myemergencycontactnumber1 = UDF.getPreference(parentActivity)
				.getString(Emergency_Contact.EMERGENCYCONTACTNUMBER1, "");
		if (myemergencycontactname1.length() > 0
				&& myemergencycontactnumber1.length() > 0) {
			bodypart += space + "<b>" + myemergencycontact + " "
					+ "#1</b>" + space + myemergencycontactname1 + " :" + " "
					+ myemergencycontactnumber1 + "</br>" + " ";
		}
		String myemergencycontactname2 = UDF.getPreference(parentActivity)
				.getString(Emergency_Contact.EMERGENCYCONTACTNAME2, "");
		String myemergencycontactnumber2 = UDF.getPreference(parentActivity)
				.getString(Emergency_Contact.EMERGENCYCONTACTNUMBER2, "");
		if (myemergencycontactname2.length() > 0
				&& myemergencycontactnumber2.length() > 0) {
			bodypart += space + "<b>" + myemergencycontact + " " + "# 2</b>"
					+ space + myemergencycontactname2 + " :" + " "
					+ myemergencycontactnumber2 + "</br>" + " ";
		}

		bodypart += "</body></head></html>";

		return bodypart;
	}

	/**
	 * Set in onClick and read later by the handler; strheader and the label strings are refilled
	 * from resources on each send before the body is built.
	 */
	String strFromDate, strToDate;
	ProgressDialog pd;
	String strheader = "", mymedication = "", myallergies = "",
			mymedicalcondition = "", mychoices = "", myemergencycontact = "";

	private void VisibilityMethod() {
		// Uses the managed-dialog API: onCreateDialog runs for id 1 only on the first call, and
		// later calls reuse the same picker, which keeps its last selected date.
		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// The picker opens at the current date; any other id yields no dialog.
			Calendar calender = Calendar.getInstance();
			return new DatePickerDialog(this, datePickerListener,
					calender.get(Calendar.YEAR), calender.get(Calendar.MONTH),
					calender.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date date;
			try {
				// The picker's month is zero-based, hence the +1 before parsing and formatting.
				date = dateFormat.parse(selectedDay + "-" + (selectedMonth + 1)
						+ "-" + selectedYear);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				// The chosen day parses to its midnight, so today is accepted and only later days
				// are refused.
				if (System.currentTimeMillis() < cal.getTimeInMillis()) {
					UDF.showDialog(getString(R.string.error_date_of_birth_infuture), parentActivity);
				} else {
					// datepick decides which button receives the padded day-month-year text.
					if (datepick) {
						btnFrom.setText(new StringBuilder()
								.append(UDF.pad(selectedDay))
								.append("-")
								.append(UDF.pad(selectedMonth + 1))
								.append("-").append(UDF.pad(selectedYear)));
					} else {
						btnTo.setText(new StringBuilder()
								.append(UDF.pad(selectedDay))
								.append("-")
								.append(UDF.pad(selectedMonth + 1))
								.append("-").append(UDF.pad(selectedYear)));
					}
				}
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
	};

	/**
	 * Finishes, applies the left-to-right transition, then lets the base class handle back as
	 * well.
	 */
	public void onBackPressed() {
		finish();
		UDF.setAnimation_L_R(parentActivity);
		super.onBackPressed();
	}

	private void SDcardTouseResource() {

		// Index 0 holds the normal image and index 1 the pressed image, the convention onTouch
		// relies on; images are looked up by name through UDF.getDynamicDrawable.
		NextDrawablearr[0] = UDF.getDynamicDrawable("address_book_active",
				parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("address_book_hover",
				parentActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",
				parentActivity);
		backDrawablearr[1] = UDF
				.getDynamicDrawable("backhover", parentActivity);

		btn_send.setBackgroundDrawable(NextDrawablearr[0]);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
	}

	/**
	 * Swaps to the pressed image on down and back to the normal one on up. The return value comes
	 * from the base class field flag, and Android uses it to decide whether the touch is consumed
	 * before click handling.
	 */
	public boolean onTouch(View arg0, MotionEvent event) {
		if (arg0 == btn_send) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_send.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_send.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (btnBack == arg0) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return super.flag;
	}
}
