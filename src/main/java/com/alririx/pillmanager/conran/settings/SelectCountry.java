/*
 * Country-choice step inside a database-driven screen sequence. It runs in two modes, picked by
 * the int extra "flag": 0 shows Skip and Next, and any other value hides Skip and turns Next into
 * Save. A wheel lists UDF.CountyList. The selected index is kept in the static countryId and saved
 * as an int under the "countryname" preference key. onResume loads the saved index and the stored
 * pharmacy and doctor values, and registers this screen with the flow tables. Next, Skip or a
 * confirmed dialog then commits the index. In mode 0, Fill_data_update also rewrites which later
 * screens are shown. Nextset closes this screen and starts whatever intent
 * TermsAndConditions.FlowData returns.
 */
package com.alririx.pillmanager.conran.settings;

import Akash.wheel.widget.OnWheelScrollListener;
import Akash.wheel.widget.WheelView;
import Akash.wheel.widget.adapters.AbstractWheelTextAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.search.MyPharmacy;
import com.alririx.pillmanager.conran.search.MySurgery;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

public class SelectCountry extends AppBaseActivity implements
View.OnClickListener, View.OnTouchListener {

	Button btnback, btnNext, btnskip;
	WheelView country;
	SelectCountry mActivity;
	String Classname = "SelectCountry";
	/**
	 * This is a preference key, not a country name. countryId is static, so the last value
	 * survives between instances of this screen. 240 is both its starting default and the value
	 * Skip saves.
	 */
	public static String pre_Countryname = "countryname";
	public static int countryId = 240;
	/**
	 * Snapshot taken in onResume. Save mode compares against it to tell whether the user actually
	 * moved the wheel.
	 */
	int oldcountryid;
	/**
	 * Filled in onResume from preferences. If any of them is non-empty, a country change in save
	 * mode needs confirmation, and in mode 0 they decide which later screens are linked in
	 * Fill_data_update.
	 */
	String strPharmacyregister, strPharmacyunregister, strDoctor;
	String countryname = "";
	TextView tvselectcountryname;
	SharedPreferences preferences;
	TextView tvselectcountryTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cities_layout);
		mActivity = this;
		mappingWidgets();

		// Mode 0 keeps the Skip label and shows Next and Back. Any other flag hides Skip and
		// relabels Next as Save.
		if (getIntent().getIntExtra("flag", 0) == 0) {
			btnskip.setText(getString(R.string.label_skip));
			btnNext.setVisibility(View.VISIBLE);
			btnback.setVisibility(View.VISIBLE);
		} else {
			btnskip.setVisibility(View.GONE);
			btnback.setVisibility(View.VISIBLE);
			btnNext.setText(getString(R.string.label_save));
		}


		UDF.SetTitlePostionNEffect(tvselectcountryTitle, btnback,
				UDF.getTypeface(mActivity), btnskip, btnNext);
		country.setViewAdapter(new CountryAdapter(SelectCountry.this));
		country.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// countryId is updated only when a scroll settles, not on every step. It is a
				// direct index into UDF.CountyList, the same array the adapter draws from, so the
				// label and the wheel always refer to the same entry.
				countryId = country.getCurrentItem();
				tvselectcountryname.setText(UDF.CountyList[countryId]);
			}
		});
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		
		// preferences is assigned here and nowhere else, so the click handlers and the dialog
		// depend on onResume having run first. For example, a saved value of 12 sets countryId and
		// oldcountryid to 12 and moves the wheel to entry 12. If nothing is saved, the current
		// static value is kept.
		preferences = UDF.getPreference(mActivity);
		countryId = preferences.getInt(pre_Countryname, countryId);
		oldcountryid = countryId;
		tvselectcountryname.setText(UDF.CountyList[countryId]);
		country.setCurrentItem(countryId);
		// Registers this screen in the flow database for the current mode. ChangeFlowPotion then
		// marks it with 1, and Next or Skip mark it with 0 before moving on.
		TermsAndConditions.Fill_FlowDatabasePath(mActivity, Classname, getIntent().getIntExtra("flag", 0));
		ChangeFlowPotion(Classname, 1);
		strPharmacyregister = ApplicationPreferences.getValue("selected_pharmacy_id",mActivity);
		strPharmacyunregister = preferences.getString("pharmacyname", "");
		strDoctor = preferences.getString("doctorname", "");
		if (getIntent().hasExtra("from")) {
			tvselectcountryTitle.setText(getResources().getString(
					R.string.label_change_country));
		}
		super.onResume();
	}

	/**
	 * Opens a fresh FlowHelper, applies one Update_ClassSearch for the named screen in the current
	 * mode, and closes it again.
	 */
	private void ChangeFlowPotion(String Claaname, int No) {
		FlowHelper lFlowHelper = new FlowHelper(mActivity);
		lFlowHelper.open();
		lFlowHelper.Update_ClassSearch(Claaname, getIntent().getIntExtra(
				"flag", 0), No);
		lFlowHelper.close();
	}

	private void mappingWidgets() {
		btnNext = (Button) findViewById(R.id.btnNext);
		btnback = (Button) findViewById(R.id.btnBack);
		btnskip = (Button) findViewById(R.id.btn_skip);

		country = (WheelView) findViewById(R.id.country);
		tvselectcountryname = (TextView) findViewById(R.id.tvselectcountryname);
		btnNext.setOnClickListener(this);
		btnback.setOnClickListener(this);
		btnskip.setOnClickListener(this);
		btnNext.setOnTouchListener(this);
		btnback.setOnTouchListener(this);

		SDcardTouseResource();

		tvselectcountryTitle = (TextView) findViewById(R.id.tvselectcountryTitle);

		btnskip.setTypeface(UDF.getTypeface(mActivity));
		btnNext.setTypeface(UDF.getTypeface(mActivity));
		tvselectcountryname.setTypeface(UDF.getTypeface(mActivity));
		tvselectcountryTitle.setTypeface(UDF.getTypeface(mActivity));
	}

	public void onClick(View mView) {

		if (btnback == mView) {
			onBackPressed();

		} else if (btnskip == mView) {
			// Skip acts only in mode 0, where it is visible. It ignores the wheel and saves 240,
			// then follows the same steps as Next.
			if (getIntent().getExtras().getInt("flag", 0) == 0) {
				countryId = 240;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(pre_Countryname, countryId);
				editor.commit();
				Fill_data_update();
				ChangeFlowPotion(Classname, 0);
				Nextset(TermsAndConditions.classnext);
			}

		}

		else if (btnNext == mView) {

			// Mode 0 commits first, because Fill_data_update reads the country back from
			// preferences. It then rebuilds the later screens, marks this one 0 and advances.
			if (getIntent().getExtras().getInt("flag", 0) == 0) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(pre_Countryname, countryId);
				editor.commit();
				Fill_data_update();
				ChangeFlowPotion(Classname, 0);
				Nextset(TermsAndConditions.classnext);
			} else {
				// changing the country clears saved pharmacy/doctor details, so ask first
				if (countryId != oldcountryid
						&& getIntent().getExtras().getInt("flag", 0) != 0
						&& ((strPharmacyregister != null && !TextUtils
								.isEmpty(strPharmacyregister))
								|| (strPharmacyunregister != null && !TextUtils
										.isEmpty(strPharmacyunregister)) || (strDoctor != null && !TextUtils
								.isEmpty(strDoctor)))) {
					// Only the Yes button in the dialog saves the country and advances; No leaves
					// it unsaved.
					showDialogokandcancel(
							getString(R.string.msg_deteld_deatil), mActivity);
				} else {
					// Unchanged country, or no stored pharmacy or doctor values. For example, old
					// 12 and new 12 saves straight away, while old 12 and new 30 with a doctor
					// name stored opens the dialog. This path does not call Fill_data_update.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt(pre_Countryname, countryId);
					editor.commit();
					Nextset(TermsAndConditions.classnext);
				}

			}
		}
	}

	/**
	 * The next intent is fetched before finish, and a null result just closes this screen. Mode 0
	 * uses the forward animation and other modes use the top-to-bottom one.
	 */
	private void Nextset(String Classname) {
		Intent i = TermsAndConditions.FlowData(mActivity, Classname,
				getIntent().getIntExtra("flag", 0));
		finish();
		if (i != null) {
			startActivity(i);
		}
	
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(mActivity);
		} else {
			UDF.setAnimation_T_B(mActivity);
		}
	}

	/**
	 * Each screen name is switched with Update_ClassSearch(name, flag, 0 or 1). Going by the
	 * comments below, 0 means done or hidden and 1 means still to show. Update_UserDetail links a
	 * screen to the screens around it. Later calls overwrite earlier ones for the same name, so
	 * the defaults come first and the data-driven overrides follow.
	 */
	private void Fill_data_update() {

		FlowHelper lFlowHelper = new FlowHelper(mActivity);
		lFlowHelper.open();
		// Re-reads the value committed just before this call, so countryId matches what was
		// stored.
		countryId = preferences.getInt(pre_Countryname, countryId);
		// True branch: stored surgery and pharmacy details are cleared, the two detail screens are
		// set to 0 and the two search screens to 1. A registered pharmacy id then sets the
		// pharmacy search and select back to 0 and chains UserDetails, SearchMySurgery and
		// HomeScreen.
		if (UDF.compareRegisterpharmacy(countryId)) {
			MySurgery.ClearMySurgery(mActivity);
			MyPharmacy.clearmypharmacydeail(mActivity);
			lFlowHelper.Update_ClassSearch("MyPharmacyDetails",
					getIntent().getIntExtra("flag", 0), 0);
			lFlowHelper.Update_ClassSearch("MySurgery", getIntent()
					.getIntExtra("flag", 0), 0);
			lFlowHelper.Update_ClassSearch("Searchpharmacy", getIntent()
					.getIntExtra("flag", 0), 1);
			lFlowHelper.Update_ClassSearch("SearchMySurgery", getIntent()
					.getIntExtra("flag", 0), 1);
			// search pharmacy is done (we have pharmacy details)
			if (strPharmacyregister != null
					&& !TextUtils.isEmpty(strPharmacyregister)) {
				lFlowHelper.Update_ClassSearch("Searchpharmacy", getIntent()
						.getIntExtra("flag", 0), 0);
				lFlowHelper.Update_ClassSearch("SelectPharmacy", getIntent()
						.getIntExtra("flag", 0), 0);
				lFlowHelper.Update_UserDetail("UserDetails",
						"SearchMySurgery", "SearchMySurgery", "finish",
						getIntent().getIntExtra("flag", 0));
				lFlowHelper.Update_UserDetail("SearchMySurgery",
						"SelectMySurgery", "HomeScreen", "UserDetails",
						getIntent().getIntExtra("flag", 0));
			}

		} else {
			// False branch: the coupon code is cleared, all search and select screens are set to
			// 0, and both detail screens to 1. The links are then chosen by which of pharmacy name
			// and doctor name are stored.
			UDF.clearCouponCode(mActivity, true);
			lFlowHelper.Update_ClassSearch("Searchpharmacy", getIntent()
					.getIntExtra("flag", 0), 0);
			lFlowHelper.Update_ClassSearch("SelectPharmacy", getIntent()
					.getIntExtra("flag", 0), 0);
			lFlowHelper.Update_ClassSearch("SearchMySurgery", getIntent()
					.getIntExtra("flag", 0), 0);
			lFlowHelper.Update_ClassSearch("SelectMySurgery", getIntent()
					.getIntExtra("flag", 0), 0);

			lFlowHelper.Update_ClassSearch("MyPharmacyDetails",
					getIntent().getIntExtra("flag", 0), 1);
			lFlowHelper.Update_ClassSearch("MySurgery", getIntent()
					.getIntExtra("flag", 0), 1);

			if (strPharmacyunregister != null
					&& !TextUtils.isEmpty(strPharmacyunregister)) {
				// both pharmacy and doctor are set
				if (strDoctor != null && !TextUtils.isEmpty(strDoctor)) {
					lFlowHelper.Update_ClassSearch("MyPharmacyDetails",
							getIntent().getIntExtra("flag", 0), 0);
					lFlowHelper.Update_ClassSearch("MySurgery", getIntent()
							.getIntExtra("flag", 0), 0);
					lFlowHelper.Update_UserDetail("UserDetails", "HomeScreen",
							"HomeScreen", "finish",
							getIntent().getIntExtra("flag", 0));
				} else { // this for doctore is false(hide my pharmacy) and
							// pharmacy is true(show my doctore)
					lFlowHelper.Update_ClassSearch("MyPharmacyDetails",
							getIntent().getIntExtra("flag", 0), 0);
					lFlowHelper.Update_UserDetail("UserDetails", "MySurgery",
							"MySurgery", "finish",
							getIntent().getIntExtra("flag", 0));
					lFlowHelper.Update_UserDetail("MySurgery", "HomeScreen",
							"HomeScreen", "UserDetails",
							getIntent().getIntExtra("flag", 0));
				}
			} else {
				lFlowHelper.Update_UserDetail("UserDetails",
						"MyPharmacyDetails", "MyPharmacyDetails", "finish",
						getIntent().getIntExtra("flag", 0));
				// doctor is set (hide my doctor) and pharmacy is not (show my pharmacy)
				if (preferences.getString("doctorname", "").length() > 0) {
					lFlowHelper.Update_ClassSearch("MySurgery", getIntent()
							.getIntExtra("flag", 0), 0);
					lFlowHelper.Update_UserDetail("MyPharmacyDetails",
							"HomeScreen", "HomeScreen", "UserDetails",
							getIntent().getIntExtra("flag", 0));
				} else {// neither is set (show my pharmacy, then my doctor)
					lFlowHelper.Update_UserDetail("MyPharmacyDetails",
							"MySurgery", "MySurgery", "UserDetails",
							getIntent().getIntExtra("flag", 0));
					lFlowHelper.Update_UserDetail("MySurgery", "HomeScreen",
							"HomeScreen", "MyPharmacyDetails",
							getIntent().getIntExtra("flag", 0));
				}
			}
		}

		lFlowHelper.close();
	}

	/**
	 * Marks the previous screen with 1, then opens it with the mode's animation. finish runs
	 * before super.onBackPressed.
	 */
	@Override
	public void onBackPressed() {

		ChangeFlowPotion(TermsAndConditions.classback, 1);
		Intent i = TermsAndConditions.FlowData(mActivity, TermsAndConditions.classback, getIntent()
				.getIntExtra("flag", 0));
		finish();
		if (i != null) {
			startActivity(i);
		}
		
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(mActivity);
		} else {
			UDF.setAnimation_T_B(mActivity);
		}
		super.onBackPressed();
	}

	/**
	 * Full-screen translucent Yes/No dialog. No only dismisses, so the static countryId keeps the
	 * wheel's value even though it was not saved. Yes commits it and clears pharmacy, surgery and
	 * coupon data before advancing, without running Fill_data_update.
	 */
	public void showDialogokandcancel(String msg, Activity context) {
		final Dialog lDialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		lDialog.setContentView(R.layout.r_okcanceldialogview);

		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(context.getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(context));

		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(context));

		Button ok = (Button) lDialog.findViewById(R.id.ok);
		Button cancel = (Button) lDialog.findViewById(R.id.cancel);
		ok.setText(getString(R.string.label_yes));
		ok.setTypeface(UDF.getTypeface(context));
		cancel.setTypeface(UDF.getTypeface(context));
		cancel.setText(getString(R.string.label_No));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				SharedPreferences.Editor editor = preferences
						.edit();
				editor.putInt(pre_Countryname, countryId);
				editor.commit();
				MySurgery.ClearMySurgery(mActivity);
				MyPharmacy.clearmypharmacydeail(mActivity);
				UDF.Convertdrawabletosdcard(SelectCountry.this);
				UDF.clearCouponCode(mActivity, true);
				Nextset(TermsAndConditions.classnext);
			}
		});
		lDialog.show();
	}

	/**
	 * Binds each CountyList string into the country_name text view of country_layout. The count
	 * equals the array length, so wheel positions match countryId one to one.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, 0);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return UDF.CountyList.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return UDF.CountyList[index];
		}

	}

	/**
	 * Loads the resting (0) and pressed (1) images for Next and Back, and shows the resting ones
	 * at once.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

		btnback.setBackgroundDrawable(backDrawablearr[0]);
		btnNext.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/**
	 * Swaps to the pressed image on ACTION_DOWN and back on ACTION_UP for Next or Back. It returns
	 * false so the click listeners still fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v == btnNext) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnNext.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnNext.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnback) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnback.setBackgroundDrawable(backDrawablearr[1]);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnback.setBackgroundDrawable(backDrawablearr[0]);

			}
		}

		return false;
	}

}
