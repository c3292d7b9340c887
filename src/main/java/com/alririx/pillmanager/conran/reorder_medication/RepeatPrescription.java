/*
 * Photographs a repeat prescription to the fixed file prescription.jpg in the app's external files
 * directory. It then forwards its URI based on the spinner position: position 0 opens
 * MyPharmacyOptions directly, while position 1 first opens PatientDetails (request 8) and only
 * then MyPharmacyOptions. The spinner choice is saved to preferences in onStop and restored in
 * onResume. Launches from a notification may first demand the passcode screen (request 7), and any
 * result other than OK there closes this screen. Touch handling swaps button backgrounds between
 * normal and pressed drawables.
 */
package com.alririx.pillmanager.conran.reorder_medication;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.CloseAllAcitvty;
import com.alririx.pillmanager.conran.settings.PasscodeApp;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.File;

public class RepeatPrescription extends CloseAllAcitvty implements
		OnClickListener, OnTouchListener {
	private final String Tag = getClass().getName();
	Button btnBack, btnCaptureCamera;
	RepeatPrescription mActivity;
	Spinner spUserType;
	public static int USER_TYPE_PATIENT = 0,USER_TYPE_REPRESENTATIVE = 1;
	public static final int CONTACT_PHARMACY = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.repeatprescription);
		mActivity = this;
		mappingWidgets();
		// Passcode is required only when launched from a notification, the user enabled a
		// password, and "passcodescreen" is true or unset.
		if (getIntent().getBooleanExtra("fromnotification", false)) {
			boolean flagPasswordOn = UDF.getPreference(this).getBoolean(
					"flagPasswordOn", false);
			if (flagPasswordOn
					&& ApplicationPreferences.getBooleanValue("passcodescreen",
							true, this)) {
				Intent mIntent = new Intent(mActivity, PasscodeApp.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("data", true);
				startActivityForResult(mIntent, 7);
			}
		}
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// -1 marks "never saved", in which case the first entry is selected.
		final int spUserTypeValue = UDF.getPreference(mActivity).getInt("USER_TYPE_VALUE", -1);
		if(spUserTypeValue != -1){
			spUserType.setSelection(spUserTypeValue);
		}else{
			spUserType.setSelection(0); 
		}
	}
	
	public void mappingWidgets() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnCaptureCamera = (Button) findViewById(R.id.btnCaptureCamera);
		spUserType = (Spinner) findViewById(R.id.spUserType);
		// Spinner positions follow the order of the USER_TYPE string array, which is what the 0
		// and 1 checks in onActivityResult rely on.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this,R.layout.spinnerlayout, getResources().getStringArray(
						R.array.USER_TYPE));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spUserType.setAdapter(adapter);
		btnBack.setOnClickListener(this);
		btnCaptureCamera.setOnClickListener(this);
		// onTouch returns false, so the touch listeners change backgrounds without consuming the
		// event and onClick still fires.
		btnCaptureCamera.setOnTouchListener(this);
		btnBack.setOnTouchListener(this);
		// Must run after the buttons are found because it sets their backgrounds.
		SDcardTouseResource();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// getSelectedItemPosition returns -1 when nothing is selected, so only a real choice is
		// persisted; commit writes synchronously.
		if(spUserType.getSelectedItemPosition() != -1){
			final SharedPreferences.Editor editor = UDF.getPreference(mActivity).edit();
			editor.putInt("USER_TYPE_VALUE", spUserType.getSelectedItemPosition());
			editor.commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UDF.setAnimation_T_B(mActivity);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnCaptureCamera) {
			// Devices without a camera get a toast instead of the capture intent.
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {

				// create Intent to take a picture and return control to the
				// calling application
				Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// Each capture writes to the same file name, so a new photo replaces the previous
				// one.
				File out = new File(
						getExternalFilesDir(null),"prescription.jpg");
				Uri uri = Uri.fromFile(out);

				// set the image file name
				i.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				// start the image capture Intent
				startActivityForResult(i, 4);
			} else {
				Toast.makeText(getBaseContext(),getString(R.string.error_camera_not_available),Toast.LENGTH_LONG).show();
			}
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A failed or cancelled passcode closes this screen; a successful passcode falls through
		// with no further action since neither inner request code matches.
		if(requestCode == 7 && resultCode != RESULT_OK){
			finish();
		}else{
			if (resultCode == RESULT_OK && requestCode == 4) {
				File out = new File(
						getExternalFilesDir(null),"prescription.jpg");
				// The camera app can report success without writing the file, so existence is
				// checked before forwarding.
				if(!out.exists()){
					Toast.makeText(getBaseContext(),getString(R.string.error_capture_prescription),Toast.LENGTH_LONG).show();
					return;
				}
				Uri imageUri = Uri.fromFile(out);
				final int position = spUserType.getSelectedItemPosition();
				// Position 0 goes straight to pharmacy options, with "from" set to this class's
				// simple name "RepeatPrescription". Positions other than 0 and 1 do nothing.
				if(position == 0){
					final Intent i =new Intent(mActivity, MyPharmacyOptions.class);
					i.putExtra("imageuri", imageUri.toString());
					i.putExtra("from", getClass().getSimpleName());
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					UDF.setAnimation(mActivity);
				}else if(position == 1){
					// Position 1 collects patient details first; the image is forwarded only when
					// that screen returns RESULT_OK under request 8.
					final Intent i = new Intent(mActivity, PatientDetails.class);
					startActivityForResult(i, 8);
					UDF.setAnimation_B_T(mActivity);
				}
			}
			if(resultCode == RESULT_OK && requestCode == 8){
				// The file is checked again because it may have been removed while PatientDetails
				// was open.
				File out = new File(
						getExternalFilesDir(null),"prescription.jpg");
				if(!out.exists()){
					Toast.makeText(getBaseContext(),getString(R.string.error_capture_prescription),Toast.LENGTH_LONG).show();
					return;
				}
				Uri imageUri = Uri.fromFile(out);
					final Intent i =new Intent(mActivity, MyPharmacyOptions.class);
					i.putExtra("imageuri", imageUri.toString());
					i.putExtra("from", getClass().getSimpleName());
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					UDF.setAnimation_B_T(mActivity);
			}
		}
	}
	
	/**
	 * Loads drawables by name into the inherited arrays, with index 0 as the normal state and
	 * index 1 as the pressed state. Both buttons start in the normal state.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("takeimg_active", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("takeimg_hover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnCaptureCamera.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		if (arg0 == btnBack) {
			// ACTION_DOWN shows the pressed drawable and ACTION_UP restores the normal one; other
			// actions leave the background unchanged.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		} else if (arg0 == btnCaptureCamera) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnCaptureCamera.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnCaptureCamera.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		return false;
	}
}
