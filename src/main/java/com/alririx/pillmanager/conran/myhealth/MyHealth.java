/*
 * Acts as the hub of the health section, laid over the BottomBar base screen. It shows ten tiles,
 * each with an icon loaded by name, and a tap on a tile opens that tile's screen with a
 * right-to-left animation. The allergies and medical-condition tiles share one menu screen, and a
 * string extra tells it which list to show. Each resume rebuilds the pharmacy header from
 * ApplicationPreferences and may open HelpScreen. Back always returns to HomeScreen instead of
 * simply finishing.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.BottomBar;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

public class MyHealth extends BottomBar implements OnClickListener,OnTouchListener {

	LinearLayout LL_Health_Bloodpressureicon,LL_Health_BloodGlucoseicon,LL_Health_BMIreadingicon,LL_Health_MYmedicationicon,LL_Health_MYallergiesicon,LL_Health_Mymedicalcondition,LL_Health_Mychoice,LL_Health_EmergencyNo,LL_Health_INRreadingicon,LL_Health_Vaccincation;
	ImageView imagemyhealth1,imagemyhealth2,imagemyhealth3,imagemyhealth4,imagemyhealth5,imagemyhealth6,imagemyhealth7,imagemyhealth8,imagemyhealth9,imagemyhealth10;
	TextView txt_heath1,txt_heath2,txt_heath3,txt_heath4,txt_heath5,txt_heath6,txt_heath7,txt_heath8,txt_heath9, txt_heath10,txt_health;
	String strFromDate,strToDate;
	String[] Filepathmultipe =new String[3];
	ProgressDialog pd;
	Boolean BloodPressureflag=false,BloodGlucoseflag=false,BMIFlag=false;
	String strheader="";
	String  mymedication="",myallergies="",mymedicalcondition="",mychoices="",myemergencycontact="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myhealth);

		// Assigned before mappingWidgets, because that method and the helpers it calls pass
		// parentActivity to UDF.
		parentActivity = MyHealth.this;
		mappingWidgets();
		// flag is set to true only when the starting intent carries fromnotification=true;
		// otherwise it keeps whatever value it already held.
		if(getIntent().getBooleanExtra("fromnotification", false)){
			
			flag=true;
			
		}

		registerBaseActivityReceiver();

	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/****
	 * find all id of layout 
	 */

	@Override
	protected void mappingWidgets(){	
		// Kept first, ahead of the lines below that use btnHome, btnMore, btn_setciticallimit,
		// Btn_genrate and Btn_send, none of which are assigned in this class.
		super.mappingWidgets();

		LL_Health_Bloodpressureicon=(LinearLayout)findViewById(R.id.LL_Health_Bloodpressureicon);
		LL_Health_BloodGlucoseicon=(LinearLayout)findViewById(R.id.LL_Health_BloodGlucoseicon);
		LL_Health_BMIreadingicon=(LinearLayout)findViewById(R.id.LL_Health_BMIreadingicon);
		LL_Health_MYmedicationicon=(LinearLayout)findViewById(R.id.LL_Health_MYmedicationicon);
		LL_Health_MYallergiesicon=(LinearLayout)findViewById(R.id.LL_Health_MYallergiesicon);
		LL_Health_Mymedicalcondition=(LinearLayout)findViewById(R.id.LL_Health_Mymedicalcondition);
		LL_Health_Mychoice=(LinearLayout)findViewById(R.id.LL_Health_Mychoice);
		LL_Health_EmergencyNo=(LinearLayout)findViewById(R.id.LL_Health_EmergencyNo);
		LL_Health_INRreadingicon=(LinearLayout)findViewById(R.id.LL_Health_INRreadingicon);
		LL_Health_Vaccincation=(LinearLayout)findViewById(R.id.LL_Health_Vaccincation);
		
		LL_Health_Bloodpressureicon.setOnClickListener(this);
		LL_Health_BloodGlucoseicon.setOnClickListener(this);
		LL_Health_BMIreadingicon.setOnClickListener(this);
		LL_Health_MYmedicationicon.setOnClickListener(this);
		LL_Health_MYallergiesicon.setOnClickListener(this);
		LL_Health_Mymedicalcondition.setOnClickListener(this);
		LL_Health_EmergencyNo.setOnClickListener(this);
		LL_Health_Mychoice.setOnClickListener(this);
		LL_Health_INRreadingicon.setOnClickListener(this);
		LL_Health_Vaccincation.setOnClickListener(this);
		
		imagemyhealth1=(ImageView)findViewById(R.id.imagemyhealth1);
		imagemyhealth2=(ImageView)findViewById(R.id.imagemyhealth2);
		imagemyhealth3=(ImageView)findViewById(R.id.imagemyhealth3);
		imagemyhealth4=(ImageView)findViewById(R.id.imagemyhealth4);
		imagemyhealth5=(ImageView)findViewById(R.id.imagemyhealth5);
		imagemyhealth6=(ImageView)findViewById(R.id.imagemyhealth6);
		imagemyhealth7=(ImageView)findViewById(R.id.imagemyhealth7);
		imagemyhealth8=(ImageView)findViewById(R.id.imagemyhealth8);
		imagemyhealth9=(ImageView)findViewById(R.id.imagemyhealth9);
		imagemyhealth10=(ImageView)findViewById(R.id.imagemyhealth10);
		
		txt_heath1=(TextView)findViewById(R.id.txt_heath1);
		txt_heath2=(TextView)findViewById(R.id.txt_heath2);
		txt_heath3=(TextView)findViewById(R.id.txt_heath3);
		txt_heath4=(TextView)findViewById(R.id.txt_heath4);
		txt_heath5=(TextView)findViewById(R.id.txt_heath5);
		txt_heath6=(TextView)findViewById(R.id.txt_heath6);
		txt_heath7=(TextView)findViewById(R.id.txt_heath7);
		txt_heath8=(TextView)findViewById(R.id.txt_heath8);
		txt_heath10=(TextView)findViewById(R.id.txt_heath10);
		txt_heath10=(TextView)findViewById(R.id.txt_heath10);
		
		txt_health=(TextView)findViewById(R.id.txt_health);
		
		
		// Clicks on the bottom-bar buttons come to this class's onClick, which hands every view to
		// super.onClick before it checks the tiles.
		btnHome.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnHome.setOnTouchListener(this);
		btn_setciticallimit.setOnTouchListener(this);
		// On this screen the More and critical-limit buttons are hidden, and the generate and send
		// buttons are shown.
		btnMore.setVisibility(View.GONE);
		btn_setciticallimit.setVisibility(View.GONE);
		Btn_genrate.setVisibility(View.VISIBLE);
		Btn_send.setVisibility(View.VISIBLE);


		setfonytype(UDF.getTypeface(parentActivity));

		SDcardTouseResource();
		// setPadding takes pixels, so the bottom bar gets 10 px on each side whatever the screen
		// density.
		View view=(View)findViewById(R.id.bottombar);
		view.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
		view.setPadding(10, 10, 10, 10);
		
	}
	private void setfonytype(Typeface type) {


	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so pharmacy details changed on another screen appear when the user
		// returns here.
		FindHeaderView(parentActivity);
		
		if(UDF.getPreference(parentActivity).getBoolean("MyHealthHelp", true)){
	   		Intent intent=new Intent(parentActivity,HelpScreen.class);
	   		intent.putExtra("classname", "MyHealth");
	   		startActivity(intent);
	   		UDF.setAnimation_B_T(parentActivity);
	   		
	   		
	   	}
		
		
		
		
		super.onResume();
	}

	/***
	 * OnClick implemented methods
	 * 
	 */
	@Override
	public void onClick(View v) {

		// The base class sees each click first. A view that matches none of the tiles below gets
		// no further handling here.
		super.onClick(v);

		if(v==LL_Health_Bloodpressureicon){

			Intent intent=new Intent(parentActivity, BloodPressure.class);
			startActivity(intent);
			UDF.setAnimation_R_L(parentActivity);


		}else if(v==LL_Health_BloodGlucoseicon){

			Intent i=new Intent(parentActivity,BloodGlucose.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if BloodGlucose already sits in the task, the
			// activities above it are closed rather than stacked on top.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_BMIreadingicon){
			Intent i=new Intent(parentActivity,BMIReading.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_EmergencyNo){

			Intent i=new Intent(parentActivity,Emergency_Contact.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_MYmedicationicon){
			Intent i=new Intent(parentActivity,Mymedication.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			UDF.setAnimation_R_L(parentActivity);
		}
		
		else if(v==LL_Health_Mychoice){
			
			Intent i=new Intent(parentActivity,MyChoice.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			UDF.setAnimation_R_L(parentActivity);
		}
		else if(v==LL_Health_INRreadingicon){
			
			Intent i=new Intent(parentActivity,INRReading.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			UDF.setAnimation_R_L(parentActivity);
		}
		else if(v==LL_Health_Vaccincation){
			
			Intent i=new Intent(parentActivity,VaccinationReading.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			UDF.setAnimation_R_L(parentActivity);
		}
		else if(v==LL_Health_MYallergiesicon || v==LL_Health_Mymedicalcondition ){
			Intent i=new Intent(parentActivity,MyHealthMenuScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(v==LL_Health_MYallergiesicon)
			{
				i.putExtra("myhealthmenu", getResources().getString(R.string.Health5_Allergies));
			}else if(v==LL_Health_Mymedicalcondition){
				i.putExtra("myhealthmenu", getResources().getString(R.string.Health6_medicalcondition));
			}
			startActivity(i);
			UDF.setAnimation_R_L(parentActivity);
		}


	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called. Instead, HomeScreen is started with CLEAR_TOP, so if
		// it is already in the task, every activity above it, this one included, is closed.
		Intent intent=new Intent(parentActivity,HomeScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		UDF.setAnimation_L_R(parentActivity);
	}


	/**
	 * Each icon is fetched by name through UDF.getDynamicDrawable. imagemyhealth8 gets the
	 * my-choice image and imagemyhealth7 the emergency image, so the view numbers do not follow
	 * the order of the names.
	 */
	private void SDcardTouseResource() {
		/*Images for all elements*/
		imagemyhealth1.setImageDrawable(UDF.getDynamicDrawable("bloodpressureicon",parentActivity));
		imagemyhealth2.setImageDrawable(UDF.getDynamicDrawable("bloodglucoseicon",parentActivity));
		imagemyhealth3.setImageDrawable(UDF.getDynamicDrawable("health_bmireading",parentActivity));
		imagemyhealth4.setImageDrawable(UDF.getDynamicDrawable("pharmacyservicesicon",parentActivity));
		imagemyhealth5.setImageDrawable(UDF.getDynamicDrawable("health_allergies",parentActivity));
		imagemyhealth6.setImageDrawable(UDF.getDynamicDrawable("health_medicalcondition",parentActivity));
		imagemyhealth8.setImageDrawable(UDF.getDynamicDrawable("imghealthmychoice",parentActivity));
		imagemyhealth7.setImageDrawable(UDF.getDynamicDrawable("imghealthemergency",parentActivity));
		imagemyhealth9.setImageDrawable(UDF.getDynamicDrawable("health_inrreading",parentActivity));
		imagemyhealth10.setImageDrawable(UDF.getDynamicDrawable("health_vaccincation",parentActivity));

		/*Images end*/




	}
	/**
	 * Chooses between two headers. The registered header shows only when selected_pharmacy_name is
	 * non-empty and selected_pharmacy_Registerflag equals true, ignoring case. For example, a name
	 * with the flag "TRUE" shows the registered header, while a flag of "yes" or an empty name
	 * shows the unregistered one.
	 */
	@Override
	protected void FindHeaderView(Activity macActivity) {
		layregisterHeader=(LinearLayout)findViewById(R.id.layregisterHeader);
		layunregisterHeader=(LinearLayout)findViewById(R.id.layunregisterHeader);

		// The registered header's background is reloaded by name on each call, even when that
		// header ends up hidden.
		layregisterHeader.setBackgroundDrawable(UDF.getDynamicDrawable("imghomemiddlebarregister", macActivity));

		text_header_name=(TextView)findViewById(R.id.text_header_name);
		text_header_Address=(TextView)findViewById(R.id.text_header_Address);
		text_header_postcode=(TextView)findViewById(R.id.text_header_postcode);

		UDF.textviewtypefont(text_header_name,UDF.getTypeface(macActivity));
		UDF.textviewtypefont(text_header_Address,UDF.getTypeface(macActivity));
		UDF.textviewtypefont(text_header_postcode,UDF.getTypeface(macActivity));

		ApplicationPreferences.getValue("selected_pharmacy_Registerflag", macActivity);
		String register=ApplicationPreferences.getValue("selected_pharmacy_Registerflag", macActivity);
		String pharmacyname=ApplicationPreferences.getValue("selected_pharmacy_name", macActivity);

		if(pharmacyname!=null && !TextUtils.isEmpty(pharmacyname) && register!=null && !TextUtils.isEmpty(register)
				&& register.equalsIgnoreCase("true")){
			layregisterHeader.setVisibility(LinearLayout.VISIBLE);
			layunregisterHeader.setVisibility(LinearLayout.GONE);
			String name=ApplicationPreferences.getValue("selected_pharmacy_name", macActivity);

			String nextline_name=ApplicationPreferences.getValue("selected_pharmacy_nextline_name", macActivity);
			// The header shows the pharmacy name on one line and selected_pharmacy_nextline_name
			// on the line below it.
			text_header_name.setText(name+"\n"+nextline_name);
			text_header_Address.setText(ApplicationPreferences.getValue("selected_pharmacy_address", macActivity));
			text_header_postcode.setText(ApplicationPreferences.getValue("selected_pharmacy_postcode", macActivity));
		}else { 
			layregisterHeader.setVisibility(LinearLayout.GONE);
			layunregisterHeader.setVisibility(LinearLayout.VISIBLE);

		}




	}


}
