/*
 * Screen where the user accepts or declines electronic prescription signing for their pharmacy. On
 * start it shows default explanatory HTML, then GetEPSMessage fetches wording from the server and
 * replaces that text if the result is non-empty. Accepting needs six profile values in shared
 * preferences; if any is empty, showDialog offers to open UserDetails instead. Accept or decline
 * sets Electronic_Flag and runs DownloadFilesTask, which stores the flag in preferences, posts the
 * choice through HTTPClient and then leaves the screen. Back leaves without saving anything.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

public class MyEPSStatus extends AppBaseActivity implements View.OnClickListener{
    
	/**
	 * Self-reference used as the Context and click listener for the widgets, the dialogs and both
	 * background tasks.
	 */
	MyEPSStatus activity;
	TextView txt_view_pharmacy,txt_view_pharmacy_1;
    Button btn_view_save,btn_view_decline,btn_view_back;
	Handler mHandler = new Handler();
	/**
	 * True when the user accepts, false on decline or back; it must be set before
	 * DownloadFilesTask runs, because doInBackground reads it on the worker thread.
	 */
	boolean Electronic_Flag=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_view_pharmacy);
		// Must be assigned before mappingWidgets, which registers it as the listener and starts
		// GetEPSMessage with it.
		activity=this;
		
		mappingWidgets();
		registerBaseActivityReceiver();
		
	}
	/*This method is used to map xml layout resource to this java file*/ 	
	private void mappingWidgets() {
		txt_view_pharmacy	=(TextView)findViewById(R.id.txt_view_pharmacy);
		txt_view_pharmacy_1	=(TextView)findViewById(R.id.txt_view_pharmacy_1);

		btn_view_save=(Button)findViewById(R.id.btn_view_save);
		btn_view_decline=(Button)findViewById(R.id.btn_view_decline);
		
		btn_view_save.setOnClickListener(activity);
		
		btn_view_back=(Button)findViewById(R.id.btn_view_back);
		btn_view_back.setOnClickListener(activity);
		btn_view_decline.setOnClickListener(activity);
		
		
		// Default explanatory text, shown while the server message loads and kept if the server
		// returns nothing.
		final String detail_select_pharmacy_2=
				"An Electronic signed copy of your Nomination form will be send to your Pharmacy, " +
				"with a copy to you, shortly if you select this option. For more infromation about Electronic Prescription Service, " +
				"Please visit<br><a href='http://www.connectingforhealth.nhs.uk/systemsandservices/eps/patient'>http://www.connectingforhealth.nhs.uk/systemsandservices/eps/patient</a>";
			
			txt_view_pharmacy_1.setText(Html.fromHtml(detail_select_pharmacy_2));
			// LinkMovementMethod makes the anchor in the HTML tappable; without it the link is
			// drawn but does nothing when touched.
			txt_view_pharmacy_1.setMovementMethod(LinkMovementMethod.getInstance());
			UDF.textviewtypefont(txt_view_pharmacy_1, UDF.getTypeface(activity));

			// Fetches the server-provided wording, which replaces the default text when it comes
			// back non-empty.
			new GetEPSMessage().execute();
	}
	
	/*This method is used to perform certain action when user clicks on any view*/
	@Override
	public void onClick(View v) {
		if(v==btn_view_save)
		{
			Electronic_Flag=true;
			SharedPreferences pref=UDF.getPreference(activity);
			
			// Starts as true and is cleared only when all six profile values are non-empty; a
			// missing key reads as null, which TextUtils.isEmpty treats as empty.
			boolean isUserInfoEmpty =true;
			
			if(!TextUtils.isEmpty(pref.getString("email", null)) &&
			   !TextUtils.isEmpty(pref.getString("firstname", null)) &&
			   !TextUtils.isEmpty(pref.getString("lastname", null)) &&
			   !TextUtils.isEmpty(pref.getString("user_address_1", null)) &&
			   !TextUtils.isEmpty(pref.getString("userdateofbirth", null)) &&
			   !TextUtils.isEmpty(pref.getString("telephonenumber", null)))
			{
			   isUserInfoEmpty = false;
			}
			
			if(!isUserInfoEmpty)
			{
				new DownloadFilesTask().execute();
			}
			else
			{
				// With an incomplete profile nothing is saved; the dialog offers to open the
				// details screen instead.
				String msg_check_input=getResources().getString(R.string.please_complete_personal_detail);
				showDialog(msg_check_input,activity);
			}

		}
		else if(v==btn_view_decline)
		{
			Electronic_Flag=false;
			// Declining still goes to the server, saving false as the choice.
			new DownloadFilesTask().execute();
		}
		else if(v==btn_view_back)
		{
			Electronic_Flag=false;
			onBackPressed();
		}
		
	}

	/*This method is used when user presses back button*/
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UDF.setAnimation_T_B(activity);
	}
	
	/**
	 * Modal prompt whose OK opens UserDetails with flag 1 so the user can fill in the missing
	 * details, and whose Cancel only closes it; the choice is not saved from here.
	 */
	public void showDialog(String msg, Activity context)
	{
		final Dialog lDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		
		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(context.getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(context));
		
		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(context));
		
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(context));
		Button cancel = (Button) lDialog.findViewById(R.id.cancel);
		cancel.setTypeface(UDF.getTypeface(context));
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,com.alririx.pillmanager.conran.settings.UserDetails.class);
				i.putExtra("flag",1);
				startActivity(i);
				UDF.setAnimation_B_T(context);
				lDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
	/*This class saves the electronic prescription choice in the background
	 * and sends it to the web service
	 */
	private class DownloadFilesTask extends AsyncTask<Void, Integer, Long> {
		private final ProgressDialog dialog = new ProgressDialog(activity);
		String msg = getResources().getString(R.string.loading_please_wait);

		@Override
		protected void onPreExecute() {

			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(Void... param) {
			// Stores the choice first, so the save call that follows can read it from preferences.
			ApplicationPreferences.setBooleanValue("selected_FlagActive",Electronic_Flag, activity);
			HTTPClient.SaveElectronicPrescrition(activity);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			dialog.setProgress(progress[0]);
			dialog.setMessage(msg + " " + progress[0] + " % ");
		}

		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);

			// Leaves the screen only when the progress dialog is still open, which is the normal
			// completion path.
			if (dialog.isShowing()) {
				dialog.dismiss();
				onBackPressed();
			}
		}
	}
	
	private class GetEPSMessage extends AsyncTask<Void, Integer, Long> {
		private final ProgressDialog dialog = new ProgressDialog(activity);
		String msg = getResources().getString(R.string.loading_please_wait),message="";

		@Override
		protected void onPreExecute() {

			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(Void... param) {
			// Runs off the UI thread; the result reaches the view only in onPostExecute.
			message = HTTPClient.getElectronicPrescritionMessage(activity);
			return null;
		}

		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null or empty message keeps the default text set in mappingWidgets.
			if(message!=null && !message.equals("")){
				txt_view_pharmacy_1.setText(Html.fromHtml(message));
			}
		}
	}


}
