package com.alririx.pillmanager.conran;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.medication_reminders.MyMedications;
import com.alririx.pillmanager.conran.myhealth.MyHealth;
import com.alririx.pillmanager.conran.notification.PushNotification;
import com.alririx.pillmanager.conran.pharmacyoffers.Pharmacyoffers;
import com.alririx.pillmanager.conran.pharmacyservices.PharmacyServices;
import com.alririx.pillmanager.conran.services.MyService;
import com.alririx.pillmanager.conran.settings.Settings;
import com.alririx.pillmanager.conran.util.UDF;

/**
 * Home menu: one button per part of the app. The pill minder opens on its first tab,
 * MyMedications. Every Back/Home button of those parts returns here with CLEAR_TOP, which makes a
 * new instance, so onCreate runs on each return.
 */
public class HomeScreen extends AppBaseActivity implements View.OnClickListener {

	/**
	 * ApplicationPreferences key of the server's sync flag, stored by
	 * HTTPClient.SetSynchronizeOption. Settings shows its sync row only when it is set and not "N".
	 */
	public static final String SYNCSTATUS = "SYNCSTATUS";

	Button btnPillMinder, btnMyHealth, btnPharmacyServices, btnPharmacyOffers, btnNotifications,
			btnMyContacts, btnSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homescreen);
		registerBaseActivityReceiver();
		mappingWidgets();

		// Online only: the terms re-check, and the sync flag that Settings reads.
		if (UDF.checkInternetConnection(this)) {
			startService(new Intent(this, MyService.class));
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Its message is for the Settings row; here only the stored flag matters.
					HTTPClient.SetSynchronizeOption(HomeScreen.this);
					return null;
				}
			}.execute();
		}
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		btnPillMinder = (Button) findViewById(R.id.btnPillMinder);
		btnMyHealth = (Button) findViewById(R.id.btnMyHealth);
		btnPharmacyServices = (Button) findViewById(R.id.btnPharmacyServices);
		btnPharmacyOffers = (Button) findViewById(R.id.btnPharmacyOffers);
		btnNotifications = (Button) findViewById(R.id.btnNotifications);
		btnMyContacts = (Button) findViewById(R.id.btnMyContacts);
		btnSettings = (Button) findViewById(R.id.btnSettings);

		for (Button button : new Button[] { btnPillMinder, btnMyHealth, btnPharmacyServices,
				btnPharmacyOffers, btnNotifications, btnMyContacts, btnSettings }) {
			button.setOnClickListener(this);
			button.setTypeface(UDF.getTypeface(this));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (v == btnPillMinder) {
			intent = new Intent(this, MyMedications.class);
		} else if (v == btnMyHealth) {
			intent = new Intent(this, MyHealth.class);
		} else if (v == btnPharmacyServices) {
			intent = new Intent(this, PharmacyServices.class);
		} else if (v == btnPharmacyOffers) {
			intent = new Intent(this, Pharmacyoffers.class);
		} else if (v == btnNotifications) {
			intent = new Intent(this, PushNotification.class);
		} else if (v == btnMyContacts) {
			intent = new Intent(this, MyContacts.class);
		} else if (v == btnSettings) {
			intent = new Intent(this, Settings.class);
			// Flow class 1: the flows Settings starts come back to Settings.
			intent.putExtra("flag", 1);
		}
		startActivity(intent);
		UDF.setAnimation_R_L(this);
	}
}
