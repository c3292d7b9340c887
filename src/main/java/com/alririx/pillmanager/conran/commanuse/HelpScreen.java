/*
 * Looks up the "classname" extra in HELP, shows that row's help text in a window without a title
 * bar, and clears that row's help flag. The screen closes through onBackPressed whether the user
 * taps OK or presses back. The base activity receiver is registered in onCreate and unregistered
 * in onDestroy, so the two calls stay paired over the activity's life.
 */
package com.alririx.pillmanager.conran.commanuse;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.util.UDF;

/**
 * Shows the help of the screen named by the "classname" extra. That screen opens this one while
 * its preference "<key>Help" is true (the default), so the key is stored false here; otherwise help
 * would reopen on every resume.
 */
public class HelpScreen extends AppBaseActivity implements View.OnClickListener {

	/** classname extra, preference key, help text */
	private static final Object[][] HELP = {
			{ "BMIReading", "BMIReadingHelp", R.string.help_BMIReading },
			{ "BloodPressure", "BloodPressureHelp", R.string.help_BloodPressure },
			{ "BloodGlucose", "BloodGlucoseHelp", R.string.help_BloodGlucose },
			{ "INRReading", "INRReadingHelp", R.string.help_INRReading },
			{ "vaccinationReading", "vaccinationReadingHelp", R.string.help_vaccinationReading },
			{ "MyHealth", "MyHealthHelp", R.string.help_MyHealth },
			{ "Mychoice", "MychoiceHelp", R.string.help_Mychoice },
			{ "Mymedication", "MymedicationHelp", R.string.help_Mymedication },
			{ "EmergencyContact", "EmergencyContactHelp", R.string.help_EmergencyContact },
			{ "Myallergies", "MyallergiesHelp", R.string.help_Myallergies },
			{ "Mymedicalcondition", "MymedicalconditionHelp", R.string.help_Mymedicalcondition },
			{ "GenrateWallpaper", "GenrateWallpaperHelp", R.string.help_GenrateWallpaper },
			{ "MyMedications", "MedicationHelp", R.string.help_MyMedications },
			{ "ReorderMain", "ReorderHelp", R.string.help_ReorderMain },
			{ "PharmacyServices", "PharmacyServiesHelp", R.string.help_PharmacyServices },
			{ "PharmacyOffers", "PharmacyOffersHelp", R.string.help_PharmacyOffers },
			{ "NotificationDetail", "NotificationHelp", R.string.help_NotificationDetail },
			{ "Synchronization", "SynchronizationHelp", R.string.help_Synchronization } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpscreen);
		registerBaseActivityReceiver();

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
		Button ok = (Button) findViewById(R.id.ok);
		UDF.textviewtypefont(tvTitle, UDF.getTypeface(this));
		UDF.textviewtypefont(tvInfo, UDF.getTypeface(this));
		ok.setTypeface(UDF.getTypeface(this));
		ok.setOnClickListener(this);

		// A missing extra gives null, and help[0].equals(null) is false for every row, so the
		// layout's own text stays and no preference is written. Matching is case-sensitive, so
		// "mymedication" matches no row.
		String classname = getIntent().getStringExtra("classname");
		// Class names in HELP are distinct, so at most one row matches. "Mymedication" and
		// "MyMedications" are separate rows with different keys and texts.
		for (Object[] help : HELP) {
			if (help[0].equals(classname)) {
				// The cast unboxes to int, which picks setText(int), the string-resource overload,
				// rather than a CharSequence.
				tvInfo.setText((Integer) help[2]);
				// The key comes from the row, not from classname + "Help": "MyMedications" clears
				// "MedicationHelp".
				SharedPreferences.Editor editor = UDF.getPreference(this).edit();
				editor.putBoolean((String) help[1], false);
				// commit writes synchronously, so the flag is stored before this screen can be
				// closed.
				editor.commit();
			}
		}
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The OK button shares the back-key path, so both close with the same transition.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The callers open help with the bottom-to-top transition.
		UDF.setAnimation_T_B(this);
	}
}
