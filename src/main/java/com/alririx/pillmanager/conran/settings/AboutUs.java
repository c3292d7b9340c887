/*
 * Shows an about screen whose text is filled in at runtime from format strings, using the app
 * version name and the current year. It also has a back button that finishes the screen with a
 * top-to-bottom animation. The button's two backgrounds are loaded with UDF.getDynamicDrawable
 * into the inherited backDrawablearr and are swapped on touch to show a pressed state.
 */
package com.alririx.pillmanager.conran.settings;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.Calendar;

public class AboutUs extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener{

	TextView tvAboutus,tvInfo;
	Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		mappingWidgets();
			
		String aboutus = String.format(getString(R.string.format_aboutus_info),UDF.getAppVersionName(this));
		
		tvAboutus.setText(aboutus);
		String InfoText = String.format(getString(R.string.copyright),Calendar.getInstance().get(Calendar.YEAR));
		tvInfo.setText(InfoText);	
		
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/**Mapping Widgets from XML*/
	private void mappingWidgets(){
		
		tvAboutus=(TextView)findViewById(R.id.tvAboutus);		
		tvInfo=(TextView)findViewById(R.id.tvInfo);
		btnBack=(Button)findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		
		SDcardTouseResource();
	}
	
	@Override
	public void onClick(View v) {

		
		if(v==btnBack)
		{
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
		
		UDF.setAnimation_T_B(this);	
	}
	
	/**
	 * Handling background images and resources by using SDCARD.
	 * */
	private void SDcardTouseResource() {
		// Index 0 is the normal look and index 1 the pressed look, as onTouch expects.
		backDrawablearr[0] =  UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] =  UDF.getDynamicDrawable("backhover", this);
		
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		
		if(arg0==btnBack){
			if(event.getAction()==MotionEvent.ACTION_DOWN)
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			
			if(event.getAction()==MotionEvent.ACTION_UP)
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
		}
		// Returning false leaves the event unconsumed, so the click listener still gets the tap
		// and calls onBackPressed.
		return false;
	}
	
}
