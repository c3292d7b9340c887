/*
 * Shows a paged list of surgeries fetched from a web service, lets the user mark one, and saves it
 * before moving to the next screen of a flow. The search criteria come from a Typeclass passed as
 * the "classobj" intent extra: type 1 searches by a postcode or county value, type 2 by latitude
 * and longitude. ListPharmacyTask sends one request per page with current_index, the parser fills
 * the task's own list, and onPostExecute appends that list to arrsurgery, which PharmacyAdapter
 * reads directly. The list footer asks for the next page, and the "flag" intent extra chooses
 * which flow records are updated and which exit animation runs.
 */
package com.alririx.pillmanager.conran.search;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.entity.Pharmacy;
import com.alririx.pillmanager.conran.entity.Typeclass;
import com.alririx.pillmanager.conran.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.conran.parsers.PharmacyParser;
import com.alririx.pillmanager.conran.parsers.surgeryparser;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.util.HttpHelper;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class SelectMySurgery extends AppBaseActivity implements
		OnClickListener, OnTouchListener {

	/**
	 * Points at this activity so inner classes and UDF helpers can use it as the Context and click
	 * listener.
	 */
	private SelectMySurgery activity;
	private Button  btnBack;
	private Button  btnskip;
	private Button  btnSave;
	private ListView lvPharmacy;
	private Handler handler;
	private PharmacyAdapter adapter;
	TextView tvTitle;
	View footer;
	/**
	 * Rows the adapter draws; new pages are appended to it in onPostExecute on the UI thread, and
	 * it is cleared on back.
	 */
	public ArrayList<Pharmacy> arrsurgery;
	private ListPharmacyTask listPharmacyTask;
	Typeclass typeclass = new Typeclass();
	/**
	 * Page number sent as "current_index"; it starts at 0 and the footer raises it before each
	 * further fetch, so the second request sends 1.
	 */
	public int current_index = 0;
	/**
	 * Set when a row is tapped, or when getView draws the row whose id equals selectedSurgeryId;
	 * Save refuses to continue while it is null.
	 */
	public Pharmacy selectedSurgery = null;
	/**
	 * Loaded from the "doctorId" preference, defaulting to an empty string, so a stored choice
	 * shows as selected when its row is drawn.
	 */
	String selectedSurgeryId;
	String Classname = "SelectMySurgery";
	TextView tv_pharmacydeatilemptylist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.select_pharmacy);
		activity = this;

		// Restores the stored country id, keeping the current static value as fallback; it later
		// chooses county versus post_code and IE versus GB in the request.
		SelectCountry.countryId = UDF.getPreference(activity).getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);

		// Replaces the default Typeclass with the intent extra; mappingWidgets and the task call
		// gettype on it, so the extra has to be present.
		typeclass = (Typeclass) getIntent().getSerializableExtra("classobj");
		selectedSurgeryId = UDF.getPreference(activity).getString(
				"doctorId", "");
		 
		if(arrsurgery==null ){
			arrsurgery = new ArrayList<Pharmacy>();
		}
		 
		handler = new Handler();
		
		// Has to run before the flag check and the fetch, because it creates btnskip, the adapter
		// and the footer they use.
		mappingWidgets();
		
		if(getIntent().getIntExtra("flag", 0)!=0 ){
			btnskip.setVisibility(View.INVISIBLE);
		}
		
		// Rows already present are just redrawn and the footer set; otherwise the first page is
		// requested, or a dialog is shown when offline.
		if (arrsurgery.size() > 0) {
			handler.post(notifyAdapter);
			this.runOnUiThread(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
			
			Actiononfooter();
		} else {
			if(arrsurgery == null ){
				arrsurgery = new ArrayList<Pharmacy>();
			}else{
				arrsurgery.clear();
			}
				if (UDF.checkInternetConnection(activity)) {
					listPharmacyTask = new ListPharmacyTask();
					listPharmacyTask.execute();
				} else {
					UDF.showDialog(getString(R.string.error_internetnotavailable),activity);
				}
			
		}
		UDF.SetTitlePostionNEffect(tvTitle, btnBack, UDF.getTypeface(activity), btnskip,
				btnSave);
		// Paired with the unregister call in onDestroy.
		registerBaseActivityReceiver();
		
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/**
	 * Binds the buttons and list, sets listeners and fonts, and picks the empty-list message from
	 * the search type and, for type 1, from the country.
	 */
	public void mappingWidgets(){
		 this.btnBack = (Button) findViewById(R.id.btnback);
		 this.btnBack.setOnClickListener(activity);
		 
		 this.btnskip = (Button) findViewById(R.id.btnskip);
		 this.btnskip.setOnClickListener(this);
		 
		 this.btnSave = (Button) findViewById(R.id.btnSave);
		 this.btnSave.setOnClickListener(this);

		 this.btnBack.setOnTouchListener(this);
		 this.btnSave.setOnTouchListener(this);

		this.tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.surgery_Select_Search));
		
		this.adapter = new PharmacyAdapter();
		this.lvPharmacy = (ListView) findViewById(R.id.lstPharmacy);

		// The footer is added before setAdapter, the order older ListView versions require for
		// footers.
		addFooterView();
		lvPharmacy.setAdapter(adapter);

		btnBack.setTypeface(UDF.getTypeface(activity));
		btnskip.setTypeface(UDF.getTypeface(activity));
		
		tv_pharmacydeatilemptylist = (TextView) findViewById(R.id.txt_02);
		
		if(typeclass.gettype()==1){
			if(UDF.compareIcreland(SelectCountry.countryId)){
				tv_pharmacydeatilemptylist.setText(getString(R.string.label_Suergrydeatail_not_indicated_country));
			}else{
				tv_pharmacydeatilemptylist.setText(getString(R.string.label_Suergrydeatail_not_indicated));
			} 
		}
		if(typeclass.gettype()==2)
			tv_pharmacydeatilemptylist.setText(getString(R.string.label_Suergrylati_logi_not_indicated));
		
		SDcardTouseResource();
		
		UDF.textviewtypefont(tv_pharmacydeatilemptylist, UDF.getTypeface(activity));
		LinearLayout laybottome = (LinearLayout) findViewById(R.id.laySearch);
		laybottome.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void onResume() {
		// Records this screen in the flow path and marks both this class and "SearchMySurgery"
		// with position 1 for the current flag.
		TermsAndConditions.Fill_FlowDatabasePath(activity, Classname, getIntent().getIntExtra("flag", 0));
		ChangeFlowPotion(Classname,1);
		ChangeFlowPotion("SearchMySurgery",1);
		super.onResume();
	}
	/**
	 * Opens a FlowHelper, writes one classname and position for the current flag, and closes it
	 * again on every call.
	 */
	private void ChangeFlowPotion(String classname , int position){
		
		FlowHelper helper = new FlowHelper(activity);
		helper.open();
	helper.Update_ClassSearch(classname, getIntent().getIntExtra("flag", 0), position);
		helper.close();
	}
	
	@Override
	public void onBackPressed() {
		// Starts the screen the flow gives for classback when there is one, then finishes, empties
		// the list and plays the animation chosen by flag.
		Intent intent = TermsAndConditions.FlowData(activity, TermsAndConditions.classback, getIntent().getIntExtra("flag", 0));
		if(intent!=null){
			startActivity(intent);
		}
		finish();
		if(arrsurgery == null ){
			arrsurgery = new ArrayList<Pharmacy>();
		}else{
			arrsurgery.clear();
		}
		if( getIntent().getIntExtra("flag", 0)==0)
		UDF.setAnimation(activity);
		else
			UDF.setAnimation_T_B(activity);
		super.onBackPressed();
	}

	/**
	 * Resets both flow positions to 0, the counterpart of onResume setting them to 1, then opens
	 * the flow's screen for the given step and finishes.
	 */
	private void NextStep(String classnamestep ) {
		 
		ChangeFlowPotion(Classname,0);
		ChangeFlowPotion("SearchMySurgery",0);
		
		Intent intent = TermsAndConditions.FlowData(activity, classnamestep, getIntent().getIntExtra("flag", 0));
		if(intent!=null){
			startActivity(intent);
		}
		finish();
		
		if( getIntent().getIntExtra("flag", 0)==0)
			UDF.setAnimation(activity);
			else
				UDF.setAnimation_B_T(activity);
		
		}

	/**
	 * Checks each button in its own if, so only the branch matching the clicked view runs.
	 */
	@Override
	public void onClick(View v) {
		 
		if(btnskip==v){
			NextStep(TermsAndConditions.classskip);
		}
		if (v == btnBack) {
			onBackPressed();
		}
		if (v == btnSave) {

			// Both a selected Pharmacy and an id are needed; otherwise the user is asked to select
			// a surgery and stays here.
			if (selectedSurgery == null || selectedSurgeryId == null)
				UDF.showDialog(getResources().getString(
						R.string.please_select_surgery), activity);
			else {
				// Persists the chosen surgery first, then moves on to the flow's next screen.
				UDF.SaveSurgeryFunctionlity(selectedSurgery, activity);
				
				NextStep(TermsAndConditions.classnext);
			}
		}

	}
	
	/**
	 * Shared runnable that redraws the list; posted from onCreate and from onProgressUpdate.
	 */
	Runnable notifyAdapter = new Runnable() {
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Cancels a running fetch when the screen stops; a cancelled task runs onCancelled instead of
	 * onPostExecute, so its fetched rows are not added.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (listPharmacyTask != null && listPharmacyTask.isCancelled() == false) {
			listPharmacyTask.cancel(true);
		}
	}

	/**
	 * Fetches one page of surgeries behind a non-cancelable progress dialog and receives parser
	 * callbacks through OnUpdatePharmacy.
	 */
	private class ListPharmacyTask extends AsyncTask<Void, Void, Void> implements
			OnCancelListener, OnUpdatePharmacy {

		private final ProgressDialog dialog = new ProgressDialog(activity);
		/**
		 * Filled on the background thread and merged into arrsurgery only in onPostExecute, so the
		 * adapter's list changes on the UI thread.
		 */
		private final ArrayList<Pharmacy> fetched = new ArrayList<Pharmacy>();

		@Override
		protected void onPreExecute() {
			String msg = getResources().getString(
					R.string.loading_please_wait);
			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();
			// Cleared before each fetch; it is read again after the response stream is opened.
			PharmacyParser.isIntrupted = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

				// For example type 1 in Ireland sends county with the postcode value, then
				// country_code IE and current_index 0 for the first page.
				if (typeclass.gettype() == 1) {
					
					if(UDF.compareIcreland(SelectCountry.countryId))
					pairs.add(new BasicNameValuePair("county", typeclass.getpostcode()));
					else
					pairs.add(new BasicNameValuePair("post_code", typeclass.getpostcode()));
					 

				} else if (typeclass.gettype() == 2) {
					pairs.add(new BasicNameValuePair("latitude", String
							.valueOf(typeclass.getlatitude())));
					pairs.add(new BasicNameValuePair("longitude", String
							.valueOf(typeclass.getlongitude())));
				}
				

				if(UDF.compareIcreland(SelectCountry.countryId))  {
					pairs.add(new BasicNameValuePair("country_code", "IE"));
				}else{
					pairs.add(new BasicNameValuePair("country_code", "GB"));
				}
				pairs.add(new BasicNameValuePair("current_index", String
						.valueOf(current_index)));
				
				// The request is sent with the list this helper returns rather than with pairs
				// itself.
				ArrayList<NameValuePair> pairs1 = (ArrayList<NameValuePair>) UDF
						.Function_comansendingPart(activity, pairs);
				
				if (!isCancelled()) {

					InputStream inputStream = HttpHelper
							.getResponseStream(
									pairs1,
									"https://api.surgery-lookup.example/getsurgerylist.php",
									activity);

					// An interrupted or cancelled fetch closes the stream without parsing, leaving
					// fetched empty.
					if (PharmacyParser.isIntrupted || isCancelled()) {
						if (inputStream != null)
							inputStream.close();
					} else {

						// The parser fills fetched, which onPostExecute appends to arrsurgery, so
						// each page adds to the rows already shown. It reports progress through
						// updatePharmacy.
						surgeryparser.surgeryPharmacy(
								inputStream, fetched, this);
					}
				}
			} catch (UnsupportedEncodingException e) {

				// Encoding and protocol failures show the no-internet message; any other exception
				// shows the server error message.
				UDF.showToast(activity,
						getString(R.string.error_internetnotavailable));
			} catch (ClientProtocolException e) {
				UDF.showToast(activity,
						getString(R.string.error_internetnotavailable));
			} catch (Exception e) {
				UDF.showToast(activity, getString(R.string.msg_Server_Error));
				 
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// Appends this page to the rows already shown, then redraws.
			arrsurgery.addAll(fetched);
			adapter.notifyDataSetChanged();

			// The footer and Save button are updated only while the dialog is still showing, which
			// it is after a normal fetch.
			if (dialog.isShowing()) {
				dialog.dismiss();
				Actiononfooter();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		/**
		 * Dismisses the given dialog and cancels the task with interruption.
		 */
		public void onCancel(DialogInterface dialog) {
			if (dialog != null) {
				dialog.dismiss();
			}

			cancel(true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

			// Redraws from arrsurgery, so rows in fetched appear only after onPostExecute merges
			// them.
			handler.post(notifyAdapter);
		}

		/**
		 * Called by the parser; the progress value is not used, only a redraw is triggered.
		 */
		public void updatePharmacy(int progress) {
			publishProgress();
		}

		@Override
		public void getTotalPharmacy(int totalItems) {

		}

	}

	/**
	 * Reads arrsurgery directly, so every change to that list must be followed by
	 * notifyDataSetChanged; the item id is the position.
	 */
	private class PharmacyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrsurgery.size();
		}

		@Override
		public Object getItem(int position) {
			return arrsurgery.get(position);
		}
 
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Pharmacy surgery = arrsurgery.get(position);
			String name = surgery.getName();
			String address = surgery.getAddress();
			String number = surgery.getPhone();

			final String id = surgery.getId();
			
			String postcode = surgery.getPostCode();

			ArrayList<String> times = surgery.getTimes();

			final View view;
			// Rows are recycled, so each field below both sets its text and restores its
			// visibility.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				view = inflater.inflate(R.layout.pharmacy, null);
			} else {
				view = convertView;
			}
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			if (name != null && !TextUtils.isEmpty(name))
				tvName.setText(name);
			else
				tvName.setVisibility(View.GONE);

			TextView tvName1 = (TextView) view.findViewById(R.id.tvName1);
			if (name != null && !TextUtils.isEmpty(name))
				tvName1.setText(name);
			else
				tvName1.setVisibility(View.GONE);

			TextView tvText = (TextView) view.findViewById(R.id.tvAddress);
			if (address != null && !TextUtils.isEmpty(address)) 
				{
				tvText.setText(address);
				tvText.setVisibility(View.VISIBLE);
				}
			else
				tvText.setVisibility(View.GONE);

			tvText = (TextView) view.findViewById(R.id.tvpostcode);
			if (postcode != null && !TextUtils.isEmpty(postcode)) {
				tvText.setText(postcode);
				tvText.setVisibility(View.VISIBLE);
			} else
				tvText.setVisibility(View.GONE);

			TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
			TextView txt_tagnumber = (TextView) view.findViewById(R.id.txt_tagnumber);

			if (number != null && !TextUtils.isEmpty(number)) 
				{
				txt_tagnumber.setVisibility(View.VISIBLE);
				tvNumber.setVisibility(View.VISIBLE);
				tvNumber.setText(number);
				}
			else
				{
				txt_tagnumber.setVisibility(View.GONE);
				tvNumber.setVisibility(View.GONE);
				
				}
			
			txt_tagnumber.setTextColor(getResources().getColor(R.color.low_dark_gray));
			tvNumber.setTextColor(getResources().getColor(R.color.low_dark_gray));
			
			// Overrides the earlier checks: tvName1 is always shown and tvName always hidden,
			// whatever the name.
			tvName1.setVisibility(View.VISIBLE);
			tvName.setVisibility(View.GONE);
			
			LinearLayout llContent = (LinearLayout) view
					.findViewById(R.id.llTimes);
			LayoutInflater inflater = LayoutInflater.from(activity);
			// Clears opening times left from a recycled row before adding this surgery's times,
			// one inflated TextView each.
			if (llContent.getChildCount() > 0)
				llContent.removeAllViews();
			for (String time : times) {
				 
				TextView tvOpeningTime = (TextView) inflater.inflate(
						 R.layout.tvopeningtime, null);
				tvOpeningTime.setText(time);
				llContent.addView(tvOpeningTime);
			}

			Button btnRadioButton = (Button) view
					.findViewById(R.id.btnRadioButton);

			// The row whose id equals the chosen id shows the selected image and updates
			// selectedSurgery; id must not be null here.
			if (id.equals(selectedSurgeryId)) {
				btnRadioButton
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.imgpharmacysurgeryselect));
				selectedSurgery = surgery;
			} else {
				btnRadioButton
						.setBackgroundResource(R.drawable.imgpharmacysurgeryunselect);

			}

			// Row and radio button share one handler that stores the choice and redraws, so only
			// the new row shows as selected.
			OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedSurgeryId = id;
					selectedSurgery = surgery;
					notifyDataSetChanged();
				}
			};

			view.setOnClickListener(onClickListener);
			btnRadioButton.setOnClickListener(onClickListener);

			return view;
		}
	}
	
	/**
	 * Builds the "load more" footer; it stays hidden until Actiononfooter decides whether more
	 * pages exist.
	 */
	private void addFooterView() {
		footer = getLayoutInflater().inflate(R.layout.add_more_footer, null);
		footer.setFocusable(true);
		footer.setClickable(true);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				current_index++;
				
				if (UDF.checkInternetConnection(activity)) {
					listPharmacyTask = new ListPharmacyTask();
					listPharmacyTask.execute();
				} else {
					UDF.showDialog(getString(R.string.error_internetnotavailable),activity);
				}
			}

			
		});
		this.lvPharmacy.addFooterView(footer);
		footer.setVisibility(View.GONE);
	}

	/**
	 * With surgeryparser.totalPharmacy at 25 and 20 rows loaded, the footer is shown; at 25 rows,
	 * or with none, it is removed. Save and the empty message are toggled by whether any rows
	 * exist.
	 */
	private void Actiononfooter() {
		 
		if ((arrsurgery.size() == 0) || (arrsurgery.size() == surgeryparser.totalPharmacy)) {
			lvPharmacy.removeFooterView(footer);
			 
		} else {
			footer.setVisibility(View.VISIBLE);
		}
		if (arrsurgery.size() == 0) {
			btnSave.setVisibility(View.GONE);
			tv_pharmacydeatilemptylist.setVisibility(View.VISIBLE);
		} else {
			btnSave.setVisibility(View.VISIBLE);
			tv_pharmacydeatilemptylist.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Loads the Next and Back drawables into index 0 for normal and index 1 for pressed, and
	 * applies the normal ones.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0]=UDF.getDynamicDrawable("nextactive", activity);
		NextDrawablearr[1]=UDF.getDynamicDrawable("nexthover", activity);
		backDrawablearr[0]=UDF.getDynamicDrawable("backactive", activity);
		backDrawablearr[1]=UDF.getDynamicDrawable("backhover", activity);
		this.btnBack.setBackgroundDrawable(backDrawablearr[0]);
		this.btnSave.setBackgroundDrawable(NextDrawablearr[0]);
		
	}
	/**
	 * Swaps Save or Back to its pressed drawable on down and back on up; returning false lets the
	 * click still reach onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 
		if( v == btnSave ){
		       if(event.getAction() == MotionEvent.ACTION_DOWN){
		       	this.btnSave.setBackgroundDrawable(NextDrawablearr[1]);}
		       if(event.getAction() == MotionEvent.ACTION_UP){
		       	this.btnSave.setBackgroundDrawable(NextDrawablearr[0]);}
		       }
		 
		else{ 
		       if( v == btnBack ){
		        if(event.getAction() == MotionEvent.ACTION_DOWN){
		       this.btnBack.setBackgroundDrawable(backDrawablearr[1]);}
		       if(event.getAction() == MotionEvent.ACTION_UP){
		        this.btnBack.setBackgroundDrawable(backDrawablearr[0]);}
		       }
		      }
		 
		return false;
	}
}
