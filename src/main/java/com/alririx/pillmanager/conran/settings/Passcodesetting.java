/*
 * Settings screen that turns the app's passcode lock on or off and opens the change-passcode flow.
 * On each resume the toggle is re-read from the "passcodescreen" preference, defaulting to on, and
 * the change-passcode label is coloured to match. This screen never writes that preference itself.
 * Switching on opens Passcode. Switching off puts the toggle back on and opens PasscodeApp. The
 * change-passcode row does nothing while the toggle is off. The back button swaps between two
 * images while pressed.
 */
package com.alririx.pillmanager.conran.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.commanuse.Passcode;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

public class Passcodesetting extends AppBaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	Button   btnBack;
	/**
	 * Holds this activity so the animation helpers get a context from inside the listener methods.
	 */
	Passcodesetting mActivity;
	private ToggleButton btnPasswordOnOff;
	RelativeLayout rlsenpasscode;
	TextView Txt_changepasscode;
	String Passwordonoff;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcodesetting);
		mActivity=this;
		mappingWidgets();
	}

	/**
	 * Must run after setContentView, or every findViewById returns null. SDcardTouseResource comes
	 * last because it needs btnBack already assigned.
	 */
	private void mappingWidgets() {
		btnBack = (Button) findViewById(R.id.btnBack);
		rlsenpasscode=(RelativeLayout) findViewById(R.id.rlchangepasscode);
		Txt_changepasscode=(TextView) findViewById(R.id.Txt_changepasscode);
		
		btnPasswordOnOff = (ToggleButton) findViewById(R.id.btnpasscodeOnOff);
		btnPasswordOnOff.setOnClickListener(this);
		rlsenpasscode.setOnClickListener(this);
		
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		
		SDcardTouseResource();
	}

	
	
	 @Override
	protected void onResume() {
		 super.onResume();
		 
		 // Reading the preference here, not in onCreate, re-syncs the toggle after Passcode or
		 // PasscodeApp closes and this screen resumes.
		 btnPasswordOnOff.setChecked(ApplicationPreferences.getBooleanValue("passcodescreen", true, Passcodesetting.this));
		 Changecoloreffect(btnPasswordOnOff.isChecked());
    }
	 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(Passcodesetting.this);
					
	}
	/**
	 * true gives the normal text colour and false gives the disabled colour. Only the colour
	 * changes; the row stays clickable, and onClick ignores it while the toggle is off.
	 */
	void Changecoloreffect(boolean status)
	{
		if(status)
		{
			Txt_changepasscode.setTextColor(getResources().getColor(R.color.white_bg_font_color));
		}
		else
		{
			Txt_changepasscode.setTextColor(getResources().getColor(R.color.disable_text));
		}
	}
	@Override
	public void onClick(View v) {
		
		if (v == btnPasswordOnOff) {
			 // A ToggleButton has already flipped before its click listener runs, so true here
			 // means the user has just switched it on.
			 boolean checkFlag = btnPasswordOnOff.isChecked();
			 if (checkFlag) {
			 Intent i=new Intent(Passcodesetting.this,Passcode.class);
			 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 i.putExtra("flag1", 1);
			 // The extras are read by Passcode. The turn-on path adds the "setting" source, which
			 // the change-passcode path below does not send.
			 i.putExtra("flag", "flagPasswordOn");
			 i.putExtra("from", "setting");
			 startActivity(i);
			 UDF.setAnimation_B_T(mActivity);
			 }
			 else
			 {
				// keep the toggle on until the passcode is confirmed
				btnPasswordOnOff.setChecked(true); 
				Intent i = new Intent(Passcodesetting.this, PasscodeApp.class);
				i.putExtra("ONOFF", true);
				startActivity(i);
				UDF.setAnimation_B_T(mActivity);
			 }

		}

		// //////....................for back screen...........
		if (v == btnBack) {
			onBackPressed();

		}
		else if(v==rlsenpasscode)
		{
			 // The same click on the row does nothing when the toggle is off. When it is on,
			 // Passcode is opened with "change" as the flag instead of "flagPasswordOn".
			 boolean checkFlag = btnPasswordOnOff.isChecked();
			 if (checkFlag) {
			 Intent i=new Intent(Passcodesetting.this,Passcode.class);
			 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 i.putExtra("flag1", 1);
			 i.putExtra("flag", "change");
			 startActivity(i);
			 UDF.setAnimation_B_T(mActivity);
			 }
			
		}
	}

	
		/**
		 * Slot 0 holds the resting back image and slot 1 the pressed one. Slot 0 is applied at
		 * once so the button looks right before any touch.
		 */
		private void SDcardTouseResource() {
			
				backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
				backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);

				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		/**
		 * Shows slot 1 on ACTION_DOWN and restores slot 0 on ACTION_UP. It returns false so the
		 * touch is not consumed and the click listener still fires.
		 */
		@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (v == btnBack) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btnBack.setBackgroundDrawable(backDrawablearr[1]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						btnBack.setBackgroundDrawable(backDrawablearr[0]);
					}
				}

				return false;
			}
}
