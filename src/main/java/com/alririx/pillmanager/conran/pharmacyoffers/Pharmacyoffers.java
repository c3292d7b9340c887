/*
 * Android screen that lists a pharmacy's offers. On resume it first shows a help screen while the
 * "PharmacyOffersHelp" preference is true. Otherwise, if the list is empty and a connection
 * exists, it starts ListPharmacyOfferTask. That task posts the selected pharmacy id to an offers
 * service on a worker thread and parses the reply into a task-local list. On the UI thread it then
 * swaps that list into arrPharmaciesoffers and refreshes PharmacyAdapter, which reads the field
 * directly. onStop cancels a running task, so coming back with an empty list starts a new fetch.
 */
package com.alririx.pillmanager.conran.pharmacyoffers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.BottomBar;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.entity.Phrmacyoffersentity;
import com.alririx.pillmanager.conran.parsers.pharmacyoffersparsing;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.HttpHelper;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class Pharmacyoffers extends BottomBar implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Refers to this screen and is used as the Context for dialogs, preferences and the row
	 * inflater inside the inner classes.
	 */
	private Pharmacyoffers activity;
	/**
	 * Backing list read by PharmacyAdapter on every call; a finished fetch replaces it rather than
	 * appending to it.
	 */
	private ArrayList<Phrmacyoffersentity> arrPharmaciesoffers = new ArrayList<Phrmacyoffersentity>();
	private ListView lvPharmacy;
	private ListPharmacyOfferTask listPharmacyTask;
	private PharmacyAdapter adapter;
	TextView tvPharmacynote, tvTitle, tvslectmupharmacynote;
	private Handler handler;

	public static Phrmacyoffersentity phrmacyoffers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		setContentView(R.layout.pharmacyservies);
		handler = new Handler();
		// Runs after activity is set because mappingWidgets uses it for the typeface; the title
		// text set inside mappingWidgets is then replaced on the next lines.
		mappingWidgets();
		registerBaseActivityReceiver();
		tvTitle.setTypeface(UDF.getTypeface(activity));
		tvTitle.setText(getResources().getString(R.string.Home8_Pharmacyoffer));

	}

	@Override
	protected void onResume() {
		super.onResume();
		FindHeaderView(activity);
		// The preference defaults to true, so the help screen opens on the first visit and no
		// fetch starts in that pass; the fetch starts on a later onResume if the list is still
		// empty.
		if (UDF.getPreference(activity).getBoolean("PharmacyOffersHelp", true)) {
			Intent intent = new Intent(this, HelpScreen.class);
			intent.putExtra("classname", "PharmacyOffers");
			startActivity(intent);
			UDF.setAnimation_B_T(activity);
		} else if (arrPharmaciesoffers.size() <= 0) {
			if (UDF.checkInternetConnection(activity)) {
				arrPharmaciesoffers = new ArrayList<Phrmacyoffersentity>();
				listPharmacyTask = new ListPharmacyOfferTask();
				listPharmacyTask.execute();
			} else {
				UDF.showDialog(getString(R.string.error_internetnotavailable), activity);
			}

		} else if (arrPharmaciesoffers.size() == 0) {
			tvslectmupharmacynote.setVisibility(View.VISIBLE);
			tvPharmacynote.setVisibility(View.GONE);
		} else {
			tvslectmupharmacynote.setVisibility(View.GONE);
			tvPharmacynote.setVisibility(View.VISIBLE);
			handler.post(notifyAdapter);
			runOnUiThread(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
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
		tvPharmacynote = (TextView) findViewById(R.id.tvPharmacynote);
		adapter = new PharmacyAdapter();
		lvPharmacy = (ListView) findViewById(R.id.lstPharmacy);
		lvPharmacy.setAdapter(adapter);
		tvslectmupharmacynote = (TextView) findViewById(R.id.tvslectmupharmacynote);
		tvslectmupharmacynote.setText(getResources().getString(R.string.alert_no_pharmacy_offers));
		tvPharmacynote.setText(getResources().getString(R.string.label_Pharmacyoffer_note));
		UDF.textviewtypefont(tvslectmupharmacynote, UDF.getTypeface(activity));
		// These BottomBar buttons are hidden because this screen does not use them.
		btn_setciticallimit.setVisibility(View.GONE);
		btnMore.setVisibility(View.GONE);

	}

	/**
	 * get the data for pharmacy
	 * 
	 * @param macActivity
	 */
	@Override
	protected void FindHeaderView(Activity macActivity) {
		layregisterHeader = (LinearLayout) findViewById(R.id.layregisterHeader);
		layunregisterHeader = (LinearLayout) findViewById(R.id.layunregisterHeader);
		layregisterHeader.setBackgroundDrawable(UDF.getDynamicDrawable("imghomemiddlebarregister", activity));
		text_header_name = (TextView) findViewById(R.id.text_header_name);
		text_header_Address = (TextView) findViewById(R.id.text_header_Address);
		text_header_postcode = (TextView) findViewById(R.id.text_header_postcode);
		UDF.textviewtypefont(text_header_name, UDF.getTypeface(macActivity));
		UDF.textviewtypefont(text_header_Address, UDF.getTypeface(macActivity));
		UDF.textviewtypefont(text_header_postcode, UDF.getTypeface(macActivity));
		ApplicationPreferences.getValue("selected_pharmacy_Registerflag", activity);
		String register = ApplicationPreferences.getValue("selected_pharmacy_Registerflag", activity);
		String pharmacyname = ApplicationPreferences.getValue("selected_pharmacy_name", activity);
		if ((pharmacyname != null && !TextUtils.isEmpty(pharmacyname)) || ((register != null && !TextUtils.isEmpty(register)))) {
			layregisterHeader.setVisibility(View.VISIBLE);
			layunregisterHeader.setVisibility(View.GONE);
			String name = ApplicationPreferences.getValue("selected_pharmacy_name", macActivity);
			String nextline_name = ApplicationPreferences.getValue("selected_pharmacy_nextline_name", macActivity);
			text_header_name.setText(new StringBuilder(String.valueOf(name)).append("\n").append((nextline_name)).toString());
			text_header_Address.setText((ApplicationPreferences.getValue("selected_pharmacy_address", macActivity)));
			text_header_postcode.setText((ApplicationPreferences.getValue("selected_pharmacy_postcode", macActivity)));
		} else {
			layregisterHeader.setVisibility(View.GONE);
			layunregisterHeader.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// cancel(true) may interrupt the worker thread; AsyncTask then calls onCancelled instead
		// of onPostExecute, so the dialog closes there and the list stays empty, and the next
		// onResume fetches again.
		if (listPharmacyTask != null && listPharmacyTask.isCancelled() == false) {
			listPharmacyTask.cancel(true);
		}
	}

	Runnable notifyAdapter = new Runnable() {

		@Override
		public void run() {
			adapter.notifyDataSetChanged();

		}
	};

	private class PharmacyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return arrPharmaciesoffers.size();
		}

		@Override
		public Object getItem(int position) {

			return arrPharmaciesoffers.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Phrmacyoffersentity pharmacyoffer = arrPharmaciesoffers.get(position);
			final String Productname = pharmacyoffer.getProductname();
			final String price = pharmacyoffer.getPrice();
			String enddate = pharmacyoffer.getEnddate();

			// Rows are recycled, so each field below sets its visibility on both branches;
			// otherwise a view hidden for one offer would stay hidden when the row shows another.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.pharmacyoffer_row, null);
			}
			if (arrPharmaciesoffers.size() <= 0) {
				UDF.showDialog(getString(R.string.Resiterserviesnorecord), activity);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tvpharmacyofferprodectname);
			if (Productname != null && !TextUtils.isEmpty(Productname)) {
				tvName.setText(Productname);
				tvName.setVisibility(View.VISIBLE);
			} else {
				tvName.setVisibility(View.GONE);
			}
			TextView tvprice = (TextView) convertView.findViewById(R.id.tvpharmacyofferprice);
			if (price != null && !TextUtils.isEmpty(price)) {
				// The price is shown after a pound sign, so "2.99" displays as "£2.99".
				tvprice.setText("£" + price);
				tvprice.setVisibility(View.VISIBLE);
			} else {
				tvprice.setVisibility(View.GONE);
			}
			// The start-date label is shown or hidden together with the end date below.
			TextView tvendstart = (TextView) convertView.findViewById(R.id.tvpharmacyofferstartdate);
			if (price != null && !TextUtils.isEmpty(price)) {
				tvprice.setText("£" + price);
			} else {
				tvprice.setVisibility(View.GONE);
			}

			TextView tvenddate = (TextView) convertView.findViewById(R.id.tvpharmacyofferenddate);
			if (enddate != null && !TextUtils.isEmpty(enddate)) {
				tvenddate.setText(enddate);
				tvenddate.setVisibility(View.VISIBLE);
				tvendstart.setVisibility(View.VISIBLE);
			} else {
				tvenddate.setVisibility(View.GONE);
				tvendstart.setVisibility(View.GONE);
			}
			// A new listener is attached on every bind and captures this position's offer, so a
			// recycled row opens the URL of the offer it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pharmacyoffer.getUrl() != null && !TextUtils.isEmpty( pharmacyoffer.getUrl())) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(pharmacyoffer.getUrl())));
					}
				}
			});

			return convertView;
		}

	}

	private class ListPharmacyOfferTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Created with the task object, which onResume builds on the UI thread; the dialog is not
		 * cancelable, so the user waits until onPostExecute or onCancelled closes it.
		 */
		private final ProgressDialog dialog = new ProgressDialog(activity);
		/**
		 * The worker fills only this list, so the adapter never sees rows being added off the UI
		 * thread.
		 */
		private final ArrayList<Phrmacyoffersentity> parsedOffers = new ArrayList<Phrmacyoffersentity>();

		@Override
		protected void onPreExecute() {
			String msg = getResources().getString(R.string.loading_please_wait);
			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				try {
					ArrayList<NameValuePair> valuepairs = new ArrayList<NameValuePair>();

					String PHARMACY_ID = ApplicationPreferences.getValue("selected_pharmacy_id", activity);
					String PHARMACYNon_ID = ApplicationPreferences.getValue("pharmacyid", activity);
					try {
						// PharmacyID comes from selected_pharmacy_id when non-empty, else from
						// pharmacyid, else it is omitted; "0" is sent only if reading those values
						// throws.
						if (PHARMACY_ID != null && PHARMACY_ID.length() > 0) {
							valuepairs.add(new BasicNameValuePair("PharmacyID", PHARMACY_ID));

						} else {
							if (PHARMACYNon_ID != null && PHARMACYNon_ID.length() > 0) {
								valuepairs.add(new BasicNameValuePair("PharmacyID", PHARMACYNon_ID));
							}
						}

					} catch (Exception e) {
						valuepairs.add(new BasicNameValuePair("PharmacyID", "0"));
					}
					// The list returned by UDF.Function_comansendingPart is what is actually sent,
					// so parameters it adds or changes go with the request.
					ArrayList<NameValuePair> pairs = (ArrayList) UDF.Function_comansendingPart(activity, valuepairs);
					InputStream inputstream = HttpHelper.getResponseStream(pairs, "https://service.example/getpharmacyoffers.php", activity);
					if (inputstream != null) {
						// The parser fills a task-local list on this worker thread. It is handed
						// to the adapter and the adapter is told about the new rows only in
						// onPostExecute.
						pharmacyoffersparsing.pharmacyofferparsermethod(inputstream, parsedOffers);

					} else if (inputstream == null) {

						// doInBackground runs off the UI thread, so the no-connection dialog is
						// posted to the UI thread.
						runOnUiThread(new Runnable() {

							public void run() {
								UDF.showDialog(getString(R.string.error_internetnotavailable), activity);
							}
						});
					}
				} catch (UnsupportedEncodingException e) {

				}
			} catch (ClientProtocolException ecx) {
			} catch (Exception ex) {
			}
			// All exceptions above are swallowed, so onPostExecute still runs with whatever
			// parsedOffers holds, which may be partial or empty; an empty result shows the
			// no-offers note.
			return null;
		}

		@Override
		protected void onCancelled() {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// The list is swapped in only while the loading dialog is still showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
				arrPharmaciesoffers = parsedOffers;
				if (arrPharmaciesoffers.size() == 0) {
					tvslectmupharmacynote.setVisibility(View.VISIBLE);
					tvPharmacynote.setVisibility(View.GONE);

				} else {
					tvslectmupharmacynote.setVisibility(View.GONE);
					tvPharmacynote.setVisibility(View.VISIBLE);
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

}
