/*
 * Shows a single toggle bound to the medicine_privacy preference, plus a back button. The toggle
 * starts from the stored value, or on when nothing is stored yet. Each click writes the new
 * checked state straight back, so there is no separate save step and leaving the screen keeps the
 * last choice.
 */
package com.alririx.pillmanager.conran.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ToggleButton;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

/** This activity for switching the medicine privacy setting on and off */

public class MedicinePrivacy extends AppBaseActivity implements
		View.OnClickListener {

	ToggleButton btnPasswordOnOff;
	Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.medicineprivacy);

		registerBaseActivityReceiver();
		mappingWidgets();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/** Mapping Widgets from XML layout */
	private void mappingWidgets() {

		btnPasswordOnOff = (ToggleButton) findViewById(R.id.btnPasswordOnOff);
		btnPasswordOnOff.setChecked(ApplicationPreferences
				.getBooleanValue(
						"medicine_privacy",
						true, this));
		btnPasswordOnOff.setOnClickListener(this);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View v) {

		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnPasswordOnOff) {
			// ToggleButton flips its own state before click listeners run, so isChecked already
			// gives the new value to store.
			boolean isEnable = btnPasswordOnOff.isChecked();
			ApplicationPreferences
					.setBooleanValue(
							"medicine_privacy",
							isEnable, this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The top-to-bottom transition is applied after the activity is finished.
		UDF.setAnimation_T_B(this);
	}
}
