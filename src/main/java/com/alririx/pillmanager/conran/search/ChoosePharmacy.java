/*
 * Shows the details of one pharmacy, fetched from a server when online and otherwise rebuilt from
 * values stored on the device. onCreate picks the pharmacy id and starts SinglePharmacyTask, which
 * parses the response into selectedPharmacy and saves it to one of two stores, then calls
 * DisplayRecordPharmacyLocal to draw the screen from that store. Registered pharmacies live under
 * the ApplicationPreferences "selected_pharmacy_*" keys, others under the plain shared preference
 * "pharmacy*" keys, and the registered flag decides which store is written and read. For
 * unregistered pharmacies the editable email and number fields write user edits back to these
 * stores. The button moves on through the TermsAndConditions flow, and DownloadFilesTask can fetch
 * and unpack a theme archive, then restart this screen.
 */
package com.alririx.pillmanager.conran.search;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.entity.Pharmacy;
import com.alririx.pillmanager.conran.entity.Typeclass;
import com.alririx.pillmanager.conran.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.conran.parsers.PharmacyParser;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.DownloadFile;
import com.alririx.pillmanager.conran.util.HttpHelper;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click and touch listener for both of its buttons, and tells them apart by comparing
 * view references.
 */
public class ChoosePharmacy extends AppBaseActivity implements OnClickListener, OnTouchListener {
	private Button btnback; 
	/**
	 * Assigned first in onCreate; the inner tasks build their ProgressDialog from it when they are
	 * constructed, so a task must not be created before onCreate runs.
	 */
	ChoosePharmacy mActivity ;
	boolean Falgvarialbe = false;
	private Button btn_register_here;
	TextView tvName,tvName1,tvAddress,tvNumber,tvListTitle,tvpostcode;
	String Classname ="ChoosePharmacy";
	EditText etchooseEmail,etchoosesNumber;
	/**
	 * Carries type 3 and the current pharmacy id, and is passed to the next screen as the
	 * "classobj" extra.
	 */
	Typeclass typeclass;
	SharedPreferences preferences ;
	/**
	 * Sent as "pharmacy_id" in the request; it is the empty string when neither store holds an id.
	 */
	String pharmacyid = "" ;
	/**
	 * Replaced by a fresh instance in onPreExecute and in DisplayRecordPharmacyLocal; the parser
	 * fills whatever instance it is handed.
	 */
	Pharmacy selectedPharmacy = new Pharmacy();
	TextView Txttimes1;
	LinearLayout ll_view015;
	 /**
	  * Holds opening-time lines across the rebuild in DisplayRecordPharmacyLocal, because neither
	  * store keeps times.
	  */
	 private ArrayList<String> times = new ArrayList<String>();
	 TextView Txt_nonregisterpharmacy ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosesinglepharmacy);

		// Set before mappingWidgets because that method and the UDF typeface calls need the
		// context.
		mActivity = this;	
		mappingWidgets();
		preferences = UDF.getPreference(mActivity);
		typeclass = new Typeclass();
		typeclass.settype(3);
		// A stored selected_pharmacy_id means a registered pharmacy, so the button offers
		// branches; otherwise the id comes from the plain preferences and the button offers a
		// pharmacy choice.
		if (ApplicationPreferences.getValue("selected_pharmacy_id", mActivity) != null) {
			btn_register_here.setText(getString(R.string.label_Choose_branch));
			pharmacyid = ApplicationPreferences.getValue("selected_pharmacy_id", mActivity);
			typeclass.setpharmacyid(pharmacyid);
		} else {
			pharmacyid = preferences.getString("pharmacyid", "");
			btn_register_here.setText(getString(R.string.label_Choose_Pharmacy1));
			typeclass.setpharmacyid(pharmacyid);
		}
		UDF.SetTitlePostionNEffect(tvListTitle, btnback, UDF.getTypeface(mActivity), btnback, btn_register_here);
		registerBaseActivityReceiver();
		// Offline, a dialog reports the problem and the screen is drawn from the last stored
		// values, with no request made.
		if (UDF.checkInternetConnection(mActivity)) {
			new SinglePharmacyTask().execute();
		} else {
			UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
			DisplayRecordPharmacyLocal();
		}
		
		etchooseEmail.setOnEditorActionListener(new OnEditorActionListener() {
			
			// Next on the email field moves focus to the number field; returning false lets the
			// default editor handling continue.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					etchoosesNumber.requestFocus();
				}
				return false;
			}
		});
		etchoosesNumber.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the number field saves both fields. A non-empty email is stored only if
				// UDF.checkEmailId accepts it, and an empty one is never stored.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!etchooseEmail.getText().toString().equals("")) {
						if(UDF.checkEmailId(etchooseEmail.getText().toString())){
							// Email goes to the same store the rest of the record uses, chosen by
							// whether selected_pharmacy_id exists.
							if(ApplicationPreferences.getValue("selected_pharmacy_id", mActivity) != null){
								ApplicationPreferences.setValue("selected_pharmacy_email",etchooseEmail.getText().toString() , mActivity);
							}else{
								Editor edit = UDF.getPreference(mActivity).edit();
								edit.putString("pharmacyemail", etchooseEmail.getText().toString());
								edit.commit();
							}
						} else {
							etchooseEmail.requestFocus();
							UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
							etchooseEmail.requestFocus();
						}
					}
					// The typed number is saved first; for a registered pharmacy the next branch
					// replaces it with the pharmacy's own phone and resets the field.
					ApplicationPreferences.setValue("selected_pharmacy_phonenumber",etchoosesNumber.getText().toString() , mActivity);
					String strPharmacyPhoneCopy = etchoosesNumber.getText().toString();
					if(selectedPharmacy.getRegisteredFlag()!=null &&  selectedPharmacy.getRegisteredFlag().equalsIgnoreCase("true")){
						ApplicationPreferences.setValue("selected_pharmacy_phonenumber", selectedPharmacy.getPhone(), mActivity);
						ApplicationPreferences.setValue("display_pharmacy_phonenumber", selectedPharmacy.getPhone(), mActivity);
						etchoosesNumber.setText(ApplicationPreferences.getValue("display_pharmacy_phonenumber", mActivity));
					}else {
						// Unregistered: a typed number becomes the display number. If the field
						// was cleared, the pharmacy's phone is used and put back in the field,
						// e.g. an empty field with phone "0123" ends showing "0123".
						if(strPharmacyPhoneCopy!=null && !strPharmacyPhoneCopy.equalsIgnoreCase("")){
							preferences.getString("pharmacy_Phone_1", selectedPharmacy.getPhone());
							ApplicationPreferences.setValue("display_pharmacy_phonenumber",strPharmacyPhoneCopy, mActivity);
						}else {
							preferences.getString("pharmacy_Phone_1", selectedPharmacy.getPhone());
							ApplicationPreferences.setValue("display_pharmacy_phonenumber", selectedPharmacy.getPhone(), mActivity);
							etchoosesNumber.setText(ApplicationPreferences.getValue("display_pharmacy_phonenumber", mActivity));
						}
					}
				}
				return false;
			}
		});
	}	
	
	/**
	 * Rebuilds selectedPharmacy from whichever store the registered flag points to, then fills
	 * every view. Called after a fetch, after a failed fetch and when offline.
	 */
	private void DisplayRecordPharmacyLocal() {
		// Times are taken before the object is replaced so that parsed opening hours survive the
		// rebuild.
		times = selectedPharmacy.getTimes();
		selectedPharmacy = new Pharmacy();
		String register = ApplicationPreferences.getValue("selected_pharmacy_Registerflag", mActivity);
		if(register!=null &&  !TextUtils.isEmpty(register) && register.equalsIgnoreCase("true")){
			selectedPharmacy.setName(ApplicationPreferences.getValue("selected_pharmacy_name", mActivity));
			selectedPharmacy.setNextline_name(ApplicationPreferences.getValue("selected_pharmacy_nextline_name", mActivity));
			selectedPharmacy.setId(ApplicationPreferences.getValue("selected_pharmacy_id", mActivity));
			selectedPharmacy.setAddress(ApplicationPreferences.getValue("selected_pharmacy_address", mActivity));
			selectedPharmacy.setPhone(ApplicationPreferences.getValue("selected_pharmacy_phonenumber", mActivity));
			selectedPharmacy.setPostCode(ApplicationPreferences.getValue("selected_pharmacy_postcode", mActivity));
			selectedPharmacy.setRegisteredFlag(ApplicationPreferences.getValue("selected_pharmacy_Registerflag", mActivity));
			
			// The branch count is stored as text; a missing value becomes "0". Any stored value
			// must be a decimal integer string, or Integer.valueOf throws.
			selectedPharmacy.setGroupCount(Integer.valueOf(ApplicationPreferences.getValue("selected_pharmacy_branchcount", mActivity)!=null?ApplicationPreferences.getValue("selected_pharmacy_branchcount", mActivity):"0"));
			selectedPharmacy.setEmail(ApplicationPreferences.getValue("selected_pharmacy_email", mActivity));
			selectedPharmacy.setWeblink(ApplicationPreferences.getValue("selected_weblink", mActivity));
			selectedPharmacy.setResetchange(ApplicationPreferences.getValue("selected_pharmacyresetchange", mActivity));
		}else {
			// Missing keys read as "". The registered flag is left unset here, so the view code
			// below takes the unregistered layout.
			selectedPharmacy.setId(preferences.getString("pharmacyid", ""));
			selectedPharmacy.setName( preferences.getString("pharmacyname", ""));
			selectedPharmacy.setNextline_name(preferences.getString("pharmacy_nextline_name", ""));
			selectedPharmacy.setEmail(preferences.getString("pharmacyemail", ""));
			selectedPharmacy.setAddress(preferences.getString("pharmacy_address_1", ""));
			selectedPharmacy.setPhone(preferences.getString("pharmacy_Phone_1", ""));
			selectedPharmacy.setPostCode(preferences.getString("pharmacy_postcode_1", ""));
		}
			if (times != null) {
				selectedPharmacy.setTimes(times);
			}
			// Registered layout hides the editable fields. The branch button shows only when the
			// group count is above 1, e.g. a count of 3 shows it and a count of 1 hides it.
			if(selectedPharmacy.getRegisteredFlag()!=null && selectedPharmacy.getRegisteredFlag().equalsIgnoreCase("true")){
				tvNumber.setVisibility(View.VISIBLE);
				tvName.setVisibility(View.VISIBLE);
				tvName1.setVisibility(View.GONE);
				tvName.setText(selectedPharmacy.getName() +" "+selectedPharmacy.getNextline_name());
				Txt_nonregisterpharmacy.setVisibility(View.GONE);
				tvName.setTypeface(UDF.getTypeface(mActivity));
				tvAddress.setTypeface(UDF.getTypeface(mActivity));
				tvpostcode.setTypeface(UDF.getTypeface(mActivity));
				tvNumber.setTypeface(UDF.getTypeface(mActivity));
				tvListTitle.setTypeface(UDF.getTypeface(mActivity));
				Txttimes1.setTypeface(UDF.getTypeface(mActivity));
				etchooseEmail.setVisibility(View.GONE);
				etchoosesNumber.setVisibility(View.GONE);
				btn_register_here.setText(getString(R.string.label_Choose_branch));
				if(selectedPharmacy.getGroupCount()>1){
					btn_register_here.setVisibility(View.VISIBLE);
				}else{
					btn_register_here.setVisibility(View.GONE);	
				}
					
			}else {
				// Unregistered layout shows the second name view, the email and number fields, and
				// the choose-pharmacy button, and hides the phone text.
				Txt_nonregisterpharmacy.setVisibility(View.VISIBLE);
			UDF.textviewtypefont(Txt_nonregisterpharmacy, UDF.getTypeface(mActivity));
			tvName.setVisibility(View.GONE);
			tvName1.setVisibility(View.VISIBLE);
			tvName1.setText(selectedPharmacy.getName() +" "+selectedPharmacy.getNextline_name());
				
			// The email is read again from the store matching selected_pharmacy_id, so a
			// user-entered email overrides the rebuilt value.
			if (ApplicationPreferences.getValue("selected_pharmacy_id", mActivity) != null) {
				selectedPharmacy.setEmail(ApplicationPreferences.getValue("selected_pharmacy_email", mActivity));
			} else {
				selectedPharmacy.setEmail(preferences.getString("pharmacyemail", ""));
			}
			etchooseEmail.setVisibility(View.VISIBLE);
			etchoosesNumber.setVisibility(View.VISIBLE);
			btn_register_here.setVisibility(View.VISIBLE);
			tvNumber.setVisibility(View.GONE);
			btn_register_here.setText(getString(R.string.label_Choose_Pharmacy1));
			}
			tvAddress.setText(selectedPharmacy.getAddress());
			tvNumber.setText(selectedPharmacy.getPhone());
			etchooseEmail.setText(selectedPharmacy.getEmail());
			// A non-empty stored display number wins over the pharmacy's own phone in the number
			// field.
			if (ApplicationPreferences.getValue("display_pharmacy_phonenumber", mActivity) != null && !ApplicationPreferences.getValue("display_pharmacy_phonenumber", mActivity).equalsIgnoreCase("")) {
				etchoosesNumber.setText(ApplicationPreferences.getValue("display_pharmacy_phonenumber", mActivity));
			} else {
				etchoosesNumber.setText(selectedPharmacy.getPhone());		
			}
			tvpostcode.setText(selectedPharmacy.getPostCode());
			if (selectedPharmacy.getTimes().size() > 0) {
				tvListTitle.setVisibility(View.VISIBLE);
				Txttimes1.setVisibility(View.VISIBLE);		
			}else{
				Txttimes1.setVisibility(View.GONE);		
			}
			LinearLayout llContent = (LinearLayout) findViewById(R.id.llTimes);
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			// Old rows are removed so that repeated calls, such as offline display followed by a
			// fetch, do not stack duplicate times.
			if (llContent.getChildCount() > 0)
				llContent.removeAllViews();
			for (String time : selectedPharmacy.getTimes()) {
				// Each time line is inflated with no parent and takes its layout from llContent
				// when added.
				TextView tvOpeningTime = (TextView) inflater.inflate(R.layout.tvopeningtime, null);
				tvOpeningTime.setText(time);
				tvOpeningTime.setTypeface(UDF.getTypeface(mActivity));
				tvOpeningTime.setTextColor(getResources().getColor(R.color.low_dark_gray));
				llContent.addView(tvOpeningTime);
			}
		
	}

	/**
	 * Records this screen in the flow using the "flag" extra, which defaults to 0. When the "From"
	 * extra is present, it sets the static next target from the stored registered flag
	 * ("SelectPharmacy" or "Searchpharmacy") and sets the back target to "MyPharmacyOptions".
	 * onClick reads that next target later.
	 */
	@Override
	protected void onResume() {
		
		TermsAndConditions.Fill_FlowDatabasePath(mActivity, Classname, getIntent().getIntExtra("flag", 0));
		if (getIntent().hasExtra("From")) {
			String register = ApplicationPreferences.getValue("selected_pharmacy_Registerflag", mActivity);
			if(register!=null &&  !TextUtils.isEmpty(register) && register.equalsIgnoreCase("true")){
				TermsAndConditions.classnext = "SelectPharmacy";	
			}else{
				TermsAndConditions.classnext = "Searchpharmacy";	
			}
			TermsAndConditions.classback = "MyPharmacyOptions";
		}
		super.onResume();
	}

	/**
	 * Binds the views and registers this activity as listener. SDcardTouseResource has to run
	 * after both buttons are found because it sets their backgrounds.
	 */
	private void mappingWidgets() {
		btnback = (Button) findViewById(R.id.btnback);
		tvName = (TextView) findViewById(R.id.tvName);
		tvName1 = (TextView) findViewById(R.id.tvName1);
		etchooseEmail = (EditText) findViewById(R.id.etchoosesEmail);
		etchoosesNumber = (EditText) findViewById(R.id.etchoosesNumber);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		Txttimes1 = (TextView) findViewById(R.id.Txttimes1);
		ll_view015 = (LinearLayout) findViewById(R.id.ll_view015);
		btn_register_here = (Button) findViewById(R.id.btn_register_here);
		tvpostcode = (TextView) findViewById(R.id.tvpostcode);
		btn_register_here = (Button) findViewById(R.id.btn_register_here);
		Txt_nonregisterpharmacy = (TextView) findViewById(R.id.Txt_nonregisterpharmacy);
		btnback.setOnClickListener(this);
		btnback.setOnTouchListener(this);
		
		btn_register_here.setOnClickListener(this);
		btn_register_here.setOnTouchListener(this);
		SDcardTouseResource();
		btnback.setTypeface(UDF.getTypeface(mActivity));
		btn_register_here.setTypeface(UDF.getTypeface(mActivity));
		tvName.setVisibility(View.VISIBLE);
		tvName1.setVisibility(View.GONE);
	}

	/**
	 * Finishes without calling super, then applies the top-to-bottom transition.
	 */
	@Override
	public void onBackPressed() {
		finish();
		UDF.setAnimation_T_B(mActivity);
	}

	@Override
	public void onClick(View v) {
		if(btnback==v){
			onBackPressed();
		}else if(btn_register_here==v){
			NextStepbeforupdate(TermsAndConditions.classnext);
		}
	}

	/**
	 * FlowData may return null, and then no screen starts but the transition still plays.
	 * Otherwise this screen finishes before the next starts. Flag 0 picks the default animation;
	 * any other flag picks bottom-to-top.
	 */
	private void NextStepbeforupdate(String classnext) {
		Intent intent = TermsAndConditions.FlowData(mActivity,classnext,getIntent().getIntExtra("flag", 0));
		if (intent != null) {			
			intent.putExtra("classobj", typeclass);
			finish();
			startActivity(intent);
		}
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(mActivity);
		} else {
			UDF.setAnimation_B_T(mActivity);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the receiver registration made in onCreate.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	/**
	 * Index 0 of each array holds the normal image and index 1 the pressed image, both loaded by
	 * name through UDF.
	 */
	private void SDcardTouseResource() {
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		NextDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("signinhover", mActivity);
		btn_register_here.setBackgroundDrawable(NextDrawablearr[0]);
		btnback.setBackgroundDrawable(backDrawablearr[0]);
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		 if (view == btnback) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnback.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnback.setBackgroundDrawable(backDrawablearr[0]);
			}
		} else if (view == btn_register_here) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_register_here.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_register_here.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		return false;
	}
	/**
	 * Fetches one pharmacy's record on a worker thread behind a non-cancelable dialog. It also
	 * implements OnUpdatePharmacy so the parser can report progress back to it.
	 */
	private class SinglePharmacyTask extends AsyncTask<Void, Void, Void>
			implements OnCancelListener, OnUpdatePharmacy {
		/**
		 * Set on the worker thread when any exception is caught; onPostExecute then draws from
		 * stored values instead of saving.
		 */
		private boolean failed = false;
		
		private final ProgressDialog dialog = new ProgressDialog(mActivity);
		@Override
		protected void onPreExecute() {
			// A fresh object keeps fields from an earlier pharmacy out of the new parse. The
			// static interrupt flag is cleared so an old interrupt does not skip parsing.
			selectedPharmacy = new Pharmacy();
			String msg = getResources ().getString(R.string.loading_please_wait);
			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();
			PharmacyParser.isIntrupted = false;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// Reloads the static country id from preferences, keeping the current value when
				// none is stored.
				SelectCountry.countryId = UDF.getPreference(mActivity).getInt(
						SelectCountry.pre_Countryname, SelectCountry.countryId);
				// Sends "IE" when UDF.compareIcreland matches the country, otherwise "GB".
				if (UDF.compareIcreland(SelectCountry.countryId)) {
					pairs.add(new BasicNameValuePair("country_code", "IE"));
				} else {
					pairs.add(new BasicNameValuePair("country_code", "GB"));
				}
				pairs.add(new BasicNameValuePair("pharmacy_id", pharmacyid));
				// UDF adds its common request parameters and returns the list that gets sent.
				pairs = (ArrayList<NameValuePair>) UDF.Function_comansendingPart(mActivity, pairs);
				if (!isCancelled()) {
					InputStream in = HttpHelper
							.getResponseStream(pairs,"https://www.sample-host.example/getgeneralpharmacylist.php", mActivity);
					// If parsing was interrupted or the task cancelled, the stream is closed
					// without being parsed.
					if (!PharmacyParser.isIntrupted && !isCancelled()) {
						PharmacyParser.parsePharmacysingle(in,
								selectedPharmacy, SinglePharmacyTask.this);
					} else {
						if (in != null)
							in.close();
					}
				}
			} catch (UnsupportedEncodingException e) {
				// Encoding and protocol errors are shown as no internet; any other exception is
				// shown as a server error. Every case marks the task failed.
				failed = true;
				UDF.showToast(mActivity,
						getString(R.string.error_internetnotavailable));
			} catch (ClientProtocolException e) {
				failed = true;
				UDF.showToast(mActivity,
						getString(R.string.error_internetnotavailable));
			} catch (Exception e) {
				failed = true;
				UDF.showToast(mActivity, getString(R.string.msg_Server_Error));
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
				if (failed) {
					DisplayRecordPharmacyLocal();
					return;
				}
				// The parsed email is replaced with the locally stored one, so an email the user
				// typed is kept after a refresh.
				if (ApplicationPreferences.getValue("selected_pharmacy_id", mActivity) != null) {
					selectedPharmacy.setEmail(ApplicationPreferences.getValue("selected_pharmacy_email", mActivity));
				} else {
					selectedPharmacy.setEmail(preferences.getString("pharmacyemail", ""));
				}
				// Registered: clears the MyPharmacy details, then writes the selected_pharmacy_*
				// keys. The group count comes from the stored branch count, not from this
				// response.
				if(selectedPharmacy.getRegisteredFlag() != null && !TextUtils.isEmpty(selectedPharmacy.getRegisteredFlag()) && selectedPharmacy.getRegisteredFlag().equalsIgnoreCase("true")){
					MyPharmacy.clearmypharmacydeail(mActivity); 
					ApplicationPreferences.setValue("selected_pharmacy_name", selectedPharmacy.getName(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_nextline_name", selectedPharmacy.getNextline_name(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_id", selectedPharmacy.getId(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_address", selectedPharmacy.getAddress(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_phonenumber", selectedPharmacy.getPhone(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_postcode", selectedPharmacy.getPostCode(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_Registerflag", selectedPharmacy.getRegisteredFlag(), mActivity);
					selectedPharmacy.setGroupCount(Integer.valueOf(ApplicationPreferences.getValue("selected_pharmacy_branchcount", mActivity)!=null?ApplicationPreferences.getValue("selected_pharmacy_branchcount", mActivity):"0"));
					ApplicationPreferences.setValue("selected_pharmacy_email", selectedPharmacy.getEmail(), mActivity);
					ApplicationPreferences.setValue("selected_weblink", selectedPharmacy.getWeblink(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacyresetchange", selectedPharmacy.getResetchange(), mActivity);
				}else{
					// Unregistered: clears the coupon code with UDF, then writes the plain
					// preference keys. commit writes synchronously before the check below reads
					// them back.
					UDF.clearCouponCode(mActivity, true);
					SharedPreferences preferences = UDF.getPreference(mActivity);
					Editor editor = preferences.edit();
					editor.putString("pharmacyid", selectedPharmacy.getId());
					editor.putString("pharmacyname", selectedPharmacy.getName());
					editor.putString("pharmacy_nextline_name", selectedPharmacy.getNextline_name());
					editor.putString("pharmacyemail", selectedPharmacy.getEmail());
					editor.putString("pharmacy_address_1", selectedPharmacy.getAddress());
					editor.putString("pharmacy_Phone_1", selectedPharmacy.getPhone());
					editor.putString("pharmacy_postcode_1", selectedPharmacy.getPostCode());
					editor.commit();
				}
				// Draws the record if either store holds a non-empty id; otherwise opens
				// Searchpharmacy with flag 1. A null id passed to putString removes the
				// "pharmacyid" key, so it then reads as null here.
				String pharmacyID = ApplicationPreferences.getValue("selected_pharmacy_id", mActivity);
				String pharmacyNonID = UDF.getPreference(mActivity).getString("pharmacyid", null);			
				if((pharmacyID!=null &&  !TextUtils.isEmpty(pharmacyID) ) || (pharmacyNonID!=null && !TextUtils.isEmpty(pharmacyNonID))){
					DisplayRecordPharmacyLocal();	
				} else{
					Intent intent = new Intent(ChoosePharmacy.this, Searchpharmacy.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
					UDF.setAnimation_B_T(mActivity);
				}
			}
		}
		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialog != null) {
				dialog.dismiss();
			}
			cancel(true);
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		@Override
		public void updatePharmacy(int progress) {
			publishProgress();
		}
		@Override
		public void getTotalPharmacy(int total) {
		}
	}
	
	/**
	 * Downloads a theme zip for the current pharmacy into the app data folder, extracts it there,
	 * saves the version and theme url, and restarts this screen.
	 */
	private class DownloadFilesTask extends AsyncTask<Void, Integer, Long> {
		
		private final ProgressDialog dialog = new ProgressDialog(mActivity);
		/**
		 * The base message is read at construction, and the percentage is appended to it in
		 * onProgressUpdate.
		 */
		String msg = getResources().getString(R.string.updating_please_wait);
		@Override
		protected void onPreExecute() {
			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();
			PharmacyParser.isIntrupted = false;
		}
		@Override
		protected Long doInBackground(Void... param) {
			try {
				String destinationPath = UDF.getDataDirectory(mActivity) + "/" + "downloadedfiles";
				if (selectedPharmacy.getthemeurl() != null && !TextUtils.isEmpty(selectedPharmacy.getthemeurl())) {
					// Runs when no version is stored or the stored version differs, ignoring case,
					// from the pharmacy's version.
					if((ApplicationPreferences.getValue("selected_pharmacyversion", mActivity)==null) || (ApplicationPreferences.getValue("selected_pharmacyversion", mActivity)!=null &&  !ApplicationPreferences.getValue("selected_pharmacyversion", mActivity).equalsIgnoreCase(selectedPharmacy.getversionnumber()))){
						if (selectedPharmacy.getthemeurl() != null && !TextUtils.isEmpty(selectedPharmacy.getthemeurl())) {
							// The inner test also skips when the stored version ends with the new
							// one, e.g. stored "v12" and new "12", so both tests must pass for a
							// download.
							if((ApplicationPreferences.getValue("selected_pharmacyversion", mActivity)==null) || (ApplicationPreferences.getValue("selected_pharmacyversion", mActivity)!=null &&  !ApplicationPreferences.getValue("selected_pharmacyversion", mActivity).endsWith(selectedPharmacy.getversionnumber()))){
								File fdrec = new File(destinationPath);
								if(!fdrec.exists()){
									fdrec.mkdirs();
								}
								File zipFile = new File(fdrec.getAbsolutePath()+ "/PillImage.zip");
								try {
									// The archive name comes from the "themeimage" preference and
									// defaults to "mdpi_image.zip"; it is appended to the theme
									// url plus "Android/".
									String folderzipname = UDF.getPreference(mActivity).getString("themeimage", "mdpi_image.zip");
									ApplicationPreferences.getValue("themeimage", mActivity);
									DownloadFile.download(selectedPharmacy.getthemeurl()+ "Android/" + folderzipname, zipFile, fdrec);
									String _zipFile = zipFile.getPath();
									File outputDir = new File(fdrec.getAbsolutePath());
									final int BUFFER_SIZE = 8192;
									String _location = outputDir.getPath() + File.separator;
									File extractDir = new File(_location);
									byte[] _buffer = new byte[BUFFER_SIZE];
									dirChecker(_location, "");
									InputStream fin = null;
									File tempFile = null;
									OutputStream fout = null;
									ZipInputStream zin = null;
									try {
										// The entry count, directories included, is the dialog
										// maximum and the percentage denominator. Example: with 40
										// entries the tenth file reports (10 / 40) * 100 = 25.
										int totalsize = new ZipFile(_zipFile).size();
										dialog.setMax(totalsize);
										fin = new FileInputStream(_zipFile);
										zin = new ZipInputStream(fin);
										ZipEntry ze = null;
										int increment = 0;
										while ((ze = zin.getNextEntry()) != null) {
											if (ze.isDirectory()) {
												// The last four characters of each entry name are
												// dropped to get the output path.
												String dirName = ze.getName().substring(0,	ze.getName().length() - 4);
												// Entries whose resolved path lies outside the
												// extraction folder are skipped.
												if (isInsideDir(extractDir, new File(_location + dirName))) {
													dirChecker(_location, dirName);
												}
											} else {
												increment++;
												int progress = (int) ((increment / (float) totalsize) * 100);
												publishProgress(progress);
												File targetFile = new File(_location+ ze.getName().substring(0,ze.getName().length() - 4));
												if (!isInsideDir(extractDir, targetFile)) {
													zin.closeEntry();
													continue;
												}
												// Each entry is written to a temp file first and then renamed into place
												tempFile = File.createTempFile("decomp",".tmp", extractDir);
												fout = new BufferedOutputStream(new FileOutputStream(tempFile));
												DownloadFile.copyStream(zin, fout, _buffer, BUFFER_SIZE);
												zin.closeEntry();
												fout.close();
												fout = null;
												tempFile.renameTo(targetFile);
												// Nulling tempFile and fout marks them as handled,
												// so the finally block only cleans up after a
												// failure partway through an entry.
												tempFile = null;

											}
										}// while
										zin.close();
										zin = null;
									} catch (IOException e) {
										// IO failures are rethrown unchecked; the outer finally
										// still deletes the archive, and the outer catch passes
										// the error on.
										throw new RuntimeException(e);
									} finally {
										if (tempFile != null) {
											try {
												tempFile.delete();
											} catch (Exception ignoreMe) {
											}
										}
										if (fout != null) {
											try {
												fout.close();
											} catch (Exception ignoreMe) {
											}
										}
										if (zin != null) {
											try {
												zin.closeEntry();
											} catch (Exception ignoreMe) {
											}
										}
										if (fin != null) {
											try {
												fin.close();
											} catch (Exception ignoreMe) {
											}
										}
									}
								} finally {
									// The downloaded archive is deleted whether or not extraction
									// succeeded.
									zipFile.delete();
								}
								// Version and theme url are saved only after extraction ends
								// without an exception, so a failed update is tried again next
								// time.
								ApplicationPreferences.setValue("selected_pharmacyversion", selectedPharmacy.getversionnumber(), mActivity);
								ApplicationPreferences.setValue("selected_pharmacythemeurl", selectedPharmacy.getthemeurl(), mActivity);
							}
						}
					}
				}
				return null;
			} catch (Throwable t) {
				// Any failure leaves doInBackground, so onPostExecute does not run and the screen
				// is not restarted.
				throw sneakyThrow(t);
			}
		}
		/**
		 * Creates location plus dir, with any missing parents, unless it already exists as a
		 * directory.
		 */
		private void dirChecker(String _location,String dir) {
			File f = new File(_location + dir);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
		}
		/**
		 * Canonical paths resolve ".." segments and links before comparing. The added separator
		 * stops a sibling such as "/data/dirX" from matching a base of "/data/dir".
		 */
		private boolean isInsideDir(File baseDir, File target) throws IOException {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Shows the file percentage in both the progress bar and the message, e.g. "updating
			// 25 % ".
			dialog.setProgress(progress[0]);
			dialog.setMessage(msg + " " + progress[0] + " % ");
		}
		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			// Restarts this screen with no transition so the views load the new theme images, then
			// applies the bottom-to-top animation.
			if (dialog.isShowing()) {
				dialog.dismiss();
				startActivity(new Intent(ChoosePharmacy.this, ChoosePharmacy.class));
				finish();
				overridePendingTransition(0, 0);
				UDF.setAnimation_B_T(mActivity);
			}
		}
		// Rethrows any throwable unchanged, letting checked exceptions pass through doInBackground
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
