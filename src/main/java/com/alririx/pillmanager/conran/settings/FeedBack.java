/*
 * Collects free-text feedback and sends it to a server along with the user's name and email from
 * the shared preferences. A send click first validates the text and the stored profile. If the
 * profile is incomplete, a dialog leads to UserDetails. Otherwise AsyncTaskTestClass shows a
 * progress dialog, calls HTTPClient.SENDFEETBACKTOSERVER off the main thread and maps its int
 * result to either closing the screen or an error dialog. The preferences are reloaded in
 * onResume, so details filled in on UserDetails are seen when the user comes back.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.util.UDF;

public class FeedBack extends AppBaseActivity implements View.OnClickListener ,View.OnTouchListener
{

	FeedBack mActivity;
	/**
	 * Assigned in onResume, which runs before any click, so onClick and CheckFieldstatus can read
	 * it.
	 */
	SharedPreferences pref;
	TextView tvListTitle;
	Button btnBack,btnsend;
	EditText etfeetback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feetback);
		
		mActivity=this;
		registerBaseActivityReceiver();
		
		mappingWidgets();
		
		UDF.SetTitlePostionNEffect(tvListTitle, btnBack,UDF.getTypeface(mActivity),btnBack,btnsend);
		
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		
		pref=UDF.getPreference(mActivity);
	}


	@Override
	protected void onDestroy() {

		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	private void mappingWidgets() {
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		btnsend = (Button)findViewById(R.id.btnSend);
		btnBack = (Button) findViewById(R.id.btnBack);
		etfeetback = (EditText)findViewById(R.id.etfeetback);
		
		
		btnBack.setOnClickListener(this);
		btnsend.setOnClickListener(this);
		
		btnBack.setOnTouchListener(this);
		btnsend.setOnTouchListener(this);
		
		SDcardTouseResource();
	}
	@Override
	public void onClick(View v) {

		if(v==btnBack)
		{
			onBackPressed();
		}else if(btnsend==v)
		{
			
			if(CheckFieldstatus())
			{
				// Built as first name, a space, then last name; CheckFieldstatus has already
				// required both, along with the email.
				String username=pref.getString("firstname", "")+" "+pref.getString("lastname", "");
				new AsyncTaskTestClass(etfeetback.getText().toString(),username,pref.getString("email", "")).execute(0);
			}
		}
	}
	
	/**
	 * Returns false and shows a prompt when the feedback text is empty or the profile lacks an
	 * email, first name or last name. When both problems apply, the empty-text prompt wins, so the
	 * user fixes the text before being sent to UserDetails.
	 */
	private boolean CheckFieldstatus() 
	{
			Boolean result=true;
			boolean isUserInfoEmpty;
			
			if(TextUtils.isEmpty(pref.getString("email", null))
					|| TextUtils.isEmpty(pref.getString("firstname", null))
					|| TextUtils.isEmpty(pref.getString("lastname", null)))
			{
				isUserInfoEmpty=true;
			}else
			{
				isUserInfoEmpty=false;
			}
			
			if(TextUtils.isEmpty(etfeetback.getText().toString())){
				UDF.showDialog(getResources().getString(R.string.please_enter_Feedback),mActivity);
				etfeetback.requestFocus();
				result=false;
			}else if(isUserInfoEmpty){
				
				Intent intent = new Intent(mActivity,UserDetails.class);
				displayDialogToFillUserDetails(getResources().getString(R.string.please_complete_personal_detail),intent);
				result=false;
			}
			
			return result;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(this);
	}
	private class AsyncTaskTestClass extends AsyncTask<Integer, Integer, Void> {
		
		ProgressDialog PD;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
		 * the main thread.
		 */
		int reponse;
		String Feetback,Username,UserEmail;
		
		public AsyncTaskTestClass(String Feetback,String Username,String UserEmail ) {
			this.Feetback=Feetback;
			this.Username=Username;
			this.UserEmail=UserEmail;
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PD = ProgressDialog.show(mActivity, "", getString(R.string.progressLoading));
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			// Runs on a background thread while the progress dialog stays up until onPostExecute.
			reponse = HTTPClient.SENDFEETBACKTOSERVER(mActivity,Feetback,Username,UserEmail);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			PD.dismiss();
			
			// 1: sent successfully, 4: no network connection
			if(reponse==1)
			{
				// Success leaves through onBackPressed, so the screen closes with the same
				// animation as the back button.
				FeedBack.this.onBackPressed();
			}else if(reponse==4)
			{
				UDF.showDialog(getString(R.string.error_internetnotavailable),mActivity);
			}
			else
			{
				// Any other code gets the generic request-not-completed message.
				UDF.showDialog(getString(R.string.error_request_not_completed),mActivity);
			}
			
		}
		
	}
	
	/**
	 * This Method Display user dialog for fill the personal details
	 * @param msg
	 * **/
	public void displayDialogToFillUserDetails(String msg,final Intent intent){
		
		final Dialog lDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		//Setup title		
		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);		
		ititle.setText(getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(mActivity));
		//Setup message
		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(mActivity));
		
		//Setup and assign button
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(mActivity));
		ok.setOnClickListener(new View.OnClickListener() {		

		@Override
		public void onClick(View v) {
					
			// When OK is pressed, the intent passed in gets the extra flag 2 and is started after
			// the dialog is dismissed.
			intent.putExtra("flag", 2);
			lDialog.dismiss();
			UDF.setAnimation_B_T(mActivity);
			startActivity(intent);
		}
		});
		lDialog.show();
	}
	
	/**
	 * Handling background images and resources by using SDCARD.
	 * */
	private void SDcardTouseResource() {
		// For both buttons, index 0 holds the normal drawable and index 1 the pressed one,
		// matching onTouch.
		NextDrawablearr[0] =  UDF.getDynamicDrawable("nextactive", this);
		NextDrawablearr[1] =  UDF.getDynamicDrawable("nexthover", this);
		
		backDrawablearr[0] =  UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] =  UDF.getDynamicDrawable("backhover", this);
		
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsend.setBackgroundDrawable(NextDrawablearr[0]);
		
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		
		if(arg0 == btnsend){
			if(event.getAction()==MotionEvent.ACTION_DOWN)
				btnsend.setBackgroundDrawable(NextDrawablearr[1]);
			
			if(event.getAction()==MotionEvent.ACTION_UP)
				btnsend.setBackgroundDrawable(NextDrawablearr[0]);
		}else if(arg0 == btnBack){
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}	
			if(event.getAction()==MotionEvent.ACTION_UP)
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
		}
		// Returning false lets the click listeners still fire after the pressed-state swap.
		return false;
	}

}
