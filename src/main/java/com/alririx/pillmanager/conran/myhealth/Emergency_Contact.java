/*
 * Lets the user enter up to two emergency contacts, each a name and a number, and keeps them in
 * the app's shared preferences under the public key constants. onCreate builds the screen, wires
 * the buttons and fills the four fields from the stored values, or with empty text when nothing
 * was saved. The send button trims and writes all four back and then leaves the screen, while the
 * back button leaves without saving. Touch handling only swaps each button's background between an
 * idle and a pressed image.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.util.UDF;

public class Emergency_Contact extends AppBaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	Button btnBack, btnsend;
	TextView tvListTitle;

	/**
	 * Public so other screens can read the same preference entries; Genrateimageselected reads all
	 * four to decide whether each contact may be selected for the wallpaper.
	 */
	public static String EMERGENCYCONTACTNAME1 = "emergencycontactname1";
	public static String EMERGENCYCONTACTNUMBER1 = "emergencycontactnumber1";

	public static String EMERGENCYCONTACTNAME2 = "emergencycontactname2";
	public static String EMERGENCYCONTACTNUMBER2 = "emergencycontactnumber2";
	EditText et_emergcontactname1, et_emergcontactnumber1;
	EditText et_emergcontactname2, et_emergcontactnumber2;

	SharedPreferences pref;

	Emergency_Contact mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.emergencycontact);

		mActivity = this;

		// Paired with unRegisterBaseActivityReceiver in onDestroy, so the two calls must stay
		// balanced.
		registerBaseActivityReceiver();

		mappingWidgets();

		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, UDF
				.getTypeface(mActivity), btnBack, btnsend);

		// Kept in a field because onClick writes through it, so it must be set before any click
		// can arrive.
		pref = UDF.getPreference(mActivity);

		et_emergcontactname1.setText(pref.getString(EMERGENCYCONTACTNAME1, ""));
		et_emergcontactnumber1.setText(pref.getString(EMERGENCYCONTACTNUMBER1,
				""));

		et_emergcontactname2.setText(pref.getString(EMERGENCYCONTACTNAME2, ""));
		et_emergcontactnumber2.setText(pref.getString(EMERGENCYCONTACTNUMBER2,
				""));

	}

	@Override
	protected void onResume() {
		// The help screen opens on every resume while EmergencyContactHelp reads true, which is
		// also the value used when the flag was never stored.
		if (UDF.getPreference(mActivity).getBoolean(
				"EmergencyContactHelp", true)) {
			Intent help = new Intent(this, HelpScreen.class);
			help.putExtra("classname", "EmergencyContact");
			startActivity(help);
			UDF.setAnimation_B_T(mActivity);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		btnsend = (Button) findViewById(R.id.btnSend);
		btnBack = (Button) findViewById(R.id.btnBack);

		et_emergcontactname1 = (EditText) findViewById(R.id.et_emergcontactname1);
		et_emergcontactnumber1 = (EditText) findViewById(R.id.et_emergcontactnumber1);

		et_emergcontactname2 = (EditText) findViewById(R.id.et_emergcontactname2);
		et_emergcontactnumber2 = (EditText) findViewById(R.id.et_emergcontactnumber2);

		btnBack.setOnClickListener(this);
		btnsend.setOnClickListener(this);

		btnBack.setOnTouchListener(this);
		btnsend.setOnTouchListener(this);
		
		// Needs btnBack and btnsend to be found first, because it sets their backgrounds.
		SDcardTouseResource();

	}

	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (btnsend == v) {
			// Input that is blank or only whitespace is stored as an empty string after trimming,
			// and Genrateimageselected treats an empty string as a missing contact.
			SharedPreferences.Editor editor = pref.edit();

			editor.putString(EMERGENCYCONTACTNAME1, et_emergcontactname1
					.getText().toString().trim());
			editor.putString(EMERGENCYCONTACTNUMBER1,
					et_emergcontactnumber1.getText().toString().trim());

			editor.putString(EMERGENCYCONTACTNAME2, et_emergcontactname2
					.getText().toString().trim());
			editor.putString(EMERGENCYCONTACTNUMBER2,
					et_emergcontactnumber2.getText().toString().trim());

			// commit writes synchronously, so the values are saved before onBackPressed closes the
			// screen.
			editor.commit();
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UDF.setAnimation_L_R(this);
	}
	
	/**
	 * Loads the idle and pressed images for both buttons into the arrays inherited from the base
	 * class, with index 0 for idle and index 1 for pressed, and starts both buttons on their idle
	 * image.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover",this);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover",this);
		
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsend.setBackgroundDrawable(NextDrawablearr[0]);
	}
	
	public boolean onTouch(View arg0, MotionEvent event) 
	{
	if (arg0 == btnsend) 
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			arg0.setBackgroundDrawable(NextDrawablearr[1]);
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			arg0.setBackgroundDrawable(NextDrawablearr[0]);
		}
	}
	else if (arg0 == btnBack) 
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			btnBack.setBackgroundDrawable(backDrawablearr[1]);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			btnBack.setBackgroundDrawable(backDrawablearr[0]);
		}
	}
		// Returning false leaves the event unconsumed, so the click listener still fires after the
		// background swap.
		return false;
	}

}
