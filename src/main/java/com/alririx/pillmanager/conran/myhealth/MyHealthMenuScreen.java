/*
 * Shows one editable health note, either allergies or medical conditions, and saves it to shared
 * preferences. The title string passed in the launching intent decides which note it is. onCreate
 * binds the widgets and sets that title. onResume compares the title with two string resources to
 * load the stored note and to decide whether to open the help screen. The send button writes the
 * trimmed text under the matching key and then goes back. The title text is the only state that
 * selects the mode, so each of these steps repeats the same comparison.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.util.UDF;

public class MyHealthMenuScreen extends AppBaseActivity implements OnClickListener, OnTouchListener
{
	Button btnBack,btnsend;
	MyHealthMenuScreen mActivity;
	EditText etfeetback;
	TextView tvListTitle,txt_healthmenu;
	SharedPreferences pref;
	/**
	 * Preference keys for the two notes; the send handler writes them and onResume reads them.
	 */
	public static String HEALTH_MYALLERGIES="healthallergies";
	public static String HEALTH_MYmedicalcondition="healthmedicalcondition";
	/**
	 * Whether the help screen opens on this resume. It is read from a per-mode preference that
	 * defaults to true, and it keeps its old value when the title matches neither mode.
	 */
	boolean flagvalue=false;
	boolean noteLoaded=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myhealthmenu);
		mActivity=this;
		registerBaseActivityReceiver();
		mappingWidgets();
		// The title from the intent extras selects the mode for the rest of the activity; the
		// intent must carry extras, or getExtras returns null and this line throws.
		tvListTitle.setText(getIntent().getExtras().getString("myhealthmenu"));
		
		Typeface tf =UDF.getTypeface(mActivity);
	    txt_healthmenu.setTypeface(tf);
	    UDF.SetTitlePostionNEffect(tvListTitle,btnBack,tf,btnBack,btnsend);
	    pref=UDF.getPreference(mActivity);
	    // A non-null saved state means the EditText restores its own text, so the stored note must
	    // not overwrite edits the user has not saved yet.
	    noteLoaded=savedInstanceState!=null;
	}
	
	@Override
	protected void onResume()
	{
		if(tvListTitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Health5_Allergies)))
		{
			if(!noteLoaded) etfeetback.setText(pref.getString(HEALTH_MYALLERGIES, ""));
			flagvalue=UDF.getPreference(mActivity).getBoolean("MyallergiesHelp", true);
			txt_healthmenu.setText(getResources().getString(R.string.Health5_Allergies));
		}else if(tvListTitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Health6_medicalcondition)))
		{
			if(!noteLoaded) etfeetback.setText(pref.getString(HEALTH_MYmedicalcondition, ""));
			flagvalue=UDF.getPreference(mActivity).getBoolean("MymedicalconditionHelp", true);
			txt_healthmenu.setText(getResources().getString(R.string.Health6_medicalcondition));
		}
		// Set after the first load, so that coming back from the help screen or another activity
		// keeps the text being edited.
		noteLoaded=true;
		// The help screen's classname extra is chosen by the same title comparison used for
		// loading the note.
		if(flagvalue)
		{
			Intent intent=new Intent(MyHealthMenuScreen.this,HelpScreen.class);
			if(tvListTitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Health5_Allergies)))
			{
				intent.putExtra("classname","Myallergies");
			}else if(tvListTitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Health6_medicalcondition)))
			{
				intent.putExtra("classname","Mymedicalcondition");
			}
			startActivity(intent);
			 UDF.setAnimation_B_T(mActivity);
		}
		super.onResume();
	}
	@Override
	protected void onDestroy()
	{
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	/**
	 * Mapping the widgets from layout
	 */
	private void mappingWidgets()
	{
		tvListTitle=(TextView) findViewById(R.id.tvListTitle);
		btnsend=(Button)findViewById(R.id.btnSend);
		btnBack=(Button)findViewById(R.id.btnBack);
		etfeetback=(EditText)findViewById(R.id.etfeetback);
		txt_healthmenu=(TextView)findViewById(R.id.txt_healthmenu);
		
		btnBack.setOnClickListener(this);
		
		btnsend.setOnClickListener(this);
		
		btnBack.setOnTouchListener(this);
		
		btnsend.setOnTouchListener(this);
		
	
		// Must run after the buttons are found, because it sets their backgrounds.
		SDcardTouseResource();
	
	}
	
	public void onClick(View v)
	{
		if(v == btnBack)
		{
			onBackPressed();
		}
		else if(btnsend == v)
		{
			// If the title matches neither mode, nothing is put and the commit changes nothing,
			// yet the screen still closes.
			Editor editor=pref.edit();
			if(tvListTitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Health5_Allergies)))
			{
				editor.putString(HEALTH_MYALLERGIES, etfeetback.getText().toString().trim());
			}else if(tvListTitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Health6_medicalcondition)))
			{
				editor.putString(HEALTH_MYmedicalcondition, etfeetback.getText().toString().trim());
			}
			
			
			// commit writes synchronously on the UI thread, before the screen is closed.
			editor.commit();
		    onBackPressed();
		   
		}	
		
	}	
	
	/*
	 * This method is called on pressing Back button of the device
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Runs after the activity has started finishing, so the exit uses the left-to-right
		// transition.
		UDF.setAnimation_L_R(this);
	}	
	
	/**
	 * Method to show alert dialog asking the user to fill in details
	 * @param msg	contains message to be displayed in dialog
	 * @param intent contains intent to start activity for the filling in details
	 */
	public void displayDialogToFillUserDetails(String msg, final Intent intent)
	{	
		// A translucent theme with no title bar lets the custom OK layout draw its own frame.
		final Dialog lDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);

		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(mActivity));

		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(mActivity));
		
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(mActivity));
		ok.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The flag extra of 2 is added only when OK is pressed, and the dialog is
				// dismissed before the target activity starts.
				intent.putExtra("flag", 2);
				lDialog.dismiss();
				UDF.setAnimation_B_T(mActivity);
				startActivity(intent);
			}
		});
		
		lDialog.show();
	}
	//Image resource

	private void SDcardTouseResource()
	  {
		  // Index 0 holds the resting image and index 1 the pressed image; onTouch switches
		  // between them.
		  NextDrawablearr[0]=UDF.getDynamicDrawable("nextactive",this);
		  NextDrawablearr[1]=UDF.getDynamicDrawable("nexthover",this);
		  
		  backDrawablearr[0]=UDF.getDynamicDrawable("backactive",this);
		  backDrawablearr[1]=UDF.getDynamicDrawable("backhover",this);
		  
		  btnBack.setBackgroundDrawable(backDrawablearr[0]);
		  btnsend.setBackgroundDrawable(NextDrawablearr[0]);
	  }
	/**
	 * Returns false so the event is not consumed and the click listener still gets the tap; only
	 * down and up actions change the image.
	 */
	public boolean onTouch(View arg0, MotionEvent event) {
		if(arg0 == btnsend)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{  
				arg0.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) 
			{
				arg0.setBackgroundDrawable(NextDrawablearr[0]);
			}
			
		}else if(arg0==btnBack)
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
		return false;
	}
	
	
	
}
