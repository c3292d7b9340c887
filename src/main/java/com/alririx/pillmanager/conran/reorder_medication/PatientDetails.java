/*
 * Edits the patient's contact details, date of birth and optional NHS number, all kept as strings
 * in the app preferences under the PATIENT_ keys. Saved values are loaded into the fields on each
 * onResume. Save runs checkValidations, writes every field with commit, returns RESULT_OK and
 * closes the screen. The date of birth comes from a date picker dialog that rejects future dates
 * and writes the date into the button text, which is saved as the stored value. Touch listeners
 * swap the pressed and idle images on the Back and Save buttons.
 */
package com.alririx.pillmanager.conran.reorder_medication;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PatientDetails extends AppBaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	EditText	etFirstName,etLastName, etTelNo, etEmail,etAddress1, etpostcode1,
			etnhsnumber;
	Button		btnDateOfBirth, btnBack,btnSave;
	/**
	 * Holds the stored date of birth loaded in getPreferences, in the same d/M/yyyy text that the
	 * button shows.
	 */
	String		dateOfBirth;
	TextView	tvTitle;
	Activity	parentActivity;
	LinearLayout llviewcontaner;
	
	/**
	 * Preference keys. Other screens can read the saved details through these public constants.
	 */
	public static final String PATIENT_FIRST_NAME="patient_firstname";
	public static final String PATIENT_LAST_NAME="patient_lastname";
	public static final String PATIENT_TEL_NO="patient_telephonenumber";
	public static final String PATIENT_EMAIL="patient_email";
	public static final String PATIENT_ADDRESS="patient_user_address_1";
	public static final String PATIENT_POSTCODE="patient_postcode";
	public static final String PATIENT_DATE_OF_BIRTH="patient_userdateofbirth";
	public static final String PATIENT_NHSNUMBER="patient_nhsnumber";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.patientdetails);
		parentActivity = this;
		// registering base receiver 
		registerBaseActivityReceiver();
		mappingWidgets();//widget initiaizer

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the fields always show the last saved values and any unsaved
		// typing is replaced.
		getPreferences();//load saved patient details
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		etFirstName= (EditText) findViewById(R.id.etFirstName);
		etLastName=(EditText) findViewById(R.id.etLastName);
		etEmail=(EditText) findViewById(R.id.etchoosesEmail);
		etTelNo=(EditText)findViewById(R.id.etTelNo);
		etAddress1=(EditText)findViewById(R.id.etUserAddress1);
		etpostcode1=(EditText)findViewById(R.id.etpostcode);
		btnDateOfBirth=(Button)findViewById(R.id.btnUserDateOfBirth);
		etnhsnumber=(EditText)findViewById(R.id.etnhsnumber);
		btnDateOfBirth.setOnClickListener(this);
		btnBack=(Button)findViewById(R.id.btnBack);
		btnSave=(Button)findViewById(R.id.btnSave);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		// Called after btnBack and btnSave are found, because it sets their backgrounds.
		SDcardTouseResource();
		//widget contanier
		llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);

		// Formats the NHS number as it is typed. Typing "1234" becomes "123-4", and "123-4567"
		// becomes "123-456-7". The setText call fires this watcher again, but the new length is 5
		// or 9, so it does not loop. setSelection moves the cursor to the end.
		etnhsnumber
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// insert a dash after the third digit
						if (s.length() == 4 && s.charAt(3) != '-') {
							s = s.subSequence(0, 3) + "-" + s.charAt(3);
							etnhsnumber.setText(s);
							etnhsnumber.setSelection(s.length());
						}

						// insert a dash after the seventh character
						else if (s.length() == 8 && s.charAt(7) != '-') {
							s = s.subSequence(0, 7) + "-" + s.charAt(7);
							etnhsnumber.setText(s);
							etnhsnumber.setSelection(s.length());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
			UDF.setAnimation_T_B(parentActivity);
		} else if (v == btnSave) {
			if (checkValidations()) {
				saveUserDataToPreference();
				// RESULT_OK is set only after a valid save, so the calling screen can tell a save
				// apart from Back.
				setResult(Activity.RESULT_OK);
				finish();
				UDF.setAnimation_T_B(parentActivity);
			}
		}
		else if (v == btnDateOfBirth) {
          VisibilityMethod();
		}
	}
	
	private void VisibilityMethod() {

		// Id 1 is the only id that onCreateDialog builds, and it opens the date picker.
		showDialog(1);
	}

	// setting date from Calender through diloge box.
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case 1: {
			Calendar calender = Calendar.getInstance();
			// The picker opens on today's date. DatePickerDialog uses 0-based months, like
			// Calendar.
			dialog = new DatePickerDialog(this, datePickerListener,
					calender.get(Calendar.YEAR), calender.get(Calendar.MONTH),
					calender.get(Calendar.DAY_OF_MONTH));
            break;
		}
		}
		return dialog;
	}
	
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			int year = selectedYear;
			int month = selectedMonth;
			int day = selectedDay;

			Date d;
			try {
				// The picker month is 0-based, so 1 is added. For example, day 5, month 2 and a
				// given year are parsed from "5/3/" followed by that year; the single-digit text
				// still parses against the two-digit pattern.
				d = new SimpleDateFormat("dd/MM/yyyy")
						.parse(day + "/" + (month + 1) + "/" + year);
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				// A date after now shows an error and leaves the button text unchanged, so no
				// future date of birth reaches the saved value.
				if (System.currentTimeMillis() < c.getTimeInMillis()) {
					UDF.showDialog(
							getString(R.string.error_date_of_birth_infuture),
							parentActivity);
				} else {
					btnDateOfBirth.setText(day + "/" + (month + 1) + "/" + year);
				}
				VisibilityMethod();
			} catch (ParseException e) {
				// If parsing fails, the chosen date is still written to the button, with no
				// future-date check.
				btnDateOfBirth.setText(day + "/" + (month + 1) + "/" + year);
				e.printStackTrace();
			}
		}

	};

	private void saveUserDataToPreference() {
		// commit writes to disk before returning, so the values are stored by the time the result
		// is set and the screen closes.
		SharedPreferences pref = UDF.getPreference(PatientDetails.this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PATIENT_FIRST_NAME, etFirstName.getText().toString()
				.trim());
		editor.putString(PATIENT_LAST_NAME, etLastName.getText().toString().trim());
		editor.putString(PATIENT_TEL_NO, etTelNo
				.getText().toString().trim());
		editor.putString(PATIENT_EMAIL, etEmail.getText().toString().trim());
		editor.putString(PATIENT_ADDRESS, etAddress1.getText().toString()
				.trim());
		editor.putString(PATIENT_POSTCODE, etpostcode1.getText().toString().trim());
		// The date of birth is saved as the button text; it is empty when no date has been picked.
		editor.putString(PATIENT_DATE_OF_BIRTH, btnDateOfBirth.getText().toString().trim());
		editor.putString(PATIENT_NHSNUMBER, etnhsnumber.getText().toString().trim());
		editor.commit();
	}

	/**
	 * Fields are checked in a fixed order, and only the first failure is shown. The NHS number is
	 * optional. When given, it is rejected if it has 8 characters or fewer, or if it is longer but
	 * lacks the dash at index 3 or 7. For example, "123-456-7890" passes.
	 */
	private boolean checkValidations() {
		boolean isValidated = true;
		// Each failure moves focus to its field, except the short NHS number case, which shows the
		// message only.
		if (etFirstName.getText().toString().trim().length() <= 0) {
			etFirstName.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_firstname),
					parentActivity);
			isValidated = false;
		} else if (etLastName.getText().toString().trim().length() <= 0) {
			UDF.showDialog(getString(R.string.error_enter_lastname),
					parentActivity);
			etLastName.requestFocus();
			isValidated = false;
		} else if (etAddress1.getText().toString().trim().length() <= 0) {
			etAddress1.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_user_address_1),
					parentActivity);
			isValidated = false;
		}  else if (btnDateOfBirth.getText().toString().trim()
				.length() <= 0) {
			btnDateOfBirth.requestFocus();
			UDF.showDialog(getString(R.string.error_date_of_birth),
					parentActivity);
			isValidated = false;
		}  else if (etEmail.getText().toString().trim().length() <= 0) {
			etEmail.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_email),
					parentActivity);
			isValidated = false;

		} else if (!UDF.checkEmailId(etEmail.getText()
				.toString().trim())) {
			etEmail.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_valid_email),
					parentActivity);
			isValidated = false;
		}
		
		else if (etTelNo.getText().toString().trim().length() <= 0) {
			etTelNo.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_telephone),
					parentActivity);
			isValidated = false;
		}else if(etpostcode1.getText().toString().trim().length()<=0)
		{
			etpostcode1.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_postcode),
					parentActivity);
			isValidated = false;
		}
		else if(etnhsnumber.getText().toString().trim().length()>0)
		{
			if (etnhsnumber.getText().toString().trim().length()> 8 && (etnhsnumber.getText().toString().charAt(3)!='-' || etnhsnumber.getText().toString().charAt(7)!='-'))
			{
				etnhsnumber.requestFocus();
				UDF.showDialog(getString(R.string.error_enter_nhsnumber), parentActivity);
				isValidated = false;
			}
			else if(etnhsnumber.getText().toString().trim().length()<=8)
			{
				UDF.showDialog(getString(R.string.error_enter_nhsnumber), parentActivity);
				isValidated = false;
			} 
		}
		return isValidated;
	}

	private void getPreferences() {
		SharedPreferences _prefs = UDF.getPreference(parentActivity);
		// An unset key loads as an empty string, which leaves the field blank.
		etFirstName.setText(_prefs.getString(PATIENT_FIRST_NAME, ""));
		etLastName.setText(_prefs.getString(PATIENT_LAST_NAME, ""));
		etTelNo.setText(_prefs.getString(PATIENT_TEL_NO, ""));
		etEmail.setText(_prefs.getString(PATIENT_EMAIL, ""));
		etAddress1.setText(_prefs.getString(PATIENT_ADDRESS, ""));
		etpostcode1.setText(_prefs.getString(PATIENT_POSTCODE, ""));
		etnhsnumber.setText(_prefs.getString(PATIENT_NHSNUMBER, ""));
        dateOfBirth=_prefs.getString(PATIENT_DATE_OF_BIRTH, "");
		btnDateOfBirth.setText(dateOfBirth);
		// A null default tells an absent key apart from a saved empty string, so the title changes
		// only after a first save.
		if(_prefs.getString(PATIENT_FIRST_NAME, null)!=null)
		{
			tvTitle.setText(getString(R.string.label_please_enter_patient_details));
		}
	}

	private void SDcardTouseResource() {
		// Index 0 is the idle image and index 1 the pressed image. These arrays are not declared
		// in this class.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover",parentActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover",parentActivity);
		
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
        if(arg0==btnSave)//next
        {
        	if(event.getAction()==MotionEvent.ACTION_DOWN)
        	{
        	btnSave.setBackgroundDrawable(NextDrawablearr[1]);
        	}
        	if(event.getAction()==MotionEvent.ACTION_UP)
        	{
        		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
        	}
        }
        else if(arg0==btnBack)//back
        {
         if(event.getAction()==MotionEvent.ACTION_DOWN)
         {
        	 btnBack.setBackgroundDrawable(backDrawablearr[1]);
         }
         if(event.getAction()==MotionEvent.ACTION_UP)
         {
        	 btnBack.setBackgroundDrawable(backDrawablearr[0]);
         } 	
        }
		// Returns false so the touch is not consumed and the click still reaches onClick.
		return false;
	}
}
