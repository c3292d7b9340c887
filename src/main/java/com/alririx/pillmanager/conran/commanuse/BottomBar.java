/*
 * Base for screens that share a bottom button bar and a pharmacy header. After their layout is in
 * place, subclasses call mappingWidgets: it binds the buttons, registers this class as their click
 * and touch listener, and loads their images. onClick sends each button to its target screen, and
 * some targets are blocked until the saved user details or database rows are present. onTouch
 * swaps each button between its resting and pressed image. Flagmyhealth and FlagGraph are only
 * read here; they choose the back target, the Home button images and the graph type.
 */
package com.alririx.pillmanager.conran.commanuse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.conran.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.myhealth.Genrateimageselected;
import com.alririx.pillmanager.conran.myhealth.GraphViewBmi;
import com.alririx.pillmanager.conran.myhealth.GraphViewINR;
import com.alririx.pillmanager.conran.myhealth.MyHealth;
import com.alririx.pillmanager.conran.myhealth.Myhealthspacesend;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.sideeffect.SideEffect1;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

public abstract class BottomBar extends AppBaseActivity implements View.OnClickListener ,View.OnTouchListener
{
	/**
	 * mappingWidgets binds these six buttons, and they stay null until it runs.
	 */
	protected Button btnHome,btnMore,Btn_genrate,Btn_send,btn_Graphview
					 ,btn_setciticallimit;			 
	/**
	 * Set to this in onCreate and used as the Context for intents, dialogs, helpers and
	 * animations.
	 */
	protected Activity parentActivity;
	protected TextView text_header_name,text_header_Address,text_header_postcode;
	protected LinearLayout layunregisterHeader,layregisterHeader;
	protected TextView txt_spacecheck_1;
	/**
	 * When Flagmyhealth is true, the Home button acts as Back to MyHealth. When FlagGraph is true,
	 * the graph button uses INR data instead of BMI.
	 */
	protected Boolean Flagmyhealth=false,FlagGraph=false;
	/**
	 * Index 0 is the resting image and index 1 the pressed one. Which pair is loaded depends on
	 * Flagmyhealth at the moment SDcardTouseResource runs.
	 */
	protected Drawable HomeDrawablearr[]=new Drawable[2];
	public  void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		parentActivity=this;
	
	}

	/**
	 * Must run after the content view is set. If an id is not found, findViewById returns null,
	 * and the first setOnClickListener call on that button throws.
	 */
	protected void mappingWidgets()
	{
		btnHome 						= (Button)    findViewById(R.id.btnHome);
		btnMore 						= (Button)    findViewById(R.id.btnMore);
		btn_setciticallimit	 			= (Button)    findViewById(R.id.btn_setciticallimit);
		txt_spacecheck_1 				= (TextView)    findViewById(R.id.txt_spacecheck_1);
		btn_Graphview	 				= (Button)    findViewById(R.id.btn_Graphview);
		Btn_genrate						= (Button)    findViewById(R.id.Btn_genrate);
		Btn_send  						= (Button)    findViewById(R.id.Btn_send);
		 	

	
		btnHome.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		// btn_setciticallimit gets a touch listener only, and onClick has no branch for it, so
		// here it only changes its image.
		btn_Graphview.setOnClickListener(this);
		btnHome.setOnTouchListener(this);
		Btn_genrate.setOnTouchListener(this);
		Btn_genrate.setOnClickListener(this);
		btn_setciticallimit.setOnTouchListener(this);
		btn_Graphview.setOnTouchListener(this);
		Btn_send.setOnClickListener(this);
		Btn_send.setOnTouchListener(this);
		// Called last because it sets backgrounds on the buttons bound above and reads
		// Flagmyhealth, so that flag must be set before mappingWidgets runs.
		SDcardTouseResource();
	}

		/**
		 * The registered header is shown only when a pharmacy name is saved and its register flag
		 * equals "true" ignoring case; any other value shows the unregistered header. The
		 * background drawable and fonts are loaded with macActivity, but the views are looked up
		 * in this activity.
		 */
		protected void FindHeaderView(Activity macActivity)
		{		
			layregisterHeader=(LinearLayout)findViewById(R.id.layregisterHeader);
			layunregisterHeader=(LinearLayout)findViewById(R.id.layunregisterHeader);
			layregisterHeader.setBackgroundDrawable(UDF.getDynamicDrawable("imghomemiddlebarregister", macActivity));
			
			text_header_name =(TextView)findViewById(R.id.text_header_name);
			text_header_Address =(TextView)findViewById(R.id.text_header_Address);
			text_header_postcode = (TextView)findViewById(R.id.text_header_postcode);
			
			UDF.textviewtypefont(text_header_name, UDF.getTypeface(macActivity));
			UDF.textviewtypefont(text_header_Address, UDF.getTypeface(macActivity));
			UDF.textviewtypefont(text_header_postcode, UDF.getTypeface(macActivity));
			
			String register="",pharmacyname="";
			ApplicationPreferences.getValue("selected_pharmacy_Registerflag",macActivity);
			register= ApplicationPreferences.getValue("selected_pharmacy_Registerflag",macActivity);
			pharmacyname= ApplicationPreferences.getValue("selected_pharmacy_name",macActivity);
			if( pharmacyname!=null && !TextUtils.isEmpty(pharmacyname) && 
				register!=null && !TextUtils.isEmpty(register) && register.equalsIgnoreCase("true"))
			{
				layregisterHeader.setVisibility(View.VISIBLE);
				layunregisterHeader.setVisibility(View.GONE);
				String name="",nextline_name="";
				name=ApplicationPreferences.getValue("selected_pharmacy_name",macActivity);
				nextline_name=ApplicationPreferences.getValue("selected_pharmacy_nextline_name",macActivity);
				// The two saved name parts are shown on two lines in one TextView.
				text_header_name.setText(name+"\n"+nextline_name);
				text_header_Address.setText(ApplicationPreferences.getValue("selected_pharmacy_address",macActivity));
				text_header_postcode.setText(ApplicationPreferences.getValue("selected_pharmacy_postcode",macActivity));
			}
			else
			{
				layregisterHeader.setVisibility(View.GONE);
				layunregisterHeader.setVisibility(View.VISIBLE);
			}
		}
		

	/**
	 * Opens MyHealth when Flagmyhealth is set, otherwise HomeScreen. FLAG_ACTIVITY_CLEAR_TOP
	 * removes the activities above an existing instance of the target, and this activity finishes.
	 * The Home button in onClick comes here too.
	 */
	public void onBackPressed()
	{
		Intent intent;
		if(Flagmyhealth)
			intent = new Intent(parentActivity, MyHealth.class);
		else
			intent = new Intent(parentActivity, HomeScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_L_R(parentActivity);
		super.onBackPressed();	
	}

	/**
	 * Buttons are matched by identity against the bound fields, so a view that mappingWidgets did
	 * not bind falls through and nothing happens.
	 */
	public void onClick(View v) 
	{
		
		if(v==null)
		{
			throw new NullPointerException("You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		}
		
	
		
		if(v==btnHome)
		{
			onBackPressed();
		}
		else if(v==Btn_genrate)
		{
			// If any of seven profile values is missing or empty, a dialog leads to UserDetails
			// and the generator does not open. For example, a saved email with no telephonenumber
			// gives null, TextUtils.isEmpty returns true, and flag becomes true.
			boolean flag=false;
			SharedPreferences prefs=UDF.getPreference(parentActivity);
			if (TextUtils.isEmpty(prefs.getString("email", null)) ||
					TextUtils.isEmpty(prefs.getString("firstname", null)) ||
					TextUtils.isEmpty(prefs.getString("lastname", null)) ||
					TextUtils.isEmpty(prefs.getString("user_address_1", null)) ||
					TextUtils.isEmpty(prefs.getString("userdateofbirth", null)) ||
					TextUtils.isEmpty(prefs.getString("user_postcode_1", null)) ||
					TextUtils.isEmpty(prefs.getString("telephonenumber", null))  ) 
			{
				flag=true;
			}
			if(flag)
			{   
				Intent intent = new Intent(parentActivity, UserDetails.class);
				displayDialogToFillUserDetails(getResources().getString(R.string.please_complete_personal_detail), intent, 1);
			}
			else
			{
				// commit writes the help flag synchronously, before the generator screen is
				// started.
				SharedPreferences.Editor ed = UDF.getPreference(parentActivity).edit();
				ed.putBoolean("GenrateWallpaperHelp", true);
				ed.commit();
				Intent i = new Intent(parentActivity,Genrateimageselected.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				UDF.setAnimation_R_L(parentActivity);
			}
		}
		else if(v==btnMore)
		{
			
			// The side effects screen opens only when at least one medicine row exists; otherwise
			// an alert is shown.
			if(loadMedicines())
		    {
				Intent intent = new Intent(parentActivity, SideEffect1.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				UDF.setAnimation_R_L(parentActivity);
		    }
		    else
		    {
		    	UDF.showDialog(getString(R.string.msg_no_medicine_add), parentActivity);
		    }
		}
		else if(v==btn_Graphview)
		{
			// FlagGraph false draws the graph from getBMIReadings() rows in GraphViewBmi; true
			// uses INR rows in GraphViewINR.
			if(!FlagGraph)
			{
			    
			    Cursor c;
			    Boolean Flag_Graph_Width=false;
			  	BmiReadingHelper hepler = new BmiReadingHelper(parentActivity);
				hepler.open();
		    	
				c = hepler.getBMIReadings();
				
				// The graph needs at least two readings. With one BMI row, moveToFirst is true but
				// the count is 1, so Flag_Graph_Width stays false and the alert is shown. A null
				// or empty cursor also leads to the alert.
				if(c!=null && c.moveToFirst())
				{
					if(c.getCount()>=2)
					{
						Flag_Graph_Width=true;
					}
					else
						Flag_Graph_Width=false;
				}
				else
				{
					Flag_Graph_Width=false;
				}
				
		    	if(Flag_Graph_Width)
            	{
            		Intent intent = new Intent(parentActivity, GraphViewBmi.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					UDF.setAnimation_B_T(parentActivity);
            	}
			    else
			    {
			    	UDF.showDialog(getResources().getString(R.string.alert_text_Not_Enough_Record_For_Graph_bmi), parentActivity);
			    }
				// The cursor and the helper are closed after the choice, on both the graph path
				// and the alert path.
				c.close();
				hepler.close();
		    
		    }
			else
			{
				// Same test as the BMI branch, using getINR, GraphViewINR and the INR alert text.
				Cursor c;
			    Boolean Flag_Graph_Width=false;
			  	INRReadingHelper hepler = new INRReadingHelper(parentActivity);
				hepler.open();
		    	
				c = hepler.getINR();
				
				if(c!=null && c.moveToFirst())
				{
					if(c.getCount()>=2)
					{
						Flag_Graph_Width=true;
					}
					else
						Flag_Graph_Width=false;
				}
				else
				{
					Flag_Graph_Width=false;
				}
				
		    	if(Flag_Graph_Width)
            	{
            		Intent intent = new Intent(parentActivity, GraphViewINR.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					UDF.setAnimation_B_T(parentActivity);
            	}
			    else
			    {
			    	UDF.showDialog(getResources().getString(R.string.alert_text_Not_Enough_Record_For_Graph_inr), parentActivity);
			    }
				c.close();
				hepler.close();
			}
		   
		}
		else if (v == Btn_send) {
			// Same profile check as the generator except user_postcode_1, so a missing postcode
			// does not block sending.
			boolean flag=false;
			SharedPreferences prefs=UDF.getPreference(parentActivity);
			if (TextUtils.isEmpty(prefs.getString("email", null)) ||
					TextUtils.isEmpty(prefs.getString("firstname", null)) ||
					TextUtils.isEmpty(prefs.getString("lastname", null)) ||
					TextUtils.isEmpty(prefs.getString("user_address_1", null)) ||
					TextUtils.isEmpty(prefs.getString("userdateofbirth", null)) ||
					TextUtils.isEmpty(prefs.getString("telephonenumber", null))  ) 
			{
				flag=true;
			}
			
			if (flag) {
				Intent intent = new Intent(parentActivity, UserDetails.class);
				displayDialogToFillUserDetails(getResources().getString(R.string.please_complete_personal_detail), intent, 1);
			}
			else
			{
				Intent i = new Intent(parentActivity, Myhealthspacesend.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				UDF.setAnimation_R_L(parentActivity);
			}
		}
			
	}

	/**
	 * Shows a translucent dialog with the app name, msg and one OK button. Tapping OK puts the
	 * extra "flag" = 2 on the intent, dismisses the dialog, runs the bottom-to-top animation and
	 * starts the intent with startActivity.
	 */
	protected void displayDialogToFillUserDetails(String msg, final Intent intent, int reqCode){
		final Dialog lDialog = new Dialog(parentActivity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);

		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(parentActivity));

		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(parentActivity));

		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(parentActivity));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.putExtra("flag", 2);
				lDialog.dismiss();
				UDF.setAnimation_B_T(parentActivity);
				startActivity(intent);
			}
		});
		lDialog.show();
	}
	
	/**
	 * Loads each resting and pressed image pair by name through UDF.getDynamicDrawable, then gives
	 * every bar button its resting image. Send and Graph use the back pair, which holds the home
	 * images. Generate and the critical limit button use the blood pressure pair.
	 */
	private void SDcardTouseResource()
	{
		NextDrawablearr[0]=UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1]=UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", parentActivity);
		backDrawablearr[0]=UDF.getDynamicDrawable("homeactive", parentActivity);
		backDrawablearr[1]=UDF.getDynamicDrawable("homehover", parentActivity);
	
		// With Flagmyhealth set, the Home button shows the back images and the back label, which
		// matches onBackPressed returning to MyHealth.
		if(Flagmyhealth)
		{
			HomeDrawablearr[0]=UDF.getDynamicDrawable("backactive", parentActivity);
			HomeDrawablearr[1]=UDF.getDynamicDrawable("backhover", parentActivity);
			btnHome.setText(getResources().getString(R.string.label_back));
		}
		else
		{
			HomeDrawablearr[0]=UDF.getDynamicDrawable("homeactive", parentActivity);
			HomeDrawablearr[1]=UDF.getDynamicDrawable("homehover", parentActivity);
		}
		
		btnHome.setBackgroundDrawable(HomeDrawablearr[0]);
		
		Btn_send.setBackgroundDrawable(backDrawablearr[0]);
		btn_Graphview.setBackgroundDrawable(backDrawablearr[0]);		
		btn_setciticallimit.setBackgroundDrawable(NextDrawablearr[0]);
		Btn_genrate.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/**
	 * For the touched button, the image at index 1 of its pair is shown on ACTION_DOWN and index 0
	 * on ACTION_UP. Other actions leave the image unchanged.
	 */
	public boolean onTouch(View view, MotionEvent event)
	{
		if(view ==btn_setciticallimit || Btn_genrate == view)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN) /** When user touched the image */
				view.setBackgroundDrawable(NextDrawablearr[1]);
			if (event.getAction() == MotionEvent.ACTION_UP) /** When user removed his finger */
				view.setBackgroundDrawable(NextDrawablearr[0]);
		}
		else
		{
			if(view ==btn_Graphview || view == Btn_send)
			{
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) /** When user touched the image */
				     view.setBackgroundDrawable(backDrawablearr[1]);
				if (event.getAction() == MotionEvent.ACTION_UP) /** When user removed his finger */
					view.setBackgroundDrawable(backDrawablearr[0]);
				
			}
			else
			{
				if(view==btnHome)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN) /** When user touched the image */
						    view.setBackgroundDrawable(HomeDrawablearr[1]);
						if (event.getAction() == MotionEvent.ACTION_UP) /** When user removed his finger */
							view.setBackgroundDrawable(HomeDrawablearr[0]);
				}
			}
		}
		// Returning false lets the view keep handling the event, so onClick still fires after the
		// image swap.
		return false;
	}

	/**
	 * Returns true when getMedicines yields at least one row. Only the presence of a row is
	 * checked; no column value is read.
	 */
	private boolean loadMedicines()
	{
		boolean result = false;
		String[] columns = {"recid", "name", "takenwhenneeded"};
		MedicineHelper medicineHelper = new MedicineHelper(parentActivity);
		medicineHelper.open();
		
		Cursor c = medicineHelper.getMedicines(columns);
		if(c!=null && c.moveToFirst())
		{
			result= true;
		}
		c.close();
		medicineHelper.close();
		return result;
	}
	
	
}
