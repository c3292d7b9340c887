/*
 * Shows a form for a pharmacy's name, email, address and phone number, saves the values to the
 * app's shared preferences and then moves to another screen of a step-by-step flow. The integer
 * "flag" intent extra defaults to 0 and picks the mode. At 0 the screen shows Skip and Next
 * labels, and leaving it records status 0 for this screen in the flow table through FlowHelper.
 * Any other value hides Skip. Every onResume marks this screen with status 1 and refills the
 * fields from preferences. Leaving through Skip, Next or Back goes through NextStep, which asks
 * TermsAndConditions.FlowData for the target intent and then finishes this activity.
 */
package com.alririx.pillmanager.conran.search;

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
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

public class MyPharmacy extends AppBaseActivity implements View.OnClickListener,
		 View.OnTouchListener {

	EditText etPharmacyName, etPharmacyEmail, etAddress1;
	EditText etPharmacyphoneno;
	TextView tvTitle;
	Button btnSkip, btnSave;
	/**
	 * Shared preference keys. The form reads and writes only name, email, address 1 and phone. The
	 * id, postcode and next line keys are touched here only by clearmypharmacydeail.
	 */
	public static final String PHARMACY_NAME = "pharmacyname", PHARMACY_ID = "pharmacyid", PHARMACY_NEXTLINE_NAME = "pharmacy_nextline_name", PHARMACY_POSTCODE = "pharmacy_postcode_1", PHARMACY_PHONE_1 = "pharmacy_Phone_1", PHARMACY_EMAIL = "pharmacyemail", PHARMACY_ADDRESS_1 = "pharmacy_address_1";
	MyPharmacy mActivity;
	TextView text_myphar01, text_myphar02, text_myphar03, text_myphar04;
	Button btncancel;
	/**
	 * The key this screen uses for itself in the flow table, passed to Fill_FlowDatabasePath and
	 * Update_ClassSearch. It differs from the Java class name.
	 */
	String Classname = "MyPharmacyDetails";
	SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypharmacy);
		registerBaseActivityReceiver();

		mActivity = MyPharmacy.this;
		mappingWidgets();
		// Flag 0 means the screen is reached inside the step-by-step flow, so Skip is shown and
		// Save is relabelled as Next. Any other flag hides Skip.
		if (getIntent().getIntExtra("flag", 0) == 0) {
			btnSkip.setText(getString(R.string.label_skip));
			btnSave.setText(getString(R.string.label_next));
			btnSkip.setVisibility(View.VISIBLE);
			btncancel.setVisibility(View.VISIBLE);
		} else {
			btnSkip.setVisibility(View.GONE);
			btncancel.setVisibility(View.VISIBLE);
		}

		UDF.SetTitlePostionNEffect(tvTitle, btncancel,
				UDF.getTypeface(mActivity), btnSkip, btnSave);
	}
	
	
	@Override
	protected void onResume() {
		// The preferences field is only assigned here, so getPreferences must run after this line
		// and never before the first onResume.
		preferences = UDF.getPreference(MyPharmacy.this);
		TermsAndConditions.Fill_FlowDatabasePath(mActivity,
				this.Classname, getIntent().getIntExtra("flag", 0));

		// Status 1 marks this screen as the current one in the flow table. Status 0 is written
		// when the user leaves it through NextStep in flag 0 mode.
		ChangeFlowPotion(this.Classname, 1);
		getPreferences();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	/**
	 * Opens a new FlowHelper for one update and closes it right away. The update passes the given
	 * class key, this intent's flag and the status.
	 */
	private void ChangeFlowPotion(String classname, int FRstatus) {
		FlowHelper helper = new FlowHelper(mActivity);
		helper.open();
		helper.Update_ClassSearch(classname, getIntent().getIntExtra("flag", 0),FRstatus);
		helper.close();
	}

	public void mappingWidgets() {
		etPharmacyName = (EditText) findViewById(R.id.etPharmacyName);
		etPharmacyEmail = (EditText) findViewById(R.id.etPharmacyEmail);
		etAddress1 = (EditText) findViewById(R.id.etPharmacyAddress1);
		etPharmacyphoneno = (EditText) findViewById(R.id.etPharmacyphoneno);

		btnSkip = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		btnSkip.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		btncancel = (Button) findViewById(R.id.btncancel);

		text_myphar01 = (TextView) findViewById(R.id.text_myphar01);
		text_myphar02 = (TextView) findViewById(R.id.text_myphar02);
		text_myphar03 = (TextView) findViewById(R.id.text_myphar03);
		text_myphar04 = (TextView) findViewById(R.id.text_myphar04);
		TextView tvMyPres = (TextView) findViewById(R.id.tvMyPrescriptionpharmacy);

		UDF.textviewtypefont(text_myphar01, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(text_myphar02, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(text_myphar03, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(text_myphar04, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(tvMyPres, UDF.getTypeface(mActivity));

		btncancel.setOnClickListener(this);
		
		SDcardTouseResource();
		
		// The touch listeners only swap the save and cancel buttons' backgrounds. The click itself is still
		// handled by onClick.
		btnSave.setOnTouchListener(this);
		btncancel.setOnTouchListener(this);
		btnSkip.setTypeface(UDF.getTypeface(mActivity));
		btnSave.setTypeface(UDF.getTypeface(mActivity));
		btncancel.setTypeface(UDF.getTypeface(mActivity));

	}

	@Override
	public void onBackPressed() {
		// In flag 0 mode, Back first sets the previous screen (classback) to status 1, then
		// NextStep sets this screen to 0 and opens classback.
		if (getIntent().getIntExtra("flag", 0) == 0)
			ChangeFlowPotion(TermsAndConditions.classback, 1);

		NextStep(TermsAndConditions.classback);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (btncancel == v) {
			onBackPressed();
		} else if (v == btnSkip) {
			NextStep(TermsAndConditions.classnext);
		} else if (v == btnSave) {
			// When validation fails, a dialog is shown and the screen stays open. Only valid input
			// is saved, and the save also moves on to the next screen.
			if (checkValidationset()) {
				saveUserDataToPreference();

			}
		}
	}

	/**
	 * Sets this screen's status to 0 only in flag 0 mode. It then builds the target intent, starts
	 * it if there is one and finishes. Flag 0 uses the setAnimation transition and other flags use
	 * setAnimation_T_B.
	 */
	private void NextStep(String classsnamekip) {
		if (getIntent().getIntExtra("flag", 0) == 0)
			ChangeFlowPotion(this.Classname, 0);
		Intent intent = TermsAndConditions.FlowData(mActivity,
				classsnamekip, getIntent().getIntExtra("flag", 0));

		// A null intent from FlowData means there is no target screen, but this activity still
		// finishes.
		if (intent != null)
			startActivity(intent);
		finish();

		if (getIntent().getIntExtra("flag", 0) == 0)
			UDF.setAnimation(mActivity);
		else
			UDF.setAnimation_T_B(mActivity);
	}

	/**
	 * Stores the trimmed text of the four fields. commit writes synchronously before NextStep
	 * finishes the activity.
	 */
	private void saveUserDataToPreference() {
		SharedPreferences preference = UDF.getPreference(MyPharmacy.this);
		SharedPreferences.Editor preEditor = preference.edit();
		preEditor.putString(PHARMACY_NAME, etPharmacyName.getText().toString()
				.trim());
		preEditor.putString(PHARMACY_EMAIL, etPharmacyEmail.getText()
				.toString().trim());
		preEditor.putString(PHARMACY_ADDRESS_1, etAddress1.getText().toString().trim());
		preEditor.putString(PHARMACY_PHONE_1, etPharmacyphoneno.getText()
				.toString().trim());
		preEditor.commit();
		NextStep(TermsAndConditions.classnext);
	}

	/**
	 * Checks run in order and stop at the first failure, which focuses that field and shows a
	 * dialog. Name and address must be non-empty after trimming. Email may be left empty, but it
	 * is not trimmed, so " " has length 1 and is passed to checkEmailId.
	 */
	private boolean checkValidationset() {
		boolean valid = false;
		if (etPharmacyName.getText().toString().trim().length() == 0) {
			etPharmacyName.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_pharmacy_name), mActivity);
		} else if (etAddress1.getText().toString().trim().length() <= 0) {
			etAddress1.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_pharmacy_address_1), mActivity);
		} else if (etPharmacyEmail.getText().toString().length() > 0
				&& !UDF.checkEmailId(etPharmacyEmail.getText().toString())) {
			etPharmacyEmail.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Fills the fields with the stored values and uses "" for missing keys. The title switches to
	 * the details label only when both a name and an email are stored and non-empty.
	 */
	private void getPreferences() {
		etPharmacyEmail.setText(preferences.getString(PHARMACY_EMAIL, ""));
		etPharmacyName.setText(preferences.getString(PHARMACY_NAME, ""));
		etAddress1.setText(preferences.getString(PHARMACY_ADDRESS_1, ""));

		etPharmacyphoneno.setText(preferences.getString(PHARMACY_PHONE_1, ""));

		if (!TextUtils.isEmpty(preferences.getString(PHARMACY_NAME, null))
				&& !TextUtils.isEmpty(preferences.getString(PHARMACY_EMAIL,
						null))) {
			tvTitle.setText(getString(R.string.label_pharmacy_details));
		}
	}

	/**
	 * Resets the stored pharmacy data from any context. Putting a null string removes the key, so
	 * later reads return their default. The next line name is stored as "" instead, so that key
	 * stays present. The offer count is reset to 0 in the same commit.
	 */
	public static void clearmypharmacydeail(Context context) {

		SharedPreferences preferences = UDF.getPreference(context);
		SharedPreferences.Editor prefe = preferences.edit();

		prefe.putInt(Tags.OFFERCOUNT, 0);
		prefe.putString(MyPharmacy.PHARMACY_NAME, null);
		prefe.putString(MyPharmacy.PHARMACY_EMAIL, null);
		prefe.putString(MyPharmacy.PHARMACY_NEXTLINE_NAME, "");

		prefe.putString(MyPharmacy.PHARMACY_ADDRESS_1, null);

		prefe.putString(MyPharmacy.PHARMACY_PHONE_1, null);
		prefe.putString(MyPharmacy.PHARMACY_POSTCODE, null);
		prefe.putString(MyPharmacy.PHARMACY_ID, null);
		prefe.commit();
	}

	/*
	 * Loads the normal and pressed backgrounds for the cancel and save buttons
	 */
	private void SDcardTouseResource() {
		// Index 0 of each array holds the normal background and index 1 holds the pressed
		// background. The images are looked up by name through getDynamicDrawable.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		
		btncancel.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}
	/**
	 * ACTION_DOWN shows the pressed image and ACTION_UP restores the normal one. Returning false
	 * leaves the event unconsumed, so the button still receives its click.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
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
