/*
 * Menu screen with two paths, reordering medication or requesting a repeat prescription, each
 * gated on personal details stored in shared preferences. When details are missing, a dialog leads
 * to UserDetails, started for result with request code 1 for reorder or 0 for repeat prescription.
 * onActivityResult then resumes the chosen path on RESULT_OK. Reorder also needs at least one
 * medicine row from MedicineHelper. onResume opens HelpScreen while "ReorderHelp" reads true, and
 * back returns to HomeScreen.
 */
package com.alririx.pillmanager.conran.reorder_medication;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.pillactivity.PillMinderActivity;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.UDF;

public class ReorderMain extends PillMinderActivity implements OnClickListener {
	Button btnReOrder, btnRepeatPrescription;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reorder_main_activity);
		parentActivity = this;
		mappingWidgets();
		handleBackgrounds(rbReorder);
		rbReorder.setClickable(false);
		// The extra defaults to false, so the inherited flag is only set when a caller explicitly
		// passes fromnotification=true.
		if (getIntent().getBooleanExtra("fromnotification", false)) {
			flag = true;
		}
		// Registered here and unregistered in onDestroy, so the pair spans the whole activity
		// lifetime.
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets() {
		// The superclass mapping runs first so inherited widgets exist before this screen's
		// buttons are wired.
		super.mappingWidgets();
		btnReOrder = (Button) findViewById(R.id.btnReOrder);
		btnRepeatPrescription = (Button) findViewById(R.id.btnRepeatPrescription);
		Typeface typeface = UDF.getTypeface(mActivity);
		btnReOrder.setOnClickListener(this);
		btnRepeatPrescription.setOnClickListener(this);

		btnReOrder.setTypeface(typeface);
		btnRepeatPrescription.setTypeface(typeface);

	}

	@Override
	protected void onResume() {
		super.onResume();
		FindHeaderView(mActivity);

		// A missing key counts as true, so the help screen opens on every resume until something
		// stores false.
		if (UDF.getPreference(mActivity).getBoolean("ReorderHelp", true)) {
			Intent intent = new Intent(this, HelpScreen.class);
			intent.putExtra("classname", "ReorderMain");
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		SharedPreferences pref = UDF.getPreference(mActivity);
		if (v == btnReOrder) {
			// Reorder needs all seven fields non-empty; for example, a stored email with no
			// "user_postcode_1" still routes to the details dialog with request code 1.
			boolean isUserInfoEmpty = TextUtils.isEmpty(pref.getString(
					"email", null))
					|| TextUtils.isEmpty(pref.getString("firstname", null))
					|| TextUtils.isEmpty(pref.getString("lastname", null))
					|| TextUtils.isEmpty(pref
							.getString("user_address_1", null))
					|| TextUtils.isEmpty(pref.getString("userdateofbirth",
							null))
					|| TextUtils.isEmpty(pref.getString("user_postcode_1",
							null))
					|| TextUtils.isEmpty(pref.getString("telephonenumber",
							null));
			if (isUserInfoEmpty) {
				Intent intent = new Intent(mActivity, UserDetails.class);
				displayDialogToFillUserDetails(
						getResources().getString(
								R.string.please_complete_personal_detail),
						intent, 1);
			} else {
				if (checkForMedicineAvailable()) {
					Intent mIntent = new Intent(mActivity,
							ReOrderPrescription.class);
					mIntent.putExtra("prescriptiondataid", "");
					startActivity(mIntent);
					UDF.setAnimation_B_T(mActivity);
				} else {
					UDF.showDialog(
							getString(R.string.msg_no_medicine_available_to_reorder),
							mActivity);
				}
			}

		} else if (v == btnRepeatPrescription) {
			// Repeat prescription needs only four of the fields, with no address, postcode or date
			// of birth.
			if (TextUtils.isEmpty(pref.getString("email", null))
					|| TextUtils.isEmpty(pref.getString("firstname", null))
					|| TextUtils.isEmpty(pref.getString("lastname", null))
					|| TextUtils.isEmpty(pref
							.getString("telephonenumber", null))) {
				Intent intent = new Intent(mActivity, UserDetails.class);
				displayDialogToFillUserDetails(
						getResources().getString(
								R.string.please_complete_personal_detail),
						intent, 0);
			} else {
				Intent mIntent = new Intent(mActivity, RepeatPrescription.class);
				startActivity(mIntent);
				UDF.setAnimation_B_T(mActivity);
			}
		}

	}

	/**
	 * Returns true only when the medicine query yields a non-null cursor with at least one row.
	 * The cursor and helper are both closed before returning.
	 */
	private boolean checkForMedicineAvailable() {
		boolean result = false;
		MedicineHelper helper = new MedicineHelper(this);
		helper.open();
		Cursor c = helper.getMedicines();
		if (c != null && c.moveToFirst()) {
			result = true;
		}
		if (c != null) {
			c.close();
		}
		helper.close();
		return result;
	}

	@Override
	public void displayDialogToFillUserDetails(String msg, final Intent intent,
			final int reqCode) {
		// A translucent, title-less full-screen dialog; the only action is the OK button, so the
		// user is always taken to the details screen.
		final Dialog lDialog = new Dialog(mActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(mActivity));

		TextView msgtext = (TextView) lDialog
				.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(mActivity));

		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(mActivity));
		// The request code passed in is carried to startActivityForResult so onActivityResult can
		// tell which path to resume.
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("flag", 2);
				lDialog.dismiss();
				UDF.setAnimation_B_T(mActivity);
				startActivityForResult(intent, reqCode);
			}
		});
		lDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the user on this screen. Details are not
		// re-checked here, only medicine availability for code 1.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (checkForMedicineAvailable()) {
					Intent mIntent = new Intent(mActivity,
							ReOrderPrescription.class);
					mIntent.putExtra("prescriptiondataid", "");
					UDF.setAnimation_B_T(mActivity);
					startActivity(mIntent);
				} else {
					UDF.showDialog(
							getString(R.string.msg_no_medicine_available_to_reorder),
							mActivity);
				}
			} else if (requestCode == 0) {
				Intent mIntent = new Intent(mActivity, RepeatPrescription.class);
				UDF.setAnimation_B_T(mActivity);
				startActivity(mIntent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; instead HomeScreen is brought forward and the
		// activities above it are cleared.
		Intent intent = new Intent(mActivity, HomeScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		UDF.setAnimation_L_R(mActivity);
	}
}
