/*
 * Collects a four-digit passcode through a hidden text field and shows how many digits are typed
 * by filling four indicator images. The "flag" intent extra picks the mode. With FLAG_PASSWORD_ON,
 * the screen either sets a new passcode (enter, then confirm) or, when one is already stored,
 * checks it and switches protection off. With PasswordChange, it steps through old, new and
 * confirm entries using countSteps. CustomWatcher drives every step from onTextChanged, and acts
 * only when the length reaches four. Screen-flow position is written through FlowHelper, and
 * navigation goes through TermsAndConditions unless the "from" extra is present.
 */
package com.alririx.pillmanager.conran.commanuse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

/**
 * Listens for clicks and touches on the cancel button only; all passcode input arrives through the
 * text watcher.
 */
public class Passcode extends AppBaseActivity implements OnClickListener,OnTouchListener {
	SharedPreferences preferences;
	public static final String PASSWORD = "password";
	public static final String FLAG_PASSWORD_ON = "flagPasswordOn";
	private String password;
	/**
	 * Change-mode stage: 0 checks the old passcode, 1 takes the new one, 2 confirms it, and a
	 * failed confirmation resets it to 0.
	 */
	private int countSteps = 0;
	public static final String PasswordChange= "change";
	Button btnCancel;
	TextView tvTitle ,tvHeader;
	EditText etPasscode;
	ImageView imgpassword1,imgpassword2,imgpassword3,imgpassword4;
	LinearLayout layPasscodeImage;
	/**
	 * First entry of a new passcode waiting for confirmation; null means the next four digits are
	 * the first entry.
	 */
	String oldPassword,confirmPassword;
	/**
	 * Mode from the intent; when it is null or an unknown value, typing only updates the indicator
	 * images.
	 */
	String flag;
	String Classname="Passcode";
	/**
	 * Index 0 is the filled-digit image and index 1 the empty one, as DisplayviewItem uses them.
	 */
	Drawable[] ONOFFDrawablearr = new Drawable[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passcode);
		mappingWidgets();
		preferences = UDF.getPreference(this);
		// A null password means no passcode is stored, which sends FLAG_PASSWORD_ON mode down the
		// new-passcode path.
		password = preferences.getString(PASSWORD, null);
		flag = getIntent().getStringExtra("flag");
		if (flag !=null && flag.equals(FLAG_PASSWORD_ON)) {
			// The "from" extra forces the new-passcode path even when a passcode is stored, and
			// also skips the flow-database steps below.
			if(getIntent().hasExtra("from"))
				password = null;
			if (password != null)
				tvTitle.setText(getString(R.string.label_enter_passcode));
			else
				tvTitle.setText(getString(R.string.label_enter_new_passcode));

			if(!getIntent().hasExtra("from")){
				// Registers this screen in the flow path for the flag1 extra (default 0), then
				// marks its status as 1.
				TermsAndConditions.Fill_FlowDatabasePath(Passcode.this, Classname, getIntent().getIntExtra("flag1", 0));
				ChangeFlowPotion(Classname,1);
			}
			((TextView) findViewById(R.id.tvHeader)).setText(R.string.label_set_passcode);
		}
		else if (flag !=null && flag.equals(PasswordChange))
			tvTitle.setText(getString(R.string.label_enter_old_passcode));
		UDF.SetTitlePostionNEffect(tvHeader, btnCancel, UDF.getTypeface(Passcode.this),  btnCancel, btnCancel);
	}

	/**
	 * Opens the flow database, updates this class's row for the current flag1 with the given
	 * status, and closes it. The status is 1 on entry or back, and 0 once a passcode is saved.
	 */
	private void ChangeFlowPotion(String classname, int status) {
		FlowHelper helper=new FlowHelper(this);
		helper.open();
		helper.Update_ClassSearch(classname, getIntent().getIntExtra("flag1", 0), status);
		helper.close();
	}

	private void mappingWidgets() {
		imgpassword1=(ImageView)findViewById(R.id.imgpassword1);
		imgpassword2=(ImageView)findViewById(R.id.imgpassword2);
		imgpassword3=(ImageView)findViewById(R.id.imgpassword3);
		imgpassword4=(ImageView)findViewById(R.id.imgpassword4);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		layPasscodeImage=(LinearLayout)findViewById(R.id.layPasscodeImage);
		etPasscode = (EditText) findViewById(R.id.etPasscode);	
		tvTitle = (TextView) findViewById(R.id.tvTitle);	
		tvHeader = (TextView) findViewById(R.id.tvHeader);	
		etPasscode.requestFocus();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (keyboard != null)
					keyboard.showSoftInput(etPasscode, 0);
			}
		};
		// The keyboard request runs 200 ms later on the field's handler; the null check covers a
		// missing input service.
		etPasscode.postDelayed(r, 200L);
		btnCancel.setOnClickListener(this);
		btnCancel.setOnTouchListener(this);
		// The indicator drawables must be loaded before the watcher is attached, because its first
		// callback reads ONOFFDrawablearr.
		SDcardTouseResource();
	    etPasscode.addTextChangedListener(new CustomWatcher());
	}

	
	
	
	
	
	/**
	 * With no "from" extra, the next intent comes from TermsAndConditions.FlowData. This activity
	 * finishes before that intent starts, and the transition animation depends on whether flag1 is
	 * 0.
	 */
	private void Nextset(String classvar){
		
		Intent i = null;
		if(!getIntent().hasExtra("from")){
			i = TermsAndConditions.FlowData(Passcode.this, classvar, getIntent().getIntExtra("flag1", 0));
		}
		
		finish(); 
		if(i != null)
			startActivity(i);
		
		if(getIntent().getIntExtra("flag1", 0) == 0)
			UDF.setAnimation(this);
		else
			UDF.setAnimation_T_B(this);
	
	}
	
	@Override
	public void onBackPressed() {
		// A nonzero flag1 just closes with the top-bottom animation; otherwise it marks the
		// previous screen in the flow and navigates to it.
		if(getIntent().getIntExtra("flag1", 0) != 0){
			finish(); 
			UDF.setAnimation_T_B(this);
		}
		else
		{
			ChangeFlowPotion(TermsAndConditions.classback,1);
			Nextset(TermsAndConditions.classback);
		}
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		
		if(v == btnCancel){
			onBackPressed();
		}
		
	}

	private void SDcardTouseResource(){
		
		// Images are looked up by name through UDF at runtime rather than through R ids.
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);
		ONOFFDrawablearr[0] = UDF.getDynamicDrawable("passcode_on", this);
		ONOFFDrawablearr[1] = UDF.getDynamicDrawable("passcode_off", this);
		btnCancel.setBackgroundDrawable(backDrawablearr[0]);
	}

	

	private class CustomWatcher implements TextWatcher {
		
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count){
		
			// Lengths 0 to 3 only redraw the indicators, 4 triggers the mode logic, and anything
			// longer is ignored.
			switch (s.toString().length()) {
			case 0:
				DisplayviewItem(0);
				break;
			case 1:
				DisplayviewItem(1);
				break;
			case 2:
				DisplayviewItem(2);
				break;
			case 3:
				DisplayviewItem(3);
				break;
			case 4:
				DisplayviewItem(4);
				// Four digits entered: set, check or change the passcode depending on the mode
				if (flag !=null && flag.equals(FLAG_PASSWORD_ON)) {
					if (password == null) {
						if (oldPassword == null) {
							// Clearing the field fires onTextChanged again with length 0, which
							// empties all four indicators for the confirmation entry.
							oldPassword = etPasscode.getText().toString();
							etPasscode.setText("");
							tvTitle.setText(getString(R.string.label_confirm_new_passcode));
						} else {
							// A matching confirmation saves the passcode and turns protection on;
							// with "from" it also sets passcodescreen, then refreshes countryId
							// and moves to the next screen.
							if (oldPassword.equals(etPasscode.getText().toString())) {
								Editor editor = preferences.edit();
								editor.putString(PASSWORD, oldPassword);
								editor.putBoolean(FLAG_PASSWORD_ON, true);
								editor.commit();
								if(getIntent().hasExtra("from") )
								{
									ApplicationPreferences.setBooleanValue("passcodescreen", true, Passcode.this);
								}
								SelectCountry.countryId = preferences.getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
								Nextset(TermsAndConditions.classnext);
								ChangeFlowPotion(Classname,0);
							} else {
								// A mismatch discards the first entry, so the user starts again
								// from a fresh new passcode.
								oldPassword = null;
								etPasscode.setText("");
								tvTitle.setText(getString(R.string.label_enter_new_passcode));
							}
						}
					} else {
						// When the entry matches the stored passcode, protection is switched off
						// in the package-named preferences and the screen closes; a wrong entry
						// just clears the field, with no retry limit.
						if (password.equals(etPasscode.getText().toString())) {
							
							SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
							Editor editor = pref.edit();
							editor.putString(PASSWORD, oldPassword);
							editor.putBoolean(FLAG_PASSWORD_ON, false);
							editor.commit();
							finish();
						} else
							etPasscode.setText("");
					}
				}else if (flag !=null && flag.equals(PasswordChange)) {

					// Example: with "1234" stored, typing "1111" clears the field and stays at
					// step 0, while typing "1234" changes the prompt and moves to step 1. The
					// field is cleared either way.
					if (countSteps == 0) {
						if (password != null	&& password.equals(etPasscode.getText().toString())) {
							tvTitle.setText(getString(R.string.label_enter_new_passcode));
							countSteps++;
						}
						etPasscode.setText("");
					} else if (countSteps == 1) {
						// Any four digits are accepted here as the candidate; they are checked
						// only against the next entry.
						oldPassword = etPasscode.getText().toString();
						tvTitle.setText(getString(R.string.label_confirm_new_passcode));
						etPasscode.setText("");
						countSteps++;
					} else if (countSteps == 2) {
						// A match stores the new passcode with protection on and closes. A
						// mismatch drops the candidate, goes back to step 0 and shows a toast, so
						// the old passcode must be entered again.
						if (oldPassword != null && oldPassword.equals(etPasscode.getText().toString())) {

							SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
							Editor editor = pref.edit();
							editor.putString(PASSWORD, oldPassword);
							editor.putBoolean(FLAG_PASSWORD_ON, true);
							editor.commit();
							finish();
						} else {
							oldPassword = null;
							etPasscode.setText("");
							tvTitle.setText(getString(R.string.label_enter_old_passcode));
							countSteps = 0;
							Toast.makeText(Passcode.this, getString(R.string.msg_incorrect_passcode), Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
		
		
	};
	
	/**
	 * Fills the first item indicators and empties the rest; for example, 2 fills images 1 and 2
	 * and empties 3 and 4. Values outside 0 to 4 change nothing.
	 */
	public  void DisplayviewItem(int item)
    {
          if(item == 0)
          {
        	  imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[1]);
        	  imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[1]);
        	  imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
        	  imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
          }
          else
            if(item == 1)
            {
            	  imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
            	  imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[1]);
            	  imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
            	  imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
            }
            else
              if(item == 2)
              {
            	  imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
            	  imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
            	  imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
            	  imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
              }
              else
                    if(item == 3)
                    {
                    	  imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
                    	  imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
                    	  imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[0]);
                    	  imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
                    }
                    else
                          if(item == 4)
                          {
                        	  imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
                        	  imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
                        	  imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[0]);
                        	  imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[0]);
                          }
                    
    }
	
	/**
	 * Swaps the cancel image on press and release; returning false leaves the event unconsumed, so
	 * onClick still receives the click.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if(view == btnCancel){
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				btnCancel.setBackgroundDrawable(backDrawablearr[1]);
			if(event.getAction() == MotionEvent.ACTION_UP)
				btnCancel.setBackgroundDrawable(backDrawablearr[0]);
		}
				
		return false;
	}
}
