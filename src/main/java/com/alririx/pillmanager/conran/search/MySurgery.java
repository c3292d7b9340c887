/*
 * Shows a form for a doctor's surgery (name, email, address and phone), saves the values to shared
 * preferences and moves on in the same step-by-step flow as the pharmacy screen. The integer
 * "flag" intent extra, 0 by default, decides whether Skip is shown and whether leaving writes
 * status 0 for this screen to the flow table. onResume marks the screen with status 1 and refills
 * the fields. Here NextStep only navigates, so onClick updates the flow table before calling it,
 * and onBackPressed builds its own back intent. Skip goes to the classskip target and Save goes to
 * classnext.
 */
package com.alririx.pillmanager.conran.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.util.UDF;

public class MySurgery extends AppBaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	EditText etDoctorName, etDoctorEmail, etAddress1;
	EditText etphoneno;
	TextView tvTitle;
	/**
	 * Shared preference keys for the doctor's details. The form uses name, email, address 1 and
	 * phone, while ClearMySurgery also removes postcode and id.
	 */
	public static final String DOCTOR_NAME = "doctorname";
	public static final String DOCTOR_EMAIL = "doctoremail";
	public static final String DOCTOR_ADDRESS_1 = "doctor_address_1";
	public static final String DOCTOR_POSTCODE = "doctorpostcode";
	public static final String DOCTOR_PHONENUMBER = "doctorphonenumber";

	public static final String DOCTOR_ID = "doctorId";

	Button btnBack, btnSave;
	Activity parentActivity;
	Button btncancel;
	/**
	 * The key this screen uses in the flow table. Fill_FlowDatabasePath and ChangeFlowPotion both
	 * receive it.
	 */
	String Classname = "MySurgery";
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mysurgery);
		parentActivity = MySurgery.this;
		registerBaseActivityReceiver();
		mappingWidgets();
		// Flag 0 shows btnBack relabelled as Skip. Other flags hide it, and cancel stays visible
		// in both modes.
		if (getIntent().getIntExtra("flag", 0) == 0) {
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setText(getString(R.string.label_skip));
			btncancel.setVisibility(View.VISIBLE);
		} else {
			btnBack.setVisibility(View.GONE);
			btncancel.setVisibility(View.VISIBLE);
		}
		UDF.SetTitlePostionNEffect(tvTitle, btncancel,
				UDF.getTypeface(parentActivity), btnBack, btnSave);
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		preferences = UDF.getPreference(MySurgery.this);
		TermsAndConditions.Fill_FlowDatabasePath(parentActivity, Classname,
				getIntent().getIntExtra("flag", 0));

		// Status 1 marks this screen as current each time it returns to the foreground.
		ChangeFlowPotion(this.Classname, 1);
		getPreferences();
		super.onResume();
	}

	/**
	 * One short-lived FlowHelper per update. It is opened, writes the class key, flag and status,
	 * and is closed again.
	 */
	private void ChangeFlowPotion(String classname, int FRstatus) {
		FlowHelper helper = new FlowHelper(parentActivity);
		helper.open();
		helper.Update_ClassSearch(classname, getIntent().getIntExtra("flag", 0),FRstatus);
		helper.close();
	}

	private void mappingWidgets() {
		etDoctorName = (EditText) findViewById(R.id.etDoctorName);
		etDoctorEmail = (EditText) findViewById(R.id.etDoctorEmail);
		etAddress1 = (EditText) findViewById(R.id.etSurgeryAddress1);
		etphoneno = (EditText) findViewById(R.id.etphoneno);

		btncancel = (Button) findViewById(R.id.btncancel);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		TextView text_mysurgery01 = (TextView) findViewById(R.id.text_mysurgery01);
		TextView text_mysurgery02 = (TextView) findViewById(R.id.text_mysurgery02);
		TextView text_mysurgery03 = (TextView) findViewById(R.id.text_mysurgery03);
		TextView text_mysurgery04 = (TextView) findViewById(R.id.text_mysurgery04);
		TextView tvMyPres = (TextView) findViewById(R.id.tvMyPrescriptionWelcomeNote);

		UDF.textviewtypefont(text_mysurgery01, UDF.getTypeface(parentActivity));
		UDF.textviewtypefont(text_mysurgery02, UDF.getTypeface(parentActivity));
		UDF.textviewtypefont(text_mysurgery03, UDF.getTypeface(parentActivity));
		UDF.textviewtypefont(text_mysurgery04, UDF.getTypeface(parentActivity));
		UDF.textviewtypefont(tvMyPres, UDF.getTypeface(parentActivity));

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btncancel.setOnClickListener(this);

		// onTouch has no branch for btnBack, so its touches only fall through to the false return
		// and its click still fires.
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		btncancel.setOnTouchListener(this);
		SDcardTouseResource();

		btnBack.setTypeface(UDF.getTypeface(parentActivity));
		btnSave.setTypeface(UDF.getTypeface(parentActivity));
		btncancel.setTypeface(UDF.getTypeface(parentActivity));
	}

	@Override
	public void onBackPressed() {

		// In flag 0 mode, Back sets the previous screen to status 1. Unlike Skip and Save, it does
		// not set this screen to 0.
		if (getIntent().getIntExtra("flag", 0) == 0)
			ChangeFlowPotion(TermsAndConditions.classback, 1);

		// The back target comes from FlowData with classback. If FlowData returns null, the
		// activity only finishes.
		Intent intent = TermsAndConditions.FlowData(parentActivity,
				TermsAndConditions.classback,
				getIntent().getIntExtra("flag", 0));

		if (intent != null)
			startActivity(intent);
		finish();

		if (getIntent().getIntExtra("flag", 0) == 0)
			UDF.setAnimation(parentActivity);
		else
			UDF.setAnimation_T_B(parentActivity);

		super.onBackPressed();
	}

	/**
	 * Unlike the pharmacy screen, this method does not write to the flow table. Callers that need
	 * status 0 must call ChangeFlowPotion first.
	 */
	private void NextStep(String classsnamekip) {
		Intent intent = TermsAndConditions.FlowData(parentActivity,
				classsnamekip, getIntent().getIntExtra("flag", 0));

		if (intent != null)
			startActivity(intent);
		finish();

		if (getIntent().getIntExtra("flag", 0) == 0)
			UDF.setAnimation(parentActivity);
		else
			UDF.setAnimation_T_B(parentActivity);
	}

	@Override
	public void onClick(View v) {

		if (v == btncancel) {
			onBackPressed();

		}
		// Skip leads to the classskip target, not classnext. In flag 0 mode the screen is first
		// marked 0.
		if (v == btnBack) {
			if (getIntent().getIntExtra("flag", 0) == 0)
				ChangeFlowPotion(Classname, 0);
			NextStep(TermsAndConditions.classskip);
		} else if (v == btnSave) {
			// The order is save, then set status 0 in flag 0 mode, then navigate. Invalid input
			// stops before any of these steps.
			if (checkValidations()) {
				saveUserDataToPreference();
				if (getIntent().getIntExtra("flag", 0) == 0)
					ChangeFlowPotion(Classname, 0);
				NextStep(TermsAndConditions.classnext);
			}
		}

	}

	/**
	 * Writes the trimmed field values with a synchronous commit. It does not navigate.
	 */
	private void saveUserDataToPreference() {
		SharedPreferences preference = UDF.getPreference(MySurgery.this);
		SharedPreferences.Editor preEditor = preference.edit();
		preEditor.putString(DOCTOR_NAME, etDoctorName.getText().toString()
				.trim());
		preEditor.putString(DOCTOR_EMAIL, etDoctorEmail.getText().toString()
				.trim());
		preEditor.putString(DOCTOR_ADDRESS_1, etAddress1.getText().toString()
				.trim());
		preEditor.putString(DOCTOR_PHONENUMBER, etphoneno.getText().toString()
				.trim());
		preEditor.commit();
	}

	/**
	 * The first failing check wins: doctor name, then address, both trimmed and required. Email is
	 * optional, but when its untrimmed text is non-empty it must pass checkEmailId.
	 */
	private boolean checkValidations() {
		boolean valid = false;
		if (etDoctorName.getText().toString().trim().length() == 0) {
			etDoctorName.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_doctorname),
					parentActivity);
		} else if (etAddress1.getText().toString().trim().length() <= 0) {
			etAddress1.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_sugery_address_1),
					parentActivity);
		} else if (etDoctorEmail.getText().toString().length() > 0
				&& !UDF.checkEmailId(etDoctorEmail.getText().toString())) {
			etDoctorEmail.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_valid_email),
					parentActivity);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Refills the form from preferences and uses "" for missing keys, for example after
	 * ClearMySurgery removed them. The title changes to the doctor details label only when both
	 * name and email are stored and non-empty.
	 */
	private void getPreferences() {
		etDoctorName.setText(preferences.getString(DOCTOR_ID, ""));
		etDoctorName.setText(preferences.getString(DOCTOR_NAME, ""));
		etDoctorEmail.setText(preferences.getString(DOCTOR_EMAIL, ""));
		etAddress1.setText(preferences.getString(DOCTOR_ADDRESS_1, ""));

		etphoneno.setText(preferences.getString(DOCTOR_PHONENUMBER, ""));

		if (!TextUtils.isEmpty(preferences.getString(DOCTOR_NAME, null))
				&& !TextUtils.isEmpty(preferences.getString(DOCTOR_EMAIL, null))) {
			tvTitle.setText(getString(R.string.label_doctor_details));
		}
	}

	/**
	 * Putting a null string removes each key, so the next getPreferences call shows empty fields
	 * and the default title.
	 */
	public static void ClearMySurgery(Context context) {
		SharedPreferences prefe = UDF.getPreference(context);
		SharedPreferences.Editor editor = prefe.edit();
		editor.putString(MySurgery.DOCTOR_NAME, null);
		editor.putString(MySurgery.DOCTOR_EMAIL, null);
		editor.putString(MySurgery.DOCTOR_ADDRESS_1, null);
		editor.putString(MySurgery.DOCTOR_POSTCODE, null);
		editor.putString(MySurgery.DOCTOR_PHONENUMBER, null);
		editor.putString(MySurgery.DOCTOR_ID, null);
		editor.commit();
	}

	/*
	 * Loads the normal and pressed backgrounds for the cancel and save buttons
	 */
	private void SDcardTouseResource() {
		// Loads normal (index 0) and pressed (index 1) images by name, then applies the normal
		// ones to cancel and save.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",
				parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover",
				parentActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",
				parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover",
				parentActivity);

		btncancel.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swaps the save and cancel backgrounds on press and release. Returning false lets the
		// click listener still run.
		if (v == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btncancel) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btncancel.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btncancel.setBackgroundDrawable(backDrawablearr[0]);
			}

		}
		return false;
	}

}
