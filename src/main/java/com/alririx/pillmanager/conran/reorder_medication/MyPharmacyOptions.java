/*
 * Collects a medicine order and sends it to the server. onCreate reads the two extras, and
 * whichever one is non-null decides the order type everywhere after that. The Comment and Send
 * buttons open child screens for a result, and onActivityResult stores what they return in the
 * comment and sendOrderTo fields. For Send, it then starts SendOrderTask, whose background
 * sendOrder reads those fields, builds the form from the stored preferences, posts it and parses
 * the reply with parseReply. sendOrderTo is always set just before the task starts, so the task
 * never sees a stale recipient.
 */
package com.alririx.pillmanager.conran.reorder_medication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.Prescription_detailHelper;
import com.alririx.pillmanager.conran.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.conran.entity.Prescription;
import com.alririx.pillmanager.conran.search.MyPharmacy;
import com.alririx.pillmanager.conran.search.MySurgery;
import com.alririx.pillmanager.conran.search.SelectPharmacy;
import com.alririx.pillmanager.conran.settings.Comments;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.HttpHelper;
import com.alririx.pillmanager.conran.util.UDF;
import com.alririx.pillmanager.conran.util.URLS;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Last step of an order: a reorder (extra "reOrderPrescription", "name~qty~~name~qty") or a repeat
 * prescription photo (extras "imageuri", "from"). The user may add a comment; Send asks through
 * SendOrderTo whether the order goes to the pharmacy or the doctor, posts it with the patient,
 * pharmacy and doctor details, records a reorder in prescription_detail and reorder_detail, and
 * ends on MyPrescription_thankyou.
 */
public class MyPharmacyOptions extends AppBaseActivity implements View.OnClickListener {

	/**
	 * The codes only need to differ; onActivityResult uses them to tell which child screen
	 * answered.
	 */
	private static final int REQUEST_SEND_ORDER_TO = 1, REQUEST_COMMENT = 2;

	Button btnBack, btnComment, btnSend;
	TextView tvListTitle, tvComment;
	Activity mActivity;
	/** Null for a repeat prescription. */
	String reOrderPrescription;
	/** Null for a reorder. */
	String imageuri;
	/**
	 * Starts empty, so an order sent without visiting Comments posts an empty comment, and
	 * Comments opens with no text.
	 */
	String comment = "";
	/** 0 pharmacy, 1 doctor, as SendOrderTo returns it. */
	int sendOrderTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypharmacyoptions);
		mActivity = this;
		// Paired with unRegisterBaseActivityReceiver in onDestroy, which runs before
		// super.onDestroy.
		registerBaseActivityReceiver();
		reOrderPrescription = getIntent().getStringExtra("reOrderPrescription");
		imageuri = getIntent().getStringExtra("imageuri");

		btnBack = (Button) findViewById(R.id.btnBack);
		btnComment = (Button) findViewById(R.id.btnComment);
		btnSend = (Button) findViewById(R.id.btnSend);
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		tvComment = (TextView) findViewById(R.id.tvComment);
		btnBack.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, UDF.getTypeface(mActivity), btnSend, btnSend);
		btnComment.setTypeface(UDF.getTypeface(mActivity));
		UDF.textviewtypefont(tvComment, UDF.getTypeface(mActivity));
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnComment) {
			// The current comment is passed in, so editing it again starts from what the user
			// already wrote.
			startActivityForResult(new Intent(mActivity, Comments.class).putExtra(Comments.COMMENT, comment), REQUEST_COMMENT);
			UDF.setAnimation_B_T(mActivity);
		} else if (v == btnSend) {
			// Connectivity is checked before the recipient is chosen, so an offline user gets the
			// dialog without first picking pharmacy or doctor.
			if (UDF.checkInternetConnection(mActivity)) {
				startActivityForResult(new Intent(mActivity, SendOrderTo.class), REQUEST_SEND_ORDER_TO);
				UDF.setAnimation_B_T(mActivity);
			} else {
				UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UDF.setAnimation_T_B(mActivity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled steps leave the order as it is.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == REQUEST_COMMENT) {
			comment = data.getStringExtra(Comments.COMMENT);
			tvComment.setText(comment);
		} else if (requestCode == REQUEST_SEND_ORDER_TO) {
			// A missing extra falls back to 0, the pharmacy.
			sendOrderTo = data.getIntExtra(SendOrderTo.SEND_ORDER_TO, 0);
			new SendOrderTask().execute();
		}
	}

	/**
	 * Runs sendOrder off the UI thread behind a progress dialog, and turns its outcome into either
	 * the thank-you screen or an error dialog.
	 */
	private class SendOrderTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog PD;

		@Override
		protected void onPreExecute() {
			PD = ProgressDialog.show(mActivity, "", getString(R.string.progressLoading));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Network, file and parse exceptions all become false here, so every failure shows
				// the same server error message.
				return sendOrder();
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			PD.dismiss();
			if (sent) {
				Intent intent = new Intent(mActivity, MyPrescription_thankyou.class);
				// Uses 1 for a reorder and 2 for a repeat prescription, the same codes that
				// sendOrder posts as "prescriptiontype".
				intent.putExtra("prescriptionType", reOrderPrescription != null ? 1 : 2);
				intent.putExtra(SendOrderTo.SEND_ORDER_TO, sendOrderTo);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from the thank-you
				// page does not return to a sent order.
				finish();
				UDF.setAnimation(mActivity);
			} else {
				UDF.showDialog(getString(R.string.msg_Server_Error), mActivity);
			}
		}
	}

	/**
	 * Posts the order to the server (a repeat prescription with its photo); true when the server
	 * takes it. A reorder is then recorded under the id the server gave it.
	 */
	private boolean sendOrder() throws Exception {
		// The user's details come from preferences, with an empty string for any key that was
		// never saved.
		SharedPreferences pref = UDF.getPreference(mActivity);
		Prescription prescription = new Prescription();
		prescription.setfirstname(pref.getString(UserDetails.USER_FIRST_NAME, ""));
		prescription.setlastname(pref.getString(UserDetails.USER_LAST_NAME, ""));
		prescription.setdateofbirth(pref.getString(UserDetails.USER_DATE_OF_BIRTH, ""));
		prescription.setaddress(pref.getString(UserDetails.USER_ADDRESS_1, ""));
		prescription.setemail(pref.getString(UserDetails.USER_EMAIL, ""));
		prescription.setphone(pref.getString(UserDetails.USER_TEL_NO, ""));
		prescription.setpostcode(pref.getString(UserDetails.USER_PostCode_1, ""));
		prescription.setNhsnumber(pref.getString(UserDetails.USER_NHSNUMBER_1, ""));
		// A repeat prescription for someone else carries the patient entered in PatientDetails.
		if (imageuri != null && pref.getInt("USER_TYPE_VALUE", 0) == RepeatPrescription.USER_TYPE_REPRESENTATIVE) {
			prescription.setpatientFirstName(pref.getString(PatientDetails.PATIENT_FIRST_NAME, ""));
			prescription.setpatientLastName(pref.getString(PatientDetails.PATIENT_LAST_NAME, ""));
			prescription.setpatientDateofBirth(pref.getString(PatientDetails.PATIENT_DATE_OF_BIRTH, ""));
			prescription.setpatientAddress(pref.getString(PatientDetails.PATIENT_ADDRESS, ""));
			prescription.setpatientEmail(pref.getString(PatientDetails.PATIENT_EMAIL, ""));
			prescription.setpatientUserTelNo(pref.getString(PatientDetails.PATIENT_TEL_NO, ""));
			prescription.setpatientpostcode(pref.getString(PatientDetails.PATIENT_POSTCODE, ""));
			prescription.setpatientnhsnumber(pref.getString(PatientDetails.PATIENT_NHSNUMBER, ""));
		}
		// The doctor details are always the ones saved on the MySurgery screen, whoever receives
		// the order.
		prescription.setdoctorname(pref.getString(MySurgery.DOCTOR_NAME, ""));
		prescription.setdoctoraddress(pref.getString(MySurgery.DOCTOR_ADDRESS_1, ""));
		prescription.setdoctoremail(pref.getString(MySurgery.DOCTOR_EMAIL, ""));
		// A registered pharmacy is kept under the selected_pharmacy_* keys, another one under pharmacy*.
		String pharmacyid = ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_ID, mActivity);
		if (!TextUtils.isEmpty(pharmacyid)) {
			prescription.setpharmacyid(pharmacyid);
			prescription.setpharmacyname(text(ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_NAME, mActivity)));
			prescription.setpharmacyaddress(text(ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_ADDRESS, mActivity)));
			prescription.setpharmacyemail(text(ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_EMAIL, mActivity)));
		} else {
			prescription.setpharmacyid(pref.getString(MyPharmacy.PHARMACY_ID, ""));
			prescription.setpharmacyname(pref.getString(MyPharmacy.PHARMACY_NAME, ""));
			prescription.setpharmacyaddress(pref.getString(MyPharmacy.PHARMACY_ADDRESS_1, ""));
			prescription.setpharmacyemail(pref.getString(MyPharmacy.PHARMACY_EMAIL, ""));
		}
		// For a repeat prescription prescriptiondetail is not set; the photo carries the medicines
		// instead.
		if (reOrderPrescription != null)
			prescription.setprescriptiondetail(reOrderPrescription);
		prescription.setcomment(comment);
		// Maps the 0/1 choice to the SendOrderTo constant that is sent, so the posted value is
		// that constant, not the index.
		prescription.setsendto(String.valueOf(sendOrderTo == 0 ? SendOrderTo.PHARMACY : SendOrderTo.DOCTOR));
		// Stamped with the device's local time at the moment of sending.
		prescription.setcreateddatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		// The list starts with the common request fields that UDF.Function_comansendingPart adds,
		// and the order fields below are appended after them.
		ArrayList<NameValuePair> params = (ArrayList<NameValuePair>) UDF.Function_comansendingPart(mActivity,
				new ArrayList<NameValuePair>());
		// Each row pairs a form field name with its value. The patient fields carry values only
		// when the representative branch above filled them.
		String[][] fields = {
				{ "prescriptiontype", reOrderPrescription != null ? "1" : "2" },
				{ Prescription_detailHelper.Pre_FirstNAME, prescription.getfirstname() },
				{ Prescription_detailHelper.Pre_Lastname, prescription.getlastname() },
				{ Prescription_detailHelper.Pre_DOB, prescription.getdateofbirth() },
				{ Prescription_detailHelper.Pre_Address, prescription.getaddress() },
				{ Prescription_detailHelper.Pre_email, prescription.getemail() },
				{ Prescription_detailHelper.Pre_phone, prescription.getphone() },
				{ Prescription_detailHelper.Pre_postcode, prescription.getpostcode() },
				{ "nhsnumber", prescription.getNhsnumber() },
				{ Prescription_detailHelper.Pre_PatientFirstName, prescription.getpatientFirstName() },
				{ Prescription_detailHelper.Pre_PatientLastName, prescription.getpatientLastName() },
				{ Prescription_detailHelper.Pre_PatientDateofBirth, prescription.getpatientDateofBirth() },
				{ Prescription_detailHelper.Pre_PatientAddress, prescription.getpatientAddress() },
				{ Prescription_detailHelper.Pre_PatientEmail, prescription.getpatientEmail() },
				{ Prescription_detailHelper.Pre_PatientUserTelNo, prescription.getpatientUserTelNo() },
				{ Prescription_detailHelper.Pre_Patientpostcode, prescription.getpatientpostcode() },
				{ "patientnhsnumber", prescription.getpatientnhsnumber() },
				{ Prescription_detailHelper.Pre_Doctorname, prescription.getdoctorname() },
				{ Prescription_detailHelper.Pre_Doctoraddress, prescription.getdoctoraddress() },
				{ Prescription_detailHelper.Pre_Doctoremail, prescription.getdoctoremail() },
				{ Prescription_detailHelper.Pre_Pharmacyid, prescription.getpharmacyid() },
				{ Prescription_detailHelper.Pre_Pharmacyname, prescription.getpharmacyname() },
				{ Prescription_detailHelper.Pre_Pharmacyaddress, prescription.getpharmacyaddress() },
				{ Prescription_detailHelper.Pre_Pharmacyemail, prescription.getpharmacyemail() },
				{ Prescription_detailHelper.Pre_Prescriptiondetail, prescription.getprescriptiondetail() },
				{ Prescription_detailHelper.Pre_Comment, prescription.getcomment() },
				{ Prescription_detailHelper.Pre_Sendto, prescription.getsendto() },
				{ Prescription_detailHelper.Pre_Createddatetime, prescription.getcreateddatetime() } };
		for (String[] field : fields)
			params.add(new BasicNameValuePair(field[0], field[1]));
		if (imageuri != null) {
			// The path part of the stored URI is opened as a local file.
			File photo = new File(Uri.parse(imageuri).getPath());
			// The whole photo is read into memory and then Base64-encoded with NO_WRAP, so the
			// form value contains no line breaks.
			byte[] image = new byte[(int) photo.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(photo));
			in.readFully(image);
			in.close();
			params.add(new BasicNameValuePair("prescriptionimage", Base64.encodeToString(image, Base64.NO_WRAP)));
		}

		// A rejected reply gives -1; exceptions from the post or the parser pass up to
		// doInBackground.
		int prescriptiondataid = parseReply(HttpHelper.getResponseStream(params, URLS.PRESCRIPTION_POST_URL, mActivity));
		// On rejection nothing is recorded and the photo stays on disk.
		if (prescriptiondataid < 0)
			return false;
		// The photo is sent: it is not kept on the device.
		if (imageuri != null)
			new File(Uri.parse(imageuri).getPath()).delete();
		if (reOrderPrescription != null) {
			// Stores the server's id with the local copy, linking the device record to the
			// server's.
			prescription.setpre_valueprescriptiondataid(prescriptiondataid);
			Prescription_detailHelper prescriptionHelper = new Prescription_detailHelper(mActivity);
			prescriptionHelper.open();
			// recid, the new prescription_detail row id, becomes the link value for every
			// reorder_detail row written below.
			long recid = prescriptionHelper.addMedicine(prescription);
			prescriptionHelper.close();
			// One reorder_detail row per "name~qty" entry, linked to the prescription_detail row.
			ReorderdetailHelper reorderHelper = new ReorderdetailHelper(mActivity);
			reorderHelper.open();
			// For example, "Aspirin~2~~Ibuprofen~1" splits into "Aspirin~2" and "Ibuprofen~1",
			// giving the rows (Aspirin, 2) and (Ibuprofen, 1). Each entry must contain a "~",
			// because nameQty[1] is read without a check.
			for (String medicine : reOrderPrescription.split("~~")) {
				String[] nameQty = medicine.split("~");
				reorderHelper.addMedicine(nameQty[0], nameQty[1], String.valueOf(recid));
			}
			reorderHelper.close();
		}
		return true;
	}

	/**
	 * Reply: <root status="1"><prescriptiondataid>N</prescriptiondataid></root>. Returns N (0 when
	 * absent), or -1 when the status is not 1.
	 */
	private int parseReply(InputStream inputStream) throws Exception {
		try {
			// The parser is not namespace aware here, so tag names are matched as written.
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(new InputStreamReader(inputStream));
			boolean accepted = false;
			int prescriptiondataid = 0;
			// Holds the most recent text event, so at a closing prescriptiondataid tag it contains
			// that element's text.
			String value = "";
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
				if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("root")) {
					// The status is compared as a string, so a missing or non-"1" status leaves
					// accepted false and the method returns -1.
					accepted = "1".equals(xpp.getAttributeValue(null, "status"));
				} else if (eventType == XmlPullParser.TEXT) {
					value = xpp.getText();
				} else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("prescriptiondataid")) {
					// For example, " 42 " trims to 42. Non-numeric text throws
					// NumberFormatException, which the task reports as a failed send.
					prescriptiondataid = Integer.parseInt(value.trim());
				}
			}
			// An accepted reply with no prescriptiondataid element returns 0, which sendOrder
			// treats as success.
			return accepted ? prescriptiondataid : -1;
		} finally {
			// The reply stream is closed even when parsing throws.
			inputStream.close();
		}
	}

	/** Stored values may be absent; the order's columns are not null. */
	private String text(String value) {
		// ApplicationPreferences.getValue returns null for an absent key, so the selected-pharmacy
		// fields need this check, while pref.getString already defaults to "".
		return value == null ? "" : value;
	}
}
