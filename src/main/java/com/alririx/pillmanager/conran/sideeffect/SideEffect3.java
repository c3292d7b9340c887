/*
 * Final screen of a side-effect report: it lets the user choose whether the report goes to the
 * pharmacy, the surgery, both or neither, then stores it locally and, if any recipient is chosen,
 * uploads it. The report is held in static fields of SideEffect1 (the two Y/N flags, the comment,
 * the record id and the list of times), which this activity reads in onCreate and writes back as
 * the checkboxes change. Pressing the save button checks the comment, then checks the profile,
 * pharmacy and doctor values in shared preferences. Missing details open a dialog that leads to
 * the matching details screen. Otherwise Filled_databasevalue saves through Side_effectHelper and
 * starts AsyncTaskTestClass, which calls HTTPClient and closes the screen on success.
 */
package com.alririx.pillmanager.conran.sideeffect;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.Side_effectHelper;
import com.alririx.pillmanager.conran.search.MyPharmacy;
import com.alririx.pillmanager.conran.search.MySurgery;
import com.alririx.pillmanager.conran.search.SearchMySurgery;
import com.alririx.pillmanager.conran.search.Searchpharmacy;
import com.alririx.pillmanager.conran.search.SendRegistervalue;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

public class SideEffect3 extends AppBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

	Button btnBack, btnSave;
	CheckBox checkBoxeffect1, checkBoxeffect2;
	/**
	 * Same object as this; kept so that anonymous listeners and the inner task can pass the
	 * activity as a context.
	 */
	SideEffect3 mActivity;
	EditText Comment;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sideeffect);
		mActivity = this;
		mappingWidgets();
		// mappingWidgets has already registered the checkbox listeners, so any setChecked call
		// below that changes a box's state fires onCheckedChanged, which writes the same Y/N value
		// back and relabels btnSave.
		preferences = UDF.getPreference(mActivity);
		if (SideEffect1.report_pharmacy.equalsIgnoreCase("Y")) {
			checkBoxeffect1.setChecked(true);
		} else {

			checkBoxeffect1.setChecked(false);
		}
		if (SideEffect1.report_Surgery.equalsIgnoreCase("Y")) {
			checkBoxeffect2.setChecked(true);
		} else {

			checkBoxeffect2.setChecked(false);
		}
		Comment.setText(SideEffect1.strcomment);
		registerBaseActivityReceiver();
		// Sets the button label for the restored state even when no checkbox changed and so no
		// listener fired.
		btnSave.setText(Checkfunation());

	}

	/**
	 * Returns the save label when neither box is checked and the send label when at least one is;
	 * for example, pharmacy checked and surgery unchecked gives the send label.
	 */
	String Checkfunation() {

		if (!checkBoxeffect2.isChecked() && !checkBoxeffect1.isChecked()) {
			return getString(R.string.label_save);
		} else {

			return getString(R.string.label_send);
		}
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		checkBoxeffect1 = (CheckBox) findViewById(R.id.checkBoxeffect1);
		checkBoxeffect2 = (CheckBox) findViewById(R.id.checkBoxeffect2);

		TextView txt_sideeffect1 = (TextView) findViewById(R.id.txt_sideeffect1);
		TextView txt_sideeffect2 = (TextView) findViewById(R.id.txt_sideeffect2);
		UDF.textviewtypefont(txt_sideeffect1, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(txt_sideeffect2, UDF.getTypeface(mActivity));

		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);

		// Must run after btnBack and btnSave are assigned, because it sets their backgrounds.
		SDcardTouseResource();
		checkBoxeffect1.setOnCheckedChangeListener(this);
		checkBoxeffect2.setOnCheckedChangeListener(this);
		Comment = (EditText) findViewById(R.id.etComment);

	}

	/**
	 * Returns false only when the comment is empty or only whitespace; otherwise it hands off to
	 * one of the two detail-check flows and returns true, whatever that flow then does.
	 */
	private boolean checkValidations1() {
		boolean result = true;
		if (Comment.getText().toString().trim().length() <= 0) {
			Comment.requestFocus();
			result = false;
			UDF.showDialog(getString(R.string.error_enter_description), mActivity);
		} else {
			// Reloads the stored country id and uses the current static value as the default, so
			// the static is left unchanged when nothing is stored.
			SelectCountry.countryId = UDF.getPreference(mActivity).getInt(SelectCountry.pre_Countryname,
					SelectCountry.countryId);
			if (!UDF.compareRegisterpharmacy(SelectCountry.countryId)) {
				FillvalueforNonUkMyPharmacy();
			} else {
				FillvalueforUkMyPharmacy();
			}

		}
		return result;
	}

	/**
	 * Checks are made in a fixed priority: personal details first (if any recipient is checked),
	 * then pharmacy name/address/email (only if the pharmacy box is checked), then doctor
	 * name/address/email (only if the surgery box is checked). Example: both boxes checked,
	 * profile complete, pharmacy email empty: the user is sent to MyPharmacy and the doctor is not
	 * checked yet.
	 */
	private void FillvalueforNonUkMyPharmacy() {
		boolean isPharmacyNotInfoFilled, isDoctorInfoNotFilled, isUserInfoEmpty;
		isDoctorInfoNotFilled = TextUtils.isEmpty(preferences.getString("doctorname", null))
				|| TextUtils.isEmpty(preferences.getString("doctor_address_1", null))
				|| TextUtils.isEmpty(preferences.getString("doctoremail", null));
		isPharmacyNotInfoFilled = TextUtils.isEmpty(preferences.getString("pharmacyname", null))
				|| TextUtils.isEmpty(preferences.getString("pharmacy_address_1", null))
				|| TextUtils.isEmpty(preferences.getString("pharmacyemail", null));
		isUserInfoEmpty = TextUtils.isEmpty(preferences.getString("email", null))
				|| TextUtils.isEmpty(preferences.getString("firstname", null))
				|| TextUtils.isEmpty(preferences.getString("lastname", null))
				|| TextUtils.isEmpty(preferences.getString("user_address_1", null))
				|| TextUtils.isEmpty(preferences.getString("userdateofbirth", null))
				|| TextUtils.isEmpty(preferences.getString("user_postcode_1", null))
				|| TextUtils.isEmpty(preferences.getString("telephonenumber", null));
		if ((checkBoxeffect1.isChecked() || checkBoxeffect2.isChecked()) && isUserInfoEmpty) {

			Intent intent = new Intent(mActivity, UserDetails.class);
			displayDialogDetails(getResources().getString(R.string.please_complete_personal_detail), intent);
		} else if (isPharmacyNotInfoFilled && checkBoxeffect1.isChecked()) {

			Intent intent = new Intent(mActivity, MyPharmacy.class);
			displayDialogDetails(getResources().getString(R.string.please_complete_pharmacy_detail), intent);
		} else if (isDoctorInfoNotFilled && checkBoxeffect2.isChecked()) {
			Intent intent = new Intent(mActivity, MySurgery.class);
			displayDialogDetails(getResources().getString(R.string.please_complete_doctors_detail), intent);
		} else {

			Filled_databasevalue();
		}
	}

	/**
	 * Unlike the other flow, the doctor here needs only a name and address, and the pharmacy is
	 * judged by stored ids rather than by name and address.
	 */
	private void FillvalueforUkMyPharmacy() {
		boolean isPharmacyNotInfoFilled, isDoctorInfoNotFilled, isUserInfoEmpty;
		isDoctorInfoNotFilled = TextUtils.isEmpty(preferences.getString("doctorname", null))
				|| TextUtils.isEmpty(preferences.getString("doctor_address_1", null));
		String AddevalueofPrescriber;
		AddevalueofPrescriber = ApplicationPreferences.getValue("selected_pharmacy_id", mActivity);
		String AddevalueofPrescribers;
		AddevalueofPrescribers = UDF.getPreference(mActivity).getString("pharmacyid", "");
		String Emailpharmacy = preferences.getString("pharmacyemail", "");
		String EmailDOCTOR = preferences.getString("doctoremail", "");
		
		isUserInfoEmpty = TextUtils.isEmpty(preferences.getString("email", null))
				|| TextUtils.isEmpty(preferences.getString("firstname", null))
				|| TextUtils.isEmpty(preferences.getString("lastname", null))
				|| TextUtils.isEmpty(preferences.getString("user_address_1", null))
				|| TextUtils.isEmpty(preferences.getString("userdateofbirth", null))
				|| TextUtils.isEmpty(preferences.getString("user_postcode_1", null))
				|| TextUtils.isEmpty(preferences.getString("telephonenumber", null));
		// Pharmacy counts as missing only when neither stored pharmacy id is set
		isPharmacyNotInfoFilled = (AddevalueofPrescriber == null || TextUtils.isEmpty(AddevalueofPrescriber))
				&& (AddevalueofPrescribers == null || TextUtils.isEmpty(AddevalueofPrescribers));

		// The same priority as the other flow, with search screens in place of the manual-entry
		// ones and extra email checks at the end.
		if ((checkBoxeffect1.isChecked() || checkBoxeffect2.isChecked()) && isUserInfoEmpty) {

			Intent intent = new Intent(mActivity, UserDetails.class);
			displayDialogDetails(getResources().getString(R.string.please_complete_personal_detail), intent);
		} else if (isPharmacyNotInfoFilled && checkBoxeffect1.isChecked()) {

			Intent intent = new Intent(mActivity, Searchpharmacy.class);
			displayDialogDetails(getResources().getString(R.string.please_complete_pharmacy_detail), intent);
		} else if (isDoctorInfoNotFilled && checkBoxeffect2.isChecked()) {
			Intent intent = new Intent(mActivity, SearchMySurgery.class);
			displayDialogDetails(getResources().getString(R.string.please_complete_doctors_detail), intent);
		} else if (ApplicationPreferences.getValue("selected_pharmacy_Registerflag", mActivity) != null
				&& !ApplicationPreferences.getValue("selected_pharmacy_Registerflag", mActivity).equals("true")) {
			Filled_databasevalue();
		} else if (checkBoxeffect1.isChecked() && AddevalueofPrescriber == null
				&& TextUtils.isEmpty(AddevalueofPrescriber) && (Emailpharmacy == null || TextUtils.isEmpty(Emailpharmacy))) {
			Intent intent = new Intent(mActivity, SendRegistervalue.class);
			// The boolean extra tells SendRegistervalue which contact the request is for: true for
			// the pharmacy here, false for the doctor below.
			intent.putExtra("flag", true);
			displayDialogDetailsemail(getResources().getString(R.string.please_complete_pharmacy_detail), intent);
		}
		
		else if (checkBoxeffect2.isChecked() && (EmailDOCTOR == null || TextUtils.isEmpty(EmailDOCTOR))) {
			
				Intent intent = new Intent(mActivity, SendRegistervalue.class);
				intent.putExtra("flag", false);
			displayDialogDetailsemail(getResources().getString(R.string.please_complete_doctors_detail), intent);
			} else {

			Filled_databasevalue();
		}
	}
	@Override
	public void onBackPressed() {
		// CLEAR_TOP brings back an existing SideEffect2 instance and removes the activities above
		// it, so the report steps are not stacked twice.
		Intent intent = new Intent(this, SideEffect2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		finish();
		startActivity(intent);
		UDF.setAnimation_T_B(mActivity);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (btnBack == v) {
			onBackPressed();

		} else if (btnSave == v) {
			checkValidations1();
		

		}
	}

	/**
	 * With no recipient checked, the report is only saved locally after the user confirms the
	 * dialog. Otherwise the save runs first, so that a new record's id is already in
	 * SideEffect1.RecordID when the upload task is built.
	 */
	private void Filled_databasevalue() {

		if (!(checkBoxeffect1.isChecked() || checkBoxeffect2.isChecked())) {

			showDialog(getString(R.string.msg_youy_sideeffect_data_temporarily), mActivity);

		} else {
			Fillvalue();
			new AsyncTaskTestClass(SideEffect1.RecordID).execute(0);
		}
	}

	/**
	 * A RecordID of 0 means the report has not been stored yet. The insert returns the new id,
	 * which is kept so that later saves from any step update the same row.
	 */
	private void Fillvalue() {
		Side_effectHelper helper = new Side_effectHelper(mActivity);
		helper.open();
		// Only opens and closes the helper; any exception thrown by the add or update call skips
		// close.
		if (SideEffect1.RecordID == 0) {

			SideEffect1.RecordID = helper.AddSideeffect(SideEffect1.arrsideeffectTimes, Comment.getText().toString(),
					SideEffect1.report_pharmacy, SideEffect1.report_Surgery);
		} else {
			helper.UpdateSideeffect(SideEffect1.RecordID, SideEffect1.arrsideeffectTimes,
					SideEffect1.report_pharmacy, SideEffect1.report_Surgery, Comment.getText().toString());

		}
		helper.close();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Writes the choice into the shared SideEffect1 flags immediately, so it survives going
		// back to earlier steps and is what Fillvalue stores.
		if (buttonView == checkBoxeffect1) {
			if (isChecked) {

				SideEffect1.report_pharmacy = "Y";
			} else {
				SideEffect1.report_pharmacy = "N";
			}
			btnSave.setText(Checkfunation());

		} else if (buttonView == checkBoxeffect2) {

			if (isChecked) {
				SideEffect1.report_Surgery = "Y";
			} else {
				SideEffect1.report_Surgery = "N";
			}
			btnSave.setText(Checkfunation());

		}
	}

	/**
	 * On OK, the report is saved locally, the given activity is closed and the shared times list
	 * is cleared so that the next report starts empty. Fillvalue always reads this activity's
	 * comment field, whatever activity is passed.
	 */
	public void showDialog(String msg, final Activity activity) {

		final Dialog lDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(activity.getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(activity));
		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(activity));
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(activity));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fillvalue();
				activity.finish();
				SideEffect1.arrsideeffectTimes.clear();
				UDF.setAnimation_R_L(activity);
				lDialog.dismiss();

			}

		});
		lDialog.show();
	}

	public void displayDialogDetails(String msg, final Intent intent) {
		final Dialog lDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(mActivity));
		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(mActivity));
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(mActivity));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				// Overwrites any "flag" extra with the int 2 before the details screen starts; the
				// email variant below does not do this and keeps the boolean flag its caller set.
				intent.putExtra("flag", 2);
				startActivity(intent);
				UDF.setAnimation_B_T(mActivity);
			}
		});
		lDialog.show();
	}

	/**
	 * Same dialog as displayDialogDetails, but it starts the intent unchanged.
	 */
	public void displayDialogDetailsemail(String msg, final Intent intent) {
		final Dialog lDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(mActivity));
		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(mActivity));
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(mActivity));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				startActivity(intent);
				UDF.setAnimation_B_T(mActivity);
			}
		});
		lDialog.show();
	}

	/**
	 * Uploads one stored report by its id, showing a progress dialog while the call runs off the
	 * main thread.
	 */
	private class AsyncTaskTestClass extends AsyncTask<Integer, Integer, Void> {
		ProgressDialog PD;
		/**
		 * Result code from HTTPClient: 1 is treated as success, 4 as no internet connection and
		 * any other value as a server error.
		 */
		int reponse;
		/**
		 * Captured at construction, so the upload uses the id as it was when the task was created,
		 * even if the static changes later.
		 */
		long reciD;

		public AsyncTaskTestClass(long reciD) {

			this.reciD = reciD;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PD = ProgressDialog.show(mActivity, "", getString(R.string.progressLoading));
		}

		@Override
		protected Void doInBackground(Integer... params) {
			reponse = HTTPClient.Sendaddsideeffectsdata(mActivity, reciD);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			PD.dismiss();
			if (reponse == 1) {
				// The shared times list is cleared only on success, so after a failure the user
				// can retry with the same data.
				SideEffect3.this.finish();
				SideEffect1.arrsideeffectTimes.clear();
				UDF.setAnimation_R_L(mActivity);
			} else if (reponse == 4) {

				UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
			} else {
				UDF.showDialog(getString(R.string.msg_Server_Error), mActivity);

			}
		}
	}

	/**
	 * Loads the button images by name into the inherited drawable arrays; index 0 is the normal
	 * image and index 1 the pressed image.
	 */
	private void SDcardTouseResource() {

		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);

			}
		} else if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);

			}
		}
		// Returning false leaves the event unconsumed, so the buttons still get their normal click
		// handling and onClick runs.
		return false;
	}

}
