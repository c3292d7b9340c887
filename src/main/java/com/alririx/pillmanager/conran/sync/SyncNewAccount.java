/*
 * Activity that creates a sync account or, when the boolean intent extra "CheckType" is true,
 * changes that account's password. onCreate loads the layout, wires the widgets and button
 * drawables, then reads shared preferences to prefill the email field and possibly lock it.
 * Tapping sign-in runs Comparevalue, builds a Createaccountentity and starts
 * AsyncCreateAccountClass, which calls HTTPClient off the main thread and turns the integer result
 * into a dialog. The CheckType and preferences fields are set in onCreate and read later by
 * onClick and the background task.
 */
package com.alririx.pillmanager.conran.sync;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.entity.Createaccountentity;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.Arrays;

public class SyncNewAccount extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener{
	
	Button BtnsyncBack,Btnsyncsignin;
	EditText Etsyncusername,Etsyncuserpassword,etsyncuserconformpassword,etsyncuseroldpassword;
	SyncNewAccount mActivity;
	TextView txt_create_account;
	LinearLayout ll_change_password;
	SharedPreferences preferences = null;
	/**
	 * True selects change-password mode; it decides which fields are shown, what Comparevalue
	 * checks, which password goes into the entity and which HTTPClient call runs.
	 */
	Boolean CheckType = false;
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
           // remove titlebar
           requestWindowFeature(Window.FEATURE_NO_TITLE);
	   		// requestWindowFeature must run before setContentView, because Android rejects window
	   		// features requested after the content is set.
	   		setContentView(R.layout.createnewaccount);
	   		registerBaseActivityReceiver();
	   		mActivity = this;
	   		// mappingWidgets must run before SDcardTouseResource, which sets backgrounds on the
	   		// buttons this call looks up.
	   		mappingWidgets();
	   		SDcardTouseResource();
	   		
	   		preferences = UDF.getPreference(mActivity);
	   		// getExtras() returns null when the intent carries no extras, which would throw here;
	   		// a missing key alone yields false (create mode).
	   		CheckType = getIntent().getExtras().getBoolean("CheckType");
	   		
	   		
	   		// Once FirstTimeSync is true, the email cannot be edited: removing the key listener
	   		// stops typing and disabling the view stops focus.
	   		if (preferences.getBoolean("FirstTimeSync", false)) {
				Etsyncusername.setKeyListener(null);
				Etsyncusername.setClickable(false);
				Etsyncusername.setEnabled(false);
				Etsyncusername.setOnEditorActionListener(null);

			} else {
				Etsyncusername.setClickable(true);
				Etsyncusername.setEnabled(true);
			}

	   		
	   		if(CheckType){
	   			ll_change_password.setVisibility(View.VISIBLE);
	   			txt_create_account.setVisibility(View.GONE);
	   			((TextView)findViewById(R.id.tvListTitle)).setText(getString(R.string.label_Change_Password));
	   		}
	   		else{
	   			ll_change_password.setVisibility(View.GONE);
	   			txt_create_account.setVisibility(View.VISIBLE);
	   		}
	   		
	   		// A username saved after a successful account creation takes priority; otherwise the
	   		// stored "email" value is shown, which may be empty.
	   		if(preferences.getString(Tags.NEWUSERNAME, "").length()>0){
	   			Etsyncusername.setText(preferences.getString(Tags.NEWUSERNAME, ""));
	   		}else{
	   			Etsyncusername.setText(preferences.getString("email", ""));
	   		}
	   		
	   		
	   		{
	   			// With no stored country the index defaults to 240; a stored index outside
	   			// UDF.CountyList would throw ArrayIndexOutOfBoundsException.
	   			int countryID =preferences.getInt(SelectCountry.pre_Countryname,240);
	   			String countryname = UDF.CountyList[countryID];
	   			// indexOf is zero-based and gives -1 for a missing name, so after adding one a
	   			// match at position 0 becomes 1 and a miss becomes 0.
	   			int countrycode=	Arrays.asList(UDF.CountryListCompare).indexOf(countryname);
	   			countrycode=countrycode+1;
	   		}
	   		
	   }
	    @Override
		protected void onDestroy() {
	    	// Pairs with registerBaseActivityReceiver in onCreate and runs before super.onDestroy.
	    	unRegisterBaseActivityReceiver();
			super.onDestroy();
		}
	    private void mappingWidgets() {
			Etsyncusername = (EditText ) findViewById(R.id.etsyncusername);
			Etsyncuserpassword = (EditText ) findViewById(R.id.etsyncuserpassword);
			etsyncuserconformpassword = (EditText ) findViewById(R.id.etsyncuserconformpassword);		
			
			Btnsyncsignin = (Button) findViewById(R.id.btnsyncsighin);
			BtnsyncBack   = (Button) findViewById(R.id.btnsyncBack);
			
			ll_change_password=(LinearLayout)findViewById(R.id.ll_change_password);
			txt_create_account=(TextView)findViewById(R.id.txt_create_account);
			etsyncuseroldpassword=(EditText)findViewById(R.id.etsyncuseroldpassword);
			
			
			// The activity is both click and touch listener for the two buttons; onTouch returns
			// false, so the click still fires after the touch handling.
			BtnsyncBack.setOnClickListener(this);
			Btnsyncsignin.setOnClickListener(this);
			BtnsyncBack.setOnTouchListener(this);
			Btnsyncsignin.setOnTouchListener(this);
			
			Typeface typefase = UDF.getTypeface(mActivity);
			txt_create_account.setTypeface(typefase);
		}
	    
	    @Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
			UDF.setAnimation(this);
		}
	    @Override
		public void onClick(View arg0) {
			// Buttons are matched by reference, because one listener serves both.
			if (BtnsyncBack == arg0) {
				onBackPressed();
			}else if (Btnsyncsignin == arg0) {
				if(Comparevalue()) {
					Createaccountentity accountentity = new Createaccountentity();
					accountentity.SetUsername(Etsyncusername.getText().toString());
					// In create mode the typed password fills the user password; in change mode
					// the old password does, and the typed password always goes into the
					// new-password field.
					if(!CheckType){
						accountentity.SetUserpassword(Etsyncuserpassword.getText().toString());
					}else{
						accountentity.SetUserpassword(etsyncuseroldpassword.getText().toString());
						
					}
					accountentity.setUserNewpassword(Etsyncuserpassword.getText().toString());
						new AsyncCreateAccountClass(mActivity, accountentity).execute(0);
				}
			}
		}
	    
	    private void SDcardTouseResource() {
			
			// Index 0 of each array holds the normal image and index 1 the pressed image that
			// onTouch swaps in.
			NextDrawablearr[0]			   =	UDF.getDynamicDrawable("signinactive", mActivity);
			 NextDrawablearr[1]			   =	UDF.getDynamicDrawable("signinactive", mActivity);
			 backDrawablearr[0]	  	 	   =	UDF.getDynamicDrawable("backactive", mActivity);
			 backDrawablearr[1]	  	 	   =	UDF.getDynamicDrawable("backhover", mActivity);
			 
			BtnsyncBack.setBackgroundDrawable(backDrawablearr[0]);
			Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[0]);
			
		}
	
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			// ACTION_DOWN shows the pressed drawable and ACTION_UP restores the normal one.
			if(arg0 == Btnsyncsignin) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[1]);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[0]);
				}
			} else 
				if (arg0 == BtnsyncBack) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						BtnsyncBack.setBackgroundDrawable(backDrawablearr[1]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {

						BtnsyncBack.setBackgroundDrawable(backDrawablearr[0]);
					}
				}
			return false;
		}
		
		//comparevalue
				private boolean Comparevalue(){
					  // Checks run in order and stop at the first failure, which shows a message,
					  // selects and focuses the field and returns false; true means every check
					  // passed. For example, in change mode a valid email with an empty old
					  // password gives the old-password message and false, without checking the
					  // new password.
					  boolean b = true ;
					  if(TextUtils.isEmpty(Etsyncusername.getText().toString())){
							
							UDF.showDialog(getString(R.string.error_enter_email), mActivity);
							Etsyncusername.selectAll();
							Etsyncusername.requestFocus();
							b = false ;	
						}
					  else if(UDF.checkEmailId(Etsyncusername.getText().toString().trim()) == false){
							
							UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
							Etsyncusername.selectAll();
							Etsyncusername.requestFocus();
							b = false ;	
						}
					  else if(CheckType && TextUtils.isEmpty(etsyncuseroldpassword.getText().toString())){
							
								UDF.showDialog(getString(R.string.enter_syncoldpassword), mActivity);
								etsyncuseroldpassword.selectAll();
								etsyncuseroldpassword.requestFocus();
								b = false ;	
					  }
					  else if(UDF.checkEmailId(Etsyncusername.getText().toString().trim()) == false){
							
							UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
							Etsyncusername.selectAll();
							Etsyncusername.requestFocus();
							b = false ;	
						}
					  else if(TextUtils.isEmpty(Etsyncuserpassword.getText().toString())){
							
							UDF.showDialog(getString(R.string.enter_syncpassword), mActivity);
							Etsyncuserpassword.selectAll();
							Etsyncuserpassword.requestFocus();
							b = false ;	
						}
					  else if(TextUtils.isEmpty(Etsyncuserpassword.getText().toString())){
							
							UDF.showDialog(getString(R.string.enter_syncconfirmpassword), mActivity);
							etsyncuserconformpassword.selectAll();
							etsyncuserconformpassword.requestFocus();
							b = false ;	
						}
					  else if(!Etsyncuserpassword.getText().toString().equals(etsyncuserconformpassword.getText().toString())){
							
							UDF.showDialog(getString(R.string.enter_syncconfirmpassword), mActivity);
							etsyncuserconformpassword.selectAll();
							etsyncuserconformpassword.requestFocus();
							b = false ;	
						}
					
					  return b ;
					}
			
				
				/**
				 * Unlike the UDF.showDialog calls used for errors, this dialog's OK button also
				 * finishes the activity; the code calls it only after a successful request.
				 */
				private void showDialog(String msg)
				{  
					// User Defind Dialog
					final Dialog lDialog = new Dialog(mActivity,android.R.style.Theme_Translucent_NoTitleBar);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.r_okdialogview);
					TextView ititle = (TextView)lDialog.findViewById(R.id.dialog_title);
					ititle.setText(getResources().getString(R.string.app_name));
					ititle.setTypeface(UDF.getTypeface(mActivity));
					TextView msgtext = (TextView)lDialog.findViewById(R.id.dialog_message);
					msgtext.setText(msg);
					msgtext.setTypeface(UDF.getTypeface(mActivity));
					Button ok = (Button)lDialog.findViewById(R.id.ok);
					ok.setTypeface(UDF.getTypeface(mActivity));
					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							lDialog.dismiss();
							finish();
							UDF.setAnimation(mActivity);
						}
					});
					lDialog.show();
					}

				
				/**
				 * onPreExecute and onPostExecute run on the UI thread around the blocking
				 * HTTPClient call in doInBackground, so the progress dialog covers the whole
				 * request.
				 */
				private class AsyncCreateAccountClass extends AsyncTask<Integer , Integer, Void> {
					ProgressDialog PD;
					private Context context;
					/**
					 * Result of the HTTPClient call: 1 success, 2 rejected, 3 server error, 4 no
					 * internet; any other value dismisses the progress dialog and shows nothing.
					 */
					int reponse;
					Createaccountentity accountentity;
				   public AsyncCreateAccountClass(Context context,Createaccountentity accountentity) {
					this.context = context;
					this.accountentity =accountentity;
				}

					   @Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Stored in a field so onPostExecute can dismiss it.
						PD = ProgressDialog.show(context,"",getString(R.string.progressLoading));
					}
					    @Override
						protected Void doInBackground(Integer... params) {
							// Reads the activity's CheckType field to choose between the
							// change-password and create-account requests.
							if(CheckType){
								reponse = HTTPClient.ChangePasswordAccount(context, accountentity);
							}else{
							reponse = HTTPClient.CreateNewAccount(context, accountentity);
							}
							return null;
						}
				   @Override
					protected void onPostExecute(Void result) {
				    	// The progress dialog is dismissed before any branch runs.
				    	PD.dismiss();
				    	if(reponse==1){
				    		if(CheckType){
				    			showDialog(getString(R.string.msg_change_password));
				    		}else{
				    			// After creation, the username is saved and NEWPASSWORD is set to
				    			// an empty string; commit writes synchronously, so the next
				    			// onCreate prefills this email.
				    			SharedPreferences.Editor editor = preferences.edit();
								editor.putString(Tags.NEWUSERNAME,Etsyncusername.getText().toString() );
								editor.putString(Tags.NEWPASSWORD,"" );
								
								editor.commit();
				    			
				    			showDialog(getString(R.string.msg_account_create));
				    		}
				    		
				    	}else if(reponse==2){
				    		// A non-empty error message from the entity is shown in preference to
				    		// the generic wrong-credentials text.
				    		if(accountentity.getErrormsg()!=null && accountentity.getErrormsg().length()>0){
				    			UDF.showDialog(accountentity.getErrormsg(), mActivity);
				    		}else{
				    			UDF.showDialog(getString(R.string.Plz_enter_correct_user_password), mActivity);}
				    	}else if (reponse == 4){
							UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
				    	}else if(reponse == 3){
				    		UDF.showDialog(getString(R.string.msg_Server_Error), mActivity);
				    	}
				   }
				}
}
