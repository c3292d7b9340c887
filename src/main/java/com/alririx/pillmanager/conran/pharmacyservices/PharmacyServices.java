/*
 * Shows the services offered by the user's pharmacy in a list and opens a detail screen for the
 * tapped entry. On each resume, a help screen is started instead while the "PharmacyServiesHelp"
 * preference is still true. Otherwise, when the list is empty and a connection exists,
 * ListPharmacyTask posts the request and appends the parsed entries to arrPharmaciesserves, which
 * PharmacyAdapter reads directly. A tapped row stores its entity in the static phrmacyservies
 * field before PharmacyserviesDesc starts, and that screen reads it from there. onStop cancels a
 * running task, which discards its results.
 */
package com.alririx.pillmanager.conran.pharmacyservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.BottomBar;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.entity.PhrmacyServiesentity;
import com.alririx.pillmanager.conran.parsers.pharmacyservicesparser;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.HttpHelper;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class PharmacyServices extends BottomBar implements OnClickListener,OnTouchListener {

	private PharmacyServices activity;
	private ListView lvPharmacy;
	private PharmacyAdapter adapter;
	private ListPharmacyTask listPharmacyTask;
	/**
	 * Shared by the adapter and the task; entries are appended only in onPostExecute on the UI
	 * thread, so the adapter never sees a half-filled list from the worker thread.
	 */
	private ArrayList<PhrmacyServiesentity> arrPharmaciesserves=new ArrayList<PhrmacyServiesentity>();
	TextView tvTitle,tvslectmupharmacynote;
	/**
	 * Handoff to PharmacyserviesDesc, which dereferences this field without a null check, so it
	 * must be assigned before that activity is started.
	 */
	public static PhrmacyServiesentity phrmacyservies;
	private Handler handler;
	/**
	 * Posted through handler, which is created in onCreate on the main thread, so the adapter
	 * refresh runs on the UI thread.
	 */
	Runnable notifyAdapter=new Runnable() {
		
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature (Window.FEATURE_NO_TITLE); 
		activity = this;
		setContentView(R.layout.pharmacyservies);
		handler=new Handler();
		// Assigns tvTitle and the adapter, so it must run before the typeface is set on the next
		// lines.
		mappingWidgets();
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		tvTitle.setTypeface(UDF.getTypeface(activity));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		FindHeaderView(activity);
		// Defaults to true, so the help screen appears on every resume until the preference is
		// stored as false.
		boolean firsttime = UDF.getPreference(activity).getBoolean("PharmacyServiesHelp", true);
		 if(firsttime) {
			 Intent i = new Intent(this,HelpScreen.class);
			 i.putExtra("classname", "PharmacyServices");
				startActivity(i);
				UDF.setAnimation_B_T(activity);
		 }
		else {
			// Loads only when nothing is held yet. For example, returning from the detail screen
			// with 12 entries skips the network and just refreshes the list.
			if(arrPharmaciesserves.size() <=0)
			{
			if (UDF.checkInternetConnection(activity)) {
				arrPharmaciesserves.clear();
				listPharmacyTask = new ListPharmacyTask();
				listPharmacyTask.execute();
			} else {
				UDF.showDialog(
						getString(R.string.error_internetnotavailable),
						activity);
			}
			}
			else
			{
				if (arrPharmaciesserves.size() == 0) {
					tvslectmupharmacynote.setVisibility(View.VISIBLE);
				} else {
					tvslectmupharmacynote.setVisibility(View.GONE);
					handler.post(notifyAdapter);
					runOnUiThread(new Runnable() {
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	@Override
	public void mappingWidgets() {
		super.mappingWidgets();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.titlePharmacyServies));
		tvslectmupharmacynote = (TextView) findViewById(R.id.tvslectmupharmacynote);
		// Attached before any data arrives, so the list is empty (getCount 0) until the task
		// completes.
		adapter = new PharmacyAdapter();
		lvPharmacy = (ListView) findViewById(R.id.lstPharmacy);
		lvPharmacy.setAdapter(adapter);
		tvslectmupharmacynote = (TextView) findViewById(R.id.tvslectmupharmacynote);
		UDF.textviewtypefont(tvslectmupharmacynote, UDF.getTypeface(activity));
		btn_setciticallimit.setVisibility(View.GONE);
		btnMore.setVisibility(View.GONE);
	}
	
	private class PharmacyAdapter extends BaseAdapter {
		

		@Override
		public int getCount() {
			return arrPharmaciesserves.size();
		}

		@Override
		public Object getItem(int position) {
			return arrPharmaciesserves.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since entries carry no id used here.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final PhrmacyServiesentity pharmacysevice = arrPharmaciesserves.get(position);
			final String name = pharmacysevice.getname();
			// Recycles the row view when the ListView supplies one, and inflates a new one only
			// otherwise.
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.pharmacyservies_row, null);
			}
			if(arrPharmaciesserves.size() <=0){
				UDF.showDialog(getString(R.string.Resiterserviesnorecord), activity);
			}
			
			TextView tvName = (TextView) view.findViewById(R.id.tvpharmacyservicename);
			// Rows whose name is null or empty keep their slot but hide the name text.
			if (name != null && !TextUtils.isEmpty(name)) {
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(name);
			} else {
				tvName.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind, so a recycled view always opens the entity at
			// its current position.
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					phrmacyservies = pharmacysevice;
					startActivity((new Intent(PharmacyServices.this,PharmacyserviesDesc.class)));
					UDF.setAnimation_B_T(activity);
				}
			};
			view.setOnClickListener(listener);
			return view;
		}
	}
	
	@Override
	protected void FindHeaderView(final Activity macActivity) {
		// Chooses the registered header when either the stored pharmacy name or the register flag
		// is non-empty. For example, name "" and flag "1" still shows the registered header, with
		// an empty name line.
		layregisterHeader=(LinearLayout)findViewById(R.id.layregisterHeader);
		layunregisterHeader = (LinearLayout) findViewById(R.id.layunregisterHeader);
		layregisterHeader.setBackgroundDrawable(UDF.getDynamicDrawable("imghomemiddlebarregister",activity));
		
		text_header_name = (TextView) findViewById(R.id.text_header_name);
		text_header_Address = (TextView) findViewById(R.id.text_header_Address);
		text_header_postcode = (TextView) findViewById(R.id.text_header_postcode);
		
		UDF.textviewtypefont(text_header_name, UDF.getTypeface(macActivity));
		UDF.textviewtypefont(text_header_Address, UDF.getTypeface(macActivity));
		UDF.textviewtypefont(text_header_postcode, UDF.getTypeface(macActivity));
		
		ApplicationPreferences.getValue("selected_pharmacy_Registerflag", activity);
		String messageflag = ApplicationPreferences.getValue("selected_pharmacy_Registerflag", activity);
		String messagename = ApplicationPreferences.getValue("selected_pharmacy_name", activity);
		if((messagename != null && !TextUtils.isEmpty(messagename)) ||	(messageflag != null && !TextUtils.isEmpty(messageflag))){
			layregisterHeader.setVisibility(View.VISIBLE);
			layunregisterHeader.setVisibility(View.GONE);
			text_header_name.setText(ApplicationPreferences.getValue("selected_pharmacy_name", macActivity));
			text_header_Address.setText(ApplicationPreferences.getValue("selected_pharmacy_address", macActivity));
			text_header_postcode.setText(ApplicationPreferences.getValue("selected_pharmacy_postcode",macActivity));
		}else{
			layregisterHeader.setVisibility(View.GONE);
			layunregisterHeader.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// onCancelled dismisses the dialog and onPostExecute is skipped, so parsed results are
		// dropped. The next onResume sees an empty list and starts a new task.
		if (listPharmacyTask != null && !listPharmacyTask.isCancelled()) {
			listPharmacyTask.cancel(true);
		}
	}
	
	
	
	/**
	 * Posts the common fields plus pharmacy_id and a fixed size to the service list endpoint. The
	 * response is parsed into a task-local list that is added to arrPharmaciesserves in
	 * onPostExecute. The adapter is refreshed only in onPostExecute.
	 */
	private class ListPharmacyTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Built when the task object is constructed, which happens on the UI thread in onResume.
		 */
		private final ProgressDialog dialog=new ProgressDialog(
				activity);
		private final ArrayList<PhrmacyServiesentity> parsed=new ArrayList<PhrmacyServiesentity>();

		@Override
		protected void onCancelled() {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		 @Override
		protected void onPreExecute() {
				
				String msg = getResources().getString(R.string.loading_please_wait );
				 dialog.setMessage(msg);
	                // The dialog cannot be cancelled, so it stays up until onPostExecute or onCancelled. That
	                // method uses isShowing() to decide whether to refresh.
	                dialog.setCancelable(false);
	                dialog.show();
		}
		 
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The common request fields are added first, and the pharmacy and size fields are
			// appended below.
			ArrayList<NameValuePair> nameValuePairs1 = (ArrayList<NameValuePair>) UDF.Function_comansendingPart(PharmacyServices.this, nameValuePairs);
			String pharid=ApplicationPreferences.getValue("selected_pharmacy_id", activity);
			String pharidnon=ApplicationPreferences.getValue("pharmacyid", activity);
			// selected pharmacy first, then the stored one; "0" if that fails
			try {
				// Uses selected_pharmacy_id if non-empty, else pharmacyid if non-empty. If both
				// are empty, no pharmacy_id field is sent at all.
				if (pharid != null
						&& pharid.length() > 0) {
					nameValuePairs1.add(new BasicNameValuePair("pharmacy_id",
							pharid));
				} else {
					if (pharidnon != null
							&& pharidnon
									.length() > 0) {
						nameValuePairs1
								.add(new BasicNameValuePair(
										"pharmacy_id",
										pharidnon));
					}
				}
			} catch (Exception e) {
				nameValuePairs1.add(new BasicNameValuePair("pharmacy_id", "0"));
			}
			
			// The same dimensions are sent on every device.
			nameValuePairs1.add(new BasicNameValuePair("deviceWidth", "640"));
			nameValuePairs1.add(new BasicNameValuePair("deviceHeight", "340"));
			InputStream inputStream = HttpHelper.getResponseStream(nameValuePairs1, "https://api.medlist.example/getservicelist.php",activity);
		
			// A null stream means no response was obtained, and the error is reported instead of
			// parsing.
			if (inputStream != null){
				// The parser appends to a task-local list on the worker thread; it is copied into
				// the adapter's list in onPostExecute.
				pharmacyservicesparser.pharmacyservicesparsermethod(inputStream, parsed);
				}else if (inputStream == null) {
					// doInBackground runs on a worker thread, so the dialog must be posted to the
					// UI thread.
					runOnUiThread(new Runnable(){
						public void run() {
				UDF.showDialog(getString(R.string.error_internetnotavailable), activity);
						}});
			}
			
			
			} catch (UnsupportedEncodingException e) {
			} catch (ClientProtocolException e) {
			} catch (Exception e) {
			}
			// Every exception is swallowed here, so onPostExecute still runs with whatever was
			// parsed, possibly nothing, and the empty-list note is shown.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Results are merged only while the dialog is still up. onCancelled dismisses it, so a
			// cancelled run adds nothing.
			if (dialog.isShowing()) {
				dialog.dismiss();
				arrPharmaciesserves.addAll(parsed);
				// With no services returned, the note view is shown in place of the list.
				if(arrPharmaciesserves.size() == 0){
					 tvslectmupharmacynote.setVisibility(View.VISIBLE);
				}else{
					tvslectmupharmacynote.setVisibility(View.GONE);
					 handler.post(notifyAdapter);
					 runOnUiThread(new Runnable() {
							public void run() {
				adapter.notifyDataSetChanged();
							}});	
				}
			}
		}
	}

}
