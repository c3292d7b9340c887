/*
 * Runs the sign-in screen for synchronization: it checks the email and password the user types,
 * then sends either a login or a forgot-password request in AsyncLoginClass and reports the
 * numeric result in a dialog. onResume opens the help screen while the "SynchronizationHelp"
 * preference is true; otherwise it locks the username field once "FirstTimeSync" is set. In both
 * cases onResume fills the fields from stored preferences. A successful login saves the username,
 * and the password when "remember" is ticked, then hands a Createaccountentity to Syncprocess.
 * onTouch swaps button images between a normal drawable and a pressed drawable.
 */
package com.alririx.pillmanager.conran.sync;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.entity.Createaccountentity;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

public class SyncSighIn extends AppBaseActivity implements OnClickListener,OnTouchListener{
	EditText Etsyncusername,Etsyncuserpassword;
	CheckBox Chksyncremember;
	TextView txt_login_screen,txt_forgot_password,txt_change_password;
	Button Btnsyncsignin,BtnsyncBack,btn_createnewaccount;
	/**
	 * Loaded once in onCreate and shared by onResume and LoginSucessfully.
	 */
	SharedPreferences preferences=null;
	
	
	SyncSighIn mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.syncsignin);
		// mActivity must be set before UDF.getPreference and mappingWidgets, which both use it as
		// the Context.
		mActivity = this;
		preferences=UDF.getPreference(mActivity);
		mappingWidgets();
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The help screen opens on every resume while this flag stays true, and the
		// username-locking branch below runs only when it does not.
		if (UDF.getPreference(mActivity).getBoolean("SynchronizationHelp", true)) {
		Intent i = new Intent(mActivity, HelpScreen.class);
		i.putExtra("classname", "Synchronization");
		startActivity(i);
		UDF.setAnimation_B_T(mActivity);
	}else {
		// Once the first sync has happened the username cannot be edited: its key listener is
		// removed, the field is disabled, the sign-in button is reset to wrap-content with weight
		// 0, and the create-account button is hidden.
		if(preferences.getBoolean("FirstTimeSync", false)){
			Etsyncusername.setKeyListener(null);
			Etsyncusername.setClickable(false);
			Etsyncusername.setEnabled(false);
			Etsyncusername.setOnEditorActionListener(null);
			LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0); 
			Btnsyncsignin.setLayoutParams(layoutParams);	
			btn_createnewaccount.setVisibility(View.GONE);
		}else {
			Etsyncusername.setClickable(true);
			Etsyncusername.setEnabled(true);
			
		}
	}
		
		// Username source order: the saved sync username if non-empty, else the "email"
		// preference, else an empty string.
		if(preferences.getString(Tags.NEWUSERNAME,"").length() > 0)
			Etsyncusername.setText(preferences.getString(Tags.NEWUSERNAME,""));
		else
			Etsyncusername.setText(preferences.getString("email",""));
			
	// A non-empty saved password exists only when "remember" was ticked at the last successful
	// login, because LoginSucessfully stores "" otherwise; so this restores both the checkbox and
	// the password.
	if(preferences.getString(Tags.NEWPASSWORD,"").length() > 0){
		Chksyncremember.setChecked(true);
		Etsyncuserpassword.setText(preferences.getString(Tags.NEWPASSWORD,""));
	}else {
		Chksyncremember.setChecked(false);
		Etsyncuserpassword.setHint(getString(R.string.hint_syncuserpassword));
		
	}
	}
	
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	} 
	
	
	/**
	 * widget mapping
	 */
	private void mappingWidgets() {
		txt_login_screen=(TextView) findViewById(R.id.txt_login_screen);
		txt_forgot_password=(TextView) findViewById(R.id.txt_forgot_password);
		txt_change_password=(TextView) findViewById(R.id.txt_change_password);
		Etsyncusername=(EditText) findViewById(R.id.etsyncusername);
		Etsyncuserpassword=(EditText) findViewById(R.id.etsyncuserpassword);
		Chksyncremember=(CheckBox) findViewById(R.id.chksyncremember);
		Btnsyncsignin=(Button) findViewById(R.id.btnsyncsighin);
		BtnsyncBack=(Button) findViewById(R.id.btnsyncBack);
		btn_createnewaccount=(Button) findViewById(R.id.btn_createnewaccount);
		
		// Create-account gets a click listener only; the next block gives only back and sign-in
		// the pressed-image touch handling.
		BtnsyncBack.setOnClickListener(this);
		Btnsyncsignin.setOnClickListener(this);
		btn_createnewaccount.setOnClickListener(this);
		
		BtnsyncBack.setOnTouchListener(this);
		Btnsyncsignin.setOnTouchListener(this);
		
		Typeface face=UDF.getTypeface(mActivity);
		txt_change_password.setTypeface(face);
		txt_forgot_password.setTypeface(face);
		txt_login_screen.setTypeface(face);
		
		txt_change_password.setOnClickListener(mActivity);
		txt_login_screen.setOnClickListener(mActivity);
		txt_forgot_password.setOnClickListener(mActivity);
		

		// Must run after the buttons above are found, since it sets their backgrounds.
		SDcardTouseResource();
	}
	
	
	     @Override
	     public void onBackPressed() {
	    	 super.onBackPressed();
			finish();
			UDF.setAnimation_T_B(this);
			
	    	 
	     }




		@Override
		public void onClick(View v) {
			
			// Dispatch is by view identity, so each listener registered in mappingWidgets must
			// match one branch here.
			if(BtnsyncBack==v){
				onBackPressed();
				
			}else if(btn_createnewaccount==v){
				SharedPreferences pre = UDF.getPreference(mActivity);
				// Account creation needs six personal-detail preferences. The null default means a
				// missing key counts as empty, just like a blank one, and any gap shows a dialog
				// whose OK leads to UserDetails.
				if (TextUtils.isEmpty(pre.getString("email", null)) 
						|| TextUtils.isEmpty(pre.getString("firstname", null))
						|| TextUtils.isEmpty(pre.getString("lastname", null))
						|| TextUtils.isEmpty(pre.getString("user_address_1", null))
						|| TextUtils.isEmpty(pre.getString("userdateofbirth", null))
						|| TextUtils.isEmpty(pre.getString("telephonenumber", null))) {
					showDialog(getResources().getString(R.string.please_complete_personal_detail_synctime), mActivity);
				} else {
					Intent i = new Intent(this, SyncNewAccount.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// CheckType false opens SyncNewAccount for a new account; the change-password
					// link passes true.
					i.putExtra("CheckType", false);
					UDF.setAnimation(mActivity);
					startActivity(i);
				}
			}else if(Btnsyncsignin==v){
			
				// On failure Comparevalue has already shown a dialog and focused the field at
				// fault, so nothing is sent.
				if(Comparevalue()){
					Createaccountentity accountentity=new Createaccountentity();
					accountentity.SetUsername(Etsyncusername.getText().toString());
					accountentity.SetUserpassword(Etsyncuserpassword.getText().toString());
					// checktype true makes the task call HTTPClient.login.
					new AsyncLoginClass(mActivity, accountentity,true).execute(0);
				}
				
			}else if(txt_change_password==v){
				
				Intent i = new Intent(this, SyncNewAccount.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("CheckType", true);
				UDF.setAnimation(mActivity);
				startActivity(i);
			}else {
				// Forgot-password needs only a valid email. The entity gets no password, and the
				// task runs with checktype false so HTTPClient.ForgotPasswordAccount is called.
				if(txt_forgot_password==v){
					if (TextUtils.isEmpty(Etsyncusername.getText().toString())) {
						UDF.showDialog(getString(R.string.enter_syncusername), mActivity);
						Etsyncusername.selectAll();
						Etsyncusername.requestFocus();
					} 
					else if(!UDF.checkEmailId(Etsyncusername.getText().toString().trim())){
							UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
							Etsyncusername.selectAll();
							Etsyncusername.requestFocus();
					} else {
							Createaccountentity accountentity=new Createaccountentity();
							accountentity.SetUsername(Etsyncusername.getText().toString());
							new AsyncLoginClass(mActivity, accountentity,false).execute(0);	
					}
				}
				
			}
			
		}	
			/**
			 * Checks stop at the first failure: empty username, then invalid email (checked on the
			 * trimmed text), then empty password. The caller still sends the untrimmed username.
			 */
			private boolean Comparevalue() {
				boolean flag=true;
				if (TextUtils.isEmpty(Etsyncusername.getText().toString())) {
					UDF.showDialog(getString(R.string.error_enter_email), mActivity);
					Etsyncusername.selectAll();
					Etsyncusername.requestFocus();
					flag=false;
				}else if(!UDF.checkEmailId(Etsyncusername.getText().toString().trim())){
					UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
					Etsyncusername.selectAll();
					Etsyncusername.requestFocus();
					flag=false;
				}else
				if (TextUtils.isEmpty(Etsyncuserpassword.getText().toString())) {
					UDF.showDialog(getString(R.string.enter_syncpassword), mActivity);
					Etsyncusername.selectAll();
					Etsyncuserpassword.selectAll();
					Etsyncuserpassword.requestFocus();
					flag=false;
				} 
				return flag;
			}
	/**
	 * The progress dialog opens on the UI thread, the HTTP call runs in doInBackground, and the
	 * stored result code is handled back on the UI thread; the Integer argument is ignored.
	 */
	private class AsyncLoginClass extends AsyncTask<Integer, Integer, Void>
	{
		ProgressDialog PD;
		private Context context;
		Createaccountentity accountentity;
		boolean checktype;
		/**
		 * Result code: 1 success, 2 rejected, 3 server error, 4 no internet. Any other value only
		 * closes the progress dialog, with no message.
		 */
		int reponse;
		public AsyncLoginClass(Context context,Createaccountentity accountentity,boolean checktype) {
 
			this.context = context;
			this.accountentity=accountentity;
			this.checktype=checktype;
		}

		@Override
		protected void onPreExecute() {
 
			super.onPreExecute();

			// Shown before the background call and dismissed first thing in onPostExecute.
			PD = ProgressDialog.show(context, "", getString(R.string.progressLoading));
		}

		@Override
		protected Void doInBackground(Integer... param)
		{
			// Runs off the UI thread. The code it writes is read in onPostExecute, which AsyncTask
			// calls after doInBackground returns.
			if(checktype)
			  reponse=HTTPClient.login(context, accountentity);
			else
			  reponse=HTTPClient.ForgotPasswordAccount(context, accountentity);
    		
	    	
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
 
			
			PD.dismiss();
			
			if(reponse==1){
				if(checktype){
					LoginSucessfully();
				}else {
					UDF.showDialog(getString(R.string.msg_password_send), mActivity);
				}
			}else if(reponse==2){
				
				// Prefers a message stored on the same entity object that was passed to
				// HTTPClient, and falls back to the generic wrong-credentials text when that
				// message is null or empty.
				if(accountentity.getErrormsg()!=null&&accountentity.getErrormsg().length()>0){
					UDF.showDialog(accountentity.getErrormsg(), mActivity);
				}else
				UDF.showDialog(getString(R.string.Plz_enter_correct_user_password), mActivity);
				
			}else if(reponse==4){
				UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
			}else if(reponse==3){
				UDF.showDialog(getString(R.string.msg_Server_Error), mActivity);
				
			}
		
    		
    		
    		
		}
     
	}

	
	/**
	 * Called only after a login returns 1: it saves the credentials, closes this screen and starts
	 * Syncprocess.
	 */
	public void LoginSucessfully(){
		Editor editor=preferences.edit();
		editor.putString(Tags.NEWUSERNAME, Etsyncusername.getText().toString());
		if(Chksyncremember.isChecked()){
			editor.putString(Tags.NEWPASSWORD, Etsyncuserpassword.getText().toString());
		}else {
			// Stores an empty string rather than removing the key, so onResume's length check
			// unticks "remember" next time.
			editor.putString(Tags.NEWPASSWORD, "");
			
		}
		// commit writes synchronously, so the values are saved before this activity finishes.
		editor.commit();
		
		Createaccountentity createaccount=new Createaccountentity();
		createaccount.SetUsername(Etsyncusername.getText().toString());
		createaccount.SetUserpassword(Etsyncuserpassword.getText().toString());
		
		finish();
		Intent intent=new Intent(this, Syncprocess.class);
		// The entity goes in as an intent extra under "MyClass", so Createaccountentity has to be
		// Serializable or Parcelable for this putExtra call to compile.
		intent.putExtra("MyClass", createaccount);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		UDF.setAnimation(mActivity);
		
	}
	



	/**
	 * Index 0 holds the normal image and index 1 the pressed image for each button; both are
	 * looked up by name through UDF.getDynamicDrawable, and each button starts with its normal
	 * image.
	 */
	private void SDcardTouseResource()
 	{
 		NextDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
 		NextDrawablearr[1] =UDF.getDynamicDrawable("signinhover", mActivity);
 		
 		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
 		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
 		
 		BtnsyncBack.setBackgroundDrawable(backDrawablearr[0]);
 		Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[0]);
 				 		
	}
	


	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		
		// ACTION_DOWN shows the pressed image and ACTION_UP restores the normal one.
		if(arg0==Btnsyncsignin){
			if(arg1.getAction()==MotionEvent.ACTION_DOWN) {
 	    		Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[1]);
 			 }
 			   if(arg1.getAction()==MotionEvent.ACTION_UP) {
 				  Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[0]);
 			   }
		}else {
			if(arg0==BtnsyncBack){
				if(arg1.getAction()==MotionEvent.ACTION_DOWN) {
 		    		BtnsyncBack.setBackgroundDrawable(backDrawablearr[1]);
 				 }
 				   if(arg1.getAction()==MotionEvent.ACTION_UP) {
 				BtnsyncBack.setBackgroundDrawable(backDrawablearr[0]);
 				   }
			}
			
		}
		// Returning false leaves the event unconsumed, so the button's onClick still fires.
		return false;
	}
	
	/**
	 * Shows a message dialog whose OK button opens the user details screen.
	 * @param msg
	 * @param a
	 */
	public void showDialog(String msg, final Activity a) {
		// Full-screen translucent theme with no title bar; the layout r_okdialogview supplies the
		// title, message and OK button.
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
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// OK always opens UserDetails with flag 1, so the user can fill in the missing
					// personal details, and then closes the dialog.
					Intent i=new Intent(a, UserDetails.class);
					i.putExtra("flag", 1);
					startActivity(i);
					UDF.setAnimation_B_T(a);
					lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	
}
