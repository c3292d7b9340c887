/*
 * Drives a settings screen: it binds its rows, then sends each tap to another screen, to a
 * pharmacy or surgery reselection route, to a pharmacy code reset dialog, or to a background sync
 * check. onCreate sets mActivity before mappingWidgets, because mappingWidgets already reads
 * preferences through it. onResume re-reads preferences each time the screen returns, so row
 * visibility and the EPS status label follow changes made on other screens. UpdatePharmacydata and
 * UpdateSurgerydata write the screens of the chosen route through FlowHelper before starting the
 * first screen of that route. Leaving, whether by back or after a reset, finishes this activity
 * and starts HomeScreen.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.search.ChoosePharmacy;
import com.alririx.pillmanager.conran.search.ChooseSurgey;
import com.alririx.pillmanager.conran.search.MyPharmacy;
import com.alririx.pillmanager.conran.search.MySurgery;
import com.alririx.pillmanager.conran.search.SearchMySurgery;
import com.alririx.pillmanager.conran.search.Searchpharmacy;
import com.alririx.pillmanager.conran.sync.SyncSighIn;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

/**
 * One instance serves as both click and touch listener, so onClick tells rows apart by reference
 * and onTouch only handles the back button's pressed look.
 */
public class Settings extends More implements OnClickListener, OnTouchListener
{
	RelativeLayout rlPersonalInfo, rlSelectSound,
			rlSetTime, rlSetImageSize;
	/**
	 * Declared as LinearLayout, so the casts in mappingWidgets must match the view types in
	 * R.layout.settings, whatever the names suggest.
	 */
	LinearLayout llChangePassword, rlMyepsstatus, rlMyPharmacy, rlMySurgery;
	
	Button btnBack;
	TextView txtMyepsstatus;
	RelativeLayout rlSetsynsignin;
	LinearLayout llChangecountry,ll_resetpharmacycode;

	boolean syncstatus = false;
	boolean isCaptured = false;



	@Override
	public void onClick(View v)
	{
		// Each branch compares view references, so only views registered in mappingWidgets,
		// including the inherited rows, can reach a branch; any other view matches nothing and is
		// ignored.
		if (v == btnBack)
		{
			onBackPressed();
		}
		else if (v == rlMyPharmacy)
		{
			UpdatePharmacydata();
		}
		else if (v == rlMySurgery)
		{
			UpdateSurgerydata();
		}
		else if (v == rlMyepsstatus)
		{
			Intent i = new Intent(Settings.this, MyEPSStatus.class);
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		}
		else if (v == llChangePassword)
		{
			Intent i = new Intent(Settings.this, Passcodesetting.class);
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		}
		else if (v == rlSelectSound)
		{
			Intent intent = new Intent(Settings.this, SelectSound.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		}
		else if (v == rlSetTime)
		{
			Intent i = new Intent(Settings.this, TimeSetting.class);
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		}
		else if (v == rlPersonalInfo)
		{
			Intent i = new Intent(Settings.this, UserDetails.class);
			// Forwards the "flag" extra this screen was started with, or 1 when it is absent.
			i.putExtra("flag",getIntent().getIntExtra("flag", 1));
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		}
		else if (v == rlSetImageSize)
		{
			Intent i = new Intent(Settings.this, SelectImageSize.class);
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		}
		else if (v == rlSetsynsignin)
		{
			getSyncStatus();
		}
		else if (v == llChangecountry)
		{
			Intent i = new Intent(Settings.this, SelectCountry.class);
			i.putExtra("flag",getIntent().getIntExtra("flag", 1));
			i.putExtra("from","setting");
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		}
		else if (v == rlNotes) 
		{
			Intent intent = new Intent(Settings.this, NoteList.class);
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		}
		else if (v == rlAboutUs)
		{
			Intent intent = new Intent(Settings.this, AboutUs.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		}
		else if (v == rlTermsAndConditions)
		{
			Intent intent = new Intent(Settings.this,TermsAndConditions.class);
			intent.putExtra("from","home");
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		}
		else if (v==ll_resetpharmacycode)
		{
			// Either stored pharmacy key being non-empty makes this a reset confirmation (flag
			// true); otherwise the message says no code is set, and its OK opens pharmacy
			// selection instead.
			String pharmacyID=ApplicationPreferences.getValue("selected_pharmacy_id",mActivity);
			String pharmacyNonID=UDF.getPreference(mActivity).getString("pharmacyid", null);
			// Cleared on the tap itself, before the dialog is answered, so pressing Cancel still
			// leaves it null.
			ApplicationPreferences.setValue("display_pharmacy_phonenumber",null,mActivity);
			if((pharmacyNonID!=null && !TextUtils.isEmpty(pharmacyNonID)) || (pharmacyID!=null && !TextUtils.isEmpty(pharmacyID)))
			{
				showDialogokandcancel(getString(R.string.msg_reset_PharmacyCode), mActivity, true);
			}
			else
			{
				showDialogokandcancel(getString(R.string.msg_noset_PharmacyCode), mActivity, false);
			}
			
		}
		else if (v == rlHelp)
		{
			Intent intent = new Intent(v.getContext(), Welcomepage_pillReminder.class);
			intent.putExtra("flag", getIntent().getIntExtra("flag", 1));
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		}
		else if(v==rlSendFeedback)
		{
			Intent intent = new Intent(v.getContext(), FeedBack.class);
			intent.putExtra("flag", getIntent().getIntExtra("flag", 1));
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);

		// Must run before mappingWidgets, which passes mActivity to ApplicationPreferences.
		mActivity = this;

		mappingWidgets();

		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		SDcardTouseResource();
		// The stored country keeps the current static value as its default, and UpdatePharmacydata
		// and UpdateSurgerydata both pass this value to compareRegisterpharmacy.
		SelectCountry.countryId=UDF.getPreference(mActivity).getInt(SelectCountry.pre_Countryname,SelectCountry.countryId);
		
		// Country change and pharmacy reset options are hidden in both cases
		if(ApplicationPreferences.getValue("selected_pharmacyresetchange", mActivity) !=null && ApplicationPreferences.getValue("selected_pharmacyresetchange", mActivity).equals("No"))
			{
			llChangecountry.setVisibility(View.GONE);
			ll_resetpharmacycode.setVisibility(View.GONE);
			}
		else 
		{
			llChangecountry.setVisibility(View.GONE);
			ll_resetpharmacycode.setVisibility(View.GONE);
		}
		
		String pharmacyID=ApplicationPreferences.getValue("selected_pharmacy_id",mActivity);
		String pharmacyregister=ApplicationPreferences.getValue("selected_pharmacy_Registerflag",mActivity);
		boolean pharmacyepstatus=ApplicationPreferences.getBooleanValue("selected_FlagActive",false,mActivity);
		// The EPS row appears only when a pharmacy id is stored and the register flag equals
		// "true" in any case: "TRUE" shows it, while "yes" or a missing value hides it.
		if(pharmacyID!=null && !TextUtils.isEmpty(pharmacyID) && pharmacyregister!=null && !TextUtils.isEmpty(pharmacyregister) && pharmacyregister.equalsIgnoreCase("true"))
		{
			rlMyepsstatus.setVisibility(View.VISIBLE);
			// selected_FlagActive defaults to false, so a missing value shows the declined label.
			if(pharmacyepstatus){
				txtMyepsstatus.setText(getString(R.string.label_accepted));
			}else{
				txtMyepsstatus.setText(getString(R.string.label_Declined));
			}
		}
		else
		{

			rlMyepsstatus.setVisibility(View.GONE);

		}

	}

	@Override
	protected void onDestroy()
	{
		// Unregisters before super.onDestroy, the reverse of the order used in onCreate.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets()
	{
		// Runs first so the inherited rows (rlNotes, rlHelp and the others) are bound before
		// listeners are set on them below.
		super.mappingWidgets();
		
		rlPersonalInfo = (RelativeLayout) findViewById(R.id.rlPersonalInfo);
		rlMyPharmacy = (LinearLayout) findViewById(R.id.rlMyPharmacy);
		rlMySurgery = (LinearLayout) findViewById(R.id.rlMySurgery);
		rlSelectSound = (RelativeLayout) findViewById(R.id.rlSelectSound);
		rlSetTime = (RelativeLayout) findViewById(R.id.rlSetTime);
		rlSetImageSize = (RelativeLayout) findViewById(R.id.rlSetImageSize);
		llChangePassword = (LinearLayout) findViewById(R.id.llChangePassword);
		rlSetsynsignin = (RelativeLayout) findViewById(R.id.rlsetsynsignin);
		llChangecountry = (LinearLayout) findViewById(R.id.llChangecountry);
		btnBack = (Button) findViewById(R.id.btnBack);
		ll_resetpharmacycode = (LinearLayout) findViewById(R.id.ll_resetpharmacycode);
		
		rlMyepsstatus=(LinearLayout)findViewById(R.id.rlMyepsstatus);
		
		
		txtMyepsstatus=(TextView)findViewById(R.id.txtMyepsstatus);

		btnBack.setOnClickListener(this);
		// onTouch returns false, so the touch is not consumed and the click listener still fires.
		btnBack.setOnTouchListener(this);
		rlPersonalInfo.setOnClickListener(this);
		rlMyPharmacy.setOnClickListener(this);
		rlMySurgery.setOnClickListener(this);
		rlSelectSound.setOnClickListener(this);
		rlSetTime.setOnClickListener(this);
		rlSetImageSize.setOnClickListener(this);
		llChangePassword.setOnClickListener(this);
		rlSetsynsignin.setOnClickListener(this);
		llChangecountry.setOnClickListener(this);
		rlMyepsstatus.setOnClickListener(this);

		rlNotes.setOnClickListener(this);
		rlTermsAndConditions.setOnClickListener(this);
		rlAboutUs.setOnClickListener(this);
		rlHelp.setOnClickListener(this);
		rlSendFeedback.setOnClickListener(this);
		ll_resetpharmacycode.setOnClickListener(this);
		
		

		String SyncFlag = ApplicationPreferences.getValue(
				HomeScreen.SYNCSTATUS, mActivity);
		
		// A missing SYNCSTATUS hides the sync row, as does "N" in any case; any other stored value
		// shows it.
		if (SyncFlag != null && !SyncFlag.equalsIgnoreCase("N"))
		{
			rlSetsynsignin.setVisibility(View.VISIBLE);
		}
		else
		{
			rlSetsynsignin.setVisibility(View.GONE);
		}

	}
/**
 * Get Sync status from server
 */
	public void getSyncStatus()
	{
		// PD is shown on the UI thread in onPreExecute and dismissed in onPostExecute, while only
		// the network call runs in the background.
		new AsyncTask<Void, Void, Void>()
		{
			ProgressDialog PD;
			String message = "";

			@Override
			protected void onPreExecute()
			{
				PD = ProgressDialog.show(mActivity, "",getString(R.string.progressLoading));
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
				  // Without a connection message stays "", and onPostExecute then opens
				  // SyncSighIn.
				  if(UDF.checkInternetConnection(mActivity)){
					message = HTTPClient.SetSynchronizeOption(mActivity);
				  }
				}
				catch (Exception e)
				{
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				if (PD != null && PD.isShowing())
					PD.dismiss();

				// A non-empty reply is shown as a dialog, and the flag is read again; this can
				// only hide the sync row, never show it. A null or empty reply opens SyncSighIn.
				if (message != null && !message.equals(""))
				{
					UDF.showDialog(message, mActivity);
					String SyncFlag = ApplicationPreferences.getValue(
							HomeScreen.SYNCSTATUS, mActivity);
					if (SyncFlag != null && SyncFlag.equalsIgnoreCase("N"))
					{
						rlSetsynsignin.setVisibility(View.GONE);
					}
				}
				else
				{
					Intent i = new Intent(mActivity, SyncSighIn.class);
					startActivity(i);
					UDF.setAnimation_B_T(mActivity);
				}

			}
		}.execute();
	}


	@Override
	public void onBackPressed()
	{
		// Finishing first keeps Settings off the back stack, so back from HomeScreen does not
		// return here.
		finish();
		
		startActivity(new Intent(mActivity, HomeScreen.class));
		
		UDF.setAnimation_L_R(mActivity);
	}

	/** Show Message dialog with two buttons **/
	public void showDialogokandcancel(String msg , final Activity a ,final boolean flag)
	{
		// The flag decides what OK does: true runs the pharmacy reset and leaves for HomeScreen,
		// false reopens pharmacy selection. Cancel only closes the dialog.
		final Dialog lDialog = new Dialog(a, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);

		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(a.getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(a));

		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(a));

		Button ok = (Button) lDialog.findViewById(R.id.ok);
		Button cancel = (Button) lDialog.findViewById(R.id.cancel);
		ok.setTypeface(UDF.getTypeface(a));
		cancel.setTypeface(UDF.getTypeface(a));

		cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				lDialog.dismiss();

			}
		});
		ok.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				lDialog.dismiss();

				if(flag)
				{
					// The drawable conversion runs only when a pharmacy version is stored and
					// non-empty.
					if(ApplicationPreferences.getValue("selected_pharmacyversion", mActivity)!=null && !TextUtils.isEmpty(ApplicationPreferences.getValue("selected_pharmacyversion", mActivity)))
					{
						UDF.Convertdrawabletosdcard(mActivity);
					}
					UDF.clearCouponCode(a, true);
					SharedPreferences preferences=UDF.getPreference(a);
					Editor editor=preferences.edit();
					editor.putInt(Tags.OFFERCOUNT, 0);
					// commit writes synchronously, so the zero offer count is saved before
					// onBackPressed finishes the activity.
					editor.commit();
				    MyPharmacy.clearmypharmacydeail(a);
				    onBackPressed();
				}
				else
					UpdatePharmacydata();
			}
		});

		lDialog.show();
	}
	/**
	 * Update pharmacy name for loading again
	 */
	void UpdatePharmacydata()
	{
		// Every branch assigns intent, so it is set before the shared putExtra and startActivity
		// at the end. Flag values read here default to 0, unlike the default of 1 in onClick, but
		// the launched screen always receives flag 1.
		Intent intent;
		FlowHelper helper = new FlowHelper(mActivity);
		helper.open();
		// When compareRegisterpharmacy rejects the stored country, the search route is skipped and
		// MyPharmacy opens directly.
		if (UDF.compareRegisterpharmacy(SelectCountry.countryId))
		{
			String pharmacyID=ApplicationPreferences.getValue("selected_pharmacy_id",mActivity);
			String pharmacyNonID=UDF.getPreference(mActivity).getString("pharmacyid", null);
			String pharmacyregister=ApplicationPreferences.getValue("selected_pharmacy_Registerflag",mActivity);
			
			// With a stored pharmacy under either key, ChoosePharmacy opens. A register flag of
			// "true" writes a route without Searchpharmacy; otherwise Searchpharmacy is written
			// between ChoosePharmacy and SelectPharmacy. With no stored pharmacy, Searchpharmacy
			// opens.
			if((pharmacyID!=null && !TextUtils.isEmpty(pharmacyID)) || (pharmacyNonID!=null && !TextUtils.isEmpty(pharmacyNonID)))
			{
				if(pharmacyregister!=null && !TextUtils.isEmpty(pharmacyregister) && pharmacyregister.equalsIgnoreCase("true"))
				{
					helper.Update_UserDetail("ChoosePharmacy", "SelectPharmacy", "",
							"Settings",getIntent().getIntExtra("flag", 0));
					helper.Update_UserDetail("SelectPharmacy", "Settings", "",
							"ChoosePharmacy",getIntent().getIntExtra("flag", 0));
				}
				else
				{
					helper.Update_UserDetail("ChoosePharmacy", "Searchpharmacy", "",
							"Settings",getIntent().getIntExtra("flag", 0));
					helper.Update_UserDetail("Searchpharmacy", "SelectPharmacy", "",
							"",getIntent().getIntExtra("flag", 0));
					helper.Update_UserDetail("SelectPharmacy", "Settings", "",
							"Searchpharmacy",getIntent().getIntExtra("flag", 0));
				}
		   
				intent = new Intent(Settings.this, ChoosePharmacy.class);
			}
			else
			{
			 	helper.Update_UserDetail("Searchpharmacy", "SelectPharmacy", "",
					"Settings",getIntent().getIntExtra("flag", 0));
			 	helper.Update_UserDetail("SelectPharmacy", "Settings", "",
					"Searchpharmacy",getIntent().getIntExtra("flag", 0));
			 	intent = new Intent(Settings.this, Searchpharmacy.class);
			}
				
			
		}
		else
		{
		 	helper.Update_UserDetail("MyPharmacyDetails", "Settings", "",
			"Settings",getIntent().getIntExtra("flag", 0));
		 	intent = new Intent(Settings.this, MyPharmacy.class);
		}
		// The helper is closed before the next screen starts, after all route writes for the
		// chosen branch.
		helper.close();
		intent.putExtra("flag", 1);
		startActivity(intent);
		UDF.setAnimation_B_T(mActivity);
	}
	/**
	 * Update Surgery name for loading again
	 */
	void UpdateSurgerydata()
	{
		Intent intent;
		// A stored doctorId chooses the route: a non-empty id opens ChooseSurgey with a
		// three-screen route, and otherwise the country check picks SearchMySurgery or MySurgery.
		String surgeryid = UDF.getPreference(mActivity).getString(
				"doctorId", null);
		FlowHelper helper = new FlowHelper(mActivity);
		helper.open();
		if(checkstringvalue(surgeryid))
		{
			
			helper.Update_UserDetail("ChooseSurgey", "SearchMySurgery", "",
					"Settings",getIntent().getIntExtra("flag", 0));
			helper.Update_UserDetail("SearchMySurgery", "SelectMySurgery", "",
					"ChooseSurgey",getIntent().getIntExtra("flag", 0));
			helper.Update_UserDetail("SelectMySurgery", "Settings", "",
					"SearchMySurgery",getIntent().getIntExtra("flag", 0));
			
			intent = new Intent(Settings.this, ChooseSurgey.class);
		}		
		else
		{
			// Uses the same country check as pharmacy selection, with SelectCountry.countryId
			// refreshed in onResume.
			if (UDF.compareRegisterpharmacy(SelectCountry.countryId))
			{
			
				helper.Update_UserDetail("SearchMySurgery", "SelectMySurgery", "",
						"Settings",getIntent().getIntExtra("flag", 0));
				helper.Update_UserDetail("SelectMySurgery", "Settings", "",
						"SearchMySurgery",getIntent().getIntExtra("flag", 0));
				
				intent = new Intent(Settings.this, SearchMySurgery.class);
			}
			else
			{
				helper.Update_UserDetail("MySurgery", "Settings", "",
				"Settings",getIntent().getIntExtra("flag", 0));
				intent = new Intent(Settings.this, MySurgery.class);
			}
		}
		
		helper.close();
		intent.putExtra("flag", 1);
		startActivity(intent);
		UDF.setAnimation_B_T(mActivity);
	}
	/**Loads the back button drawables used by the screen*/
	private void SDcardTouseResource()
	{
		// Index 0 holds the normal look and index 1 the pressed look, and onTouch swaps between
		// them; both are reloaded on every resume.
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		
				
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
	
		
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent event)
	{
		if(arg0==btnBack)
		{
			// ACTION_DOWN shows the pressed drawable and ACTION_UP restores the normal one; other
			// actions leave the drawable as it is.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
				}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
				}
		}
		
		// Returning false lets the click listener still receive the tap, so onBackPressed runs
		// after the drawable swap.
		return false;
	}
	/**
	 * Returns true only for a non-null, non-empty string: null and "" both give false, while " "
	 * gives true. It is used here for the surgery doctorId.
	 */
	private boolean checkstringvalue(String pharmacyID) {
		if(pharmacyID!=null && !TextUtils.isEmpty(pharmacyID))
		return true;
		else
			return false;
	}

}
