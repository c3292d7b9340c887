/*
 * Asks for a four-character passcode and compares it with the one stored in the app's shared
 * preferences under PASSWORD. A text watcher fills one of four dot images per typed character and
 * checks the entry once it reaches four characters. What a correct passcode does depends on the
 * launching intent. With "data" it returns RESULT_OK to the caller, and with "ONOFF" it clears the
 * passcodescreen preference. Otherwise it moves on to the screen chosen by TermsAndConditions, or
 * to HomeScreen. A wrong entry shows a toast and clears the field, which resets the dots through
 * the same watcher.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.CloseAllAcitvty;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

public class PasscodeApp extends CloseAllAcitvty implements OnClickListener,
		OnTouchListener {
	EditText etPasscode;
	LinearLayout layPasscodeImage;
	String oldPassword, confirmPassword;
	Button btnCancel;
	private String password;
	/**
	 * Key under which the passcode is read from the preferences file named after the package.
	 */
	public static final String PASSWORD = "password";
	public final static String FLAG_PASSWORD_ON = "flagPasswordOn";
	public static final String PasswordChange = "change";
	Activity mActivity;
	boolean toHome = true;
	TextView tvTitle, tvHeader;
	/**
	 * Index 0 holds the filled dot image and index 1 the empty one.
	 */
	Drawable[] ONOFFDrawablearr = new Drawable[2];
	ImageView imgpassword1, imgpassword2, imgpassword3, imgpassword4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passcode);
		mActivity = this;
		mappingWidgets();
		SharedPreferences prefs = getSharedPreferences(this.getPackageName(),
				Context.MODE_PRIVATE);
		// If no passcode has been saved this is null; the equals check at four characters then
		// never matches, so every entry counts as wrong.
		password = prefs.getString(PASSWORD, null);
		tvTitle.setText(getString(R.string.label_enter_passcode));
		tvTitle.setVisibility(View.GONE);
		// 0 is RESULT_CANCELED, so a caller waiting for a result gets cancelled unless a correct
		// code sets RESULT_OK.
		setResult(0);
		// ONOFF marks a request to remove the passcode; only then are the cancel button, the title
		// and the remove-passcode header shown.
		if (getIntent().getBooleanExtra("ONOFF", false)) {

			btnCancel.setVisibility(View.VISIBLE);
			tvHeader.setText(R.string.label_remove_passcode);
			tvTitle.setVisibility(View.VISIBLE);
		} else
			btnCancel.setVisibility(View.GONE);

		UDF.SetTitlePostionNEffect(tvHeader, btnCancel,
				UDF.getTypeface(mActivity), btnCancel, btnCancel);
	}

	private void mappingWidgets() {
		imgpassword1 = (ImageView) findViewById(R.id.imgpassword1);
		imgpassword2 = (ImageView) findViewById(R.id.imgpassword2);
		imgpassword3 = (ImageView) findViewById(R.id.imgpassword3);
		imgpassword4 = (ImageView) findViewById(R.id.imgpassword4);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		layPasscodeImage = (LinearLayout) findViewById(R.id.layPasscodeImage);
		etPasscode = (EditText) findViewById(R.id.etPasscode);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		etPasscode.requestFocus();
		// The keyboard request is delayed 150 ms after focusing the field so that it runs after
		// the layout is set up; the null check covers a missing input service.
		etPasscode.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (keyboard != null)
					keyboard.showSoftInput(etPasscode, 0);
			}
		}, 150);
		btnCancel.setOnClickListener(this);
		btnCancel.setOnTouchListener(this);
		etPasscode.addTextChangedListener(new CustomWatcher());
		registerBaseActivityReceiver();
		// Loads the back and dot images and shows all four dots empty; it must follow the view
		// lookups above, which it uses.
		SDcardTouseResource();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving by back does more than finish this screen: closeAllActivities is called after
		// it.
		closeAllActivities();
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			// In remove mode, cancel just closes with a slide-down animation and does not change
			// the passcodescreen preference.
			if (getIntent().getBooleanExtra("ONOFF", false)) {
				finish();
				UDF.setAnimation_T_B(mActivity);
			} else
				onBackPressed();
		}
	}

	private class CustomWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each change redraws the dots for the current length; typing a third digit, for
			// example, gives length 3 and fills the first three dots. Lengths above four match no
			// case and change nothing.
			switch (s.toString().length()) {
			case 0: {
				DisplayviewItem(0);
			}
				break;
			case 1: {
				DisplayviewItem(1);
			}
				break;
			case 2: {
				DisplayviewItem(2);

			}
				break;
			case 3: {
				DisplayviewItem(3);

			}
				break;
			case 4: {
				DisplayviewItem(4);
				if (etPasscode.getText().toString().trim().equals(password)) {
					// The "data" extra takes precedence over ONOFF: such a caller only learns that
					// the code was right, through RESULT_OK.
					if (getIntent().getBooleanExtra("data", false)) {
						setResult(RESULT_OK);
						finish();
					} else {
						if (getIntent().getBooleanExtra("ONOFF", false)) {
							// Only the passcodescreen flag is cleared; the code stored under
							// PASSWORD is left as it is.
							ApplicationPreferences.setBooleanValue(
									"passcodescreen", false, PasscodeApp.this);
							finish();
							UDF.setAnimation_T_B(mActivity);
						} else {
							// The static flow fields are blanked before Fill_FlowDatabasePath, so
							// FlowData starts from an empty class name. When it returns no intent,
							// HomeScreen is opened instead, and the incoming flag extra is passed
							// on to whichever screen opens.
							TermsAndConditions.classname = "";
							TermsAndConditions.classnext = "";
							TermsAndConditions.classback = "";
							TermsAndConditions.classskip = "";
							TermsAndConditions
									.Fill_FlowDatabasePath(mActivity);
							Intent intent = TermsAndConditions.FlowData(
									mActivity, TermsAndConditions.classname,
									getIntent().getIntExtra("flag", 0));
							if (intent == null)
								intent = new Intent(mActivity, HomeScreen.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("flag",
									getIntent().getIntExtra("flag", 0));
							startActivity(intent);
							finish();
							UDF.setAnimation(mActivity);
						}
					}
				} else {
					Toast.makeText(PasscodeApp.this,
							getString(R.string.msg_incorrect_passcode),
							Toast.LENGTH_SHORT).show();
					// Clearing the field re-enters this watcher with length 0, which resets all
					// four dots to empty.
					etPasscode.setText("");
				}
			}
				break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void SDcardTouseResource() {
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);
		ONOFFDrawablearr[0] = UDF.getDynamicDrawable("passcode_on", this);
		ONOFFDrawablearr[1] = UDF.getDynamicDrawable("passcode_off", this);
		imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[1]);
		imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[1]);
		imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
		imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
		btnCancel.setBackgroundDrawable(backDrawablearr[0]);

	}

	/**
	 * item is the number of characters typed, 0 to 4: that many leading dots get the filled image
	 * and the rest the empty one. Any other value leaves the dots unchanged.
	 */
	public void DisplayviewItem(int item) {
		if (item == 0) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
		} else if (item == 1) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
		} else if (item == 2) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
		} else if (item == 3) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
		} else if (item == 4) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[0]);

		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view == btnCancel) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				btnCancel.setBackgroundDrawable(backDrawablearr[1]);
			if (event.getAction() == MotionEvent.ACTION_UP)
				btnCancel.setBackgroundDrawable(backDrawablearr[0]);
		}
		// Returning false lets the click listener still handle the cancel tap.
		return false;
	}

}
