/*
 * Shows a form for the user's name, contact details, address, postcode, date of birth and optional
 * NHS number, stores them in shared preferences and moves through a screen flow driven by
 * TermsAndConditions and a FlowHelper record. On each resume the fields are refilled from
 * preferences and this screen's flow row is marked with 1. Leaving forward through NextStep marks
 * it 0 when the "flag" extra is 0. Saving validates the fields and compares them with the stored
 * values before overwriting them. When something changed, or an earlier offline save left the
 * check_nhsnumber preference set, it sends the data through HTTPClient on a worker thread while a
 * progress dialog is shown.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserDetails extends AppBaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	
	/**
	 * Static, so it is shared by every instance; it holds the last result of CHECKNHSnumber, true
	 * when the form differed from the stored values.
	 */
	public static Boolean Check_NHSNUMBER = true;
	
	/**
	 * Shared preference keys; saveUserDataToPreference writes them, and getPreferences and
	 * CHECKNHSnumber read them.
	 */
	public static final String USER_LAST_NAME = "lastname";
	
	public static final String USER_FIRST_NAME = "firstname";
	
	public static final String USER_TEL_NO = "telephonenumber";
	
	public static final String USER_EMAIL = "email";
	
	public static final String USER_ADDRESS_1 = "user_address_1";
	
	public static final String USER_GENDER = "user_gender";
	
	public static final String USER_DATE_OF_BIRTH = "userdateofbirth";
	
	public static final String USER_PostCode_1 = "user_postcode_1";
	
	public static final String USER_NHSNUMBER_1 = "user_nhsnumber";
	
	/**
	 * Boolean preference set to true by an offline save of changed data, so a later online save
	 * still sends the data even when nothing changed.
	 */
	public static final String CHECK_NHSNUMBERVAR = "check_nhsnumber";
	
	TextView txt_nhsnumber06;

	Button btnSave;

	Button btn_cancel;

	Button btnDateOfBirth;

	Button btnskip;

	String dateOfBirth;

	EditText etFirstName, etLastName, etTelNo, etEmail, etAddress1,
			etpostcode1, etnhsnumber;
		
	Typeface typeface;

	TextView txt_userdeatil01, txt_userdeatil02, txt_userdeatil03,
			txt_userdeatil04, txt_userdeatil05, txt_userdeatil06;
	
	TextView txt_userdeatil07;
	
	TextView tvTitle;

	LinearLayout llviewcontaner;
	
	String Classname = "UserDetails";
	
	ProgressDialog PD;
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; the
	 * worker thread posts here so that dismissing PD and navigating run on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			PD.dismiss();
			NextStep(TermsAndConditions.classnext);
		}
	};

	protected Activity parentActivity;

	// OnCreate Event
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout SetUp Here
		setContentView(R.layout.userdetails);

		this.parentActivity = this;

		mappingWidgets();

		// A "flag" of 0, or no extra, shows the skip button and labels the save button Next; any
		// other value hides skip and labels it Save.
		if (getIntent().getIntExtra("flag", 0) == 0) {
			btnskip.setVisibility(View.VISIBLE);
			btnSave.setText(getString(R.string.label_next));
		} else {
			btnskip.setVisibility(View.GONE);
			btnSave.setText(getString(R.string.label_save));

		}
		UDF.SetTitlePostionNEffect(tvTitle, btn_cancel, typeface, btn_cancel,
				btnSave);
		registerBaseActivityReceiver();

	}

	@Override
	protected void onDestroy() {

		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	// resume event
	protected void onResume() {

		preferences = UDF.getPreference(parentActivity);

		// The flow path must be filled before ChangeFlowPotion and before NextStep or
		// onBackPressed ask TermsAndConditions.FlowData for the next intent.
		TermsAndConditions.Fill_FlowDatabasePath(parentActivity, Classname,
				getIntent().getIntExtra("flag", 0));

		ChangeFlowPotion(Classname, 1);

		// Get Local Stored Data
		getPreferences();

		super.onResume();
	}
	
	/**
	 * Opens a FlowHelper, writes i for this class and the current flag through Update_ClassSearch,
	 * and closes it. Callers pass 1 on resume and on back, and 0 when moving forward.
	 */
	private void ChangeFlowPotion(String classname, int i) {

		FlowHelper helper = new FlowHelper(parentActivity);
		helper.open();
		helper.Update_ClassSearch(classname,
				getIntent().getIntExtra("flag", 0), i);
		helper.close();

	}
	
	private void mappingWidgets() {

		txt_userdeatil01 = (TextView) findViewById(R.id.txt_userdeatil01);
		txt_userdeatil02 = (TextView) findViewById(R.id.txt_userdeatil02);
		txt_userdeatil03 = (TextView) findViewById(R.id.txt_userdeatil03);
		txt_userdeatil04 = (TextView) findViewById(R.id.txt_userdeatil04);
		txt_userdeatil05 = (TextView) findViewById(R.id.txt_userdeatil05);
		txt_userdeatil06 = (TextView) findViewById(R.id.txt_userdeatil06);
		txt_userdeatil07 = (TextView) findViewById(R.id.txt_userdeatil07);

		txt_nhsnumber06 = (TextView) findViewById(R.id.txt_nhsnumber06);

		llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);

		typeface = UDF.getTypeface(parentActivity);

		UDF.textviewtypefont(txt_userdeatil01, typeface);
		UDF.textviewtypefont(txt_userdeatil02, typeface);
		UDF.textviewtypefont(txt_userdeatil03, typeface);
		UDF.textviewtypefont(txt_userdeatil04, typeface);
		UDF.textviewtypefont(txt_userdeatil05, typeface);
		UDF.textviewtypefont(txt_userdeatil06, typeface);
		UDF.textviewtypefont(txt_userdeatil07, typeface);
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etLastName = (EditText) findViewById(R.id.etLastName);
		etEmail = (EditText) findViewById(R.id.etchoosesEmail);
		etTelNo = (EditText) findViewById(R.id.etTelNo);
		etAddress1 = (EditText) findViewById(R.id.etUserAddress1);
		etpostcode1 = (EditText) findViewById(R.id.etpostcode);
		btnDateOfBirth = (Button) findViewById(R.id.btnUserDateOfBirth);
		etnhsnumber = (EditText) findViewById(R.id.etnhsnumber);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btnSave = (Button) findViewById(R.id.btnSave);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnskip = (Button) findViewById(R.id.btnskip);

		btnSave.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_cancel.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		btnskip.setOnClickListener(this);

		btnDateOfBirth.setOnClickListener(this);

		preferences = UDF.getPreference(parentActivity);

		// Load the button background drawables
		SDcardTouseResource();

		// Insert dashes after the 3rd and 6th digit of the NHS number
		etnhsnumber.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() == 4 && s.charAt(3) != '-') {
					CharSequence text = s.subSequence(0, 3) + "-" + s.charAt(3);
					etnhsnumber.setText(text);
					// Moves the cursor to the end, because setText would otherwise leave it at the
					// start.
					etnhsnumber.setSelection(text.length());
				} else if (s.length() == 8 && s.charAt(7) != '-') {
					CharSequence text = s.subSequence(0, 7) + "-" + s.charAt(7);
					etnhsnumber.setText(text);
					etnhsnumber.setSelection(text.length());
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	public void onBackPressed() {

		if (getIntent().getIntExtra("flag", 0) == 0) {
			ChangeFlowPotion(Classname, 1);
		}

		// Asks the flow for the previous screen; a null intent only finishes this activity.
		Intent intent = TermsAndConditions
				.FlowData(parentActivity, TermsAndConditions.classback,
						getIntent().getIntExtra("flag", 0));

		if (intent != null) {
			startActivity(intent);
		}
		finish();

		if (getIntent().getIntExtra("flag", 0) == 0)
			UDF.setAnimation(parentActivity);
		else
			UDF.setAnimation_T_B(parentActivity);

		super.onBackPressed();
	}

	public void onClick(View v) {
		if (v == btnSave) {

			if (checkValidations()) {

				setResult(Activity.RESULT_OK);
				Check_NHSNUMBER=CHECKNHSnumber();
				saveUserDataToPreference();
				
				// The stored flag defaults to Check_NHSNUMBER, so when the flag was never written
				// only the fresh comparison decides.
				if (Check_NHSNUMBER || preferences.getBoolean(CHECK_NHSNUMBERVAR, Check_NHSNUMBER)) { 
							if (UDF.checkInternetConnection(parentActivity)) {
								
								PD = ProgressDialog.show(parentActivity, "", getResources().getString(R.string.loading_please_wait));
					        	 new Thread(new Runnable() {						 
								@Override
								public void run() {
								HTTPClient.SenddPersonalInformation(UserDetails.this);
								// Sent only after SenddPersonalInformation returns, so the dialog
								// stays visible for the whole request.
								handler.sendEmptyMessage(0);
								}
							}).start();
							
							
							
							}
							else
							{
								// Offline with changed data: remember that a send is pending and
								// move on without sending.
								SharedPreferences.Editor edit = preferences.edit();
								edit.putBoolean(CHECK_NHSNUMBERVAR, true);
								edit.commit();
								NextStep(TermsAndConditions.classnext);
								
							}
							

				} else {
					// Unchanged data and no pending send: offline, the flag is written as false;
					// online, nothing is stored.
					if (!UDF.checkInternetConnection(parentActivity)) {
						SharedPreferences.Editor edit = preferences.edit();
						edit.putBoolean(CHECK_NHSNUMBERVAR, Check_NHSNUMBER);
						edit.commit();
					}
					NextStep(TermsAndConditions.classnext);
				}

			}
		} else if (btn_cancel == v) {
			onBackPressed();
		} else if (v == btnDateOfBirth) {
			VisibilityMethod();
		} else if (btnskip == v) {
			NextStep(TermsAndConditions.classskip);
		}
	}

	private void VisibilityMethod() {
		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case 1:
			// The picker starts at today's date.
			Calendar calender = Calendar.getInstance();
			dialog = new DatePickerDialog(this, datePickerListener,
					calender.get(Calendar.YEAR), calender.get(Calendar.MONTH),
					calender.get(Calendar.DAY_OF_MONTH));
			break;

		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * The month from the picker is zero-based, hence month + 1. For example, day 5, month 0 and
	 * year 1980 give the text "5/1/1980". SimpleDateFormat accepts single-digit day and month for
	 * "dd/MM".
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			int year = selectedYear;
			int month = selectedMonth;
			int day = selectedDay;

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date date;
			try {

				String datein = day + "/" + (month + 1) + "/" + year;
				date = sdf.parse(datein);
				Calendar c = Calendar.getInstance();
				c.setTime(date);

				// A date after the current time shows an error and reopens the picker, leaving the
				// button text unchanged.
				if (System.currentTimeMillis() < c.getTimeInMillis()) {
					UDF.showDialog(
							getString(R.string.error_date_of_birth_infuture),
							parentActivity);

					VisibilityMethod();
				} else {
					btnDateOfBirth.setText((new StringBuilder().append(day)
							.append("/").append((month + 1)).append("/")
							.append(year)));

				}

			} catch (ParseException e) {
				// If parsing fails, the picked date is still shown, unchecked.
				btnDateOfBirth.setText((new StringBuilder().append(day)
						.append("/").append((month + 1)).append("/")
						.append(year)));

				e.printStackTrace();
			}

		}

	};

	/**
	 * Finishes this screen after starting whatever screen the flow returns for classsnamekip (next
	 * or skip). The animation is chosen by the same flag as onCreate.
	 */
	private void NextStep(String classsnamekip) {

		if (getIntent().getIntExtra("flag", 0) == 0) {
			ChangeFlowPotion(Classname, 0);
		}

		Intent intent = TermsAndConditions.FlowData(parentActivity,
				classsnamekip, getIntent().getIntExtra("flag", 0));

		if (intent != null) {
			startActivity(intent);
		}
		finish();

		if (getIntent().getIntExtra("flag", 0) == 0)
			UDF.setAnimation(parentActivity);
		else
			UDF.setAnimation_T_B(parentActivity);
	}

	/**
	 * Values are trimmed before storing. The date of birth comes from the button label, so it is
	 * whatever text the picker or getPreferences last set.
	 */
	private void saveUserDataToPreference() {
		SharedPreferences.Editor editor = preferences.edit();
		// Save Data In Local Storage
		editor.putString(USER_FIRST_NAME, etFirstName.getText().toString()
				.trim());
		editor.putString(USER_LAST_NAME, etLastName.getText().toString().trim());
		editor.putString(USER_TEL_NO, etTelNo.getText().toString().trim());
		editor.putString(USER_EMAIL, etEmail.getText().toString().trim());
		editor.putString(USER_ADDRESS_1, etAddress1.getText().toString().trim());
		editor.putString(USER_DATE_OF_BIRTH, btnDateOfBirth.getText()
				.toString().trim());

		editor.putString(USER_PostCode_1, etpostcode1.getText().toString()
				.trim());
		editor.putString(USER_NHSNUMBER_1, etnhsnumber.getText().toString()
				.trim());

		editor.commit();
	}

	// Returns true when any field differs from the stored values
	private boolean CHECKNHSnumber() {
		Boolean check = true;
		// Only the NHS number and date of birth are compared ignoring case. The stored values are
		// trimmed but the field text here is not, so leading or trailing spaces count as a change.
		if (etFirstName.getText().toString()
				.equals(preferences.getString(USER_FIRST_NAME, ""))
				&& etLastName.getText().toString()
						.equals(preferences.getString(USER_LAST_NAME, ""))
				&& etTelNo.getText().toString()
						.equals(preferences.getString(USER_TEL_NO, ""))
				&& etEmail.getText().toString()
						.equals(preferences.getString(USER_EMAIL, ""))
				&& etAddress1.getText().toString()
						.equals(preferences.getString(USER_ADDRESS_1, ""))
				&& etpostcode1.getText().toString()
						.equals(preferences.getString(USER_PostCode_1, ""))
				&& btnDateOfBirth.getText().toString()
						.equalsIgnoreCase(preferences.getString(USER_DATE_OF_BIRTH, ""))
				&& btnDateOfBirth.getText().toString()
						.equalsIgnoreCase(preferences.getString(USER_DATE_OF_BIRTH, ""))
				&& etnhsnumber.getText().toString()
						.equalsIgnoreCase(preferences.getString(USER_NHSNUMBER_1,"")))

		{
			check = false;

		}

		return check;
	}

	/**
	 * Checks the fields in order, focuses the first bad one and shows its message, returning
	 * false; returns true only when every check passes.
	 */
	private boolean checkValidations() {

		if (etFirstName.getText().toString().trim().length() <= 0) {
			etFirstName.requestFocus();
			UDF.showDialog(getResources().getString(R.string.error_enter_firstname), parentActivity);
		}
		else if (etLastName.getText().toString().trim().length() <= 0) {
			etLastName.requestFocus();
			UDF.showDialog(getResources().getString(R.string.error_enter_lastname), parentActivity);
		} else if (etAddress1.getText().toString().trim().length() <= 0) {
			etAddress1.requestFocus();
			UDF.showDialog(getResources().getString(R.string.error_enter_user_address_1), parentActivity);
		} else if (btnDateOfBirth.getText().toString().trim().length() <= 0) {
			btnDateOfBirth.requestFocus();
			UDF.showDialog(getString(R.string.error_date_of_birth), parentActivity);
		} else if (!UDF.checkEmailId(etEmail.getText().toString().trim())) {
			etEmail.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_valid_email),
					parentActivity);
		} else if (etTelNo.getText().toString().trim().length() <= 0) {
			etTelNo.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_telephone),
					parentActivity);
		} else if (etpostcode1.getText().toString().trim().length() <= 0) {
			etpostcode1.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_postcode),
					parentActivity);
		} else if (etnhsnumber.getText().toString().trim().length() > 0) {

			// Longer than 8 characters needs dashes at index 3 and 7. For example, "123-456-7890"
			// passes, while "1234567890" fails because index 3 is '4'. Eight characters or fewer
			// always fail.
			if (etnhsnumber.getText().toString().trim().length() > 8
					&& (etnhsnumber.getText().toString().charAt(3) != '-'
					|| etnhsnumber.getText().toString().charAt(7) != '-')) {
				etnhsnumber.requestFocus();
				UDF.showDialog(getString(R.string.error_enter_nhsnumber),
						parentActivity);
			} else if ( etnhsnumber.getText().toString().trim().length() <= 8) {
				
				UDF.showDialog(getString(R.string.error_enter_nhsnumber),
						parentActivity);
				
			} 
			else {
				return true;
			}
		
		} else {
			return true;
		}
		return false;
	}

	private void getPreferences() {
		// Set value to UI Control
		etFirstName.setText(preferences.getString(USER_FIRST_NAME, ""));
		etLastName.setText(preferences.getString(USER_LAST_NAME, ""));
		etTelNo.setText(preferences.getString(USER_TEL_NO, ""));
		etEmail.setText(preferences.getString(USER_EMAIL, ""));
		etAddress1.setText(preferences.getString(USER_ADDRESS_1, ""));

		etpostcode1.setText(preferences.getString(USER_PostCode_1, ""));

		dateOfBirth = preferences.getString(USER_DATE_OF_BIRTH, "");
		btnDateOfBirth.setText(dateOfBirth);

		etnhsnumber.setText(preferences.getString(USER_NHSNUMBER_1, ""));

		// The title changes once the NHS number key has been saved, even as an empty string; every
		// save writes it.
		if (preferences.getString(USER_NHSNUMBER_1, null) != null)
			tvTitle.setText(getString(R.string.label_my_details));
	}

	SharedPreferences preferences;

	/**
	 * Index 0 holds the normal background and index 1 the pressed one; onTouch swaps between them.
	 */
	private void SDcardTouseResource() {

		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",
				parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover",
				parentActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",
				parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", parentActivity);

		btn_cancel.setBackgroundDrawable(backDrawablearr[0]);

		btnSave.setBackgroundDrawable(NextDrawablearr[0]);

	}

	public boolean onTouch(View view, MotionEvent event) {
		if (view == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (view == btn_cancel) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_cancel.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_cancel.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returning false lets the event reach the click listener, so onClick still runs after the
		// pressed image is shown.
		return false;
	}
}
