/*
 * Builds a wallpaper image from the user's saved health details and saves it as a JPEG under
 * external storage. onCreate binds the views through mappingWidgets. That method loads button
 * drawables, reads nine show/hide flags from GenrateimageHelper, and fills two parallel sets of
 * views (unsuffixed and "1"-suffixed) from SharedPreferences and a MedicineHelper query. A photo
 * picked from the gallery or camera is shown in both sets. The save button renders
 * ll_viewscreenshotgenrate into a bitmap of the wallpaper's desired size and writes it to a file,
 * and a confirmation dialog then closes the screen.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper3.GenrateimageHelper;
import com.alririx.pillmanager.conran.entity.Genrateimageenity;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Listens for its own clicks and touches; onTouch only swaps button backgrounds and lets the click
 * go on to onClick.
 */
public class GenrateWallpaper extends Activity implements View.OnTouchListener, View.OnClickListener {
	
	/**
	 * Holds this activity as a Context for helpers, dialogs and UDF calls, including from inside
	 * the anonymous listeners.
	 */
	GenrateWallpaper mActivity;
	Button btnBack,btngenratesave,btn_genrateimg,btn_genrateimg1;
	LinearLayout ll_viewwindowgenrate,ll_genrateemergency,
	             ll_genratemedication,ll_genrateallergies,ll_medicalcondition,ll_genrateemergency1,
	             ll_genratemedication1,ll_genrateallergies1,ll_medicalcondition1,ll_viewscreenshotgenrate;
	TextView txt_genrateregister,txt_genrateusername,txt_genrateuserdob,txt_genrateusernhsnumber,
			 txt_genrateemergencyname1,txt_genrateemergencynumber1,txt_genrateemergencyname2,
			 txt_genrateemergencynumber2,txt_genratemedication,txt_genrateallergies,
			 txt_genratemedicalcondition,txt_genrateregister1,txt_genrateusername1,txt_genrateuserdob1,txt_genrateusernhsnumber1,
			 txt_genrateemergencyname11,txt_genrateemergencynumber11,txt_genrateemergencyname22,
			 txt_genrateemergencynumber22,txt_genratemedication1,txt_genrateallergies1,
			 txt_genratemedicalcondition1;
	ImageView img_genrateimageview,img_genrateimageview1;
	
	// Flags telling which details are shown on the generated image
	Boolean flag_name,flag_DOB,flag_NHSnumber,Flag_Mychoices,flag_emergency1
	        ,flag_emergency2,flag_MyAllergies,Flag_Mymedication,Flag_Mymedicationconsition;
	// Drawable for the Screen
	protected Drawable[] backDrawablearr      = new Drawable[2];
	/**
	 * Index 0 holds the normal drawable and index 1 the pressed one; both arrays are filled in
	 * SDcardTouseResource and swapped in onTouch.
	 */
	protected Drawable[] NextDrawablearr       = new Drawable[2];
	// ArrayList for the useing Genrateimage flag of data
	ArrayList<Genrateimageenity> arrimageenitiy = new ArrayList<Genrateimageenity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, so these steps must stay in
		// this order.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.genratewallpaper);
		mActivity = this;
		// mapping Widgets
		mappingWidgets();
	}
	/**********************Read the selection flags from the database*********************/
	private void Createdataflagdefultselecled(){
		
		// Opens the helper only long enough to copy all rows into arrimageenitiy, then closes it
		// before the flags are read.
		GenrateimageHelper mgenrate = new GenrateimageHelper(mActivity);
		mgenrate.open();
		arrimageenitiy = mgenrate.retivegenrateimage();
		mgenrate.close();
		
		// Each row's id picks one of nine flags. A flag is true unless its selected text equals
		// "FALSE", ignoring case, so "false" gives false and "TRUE" or any other text gives true.
		// Rows with ids outside 1 to 9 are ignored. Createlayoutforfinalscreenshot unboxes all
		// nine flags, so each id from 1 to 9 needs a row.
		for(int i=0;i<arrimageenitiy.size();i++){
			Genrateimageenity mgenrateimageenity = arrimageenitiy.get(i);
			
			if(mgenrateimageenity.getId() == 1){
				// my name flag
				flag_name = !(mgenrateimageenity.getSelected().equalsIgnoreCase("FALSE"));
			}else if(mgenrateimageenity.getId() == 2){
				// DOB flag
				flag_DOB = !(mgenrateimageenity.getSelected().equalsIgnoreCase("FALSE"));
			}else if(mgenrateimageenity.getId() == 3){
				// NHS number flag 
				flag_NHSnumber = !(mgenrateimageenity.getSelected().equalsIgnoreCase("FALSE"));
			}else if(mgenrateimageenity.getId() == 4){
				// MY choices flag
				Flag_Mychoices = !(mgenrateimageenity.getSelected().equalsIgnoreCase("FALSE"));
			}else if(mgenrateimageenity.getId() == 5){
				// Emergence flag1
				flag_emergency1 = !(mgenrateimageenity.getSelected().equalsIgnoreCase("FALSE"));
			}else if(mgenrateimageenity.getId() == 6){
				// Emergence flag2
				flag_emergency2 = !(mgenrateimageenity.getSelected().equalsIgnoreCase("FALSE"));
			}else if(mgenrateimageenity.getId() == 7){
				// Myallergise flag
				flag_MyAllergies = !(mgenrateimageenity.getSelected().equalsIgnoreCase("FALSE"));
			}else if(mgenrateimageenity.getId() == 8){
				// MyDefaultmedication flag
				Flag_Mymedication = !(mgenrateimageenity.getSelected().equalsIgnoreCase("FALSE"));
			}else if(mgenrateimageenity.getId() == 9){
				// My Medication Consition flag
				Flag_Mymedicationconsition = !(mgenrateimageenity.getSelected().equalsIgnoreCase("FALSE"));
			}
		}
		
	}
	private void mappingWidgets(){
		
		// The unsuffixed views and the "1"-suffixed views below mirror each other, and each later
		// setText or visibility change is applied to both sets.
		txt_genrateregister = (TextView)findViewById(R.id.txt_genrateregister);
		txt_genrateusername = (TextView)findViewById(R.id.txt_genrateusername);
		txt_genrateuserdob = (TextView)findViewById(R.id.txt_genrateuserdob);
		txt_genrateusernhsnumber = (TextView)findViewById(R.id.txt_genrateusernhsnumber);
		txt_genrateemergencyname1 = (TextView)findViewById(R.id.txt_genrateemergencyname1);
		txt_genrateemergencynumber1 = (TextView)findViewById(R.id.txt_genrateemergencynumber1);
		txt_genrateemergencyname2 = (TextView)findViewById(R.id.txt_genrateemergencyname2);
		txt_genrateemergencynumber2 = (TextView)findViewById(R.id.txt_genrateemergencynumber2);
		txt_genratemedication = (TextView)findViewById(R.id.txt_genratemedication);
		txt_genrateallergies = (TextView)findViewById(R.id.txt_genrateallergies);
		txt_genratemedicalcondition = (TextView)findViewById(R.id.txt_genratemedicalcondition);
		
		ll_genrateemergency = (LinearLayout)findViewById(R.id.ll_genrateemergency);
		ll_genratemedication = (LinearLayout)findViewById(R.id.ll_genratemedication);
		ll_genrateallergies = (LinearLayout)findViewById(R.id.ll_genrateallergies);
		ll_medicalcondition = (LinearLayout)findViewById(R.id.ll_medicalcondition);
		ll_viewwindowgenrate = (LinearLayout)findViewById(R.id.ll_viewwindowgenrate);
		
		btn_genrateimg = (Button)findViewById(R.id.btn_genrateimg);
		img_genrateimageview = (ImageView)findViewById(R.id.img_genrateimageview);
		
		txt_genrateregister1 = (TextView)findViewById(R.id.txt_genrateregister1);
		txt_genrateusername1 = (TextView)findViewById(R.id.txt_genrateusername1);
		txt_genrateuserdob1 = (TextView)findViewById(R.id.txt_genrateuserdob1);
		txt_genrateusernhsnumber1 = (TextView)findViewById(R.id.txt_genrateusernhsnumber1);
		txt_genrateemergencyname11 = (TextView)findViewById(R.id.txt_genrateemergencyname11);
		txt_genrateemergencynumber11 = (TextView)findViewById(R.id.txt_genrateemergencynumber11);
		txt_genrateemergencyname22 = (TextView)findViewById(R.id.txt_genrateemergencyname22);
		txt_genrateemergencynumber22 = (TextView)findViewById(R.id.txt_genrateemergencynumber22);
		txt_genratemedication1 = (TextView)findViewById(R.id.txt_genratemedication1);
		txt_genrateallergies1 = (TextView)findViewById(R.id.txt_genrateallergies1);
		txt_genratemedicalcondition1 = (TextView)findViewById(R.id.txt_genratemedicalcondition1);
		
		ll_genrateemergency1 = (LinearLayout)findViewById(R.id.ll_genrateemergency1);
		ll_genratemedication1 = (LinearLayout)findViewById(R.id.ll_genratemedication1);
		ll_genrateallergies1 = (LinearLayout)findViewById(R.id.ll_genrateallergies1);
		ll_medicalcondition1 = (LinearLayout)findViewById(R.id.ll_medicalcondition1);
		ll_viewscreenshotgenrate = (LinearLayout)findViewById(R.id.ll_viewscreenshotgenrate);
		
		btn_genrateimg1 = (Button)findViewById(R.id.btn_genrateimg1);
		img_genrateimageview1 = (ImageView)findViewById(R.id.img_genrateimageview1);
		// My Save and Back button
		btngenratesave = (Button)findViewById(R.id.btngenratesave);
		btnBack = (Button)findViewById(R.id.btnBack);
		
		// Each of the two buttons gets both a touch listener, for the pressed look, and a click
		// listener, for the action; onTouch returns false so the click still fires.
		btngenratesave.setOnClickListener(this);
		btngenratesave.setOnTouchListener(this);
		btnBack.setOnTouchListener(this);
		btnBack.setOnClickListener(this);
		
		btn_genrateimg.setOnClickListener(this);
		img_genrateimageview.setOnClickListener(this);
		
		// The order matters. The drawables must be set on the buttons found above, and the flags
		// must be loaded before Createlayoutforfinalscreenshot reads them.
		SDcardTouseResource();
		Createdataflagdefultselecled();
		Createlayoutforfinalscreenshot();
		ImplementTypeface(UDF.getTypeface(mActivity));
		
		// Tapping either emergency number in the unsuffixed view set opens the call dialog in
		// onClick; the "1"-suffixed copies get no listener.
		txt_genrateemergencynumber1.setOnClickListener(this);
		txt_genrateemergencynumber2.setOnClickListener(this);
		
		
	}
	// (For all the view widget use a same Typeface used is ...)
	private void ImplementTypeface(Typeface mTypeface){
		
		// These labels are not held as fields; they are looked up here only to apply the shared
		// typeface.
		TextView txt_1 = (TextView)findViewById(R.id.txt_1);
		TextView txt_2 = (TextView)findViewById(R.id.txt_2);
		TextView txt_3 = (TextView)findViewById(R.id.txt_3);
		TextView txt_4 = (TextView)findViewById(R.id.txt_4);
		TextView txt_5 = (TextView)findViewById(R.id.txt_5);
		TextView txt_6 = (TextView)findViewById(R.id.txt_6);
		TextView txt_7 = (TextView)findViewById(R.id.txt_7);
		TextView txt_8 = (TextView)findViewById(R.id.txt_8);
		
		TextView txt_11 = (TextView)findViewById(R.id.txt_11);
		TextView txt_21 = (TextView)findViewById(R.id.txt_21);
		TextView txt_31 = (TextView)findViewById(R.id.txt_31);
		TextView txt_41 = (TextView)findViewById(R.id.txt_41);
		TextView txt_51 = (TextView)findViewById(R.id.txt_51);
		TextView txt_61 = (TextView)findViewById(R.id.txt_61);
		TextView txt_71 = (TextView)findViewById(R.id.txt_71);
		TextView txt_81 = (TextView)findViewById(R.id.txt_81);
		
		txt_1.setTypeface(mTypeface);
		txt_2.setTypeface(mTypeface);
		txt_3.setTypeface(mTypeface);
		txt_4.setTypeface(mTypeface);
		txt_5.setTypeface(mTypeface);
		txt_6.setTypeface(mTypeface);
		txt_7.setTypeface(mTypeface);
		txt_8.setTypeface(mTypeface);
		
		txt_11.setTypeface(mTypeface);
		txt_21.setTypeface(mTypeface);
		txt_31.setTypeface(mTypeface);
		txt_41.setTypeface(mTypeface);
		txt_51.setTypeface(mTypeface);
		txt_61.setTypeface(mTypeface);
		txt_71.setTypeface(mTypeface);
		txt_81.setTypeface(mTypeface);
		
		txt_genrateregister.setTypeface(mTypeface);
		txt_genrateusername.setTypeface(mTypeface);
		txt_genrateuserdob.setTypeface(mTypeface);
		txt_genrateusernhsnumber.setTypeface(mTypeface);
		
		txt_genrateregister1.setTypeface(mTypeface);
		txt_genrateusername1.setTypeface(mTypeface);
		txt_genrateuserdob1.setTypeface(mTypeface);
		txt_genrateusernhsnumber1.setTypeface(mTypeface);
		
	}
	/* Create Layout for the screen shot which is set as wallpaper*/
	
	private void Createlayoutforfinalscreenshot(){
		
		// The My Choices check defaults to false, so a user who never saved that choice gets the
		// not-registered text.
		SharedPreferences mpreference = UDF.getPreference(mActivity);
		Boolean checkregister = mpreference.getBoolean(MyChoice.MYCHOICECHECK, false);
		
		/* Create Layout for myRegistration*/
		if(Flag_Mychoices){
			
			// The register line is shown only when the My Choices flag is set, and its text
			// depends on the saved check; otherwise both copies are removed from the layout with
			// GONE.
			if(checkregister){
				txt_genrateregister.setText(getResources().getString(R.string.text_register_donor_progress));
				txt_genrateregister1.setText(getResources().getString(R.string.text_register_donor_progress));
			}else{
				txt_genrateregister.setText(getResources().getString(R.string.text_no_register_donor_progress));
				txt_genrateregister1.setText(getResources().getString(R.string.text_no_register_donor_progress));
			}
		}else{
			txt_genrateregister1.setVisibility(View.GONE);
			txt_genrateregister.setVisibility(View.GONE);
		}
		/* Create Layout for User ID details*/
		StringBuilder mStringBuilder = new StringBuilder(mpreference.getString("firstname",""));
		// With both names empty the result is " ", whose length is 1, so the name line still
		// counts as present and is shown as a blank line when flag_name is true.
		mStringBuilder.append(" ");
		mStringBuilder.append(mpreference.getString("lastname",""));
		String username = mStringBuilder.toString();
		
		if(flag_name && username.length() > 0){
			txt_genrateusername.setText(username); 
			txt_genrateusername1.setText(username);
		}else{
			// The name uses INVISIBLE and keeps its space in the layout, while DOB and NHS number
			// use GONE and collapse.
			txt_genrateusername.setVisibility(View.INVISIBLE);
			txt_genrateusername1.setVisibility(View.INVISIBLE);
		}
		String userdob = mpreference.getString("userdateofbirth","");
		if(userdob.length() > 0 && flag_DOB){
			txt_genrateuserdob.setText("DOB : "+userdob); 
			txt_genrateuserdob1.setText("DOB : "+userdob);
		}else{
			txt_genrateuserdob.setVisibility(View.GONE);
			txt_genrateuserdob1.setVisibility(View.GONE);
		}
		String nhsnumber = mpreference.getString("user_nhsnumber","");
		if(flag_NHSnumber && nhsnumber.length() > 0){
			txt_genrateusernhsnumber.setText("NHS Number : "+nhsnumber); 
			txt_genrateusernhsnumber1.setText("NHS Number : "+nhsnumber);
		}else{
			txt_genrateusernhsnumber.setVisibility(View.GONE);
			txt_genrateusernhsnumber1.setVisibility(View.GONE);
		}
		/* Create Layout for the emergency details*/
		String Name1 = mpreference.getString(Emergency_Contact.EMERGENCYCONTACTNAME1, "");
		// Each contact counts only when its flag is on and both its name and number are non-empty.
		String phone1 = mpreference.getString(Emergency_Contact.EMERGENCYCONTACTNUMBER1, "");
		String Name2 = mpreference.getString(Emergency_Contact.EMERGENCYCONTACTNAME2, "");
		String phone2 = mpreference.getString(Emergency_Contact.EMERGENCYCONTACTNUMBER2, "");
		
		// There are four cases. If both contacts count, all four fields are filled and the
		// container's visibility is left as the layout sets it. If only contact 1 counts, for
		// example flag_emergency2 true but Name2 empty, contact 2's views are hidden. The reverse
		// case hides contact 1. If neither counts, the whole emergency block is hidden in both
		// view sets.
		if ((flag_emergency1 && flag_emergency2) && (Name1.length() > 0 && phone1.length() > 0 && Name2.length() > 0 && phone2.length() > 0)) {
			txt_genrateemergencyname1.setText(Name1+" : ");
			txt_genrateemergencynumber1.setText(phone1);
			txt_genrateemergencyname2.setText(Name2+" : ");
			txt_genrateemergencynumber2.setText(phone2);
			// for the second view
			txt_genrateemergencyname11.setText(Name1+" : ");
			txt_genrateemergencynumber11.setText(phone1);
			txt_genrateemergencyname22.setText(Name2+" : ");
			txt_genrateemergencynumber22.setText(phone2);
			
		} else if (Name1.length() > 0 && phone1.length() > 0 && flag_emergency1 && !(Name2.length() > 0 && phone2.length() > 0 && flag_emergency2)) {
			txt_genrateemergencyname1.setText(Name1+" : ");
			txt_genrateemergencynumber1.setText(phone1);
			txt_genrateemergencyname2.setVisibility(View.GONE);
			txt_genrateemergencynumber2.setVisibility(View.GONE);
			// for the second view
			
			txt_genrateemergencyname11.setText(Name1+" : ");
			txt_genrateemergencynumber11.setText(phone1);
			txt_genrateemergencyname22.setVisibility(View.GONE);
			txt_genrateemergencynumber22.setVisibility(View.GONE);
			
			// The single-contact branches set the containers VISIBLE explicitly; the both-contacts
			// branch does not.
			ll_genrateemergency.setVisibility(View.VISIBLE);
			ll_genrateemergency1.setVisibility(View.VISIBLE);

		} else if (!(Name1.length() > 0 && phone1.length() > 0 && flag_emergency1) && (Name2.length() > 0 && phone2.length() > 0) && flag_emergency2) {
			txt_genrateemergencyname2.setText(Name2+" : ");
			txt_genrateemergencynumber2.setText(phone2);
			txt_genrateemergencyname1.setVisibility(View.GONE);
			txt_genrateemergencynumber1.setVisibility(View.GONE);
			// for the second view
			txt_genrateemergencyname22.setText(Name2+" : ");
			txt_genrateemergencynumber22.setText(phone2);
			txt_genrateemergencyname11.setVisibility(View.GONE);
			txt_genrateemergencynumber11.setVisibility(View.GONE);
			ll_genrateemergency.setVisibility(View.VISIBLE);
			ll_genrateemergency1.setVisibility(View.VISIBLE);

		} else {
			ll_genrateemergency1.setVisibility(View.GONE);
			ll_genrateemergency.setVisibility(View.GONE);

		}
		
		/* Create Layout for the Medication details*/
		MedicineHelper mediHelper = new MedicineHelper(this);
		// The helper is opened for one query and closed once the cursor has been read.
		mediHelper.open();
				
		String medicinenamepass = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date in yyyy-MM-dd form is compared as a string with md.date, so only rows dated
		// today or later match.
		String startdate = sdf.format(new Date());
				
		// Selects the distinct names of medicines with no end date, meaning endeffdt is NULL or
		// the zero timestamp, that have at least one schedule date from today on, sorted without
		// regard to case.
		String strquery = "select distinct m.name from medicines m ,medicine_dates md where (endeffdt IS NULL OR endeffdt ='0000-00-00 00:00:00') and m.recid= md.medicine_id and md.date >= '"
		+ startdate + "' order by upper(name)";

		Cursor c = mediHelper.executeQuery(strquery);
		if (c != null && c.moveToFirst()) {
			int intgetname = c.getColumnIndex("name");

			// Joins the names with " , ". For example, names X and Y give "X , Y". With no rows
			// the string stays empty and the medication block is hidden below.
			while (!c.isAfterLast()) {
				if (medicinenamepass.length() > 0) {
					medicinenamepass = medicinenamepass + " , "+ c.getString(intgetname);
				} else {
					medicinenamepass = c.getString(intgetname);
				}
				c.moveToNext();
			}
			
		}
		c.close();
		mediHelper.close();
		if(Flag_Mymedication && medicinenamepass.length() > 0){
			txt_genratemedication.setText(medicinenamepass);
			txt_genratemedication1.setText(medicinenamepass);
		}else{
			ll_genratemedication.setVisibility(View.GONE);
			ll_genratemedication1.setVisibility(View.GONE);
		}
		
		/**this code for the allergise **/
		
		String alergise = mpreference.getString(MyHealthMenuScreen.HEALTH_MYALLERGIES,"");
		if(flag_MyAllergies && alergise.length() > 0){
			txt_genrateallergies.setText(alergise);
			txt_genrateallergies1.setText(alergise);
		}else{
			ll_genrateallergies.setVisibility(View.GONE);
			ll_genrateallergies1.setVisibility(View.GONE);
		}
		
		/**this code for the medical conditions **/
		
		String medicalcondition = mpreference.getString(MyHealthMenuScreen.HEALTH_MYmedicalcondition,"");
		
		if(Flag_Mymedicationconsition && medicalcondition.length() > 0){
			txt_genratemedicalcondition.setText(medicalcondition);
			txt_genratemedicalcondition1.setText(medicalcondition);
		}else{
			ll_medicalcondition.setVisibility(View.GONE);
			ll_medicalcondition1.setVisibility(View.GONE);
		}
	}
	/************************************************/
	/*(Screen setUp)Load the button drawables and set the initial backgrounds
	/* @return void                                      */
	/************************************************/
	
	private void SDcardTouseResource() {
		
		// The drawables are looked up by name through UDF; the buttons start with the normal
		// (index 0) versions.
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);
		
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", this);
		
		btngenratesave.setBackgroundDrawable(NextDrawablearr[0]);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);

	}
	/**This methods for the static screen touch functionality(Once Touch Screen changes) **/
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		
		// ACTION_DOWN shows the pressed drawable and ACTION_UP restores the normal one. Only the
		// back and save buttons are handled, and other actions such as ACTION_CANCEL leave the
		// background unchanged.
		if (arg0 == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		} else {
			if (arg0 == btngenratesave) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btngenratesave.setBackgroundDrawable(NextDrawablearr[1]);

				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btngenratesave.setBackgroundDrawable(NextDrawablearr[0]);
				}
			}
		}
		
		// Returning false leaves the event unconsumed, so the button's normal click handling, and
		// with it onClick, still runs.
		return false;
	}
	/** Convert the given layout into a bitmap of the wallpaper size **/
	 public Bitmap loadBitmapFromView(View v) {
		 
		 // Sizes the bitmap to the launcher's desired wallpaper minimum rather than to the view's
		 // on-screen size. At 1080 x 1920, for example, ARGB_8888 uses 4 bytes per pixel, so the
		 // bitmap takes about 8.3 MB.
		 WallpaperManager mamanger = WallpaperManager.getInstance(mActivity);
		
		 int Height = mamanger.getDesiredMinimumHeight();
		 int Width = mamanger.getDesiredMinimumWidth();
		 
		 // Writing the size into the view's layout params changes the view itself, so the width
		 // and height read back below are the wallpaper size.
		 v.getLayoutParams().height = Height;
		 v.getLayoutParams().width  = Width;
		 
		 // Wait briefly so the resized layout is in place before drawing it.
		 try {
			// The pause lasts Tags.animationspeed milliseconds and runs on the thread that called
			// this method.
			Thread.sleep(Tags.animationspeed);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		 
		 Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width,v.getLayoutParams().height,Bitmap.Config.ARGB_8888);
		 Canvas c = new Canvas(b);
		 // Lays the view out at the origin with the wallpaper size, so draw paints it into the
		 // whole bitmap.
		 v.layout(0, 0, v.getLayoutParams().width,v.getLayoutParams().height);
		 v.draw(c);
		 return b;
	 }
	@Override
	public void onClick(View v) {

		if (v == btngenratesave) {
			
			// Adjusts the picker buttons before the capture when no photo has been chosen: the
			// unsuffixed button is made visible and btn_genrateimg1 is hidden.
			if(img_genrateimageview.getVisibility() == View.GONE){
				btn_genrateimg.setVisibility(View.VISIBLE);
			}
			if(img_genrateimageview1.getVisibility() == View.GONE){
				btn_genrateimg1.setVisibility(View.GONE);
			}
						
			// After a successful save the captured layout is hidden and the confirmation dialog is
			// shown; its OK button finishes the activity. On failure a retry message is shown and
			// the screen stays open.
			if(SaveIntoGalleryImage(loadBitmapFromView(ll_viewscreenshotgenrate))){
				ll_viewscreenshotgenrate.setVisibility(View.GONE);
				showDialogmain(getResources().getString(R.string.msg_image_saved_in_camera_roll),mActivity);
				
			}else{
				UDF.showDialog("Try Again...!", mActivity);
			}
		}else if (btnBack == v) {

			onBackPressed();
		
		}else if(btn_genrateimg == v){

			// The single-choice list starts on item 0. Item 0 opens a gallery picker with request
			// code 1, but only when external storage is mounted; item 1 opens the camera with
			// request code 1888. Both codes are handled in onActivityResult.
			new AlertDialog.Builder(mActivity)
			.setSingleChoiceItems(
					R.array.items, 0, null)
			.setNegativeButton(R.string.label_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						// Cancel button clicked
					}
			}).setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {

					dialog.dismiss();
					// The list position is read after dismiss; the checked position is still held
					// by the dialog's list view.
					int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

					Intent mintent = new Intent();
					if (selectedPosition == 0) {
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							mintent.setType("image/*").setAction(Intent.ACTION_PICK);
							startActivityForResult(Intent.createChooser(mintent,"Select Picture:"), 1);
						}
					} else if (selectedPosition == 1) {
						Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, 1888);
					}
				}
			}).show();
			
			}else if(img_genrateimageview == v){
				
				// Tapping the shown image opens the same choice dialog as the picker button, so
				// the user can replace the photo.
				new AlertDialog.Builder(mActivity)
				.setSingleChoiceItems(
						R.array.items, 0, null)
				.setNegativeButton(R.string.label_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							// Cancel button clicked
						}
				}).setPositiveButton(R.string.label_ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {

						dialog.dismiss();
						int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

						Intent mintent = new Intent();
						if (selectedPosition == 0) {
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								mintent.setType("image/*").setAction(Intent.ACTION_PICK);
								startActivityForResult(Intent.createChooser(mintent,"Select Picture:"), 1);
							}
						} else if (selectedPosition == 1) {
							Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, 1888);
						}
					}
				}).show();
			}else if(txt_genrateemergencynumber1 == v || txt_genrateemergencynumber2 == v){

				// The number is taken from the tapped view's current text, which is the phone
				// number set in Createlayoutforfinalscreenshot.
				TextView mText = (TextView)v;
				String Number = mText.getText().toString();
				UDF.showDialogoPhonecall(Number, mActivity);
			}
	}
	// Saving into Gallery Image
   private boolean SaveIntoGalleryImage(Bitmap bmp)  {
	    	
	       // Starts as true and is set to false only if creating, compressing, flushing or closing
	       // the stream throws.
	       boolean t = true;
	       
	       // The folder is named after the app and sits at the root of external storage; mkdir's
	       // result is not checked, and a failure shows up when the stream is opened.
	       File imageFileFolder = new File(Environment.getExternalStorageDirectory(),getResources().getString(R.string.app_name));
	       imageFileFolder.mkdir();
	       
	       Calendar mvCalendar = Calendar.getInstance();
		   // The name is built from month, day, year, hour, minute and second, joined as plain
		   // numbers with no separators or padding. Calendar.MONTH counts from 0, so January gives
		   // 0.
		   String datetime = "" + mvCalendar.get(Calendar.MONTH)
				+ mvCalendar.get(Calendar.DAY_OF_MONTH)
				+ mvCalendar.get(Calendar.YEAR)
				+ mvCalendar.get(Calendar.HOUR_OF_DAY)
				+ mvCalendar.get(Calendar.MINUTE)
				+ mvCalendar.get(Calendar.SECOND);
		 	      
	       File imageFileName = new File(imageFileFolder,getResources().getString(R.string.app_name)+"_"+datetime.toString() + ".jpg");

	       FileOutputStream out = null;
	       try {
	    	   out = new FileOutputStream(imageFileName);
	    	   // The bitmap is written as JPEG at quality 100; its alpha channel is not kept in
	    	   // JPEG.
	    	   bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
	           out.flush();
	           out.close();
	    	} catch (Exception e) {
	    	   t = false;
	           e.printStackTrace();
	       } finally {
	           // Closes the stream again in case an exception left it open; an error on this
	           // second close is only printed.
	           if (out != null) {
	               try {
	                   out.close();
	               } catch (Exception e) {
	                   e.printStackTrace();
	               }
	           }
	       }
	       return  t;
	}
	   
	   @Override
		public void onBackPressed() {

			// CLEAR_TOP brings an existing Genrateimageselected to the top and removes the
			// activities above it. Back therefore always returns to that screen, and the slide
			// animation is applied.
			Intent mintent = new Intent(mActivity,Genrateimageselected.class);
			mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	finish();
	    	startActivity(mintent);
	    	UDF.setAnimation_R_L(mActivity);
			super.onBackPressed();
		}
	
	// Image selected from the camera or the gallery
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			
			// The camera result (1888) gives a small bitmap in the "data" extra. The gallery
			// result (1) gives a content Uri. Each path hides both picker buttons and shows the
			// image in both view sets. A cancelled result changes nothing.
			if (requestCode == 1888  && resultCode == RESULT_OK) {
				
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				
				btn_genrateimg.setVisibility(View.GONE);
				img_genrateimageview.setVisibility(View.VISIBLE);
				img_genrateimageview.setImageBitmap(photo);
				
				btn_genrateimg1.setVisibility(View.GONE);
				img_genrateimageview1.setVisibility(View.VISIBLE);
				img_genrateimageview1.setImageBitmap(photo);
				
				
			}
			else if (requestCode == 1  && resultCode == RESULT_OK) {
		
				Uri selectedImageUri = data.getData();
				
				btn_genrateimg.setVisibility(View.GONE);
				img_genrateimageview.setVisibility(View.VISIBLE);
				img_genrateimageview.setImageURI(selectedImageUri);
				
				btn_genrateimg1.setVisibility(View.GONE);
				img_genrateimageview1.setVisibility(View.VISIBLE);
				img_genrateimageview1.setImageURI(selectedImageUri);
				
				
			}
		}
	/************************************************/
	/*(Screen setUp)This methods for the show in simple dialog built from a layout **/
	/* @param msg = Message you want to pass 									
	/* @param Activity = Current Activities Name                */

	private void showDialogmain(String msg, final Activity a) {

		// Uses a translucent, title-less theme so the custom layout from r_okdialogview shows over
		// the screen.
		final Dialog lDialog = new Dialog(a, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);

		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(a.getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(a));

		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(a));

		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(a));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Dismisses the dialog and finishes the activity.
				lDialog.dismiss();
				finish();
				UDF.setAnimation_R_L(mActivity);
			}
		});
		lDialog.show();
	}
}
