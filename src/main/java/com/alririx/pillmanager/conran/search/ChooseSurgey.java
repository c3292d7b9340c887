/*
 * Shows the saved doctor/surgery details from preferences and lets the user edit and save the
 * surgery email. It also moves backward or forward through a screen sequence computed by
 * TermsAndConditions. Stored values fill the text views in onCreate, and empty views are hidden.
 * Back and the register button each ask TermsAndConditions.FlowData for an intent using this
 * activity's flag extra, start it if one is returned, and finish. onResume passes this screen's
 * name and that flag to Fill_FlowDatabasePath.
 */
package com.alririx.pillmanager.conran.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.util.UDF;

public class ChooseSurgey extends AppBaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private Button btnback,  btn_register_here;

	TextView tvpostcode;
	TextView tvName1;
	TextView tvName;
	TextView tvAddress;
	TextView tvNumber,tvListTitle;
    TextView tvemail;
  
    EditText etchoosesEmail;
    boolean Falgvarialbe = false;
	ChooseSurgey mActivity;
	SharedPreferences preferences;
	/**
	 * Passed to TermsAndConditions.Fill_FlowDatabasePath to identify this screen.
	 */
	String Classname = "ChooseSurgey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosesinglepharmacy);
		mActivity = this;
		mappingWidgets();
		preferences = UDF.getPreference(mActivity);
		btn_register_here.setText(getString(R.string.label_Choose_surgery1));
		// An absent name or postcode leaves the layout's text untouched, while the remaining
		// fields fall back to an empty string.
		if (preferences.getString("doctorname", null) != null)
			tvName1.setText(preferences.getString("doctorname", ""));
		if (preferences.getString("doctorpostcode", null) != null)
			tvpostcode
					.setText(preferences.getString("doctorpostcode", ""));
		if (preferences.getString("doctor_address_1", "") != null)
			tvAddress.setText(preferences
					.getString("doctor_address_1", ""));
		if (preferences.getString("doctorphonenumber", "") != null)
			tvNumber.setText(preferences
					.getString("doctorphonenumber", ""));
		if (preferences.getString("doctoremail", "") != null)
			etchoosesEmail.setText((preferences
					.getString("doctoremail", "")));

		// Runs after the fields are filled, so any empty detail drops out of the layout.
		CheckVisiblitry(tvName1);
		CheckVisiblitry(tvAddress);
		CheckVisiblitry(tvpostcode);
		CheckVisiblitry(tvNumber);
		CheckVisiblitry(tvemail);

		UDF.SetTitlePostionNEffect(tvListTitle, btnback,
				UDF.getTypeface(mActivity), btnback, btn_register_here);
		preferences = UDF.getPreference(ChooseSurgey.this);
		registerBaseActivityReceiver();
		
		// The email is saved only when the keyboard's Done action fires, not when the field loses
		// focus or the screen is left.
		etchoosesEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					// A non-empty address that UDF.checkEmailId accepts is stored with commit,
					// which writes synchronously, and then the keyboard is hidden.
					if (etchoosesEmail.getText().toString().length() > 0 && UDF.checkEmailId(etchoosesEmail.getText().toString())) {
						SharedPreferences.Editor edit = UDF.getPreference(mActivity).edit();
						edit.putString("doctoremail", etchoosesEmail.getText().toString());
						edit.commit();
						InputMethodManager inputManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
						View v1 = mActivity.getCurrentFocus(); 
						if (v1 != null)
							inputManager.hideSoftInputFromWindow(v.getWindowToken(),    InputMethodManager.HIDE_NOT_ALWAYS);
						
					}else if (etchoosesEmail.getText().toString().length() == 0) {
						// Clearing the field stores an empty string, replacing any saved email.
						SharedPreferences.Editor edit = UDF.getPreference(mActivity).edit();
						edit.putString("doctoremail", etchoosesEmail.getText().toString());
						
						edit.commit();
						InputMethodManager inputManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
						View v1 = mActivity.getCurrentFocus(); 
						if (v1 != null)
							inputManager.hideSoftInputFromWindow(v.getWindowToken(),    InputMethodManager.HIDE_NOT_ALWAYS);
						
					}else
					{
						// Invalid input keeps focus on the field and shows an error dialog;
						// nothing is saved.
						etchoosesEmail.requestFocus();
						UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
					}
					// Done is reported as handled in every branch, so the default IME action does
					// not also run; other actions return false.
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * GONE rather than INVISIBLE, so empty rows take no space.
	 */
	private void CheckVisiblitry(TextView tv) {
		if (tv.getText().length() > 0) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		btnback = (Button) findViewById(R.id.btnback);
		tvpostcode = (TextView) findViewById(R.id.tvpostcode);
		tvName1 = (TextView) findViewById(R.id.tvName1);
		tvName = (TextView) findViewById(R.id.tvName);

		// The layout has two name views; only tvName1 receives the doctor name.
		tvName1.setVisibility(View.VISIBLE);
		tvName.setVisibility(View.GONE);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvemail = (TextView) findViewById(R.id.tvemail);
		etchoosesEmail = (EditText) findViewById(R.id.etchoosesEmail);
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		// The title and the email hint are set in code rather than taken from the layout.
		tvListTitle.setText(getString(R.string.my_surgery));
		
		etchoosesEmail.setVisibility(View.VISIBLE);
		etchoosesEmail.setHint(getResources().getString(R.string.hint_surgery_email));
		btn_register_here = (Button) findViewById(R.id.btn_register_here);
		
		btnback.setOnClickListener(this);
		btnback.setOnTouchListener(this);
		btn_register_here.setOnClickListener(this);
		btn_register_here.setOnTouchListener(this);
		btnback.setOnTouchListener(this);
		btn_register_here.setVisibility(View.VISIBLE);
		SDcardTouseResource();
	}

	@Override
	public void onBackPressed() {
		// A null intent from FlowData means nothing is started and this activity simply closes.
		// Flag 0 picks UDF.setAnimation; any other flag picks setAnimation_T_B.
		Intent intent = TermsAndConditions.FlowData(mActivity,
				TermsAndConditions.classback,
				getIntent().getIntExtra("flag", 0));
		if (intent != null)
			startActivity(intent);
		finish();
		if (getIntent().getIntExtra("flag", 0) == 0)
			UDF.setAnimation(mActivity);
		else
			UDF.setAnimation_T_B(mActivity);

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (btnback == v) {
			onBackPressed();
		} else if (btn_register_here == v) {
			NextStepbeforupdate(TermsAndConditions.classnext);
		}
	}

	/**
	 * Forward counterpart of onBackPressed, using TermsAndConditions.classnext and
	 * setAnimation_B_T for a non-zero flag.
	 */
	private void NextStepbeforupdate(String classnext) {
		Intent intent = TermsAndConditions.FlowData(mActivity, classnext,
				getIntent().getIntExtra("flag", 0));
		if (intent != null)
			startActivity(intent);
		finish();
		if (getIntent().getIntExtra("flag", 0) == 0)
			UDF.setAnimation(mActivity);
		else {
			UDF.setAnimation_B_T(mActivity);
		}

	}

	@Override
	protected void onResume() {
		// Runs before super.onResume on every return to the front, not only after creation.
		TermsAndConditions.Fill_FlowDatabasePath(mActivity, Classname,
				getIntent().getIntExtra("flag", 0));
		super.onResume();
	}

	/**
	 * Index 0 of each array is the normal image and index 1 the pressed one; onTouch switches
	 * between them.
	 */
	private void SDcardTouseResource() {
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

		NextDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("signinhover", mActivity);

		btn_register_here.setBackgroundDrawable(NextDrawablearr[0]);
		btnback.setBackgroundDrawable(backDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		if (arg0 == btnback) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnback.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnback.setBackgroundDrawable(backDrawablearr[0]);
			}

		} else if (arg0 == btn_register_here) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_register_here.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_register_here.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		// Returning false lets onClick still fire after the background swap.
		return false;
	}

}
