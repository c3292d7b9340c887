/*
 * Shows a single on/off choice and keeps it in the preferences returned by UDF.getPreference under
 * the key MYCHOICECHECK. onCreate loads the stored value into the toggle, and only the send button
 * writes the toggle back before leaving, so leaving by back discards any change. Each resume may
 * first open HelpScreen, and both buttons swap their backgrounds while pressed.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.util.UDF;

public class MyChoice extends AppBaseActivity implements OnClickListener,OnTouchListener {
	/**
	 * Class MyChoice 
	 * Purpose : User can set the myChoice
	 */
	TextView tvListTitle;
	ToggleButton btnOnOff;
	Button btnsend,btnBack;
	MyChoice mActivity;
	SharedPreferences pref;
	/**
	 * Preference key for the toggle state, read in onCreate and written in onClick.
	 */
	public  static String MYCHOICECHECK="mychoicecheck";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mychoice);
		mActivity = this;
		registerBaseActivityReceiver();
		mappingWidgets();
		UDF.SetTitlePostionNEffect(tvListTitle,btnBack, UDF.getTypeface(mActivity),btnBack, btnsend);
		// pref must be set here, before any click, because onClick saves through it.
		pref=UDF.getPreference(mActivity);
		// A choice that was never saved shows as off, because of the false default.
		btnOnOff.setChecked(pref.getBoolean(MYCHOICECHECK, false));

		
	}

	/**
	 * Overrided methods
	 */
	
	
	@Override
	protected void onResume() {
		// The help flag defaults to true, so HelpScreen opens on every resume until a false value
		// is stored under MychoiceHelp.
		if(UDF.getPreference(mActivity).getBoolean("MychoiceHelp", true)){
	   		Intent intent=new Intent(MyChoice.this,HelpScreen.class);
	   		intent.putExtra("classname", "Mychoice");
	   		startActivity(intent);
	   		UDF.setAnimation_B_T(mActivity);
	   		
	   		
	   	}
		
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/** 
	 * Find all resources id 
	 */

	private void mappingWidgets() {
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		btnOnOff = (ToggleButton) findViewById(R.id.btnOnOff);
		btnsend = (Button) findViewById(R.id.btnSend);
		btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(this);
		btnsend.setOnClickListener(this);
		
		btnBack.setOnTouchListener(this);
		btnsend.setOnTouchListener(this);
		// Must run after the lookups above, because it sets backgrounds on btnBack and btnsend.
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		if(v== btnBack){
			onBackPressed();
		}
		
		else if(btnsend==v){
			SharedPreferences.Editor editor=pref.edit();
			editor.putBoolean(MYCHOICECHECK, btnOnOff.isChecked());
			// commit writes synchronously, so the value is stored before the screen closes on the
			// next line.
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
	 * Loads button images by name; slot 0 of each array is the resting image and slot 1 the
	 * pressed image, which onTouch switches between.
	 */
	private void SDcardTouseResource() {
		/*Next and Back Button Resources*/
		NextDrawablearr[0]=UDF.getDynamicDrawable("nextactive",MyChoice.this);
		NextDrawablearr[1]=UDF.getDynamicDrawable("nexthover",MyChoice.this);

		backDrawablearr[0]=UDF.getDynamicDrawable("backactive",MyChoice.this);

		backDrawablearr[1]=UDF.getDynamicDrawable("backhover",MyChoice.this);

		/*Next and Back Button Resources end*/

		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsend.setBackgroundDrawable(NextDrawablearr[0]);

	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if(v==btnsend){
			if(event.getAction()==MotionEvent.ACTION_DOWN){

				v.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if(event.getAction()==MotionEvent.ACTION_UP){

				v.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}else if(v==btnBack){
			if(event.getAction()==MotionEvent.ACTION_DOWN){

				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if(event.getAction()==MotionEvent.ACTION_UP){

				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}	


		// Returning false leaves the event unconsumed, so the click listener still receives it and
		// onClick runs after ACTION_UP.
		return false;
	}	
}
