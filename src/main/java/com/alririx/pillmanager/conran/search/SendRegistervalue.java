/*
 * Shows the stored name, address and phone number of either the user's pharmacy or their doctor's
 * surgery, and lets the user edit and save the matching email address. The "flag" intent extra
 * chooses the mode, and a missing extra means pharmacy mode. Three places check this flag: the
 * title, the preference keys that are read, and the key that is written. onCreate maps the views
 * first, then loads the button images, then fills the views from preferences. Next validates the
 * email, commits it and finishes. The touch listener swaps each button between its normal and
 * pressed image. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.alririx.pillmanager.conran.search;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.util.UDF;

public class SendRegistervalue extends AppBaseActivity implements OnClickListener,OnTouchListener
{
	SendRegistervalue mActivity;
	LinearLayout ll_view015;
	TextView tvName,tvAddress,tvNumber,tvListTitle;
	EditText etEmail;
	boolean Falgvarialbe=false;
    String Classname="RegisterPharmacy";
	private Button btnback,btnnext;
	/**
	 * These are filled by get_PrefrencevaluePharmacy; address may end with the postcode added
	 * after a comma.
	 */
	String name,address,email,number;
    String id;
    String postcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendregistervalue);
		mActivity=this;
		// This must run before SDcardTouseResource and get_PrefrencevaluePharmacy, because both
		// use the views this call looks up.
		mappingWidgets();
		SDcardTouseResource();
		UDF.SetTitlePostionNEffect(tvListTitle, btnback, UDF.getTypeface(mActivity), btnnext, btnnext);
		get_PrefrencevaluePharmacy();
        registerBaseActivityReceiver();
			
		
	}
	
	
	@Override
	protected void onDestroy() {
	    unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	private void mappingWidgets()
	{
		btnback=(Button)findViewById(R.id.btnback);
		btnnext=(Button)findViewById(R.id.btnnext);
		tvName=(TextView)findViewById(R.id.tvName);
		tvAddress=(TextView)findViewById(R.id.tvAddress);
		tvNumber=(TextView)findViewById(R.id.tvNumber);
		tvListTitle=(TextView)findViewById(R.id.tvListTitle);
		ll_view015=(LinearLayout)findViewById(R.id.ll_view015);
		etEmail=(EditText)findViewById(R.id.etchoosesEmail);
		btnback.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		btnback.setOnTouchListener(this);
		btnnext.setOnTouchListener(this);
		btnback.setTypeface(UDF.getTypeface(mActivity));
		btnnext.setTypeface(UDF.getTypeface(mActivity));
        // The default of true makes pharmacy the mode when the caller sends no extra;
        // SaveData_pharmacy and get_PrefrencevaluePharmacy repeat this same test.
        if(getIntent().getBooleanExtra("flag", true))
        {
            tvListTitle.setText(getString(R.string.label_pharmacy_email));
        }
        else
        {
            tvListTitle.setText(getString(R.string.label_Surgery_email));
        }
		
	}
	
	/**
	 * This finishes the activity, plays the top-to-bottom transition, and then lets the superclass
	 * handle the back press.
	 */
	public void onBackPressed() 
	{
		finish();
	    UDF.setAnimation_T_B(mActivity);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) 
	{
		if (btnback==v)
		{
			onBackPressed();
		}
		else if(btnnext==v)
		{
			// A save only happens when the email passes validation; otherwise the error dialog is
			// shown and the screen stays open.
			if(CheckEdittext())
			{
				SaveData_pharmacy();
								
			}
		}
	}
	/**
	 * This returns false for an address that UDF.checkEmailId rejects, and selects and focuses the
	 * field so the user can retype it at once.
	 */
	private boolean CheckEdittext() 
	{
		boolean Flag=true;
		
			// Validation checks the trimmed text, and the save writes the trimmed text too.
			if(!UDF.checkEmailId(etEmail.getText().toString().trim())) 
			{
				UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
				etEmail.selectAll();
				etEmail.requestFocus();
				Flag=false;
			}
		
		
		return Flag;
	}
	
	
	/**
	 * The key is "pharmacyemail" in pharmacy mode and "doctoremail" otherwise, the same keys
	 * get_PrefrencevaluePharmacy reads back; commit writes synchronously before the activity
	 * finishes.
	 */
	private void SaveData_pharmacy()
	{
        SharedPreferences preferences;
		
        if(getIntent().getBooleanExtra("flag", true))
        {
                       
            preferences= UDF.getPreference(mActivity);
            Editor editor=preferences.edit();
            editor.putString("pharmacyemail",etEmail.getText().toString().trim());
            editor.commit();
        }
        else
        {
        	preferences= UDF.getPreference(mActivity);
            Editor editor=preferences.edit();
            editor.putString("doctoremail",etEmail.getText().toString().trim());
            editor.commit();	
        }

		finish();
		UDF.setAnimation_T_B(mActivity);
	
	}
	private void get_PrefrencevaluePharmacy()
	{
        String name_part2 = "";
         SharedPreferences preferences=UDF.getPreference(mActivity);
        if(getIntent().getBooleanExtra("flag", true))
        {
            name = preferences.getString("pharmacyname", "");
            name_part2 = preferences.getString("pharmacy_nextline_name", "");
            // The two name parts are always joined with a space, so "Green" and an empty second
            // part give "Green " with a trailing space.
            name = name + " " + name_part2;
            address=preferences.getString("pharmacy_address_1", "");
            email=preferences.getString("pharmacyemail", "");
            number=preferences.getString("pharmacy_Phone_1", "");
            id = preferences.getString("pharmacyid", "");
            postcode = preferences.getString("pharmacy_postcode_1", "");

        }
        else
        {
            // Surgery mode reads no second name line, so the name is shown as stored.
            name=preferences.getString("doctorname", "");
            address=preferences.getString("doctor_address_1", "");
            email=preferences.getString("doctoremail", "");
            number=preferences.getString("doctorphonenumber", "");
            id=preferences.getString("doctorId", "");
            postcode = preferences.getString("doctorpostcode", "");
        }

        // The postcode is added only when both values are non-empty; for example, "1 High St" and
        // "AB1" give "1 High St,AB1", and an empty address hides the postcode.
        if (address!=null && !TextUtils.isEmpty(address)) {
            if (postcode!=null && !TextUtils.isEmpty(postcode)) {
                address = address + ","+ postcode;
            }
        }

		// These guards make sure setText never receives null.
		tvName.setText(name!=null ? name : "");
		tvAddress.setText(address!=null? address : "");
		tvNumber.setText(number!=null ? number : "");
		etEmail.setText(email!=null ? email : "");
		

		
	}
	
	
	/**
	 * This loads the images by resource name: slot 0 holds the normal image and slot 1 the pressed
	 * one, and onTouch switches between them.
	 */
	private void SDcardTouseResource()
	{
		
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
			
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
			
		btnback.setBackgroundDrawable(backDrawablearr[0]);
			
		btnnext.setBackgroundDrawable(NextDrawablearr[0]);
			
	}

	/**
	 * onTouch returns false so the event is not consumed and onClick still fires after the pressed
	 * image is shown.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		if (arg0 == btnnext) {
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
			    btnnext.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction()==MotionEvent.ACTION_UP) {
			    btnnext.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		else if (arg0 == btnback) {
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
			    btnback.setBackgroundDrawable(backDrawablearr[1]);
			}
			
			if (event.getAction()==MotionEvent.ACTION_UP) {
			    btnback.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}

}
