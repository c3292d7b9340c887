/*
 * Lets the user search for a pharmacy on a server, pick one row from a paged list, and save it to
 * preferences before moving on to the next screen in the flow. The Typeclass extra chooses the
 * query, and onCreate, mappingWidgets and SendRequestSelectpharmacy start a ListPharmacyTask. That
 * task parses one page into its own list, and on the UI thread appends it to arrPharmacies and
 * shows or removes the load-more footer. Row clicks set selectedPharmacyId and selectedPharmacy,
 * which the save path reads. Saving a registered pharmacy first opens a sliding drawer, filled by
 * GetEPSMessage, while other pharmacies go through message dialogs; both paths end in
 * DownloadFilesTask and then NextStep.
 */
package com.alririx.pillmanager.conran.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.entity.Pharmacy;
import com.alririx.pillmanager.conran.entity.Typeclass;
import com.alririx.pillmanager.conran.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.conran.parsers.PharmacyParser;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.settings.UserDetails;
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
 * The activity is its own click and touch listener for the header buttons and the drawer buttons,
 * and onClick tells them apart by comparing view references.
 */
public class SelectPharmacy extends AppBaseActivity implements
		OnClickListener, OnTouchListener {
	/**
	 * Holds this activity for inner tasks, dialogs and listeners; onCreate sets it before
	 * mappingWidgets, because mappingWidgets passes it to setOnClickListener and a null there
	 * would leave those buttons with no listener.
	 */
	private SelectPharmacy activity;
	private Button btnBack;
	private Button btnSave;
	private Button btnskip;
	TextView tvTitle;
	private ListView lvPharmacy;
	private PharmacyAdapter adapter;
	/**
	 * Backing list for PharmacyAdapter; a new search clears it, and each finished page is appended
	 * to it in ListPharmacyTask.onPostExecute on the UI thread.
	 */
	public ArrayList<Pharmacy> arrPharmacies = new ArrayList<Pharmacy>();
	View footer;
	/**
	 * Id of the row whose radio button is on; a row click sets it, and for search type 3 the
	 * background task presets it from typeclass.getpharmacyid(); getView compares each row's id
	 * against it.
	 */
	String selectedPharmacyId = null;
	String Classname = "SelectPharmacy";
	/**
	 * Set on row click and also in getView whenever the row with the matching id is drawn, so a
	 * preset id from type 3 gets its Pharmacy object once that row appears on screen.
	 */
	public Pharmacy selectedPharmacy = null;
	Animation showBannerclose, showBanneropen;
	SlidingDrawer SlidingDrawer;
	TextView txt_view_pharmacy, txt_view_pharmacy_1;
	Button btn_view_save, btn_view_decline, btn_view_back;
	LinearLayout ll_searchview;
	EditText etpostcodesearch;
	/**
	 * Replaced in onCreate by the "classobj" extra; gettype() picks the query: 0 by pharmacy name,
	 * 1 by postcode or county, 2 by latitude and longitude, 3 branch list for a pharmacy id.
	 */
	Typeclass typeclass = new Typeclass();
	TextView tvslectmupharmacynote, tv_pharmacydeatilemptylist;
	/**
	 * Page number sent to the server as current_index; a new search resets it to 0 and the footer
	 * click adds 1, for example 0, then 1, then 2.
	 */
	int current_index = 0;
	/**
	 * Posts the drawer close 500 ms after its closing animation starts, so the animation plays
	 * before the drawer snaps shut.
	 */
	Handler mHandler = new Handler();
	/**
	 * Only the drawer save button sets this to true; the registered save branch stores it under
	 * PHARMACY_FLAGACTIVE.
	 */
	boolean Electronic_Flag = false;
	String welcomemsg;
	// Preference keys for the selected pharmacy

	public static final String SELECTED_PHARMACY_NAME = "selected_pharmacy_name";
	public static final String SELECTED_PHARMACY_NEXTLINE_NAME = "selected_pharmacy_nextline_name";
	public static final String SELECTED_PHARMACY_ID = "selected_pharmacy_id";
	public static final String SELECTED_PHARMACY_ADDRESS = "selected_pharmacy_address";
	public static final String SELECTED_PHARMACY_PHONENUMBER = "selected_pharmacy_phonenumber";
	public static final String SELECTED_PHARMACY_Registerflag = "selected_pharmacy_Registerflag";
	public static final String SELECTED_PHARMACY_POSTCODE = "selected_pharmacy_postcode";
	/**
	 * onClick sets this key to null each time the main save button is pressed.
	 */
	public static final String DISPLAY_PHARMACY_PHONENUMBER = "display_pharmacy_phonenumber";
	public static final String SELECTED_PHARMACY_BRANCHCOUNT = "selected_pharmacy_branchcount";
	public static final String SELECTED_PHARMACY_EMAIL = "selected_pharmacy_email";
	public static final String PHARMACY_THEMEURL = "selected_pharmacythemeurl";
	/**
	 * The stored theme version; DownloadFilesTask compares it with the pharmacy's version to
	 * decide whether to fetch the theme zip again, and writes it only after a successful
	 * extraction.
	 */
	public static final String PHARMACY_VERSION = "selected_pharmacyversion";
	public static final String PHARMACY_WEBLINK = "selected_weblink";
	public static final String PHARMACY_RESETCHANGE = "selected_pharmacyresetchange";
	/**
	 * Boolean preference written from Electronic_Flag, and only in the registered-pharmacy save
	 * branch.
	 */
	public static final String PHARMACY_FLAGACTIVE = "selected_FlagActive";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		setContentView(R.layout.select_pharmacy);
		// The extra is required: mappingWidgets and the request both call typeclass.gettype()
		// without a null check, so this must come before mappingWidgets.
		typeclass = (Typeclass) getIntent().getSerializableExtra("classobj");
		if (arrPharmacies == null) {
			arrPharmacies = new ArrayList<Pharmacy>();
		} else {
			arrPharmacies.clear();
		}
		mappingWidgets();
		// A flag extra of 0 (the default) shows skip; the same flag goes to every flow helper call
		// and picks the transition animation.
		if (getIntent().getIntExtra("flag", 0) == 0) {
			btnskip.setVisibility(View.VISIBLE);
		} else {
			btnskip.setVisibility(View.INVISIBLE);
		}
		// Runs after mappingWidgets because the task's completion uses the adapter, the footer and
		// the save button created there.
		SendRequestSelectpharmacy();
		UDF.SetTitlePostionNEffect(tvTitle, btnBack,
				UDF.getTypeface(activity), btnskip, btnSave);
		registerBaseActivityReceiver();

		etpostcodesearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard search action reacts: the typed text is stored on typeclass
				// and a fresh search starts from page 0; any other action returns false so the
				// default handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					typeclass.setlpostcode(etpostcodesearch.getText()
							.toString());

					SendRequestSelectpharmacy();

					handled = true;
				}
				return handled;
			}
		});
		Button btn_deleted = (Button) findViewById(R.id.btn_deleted);
		// Acts as a backspace key: for example "AB12" becomes "AB1", empty text stays empty, and
		// the cursor is put back at the end.
		btn_deleted.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String edvalue = etpostcodesearch.getText().toString();

				if (edvalue.length() > 0) {
					edvalue = edvalue.substring(0, edvalue.length() - 1);
				}
				etpostcodesearch.setText(edvalue);
				etpostcodesearch.setSelection(etpostcodesearch.getText()
						.length());
			}
		});

		// The postcode search box is shown only for search type 3, the branch listing.
		if (typeclass.gettype() == 3) {
			ll_searchview.setVisibility(View.VISIBLE);
		} else {
			ll_searchview.setVisibility(View.GONE);
		}

	}

	/**
	 * This method is comman for list all the pharmacy from the sever
	 */
	private void SendRequestSelectpharmacy() {
		// Clears the rows and resets the page so a new search starts at page 0; a fresh task
		// object is made each time because an AsyncTask instance can run only once.
		if (UDF.checkInternetConnection(activity)) {
			arrPharmacies.clear();
			current_index = 0;
			listPharmacyTask = new ListPharmacyTask();
			listPharmacyTask.execute();
		} else {
			UDF.showDialog(
					getString(R.string.error_internetnotavailable), activity);
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with registerBaseActivityReceiver in onCreate.
		unRegisterBaseActivityReceiver();
		super.onDestroy();

	}
	/**
	 * Must run after setContentView and after typeclass is set, since it looks up views and
	 * branches on typeclass.gettype().
	 */
	public void mappingWidgets() {
		btnBack = (Button) findViewById(R.id.btnback);
		btnBack.setOnClickListener(activity);
		btnskip = (Button) findViewById(R.id.btnskip);
		btnskip.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		etpostcodesearch = (EditText) findViewById(R.id.etpostcodesearch);
		ll_searchview = (LinearLayout) findViewById(R.id.ll_searchview);
		adapter = new PharmacyAdapter();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvPharmacy = (ListView) findViewById(R.id.lstPharmacy);
		tvslectmupharmacynote = (TextView) findViewById(R.id.tvslectmupharmacynote);
		tv_pharmacydeatilemptylist = (TextView) findViewById(R.id.txt_02);
		showBanneropen = AnimationUtils.loadAnimation(activity,
				R.anim.bottom_up_1);
		showBannerclose = AnimationUtils.loadAnimation(activity,
				R.anim.up_bottom_1);
		SlidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		txt_view_pharmacy = (TextView) findViewById(R.id.txt_view_pharmacy);
		txt_view_pharmacy_1 = (TextView) findViewById(R.id.txt_view_pharmacy_1);
		btn_view_save = (Button) findViewById(R.id.btn_view_save);
		btn_view_decline = (Button) findViewById(R.id.btn_view_decline);
		btn_view_save.setOnClickListener(activity);
		btn_view_back = (Button) findViewById(R.id.btn_view_back);
		btn_view_back.setOnClickListener(activity);
		btn_view_decline.setOnClickListener(activity);

		// Default drawer text with an HTML link; LinkMovementMethod makes the link clickable, and
		// GetEPSMessage may replace the text with the server's message.
		String detail_select_pharmacy_2 = "An Electronic signed copy of your Nomination form will " +
				"be send to your Pharmacy, with a copy to you, shortly if you select this option. " +
				"For more infromation about Electronic Prescription Service, Please visit<br>" +
				"<a href='http://www.connectingforhealth.nhs.uk/systemsandservices/eps/patient'>" +
				"http://www.connectingforhealth.nhs.uk/systemsandservices/eps/patient</a>";

		txt_view_pharmacy_1
				.setText(Html.fromHtml(detail_select_pharmacy_2));
		txt_view_pharmacy_1
				.setMovementMethod(LinkMovementMethod.getInstance());
		UDF.textviewtypefont(txt_view_pharmacy_1, UDF.getTypeface(activity));
		// Picks the empty-list message by search type; for type 1 the wording depends on the
		// country check, and type 3 sets no message here.
		if (typeclass.gettype() == 0) {
			tv_pharmacydeatilemptylist
					.setText(getString(R.string.label_Pharmacy_has_not_indicated_pharmacyname));
		} else if (typeclass.gettype() == 1) {
			if (UDF.compareIcreland(SelectCountry.countryId)) {

				tv_pharmacydeatilemptylist
						.setText(getString(R.string.label_Pharmacy_has_not_indicated_country));
			} else {
				tv_pharmacydeatilemptylist
						.setText(getString(R.string.label_Pharmacydetail_not_indicated));
			}

		} else if (typeclass.gettype() == 2) {
			tv_pharmacydeatilemptylist
					.setText(getString(R.string.label_Pharmacylati_logi_not_indicated));
		}

		// The footer is added before setAdapter; older Android releases reject addFooterView once
		// an adapter is set.
		addFooterView();
		lvPharmacy.setAdapter(adapter);
		lvPharmacy.setTextFilterEnabled(true);
		btnBack.setTypeface(UDF.getTypeface(activity));
		btnskip.setTypeface(UDF.getTypeface(activity));
		// Fills the normal and pressed drawable arrays that onTouch later swaps; index 0 is the
		// normal state and index 1 the pressed state.
		SDcardTouseResource();
		UDF.textviewtypefont(tvslectmupharmacynote, UDF.getTypeface(activity));
		UDF.textviewtypefont(tv_pharmacydeatilemptylist,
				UDF.getTypeface(activity));
		UDF.textviewtypefont(txt_view_pharmacy, UDF.getTypeface(activity));

	}

	@Override
	protected void onResume() {
		// Records this screen and the flag in the flow database each time it comes to the front.
		TermsAndConditions.Fill_FlowDatabasePath(activity, Classname,
				getIntent().getIntExtra("flag", 0));
		super.onResume();
	}

	/**
	 * Opens the flow helper, updates this class's entry for the current flag with value b, and
	 * closes it again.
	 */
	private void ChangeFlowPotion(String classname, int b) {
		FlowHelper md = new FlowHelper(activity);
		md.open();
		md.Update_ClassSearch(classname, getIntent().getIntExtra("flag", 0), b);
		md.close();
	}

	@Override
	public void onBackPressed() {
		// FlowData gives the screen for the back step; a null intent just finishes this one. The
		// list is then cleared and the exit animation is chosen by the flag.
		Intent i = TermsAndConditions.FlowData(activity, TermsAndConditions.classback,
				getIntent().getIntExtra("flag", 0));
		if (i != null) {
			startActivity(i);
		}
		finish();
		if (arrPharmacies == null) {
			arrPharmacies = new ArrayList<Pharmacy>();
		} else {
			arrPharmacies.clear();
		}
		current_index = 0;
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(activity);
		} else {
			UDF.setAnimation_T_B(activity);
		}
	}

	/**
	 * Resets the flow entries for "Searchpharmacy" and this screen to 0 before going on; skip
	 * calls it, and so does DownloadFilesTask after a save completes.
	 */
	private void NextStep(String classnamestep) {
		ChangeFlowPotion("Searchpharmacy", 0);
		ChangeFlowPotion(Classname, 0);
		Intent i = TermsAndConditions.FlowData(activity,
				classnamestep, getIntent()
						.getIntExtra("flag", 0));
		if (i != null) {
			startActivity(i);
		}
		finish();
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(activity);
		} else {
			UDF.setAnimation_B_T(activity);
		}

	}

	@Override
	public void onClick(View v) {
		if (btnskip == v) {
			NextStep(TermsAndConditions.classskip);

		} else if (v == btnBack) {
			onBackPressed();
		} else if (v == btn_view_save) {
			// The electronic option needs six profile preferences to be non-empty: email,
			// firstname, lastname, user_address_1, userdateofbirth and telephonenumber. If any is
			// missing, the dialog offering the user details screen is shown and nothing is saved.
			Electronic_Flag = true;
			boolean flag = false;
			SharedPreferences pref = UDF.getPreference(activity);
			if (TextUtils.isEmpty(pref.getString("email", null))
					|| TextUtils.isEmpty(pref.getString("firstname", null))
					|| TextUtils.isEmpty(pref.getString("lastname", null))
					|| TextUtils.isEmpty(pref.getString("user_address_1", null))
					|| TextUtils.isEmpty(pref.getString("userdateofbirth", null))
					|| TextUtils.isEmpty(pref.getString("telephonenumber", null))) {
				flag = true;
			}
			if (!flag) {
				// A non-empty welcome message is shown first and its OK starts the save; with no
				// message, the save starts at once.
				if (selectedPharmacy.getWelcomemsg()!=null&&!TextUtils.isEmpty(selectedPharmacy.getWelcomemsg())) {
					showDialogRegister(selectedPharmacy.getWelcomemsg(),activity);
				}else {
					SaveFunctionlity();
				}
			} else {
				showDialog(
						getResources().getString(
								R.string.please_complete_personal_detail),
						activity);
			}
		} else if (v == btn_view_decline) {
			// Declining still saves the pharmacy, with Electronic_Flag false and without the
			// profile check.
			Electronic_Flag = false;
			if (selectedPharmacy.getWelcomemsg()!=null&&!TextUtils.isEmpty(selectedPharmacy.getWelcomemsg())) {
				showDialogRegister(selectedPharmacy.getWelcomemsg(),activity);
			}else {
				SaveFunctionlity();
			}
			
		} else if (v == btn_view_back) {
			// Plays the closing animation now and closes the drawer 500 ms later through
			// mLaunchTask1.
			Electronic_Flag = false;
			SlidingDrawer.startAnimation(showBannerclose);
			mHandler.postDelayed(mLaunchTask1, 500);
		} else if (v == btnSave) {
			ApplicationPreferences.setValue(DISPLAY_PHARMACY_PHONENUMBER,
					null, activity);
			// Both fields must be set: a row click sets both, while a type 3 preset sets the id
			// first and the object only once that row is drawn.
			if (selectedPharmacy != null && selectedPharmacyId != null) {
				// A registered flag of "true" (any case) opens the drawer and loads the electronic
				// prescription message, and the save waits for a drawer button.
				if (selectedPharmacy.getRegisteredFlag() != null
						&& selectedPharmacy.getRegisteredFlag().equalsIgnoreCase(
								"true")) {
					SlidingDrawer.startAnimation(showBanneropen);
					SlidingDrawer.animateToggle();
					new GetEPSMessage().execute();
				}else {
					// For a non-registered pharmacy with a welcome message outside type 3, two
					// dialogs follow in turn: the welcome message, then the fixed
					// ask-your-pharmacy text. Type 3, or an empty message, goes straight to the
					// second dialog.
					if (selectedPharmacy.getWelcomemsg()!=null&&!TextUtils.isEmpty(selectedPharmacy.getWelcomemsg())&&typeclass.gettype()!=3) {
						showDialogNonRegister(selectedPharmacy.getWelcomemsg(),activity);
					}else {
						showDialogRegister(getString(R.string.label_Please_ask_your_Pharmacy),activity);
					}
					
				}
			} else {
				UDF.showDialog(
						getResources().getString(R.string.please_select_pharmacy),
						activity);
			}
		}

	}

	/**
	 * Its OK opens showDialogRegister, so this dialog never saves on its own.
	 */
	public void showDialogNonRegister(String msg, Activity a) {
		final Dialog lDialog = new Dialog(a,
				android.R.style.Theme_Translucent_NoTitleBar);

		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);

		TextView ititle = ((TextView) lDialog.findViewById(R.id.dialog_title));
		ititle.setText(a.getString(R.string.app_name));

		ititle.setTypeface(UDF.getTypeface(a));

		TextView msgtext = ((TextView) lDialog.findViewById(R.id.dialog_message));
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(a));
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(a));

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				showDialogRegister(getString(R.string.label_Please_ask_your_Pharmacy),activity);
			}
		});
		lDialog.show();
	}
	/**
	 * Its OK always starts SaveFunctionlity; closing the dialog any other way leaves the selection
	 * unsaved.
	 */
	public void showDialogRegister(String msg, Activity a) {
		final Dialog lDialog = new Dialog(a,
				android.R.style.Theme_Translucent_NoTitleBar);

		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);

		TextView ititle = ((TextView) lDialog.findViewById(R.id.dialog_title));
		ititle.setText(a.getString(R.string.app_name));

		ititle.setTypeface(UDF.getTypeface(a));

		TextView msgtext = ((TextView) lDialog.findViewById(R.id.dialog_message));
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(a));
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(a));

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				
				SaveFunctionlity();
			}
		});
		lDialog.show();
	}

	/**
	 * This method is use for save the selected pharmacy information
	 */

	private void SaveFunctionlity() {
		// A new task object per call, since an AsyncTask runs only once.
		new DownloadFilesTask().execute();
	}

	/**
	 * AsyncTask class to list all the pharmacy from the server
	 * 
	 * 
	 */
	private ListPharmacyTask listPharmacyTask;

	/**
	 * The parser fills parsedPharmacies in the background, and onPostExecute merges those rows
	 * into arrPharmacies on the UI thread, so the adapter's list changes only there.
	 */
	private class ListPharmacyTask extends AsyncTask<Void, Void, Void> implements
			OnCancelListener, OnUpdatePharmacy {

		private final ProgressDialog dialog = new ProgressDialog(activity);
		private final ArrayList<Pharmacy> parsedPharmacies = new ArrayList<Pharmacy>();

		@Override
		protected void onPreExecute() {
			String msg = getResources().getString(R.string.loading_please_wait);
			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();
			// Resets the parser's static interrupt flag; doInBackground parses only while it stays
			// false.
			PharmacyParser.isIntrupted = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Reloads the country id from preferences, using the current static value as the
				// default when none is stored.
				SelectCountry.countryId = UDF.getPreference(activity).getInt(
						SelectCountry.pre_Countryname,
						SelectCountry.countryId);
				InputStream inputStream = null;
				ArrayList<NameValuePair> provideParams = new ArrayList<NameValuePair>();
				
				SelectCountry.countryId = UDF.getPreference(activity).getInt(
						SelectCountry.pre_Countryname,
						SelectCountry.countryId);
				// Search parameters are added only when the country check passes; otherwise the
				// request carries just the country code, the page and the common parameters.
				if (UDF.compareRegisterpharmacy(SelectCountry.countryId)) {
					if (typeclass.gettype() == 0) {
						provideParams.add(new BasicNameValuePair("pharmacy_name",
								typeclass.getpharmacyname()));
					} else if (typeclass.gettype() == 1) {

						if (UDF.compareIcreland(SelectCountry.countryId)) {
							provideParams.add(new BasicNameValuePair("county",
									typeclass.getpostcode()));
						} else {
							provideParams.add(new BasicNameValuePair("post_code",
									typeclass.getpostcode()));
						}

					} else if (typeclass.gettype() == 2) {

						provideParams.add(new BasicNameValuePair("latitude", String
								.valueOf(typeclass.getlatitude())));
						provideParams.add(new BasicNameValuePair("longitude", String
								.valueOf(typeclass.getlongitude())));
					} else if (typeclass.gettype() == 3) {
						// Type 3 presets the selection from the extra. The text colour change is
						// posted to the UI thread because views cannot be changed from this
						// background thread.
						selectedPharmacyId = typeclass.getpharmacyid();

						runOnUiThread(new Runnable() {
							public void run() {
								if (selectedPharmacyId != null
										&& !TextUtils.isEmpty(selectedPharmacyId)) {
									txt_view_pharmacy.setTextColor(getResources()
											.getColor(R.color.dark_gray));
								} else {
									txt_view_pharmacy.setTextColor(getResources()
											.getColor(R.color.disable_text));
								}
							}
						});
						provideParams.add(new BasicNameValuePair("pharmacy_id",
								typeclass.getpharmacyid()));
						provideParams.add(new BasicNameValuePair("doAction",
								"ListBranch"));
						// A null postcode is sent as an empty string.
						provideParams.add(new BasicNameValuePair("post_code",
								typeclass.getpostcode() == null ? "" : typeclass
										.getpostcode()));
					}
				}
				
				
				// The country code is "IE" when the Ireland check passes and "GB" for any other
				// country.
				if (UDF.compareIcreland(SelectCountry.countryId)) {
					provideParams
							.add(new BasicNameValuePair("country_code", "IE"));

				} else {
					provideParams
							.add(new BasicNameValuePair("country_code", "GB"));
				}
				provideParams.add(new BasicNameValuePair("current_index",
						String.valueOf(current_index)));
				// Passes the list through the shared helper that adds the common request
				// parameters.
				provideParams = (ArrayList<NameValuePair>) UDF.Function_comansendingPart(activity,
						provideParams);
				// Skips the network call if onStop has already cancelled the task.
				if (!isCancelled()) {
					inputStream = HttpHelper.getResponseStream(provideParams,
							"https://www.service.example/getgeneralpharmacylist.php",
							activity);
					// Parses only while neither the interrupt flag nor the cancellation is set;
					// otherwise the stream, if any, is just closed.
					if (!PharmacyParser.isIntrupted && !isCancelled()) {
						PharmacyParser.parsePharmacy(inputStream,
								parsedPharmacies, this);
					} else if (inputStream != null) {
						inputStream.close();
					}
				}
			} catch (UnsupportedEncodingException e) {
				UDF.showToast(
						activity,
						getString(R.string.error_internetnotavailable));
			} catch (ClientProtocolException e) {
				UDF.showToast(
						activity,
						getString(R.string.error_internetnotavailable));

			} catch (Exception e) {
				UDF.showToast(
						activity,
						getString(R.string.error_internetnotavailable));
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Appends this page to the list, for example 10 rows on page 0 and then 10 more after
			// one footer click, 20 rows in all.
			arrPharmacies.addAll(parsedPharmacies);
			adapter.notifyDataSetChanged();
			// The footer and empty-state update runs only if the progress dialog was still
			// showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
				Actiononfooter();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialog != null)
				dialog.dismiss();
			cancel(true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			runOnUiThread(new Runnable() {

				public void run() {
					adapter.notifyDataSetChanged();
				}
			});

		}

		@Override
		public void updatePharmacy(int progress) {
			// The parser calls this as rows arrive; the rows are added to the list once parsing
			// ends.
			publishProgress();
		}

		/**
		 * The total passed here is ignored; Actiononfooter reads PharmacyParser.totalPharmacy
		 * instead.
		 */
		@Override
		public void getTotalPharmacy(int total) {
		}

	}

	/**
	 * A fetch still running when the screen stops being visible is cancelled with interruption, so
	 * its page is never appended.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (this.listPharmacyTask != null
				&& !this.listPharmacyTask.isCancelled()) {
			this.listPharmacyTask.cancel(true);
		}
	}

	/**
	 * Adapter for the list view
	 * 
	 * 
	 */
	private class PharmacyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrPharmacies.size();
		}

		@Override
		public Object getItem(int position) {
			return arrPharmacies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Pharmacy pharmacy = arrPharmacies.get(position);

			final String name = pharmacy.getName();
			String nextline_name = "";
			// A missing second line becomes "", so a name "Alpha" with no second line shows as
			// "Alpha " with a trailing space.
			if (pharmacy.getNextline_name() != null) {
				nextline_name = pharmacy.getNextline_name();
			}
			String address = pharmacy.getAddress();
			final String number = pharmacy.getPhone();
			String active = pharmacy.getRegisteredFlag();
			String postcode = pharmacy.getPostCode();
			final ArrayList<String> times = pharmacy.getTimes();
			final String id = pharmacy.getId();

			// Row views are recycled, so every visibility and text below is set again for each
			// position rather than kept from the previous row.
			if (convertView == null) {
				final LayoutInflater inflater = LayoutInflater
						.from(activity);
				convertView = inflater.inflate(R.layout.pharmacy, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvName1 = (TextView) convertView.findViewById(R.id.tvName1);

			if (name != null && !TextUtils.isEmpty(name)) {
				tvName.setText(name + " " + nextline_name);
			} else {
				tvName.setVisibility(View.GONE);
			}
			if (name != null && !TextUtils.isEmpty(name)) {
				tvName1.setText(name + " " + nextline_name);
			} else {
				tvName1.setVisibility(View.GONE);
			}

			TextView tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			if (address != null && !TextUtils.isEmpty(address)) {
				tvAddress.setVisibility(View.VISIBLE);
				tvAddress.setText(address);
			} else {
				tvAddress.setVisibility(View.GONE);
			}

			TextView tvpostcode = (TextView) convertView
					.findViewById(R.id.tvpostcode);

			if (postcode != null && !TextUtils.isEmpty(postcode)) {
				tvpostcode.setVisibility(View.VISIBLE);
				tvpostcode.setText(postcode);
			} else {
				tvpostcode.setVisibility(View.GONE);
			}

			final TextView tvNumber = (TextView) convertView
					.findViewById(R.id.tvNumber);
			TextView txt_tagnumber = (TextView) convertView
					.findViewById(R.id.txt_tagnumber);
			if (number != null && !TextUtils.isEmpty(number)) {
				txt_tagnumber.setVisibility(View.VISIBLE);
				tvNumber.setVisibility(View.VISIBLE);
				tvNumber.setText(number);
			} else {
				txt_tagnumber.setVisibility(View.GONE);
				tvNumber.setVisibility(View.GONE);
			}

			// The registered flag must not be null here. "true" shows tvName in the app typeface
			// with dark blue numbers; any other value shows tvName1 with grey numbers.
			if (active.equalsIgnoreCase("true")) {
				tvName.setVisibility(View.VISIBLE);
				tvName1.setVisibility(View.GONE);
				tvName.setTypeface(UDF.getTypeface(activity));
				tvAddress.setTypeface(UDF.getTypeface(activity));
				tvNumber.setTypeface(UDF.getTypeface(activity));
				txt_tagnumber.setTextColor(getResources().getColor(
						R.color.dark_blue));
				tvNumber.setTextColor(getResources().getColor(R.color.dark_blue));
				tvpostcode.setTypeface(UDF.getTypeface(activity));
				txt_tagnumber.setTypeface(UDF.getTypeface(activity));

			} else {
				tvName1.setVisibility(View.VISIBLE);
				tvName.setVisibility(View.GONE);
				txt_tagnumber.setTextColor(getResources().getColor(
						R.color.low_dark_gray));
				tvNumber.setTextColor(getResources().getColor(
						R.color.low_dark_gray));
			}
			tvNumber.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UDF.showDialogoPhonecall(number, activity);
				}
			});
			final LinearLayout llContent = (LinearLayout) convertView
					.findViewById(R.id.llTimes);

			LayoutInflater inflater;
			inflater = LayoutInflater.from(activity);

			// Clears the opening times of a recycled row, then inflates one TextView for each time
			// string of this pharmacy.
			if (llContent.getChildCount() > 0) {
				llContent.removeAllViews();
			}

			TextView tvOpeningTime = null;
			for (String time : times) {
				tvOpeningTime = (TextView) inflater.inflate(
						R.layout.tvopeningtime, null);
				tvOpeningTime.setText(time);
				tvOpeningTime.setTypeface(UDF.getTypeface(activity));
				tvOpeningTime.setTextColor(getResources().getColor(
						R.color.low_dark_gray));
				llContent.addView(tvOpeningTime);

			}
			Button btnRadioButton = (Button) convertView
					.findViewById(R.id.btnRadioButton);

			// The row id must not be null. When it matches the selection, this row also refreshes
			// selectedPharmacy to the object currently in the list.
			if (id.equals(selectedPharmacyId)) {
				btnRadioButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.imgpharmacysurgeryselect));
				selectedPharmacy = pharmacy;

			} else {
				btnRadioButton
						.setBackgroundResource(R.drawable.imgpharmacysurgeryunselect);
			}
			// Set checked listener

			OnClickListener onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedPharmacyId = id;
					selectedPharmacy = pharmacy;
					welcomemsg = pharmacy.getWelcomemsg();
					SelectPharmacy.PharmacyAdapter.this.notifyDataSetChanged();
				}
			};

			// Register listener for radiobutton
			convertView.setOnClickListener(onClickListener);
			btnRadioButton.setOnClickListener(onClickListener);

			return convertView;
		}
	}

	/**
	 * Add footer view add as a load more in footer
	 * 
	 * 
	 */
	private void addFooterView() {
		// Load-more footer, kept hidden until Actiononfooter decides. Its click adds 1 to the page
		// without clearing the list, so the next page is appended.
		footer = getLayoutInflater().inflate(R.layout.add_more_footer, null);

		footer.setFocusable(true);
		footer.setClickable(true);
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				current_index = current_index + 1;
				if (UDF.checkInternetConnection(activity)) {
					listPharmacyTask = new ListPharmacyTask();
					listPharmacyTask.execute();
				} else {
					UDF.showDialog(
							getString(R.string.error_internetnotavailable),
							activity);
				}
			}
		});
		tvslectmupharmacynote.setVisibility(View.GONE);
		lvPharmacy.addFooterView(footer);
		footer.setVisibility(View.GONE);

	}

	/**
	 * This method is action of the footer
	 * 
	 * 
	 */
	private void Actiononfooter() {
		// The footer is shown when some rows are loaded but not the server total, for example 10
		// of 25; at 25 of 25, or with no rows, it is removed from the list.
		if (arrPharmacies.size() != 0
				&& arrPharmacies.size() != PharmacyParser.totalPharmacy) {
			footer.setVisibility(View.VISIBLE);
		} else {
			lvPharmacy.removeFooterView(footer);
		}

		// With no rows, the save button and the note are hidden and the type-specific empty
		// message is shown instead.
		if (arrPharmacies.size() == 0) {
			btnSave.setVisibility(View.GONE);
			tvslectmupharmacynote.setVisibility(View.GONE);
			tv_pharmacydeatilemptylist.setVisibility(View.VISIBLE);
		} else {
			btnSave.setVisibility(View.VISIBLE);
			tvslectmupharmacynote.setVisibility(View.VISIBLE);
			tv_pharmacydeatilemptylist.setVisibility(View.GONE);
		}

	}

	/**
	 * This method for the SDcard to use resouce of the same
	 * 
	 * 
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", activity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", activity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", activity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", activity);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);

	}

	/**
	 * Posted by the drawer back button 500 ms after its closing animation starts.
	 */
	private Runnable mLaunchTask1 = new Runnable() {
		public void run() {
			SlidingDrawer.close();
		}
	};

	/**
	 * Swaps to the pressed drawable on ACTION_DOWN and back on ACTION_UP; returning false lets the
	 * click listener still fire.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				btnSave.setBackgroundDrawable(NextDrawablearr[1]);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				btnSave.setBackgroundDrawable(NextDrawablearr[0]);

			}
		} else if (view == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				btnBack.setBackgroundDrawable(backDrawablearr[1]);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				btnBack.setBackgroundDrawable(backDrawablearr[0]);

			}
		}
		return false;
	}

	/**
	 * Shows a message with an option to open the user details screen
	 */
	public void showDialog(String msg, final Activity a) {
		final Dialog lDialog = new Dialog(a,
				android.R.style.Theme_Translucent_NoTitleBar);

		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);

		TextView ititle = ((TextView) lDialog.findViewById(R.id.dialog_title));
		ititle.setText(a.getString(R.string.app_name));

		ititle.setTypeface(UDF.getTypeface(a));

		TextView msgtext = ((TextView) lDialog.findViewById(R.id.dialog_message));
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(a));
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(a));
		Button cancel = (Button) lDialog.findViewById(R.id.cancel);
		ok.setTypeface(UDF.getTypeface(a));

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(a, UserDetails.class);
				i.putExtra("flag", 1);
				startActivity(i);
				UDF.setAnimation_B_T(a);
				lDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	
	/**
	 * Loads the electronic prescription message from the server
	 * 
	 * 
	 */

	private class GetEPSMessage extends AsyncTask<Void, Integer, Long>{
		String message = "";
		private final ProgressDialog dialog = new ProgressDialog(activity);
		String msg = getResources().getString(R.string.loading_please_wait);
		@Override
		protected void onPreExecute() {

			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected Long doInBackground(Void... param) {

			message=HTTPClient.getElectronicPrescritionMessage(activity);
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (message!=null&&!message.equals("")) {
				txt_view_pharmacy_1.setText(Html
						.fromHtml(message));
			}
			
		}
	}
	
	/**
	 * Saves the selected pharmacy and then calls HTTPClient.SaveElectronicPrescrition. A
	 * registered pharmacy goes to the PHARMACY_* and SELECTED_* keys, with a logo and a theme
	 * download; any other pharmacy goes to a separate set of plain preference keys.
	 */
	private class DownloadFilesTask extends AsyncTask<Void, Integer, Long> {

		private final ProgressDialog dialog = new ProgressDialog(activity);
		String msg = getResources().getString(
				R.string.updating_please_wait);

		@Override
		protected void onPreExecute() {

			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected Long doInBackground(Void... param) {
			try {
				// TextUtils.isEmpty also covers a null flag, so a null or empty flag takes the
				// non-registered branch.
				if (!TextUtils.isEmpty(selectedPharmacy.getRegisteredFlag())
						&& selectedPharmacy.getRegisteredFlag().equalsIgnoreCase(
								"true")) {
					// Clears the stored pharmacy details before the new values are written.
					MyPharmacy.clearmypharmacydeail(activity);
					ApplicationPreferences.setValue(SELECTED_PHARMACY_NAME,
							selectedPharmacy.getName(), activity);
					ApplicationPreferences
							.setValue(
									SELECTED_PHARMACY_NEXTLINE_NAME,
									selectedPharmacy.getNextline_name() != null ? selectedPharmacy
											.getNextline_name() : "", activity);
					ApplicationPreferences.setValue(SELECTED_PHARMACY_ID,
							selectedPharmacy.getId(), activity);
					ApplicationPreferences.setValue(SELECTED_PHARMACY_ADDRESS,
							selectedPharmacy.getAddress(), activity);
					ApplicationPreferences.setValue(SELECTED_PHARMACY_PHONENUMBER,
							selectedPharmacy.getPhone(), activity);

					ApplicationPreferences.setValue(SELECTED_PHARMACY_POSTCODE,
							selectedPharmacy.getPostCode(), activity);
					ApplicationPreferences.setValue(SELECTED_PHARMACY_Registerflag,
							selectedPharmacy.getRegisteredFlag(), activity);
					ApplicationPreferences.setValue(SELECTED_PHARMACY_BRANCHCOUNT,
							String.valueOf(selectedPharmacy.getGroupCount()),
							activity);

					ApplicationPreferences.setValue(SELECTED_PHARMACY_EMAIL,
							selectedPharmacy.getEmail(), activity);

					ApplicationPreferences.setValue(PHARMACY_WEBLINK,selectedPharmacy.getWeblink(), activity);
					ApplicationPreferences.setValue(PHARMACY_RESETCHANGE,selectedPharmacy.getResetchange(),
							activity);
					ApplicationPreferences.setBooleanValue(PHARMACY_FLAGACTIVE,Electronic_Flag,
							activity);

					String destinationPath = UDF.getDataDirectory(activity) + "/"
							+ "downloadedfiles";
					if (selectedPharmacy.getImagepath() != null
							&& !TextUtils.isEmpty(selectedPharmacy.getImagepath())) {
						UDF.downloadImage(activity, "logo",
								selectedPharmacy.getImagepath(),
								destinationPath);
					}

					if (selectedPharmacy.getthemeurl() != null
							&& !TextUtils.isEmpty(selectedPharmacy.getthemeurl())) {
						// Downloads when no version is stored or the stored one differs ignoring
						// case: stored "3" with pharmacy "4" downloads, while an equal version
						// keeps the files already extracted.
						if (ApplicationPreferences
								.getValue(PHARMACY_VERSION, activity) == null
								|| (ApplicationPreferences.getValue(PHARMACY_VERSION,
										activity) != null && !ApplicationPreferences
										.getValue(PHARMACY_VERSION, activity)
										.equalsIgnoreCase(
												selectedPharmacy.getversionnumber()))) {

							File fdrec = new File(destinationPath);
							if (!fdrec.exists()) {
								fdrec.mkdirs();
							}
							File zipFile = new File(fdrec.getAbsolutePath()
									+ "/PillImage.zip");
							try {
								// The zip name comes from the "themeimage" preference, default
								// "mdpi_image.zip", and is appended to the theme URL after
								// "Android/".
								String folderzipname = UDF.getPreference(activity).getString("themeimage", "mdpi_image.zip");
								
								ApplicationPreferences
										.getValue("themeimage", activity);
								
								DownloadFile.download(selectedPharmacy
										.getthemeurl() + "Android/"+folderzipname,
										zipFile, fdrec);

								String zipPath = zipFile.getPath();
								File outputDir = new File(
										fdrec.getAbsolutePath());
								final int BUFFER_SIZE = 8192;

								int progreesNumber;
								int progressTracker = 0;
								InputStream in = null;
								ZipInputStream zipinput = null;
								OutputStream out = null;
								File file = null;
								boolean fileCreated = false;

								String location = outputDir.getPath()
										+ File.separator;

								byte[] buf = new byte[BUFFER_SIZE];

								dirChecker(location, "");

								File outputDir1 = new File(location);

								try {
									// Opens the archive once only to count its entries; the count
									// is the denominator of the percentage, for example the 10th
									// file of 40 entries gives 25.
									ZipFile zf = new ZipFile(zipPath);
									int size = zf.size();
									zf.close();
									dialog.setMax(size);
									in = new FileInputStream(zipPath);
									zipinput = new ZipInputStream(in);
									ZipEntry ze;

									// Directory entries are checked by entryTarget and created.
									// File entries are written to a temp file in the output
									// directory and then renamed to the target, so an entry never
									// sits half written under its final name.
									while ((ze = zipinput.getNextEntry()) != null) {
										if (ze.isDirectory()) {
											String dirName = ze.getName();
											entryTarget(outputDir1, dirName);
											dirChecker(
													location,
													dirName);
										} else {
											// File entries are trimmed by four characters, then
											// checked by entryTarget before anything is written.
											File target = entryTarget(
													outputDir1,
													ze.getName().substring(
															0,
															ze.getName()
																	.length() - 4));

											progressTracker = progressTracker + 1;
											progreesNumber = ((int) (((float) progressTracker / size * 100)));
											publishProgress(progreesNumber);
											file = File.createTempFile(
													"decomp", ".tmp",
													outputDir1);
											fileCreated = true;
											out = new BufferedOutputStream(
													new FileOutputStream(file));
											DownloadFile.copyStream(zipinput, out,
													buf, BUFFER_SIZE);
											zipinput.closeEntry();
											out.close();
											out = null;
											// Creates the parent folders first because entries can
											// name nested paths whose directory entry may not have
											// come earlier.
											target.getParentFile().mkdirs();
											// A failed rename becomes an IOException, is wrapped
											// below, and reaches the Throwable handler, which
											// cancels the task.
											if (!file.renameTo(target)) {
												throw new IOException("Could not rename " + file + " to " + target);
											}
											fileCreated = false;
											file = null;

										}
									}
									zipinput.close();
									zipinput = null;

								} catch (IOException e) {
									// Wrapped so the failure leaves the extraction block unchecked
									// and is caught by the outer handler.
									throw new RuntimeException(e);
								} finally {

									// fileCreated is true only between createTempFile and a
									// successful rename, so only an orphaned temp file is deleted
									// here.
									if (fileCreated) {
										try {
											file.delete();
										} catch (Exception e) {
										}
									}
									if (out != null) {
										try {
											out.close();
										} catch (Exception e) {
										}
									}

									if (zipinput != null) {
										try {
											zipinput.closeEntry();
										} catch (Exception e) {
										}
									}
									if (in != null) {
										try {
											in.close();
										} catch (Exception e) {
										}
									}
								}
							} finally {
								// The downloaded zip is deleted whether extraction succeeded or
								// failed.
								zipFile.delete();
							}

							// Reached only after extraction succeeds, so a failure leaves the old
							// version stored and the next save tries the download again.
							ApplicationPreferences.setValue(PHARMACY_VERSION,
									selectedPharmacy.getversionnumber(),
									activity);
							ApplicationPreferences.setValue(PHARMACY_THEMEURL,
									selectedPharmacy.getthemeurl(), activity);
						}
					} else {
						// With no theme URL, the helper writes the built-in drawables out to
						// storage instead.
						UDF.Convertdrawabletosdcard(activity);

					}

				} else {

					// The non-registered branch writes its own keys and leaves every PHARMACY_*
					// and SELECTED_* key untouched.
					UDF.clearCouponCode(activity, true);
					SharedPreferences.Editor editor = UDF.getPreference(activity)
							.edit();
					editor.putString("pharmacyid", selectedPharmacy.getId());
					editor.putString("pharmacyname", selectedPharmacy.getName());
					
					editor.putString("pharmacy_nextline_name",
							selectedPharmacy.getNextline_name() != null ? selectedPharmacy
									.getNextline_name() : "");
					
					editor.putString("pharmacyemail", selectedPharmacy.getEmail());
					editor.putString("pharmacy_address_1",
							selectedPharmacy.getAddress());
					editor.putString("pharmacy_Phone_1",
							selectedPharmacy.getPhone());
					editor.putString("pharmacy_postcode_1",
							selectedPharmacy.getPostCode());
					editor.commit();
				}

				// Runs for both branches once the preferences are written.
				HTTPClient.SaveElectronicPrescrition(activity);
				return null;
			} catch (Throwable t) {
				// The task is cancelled on failure, so onPostExecute does not run and NextStep is
				// not reached; onCancelled closes the progress dialog.
				cancel(false);
				return null;
			}
		}

		/**
		 * Compares canonical paths and accepts the base itself or a path under base plus
		 * separator. With base /d/downloadedfiles, the entry "../downloadedfilesX/a" resolves to
		 * /d/downloadedfilesX/a, which shares the prefix but fails the separator test and throws.
		 */
		private File entryTarget(File baseDir, String name) throws IOException {
			String basePath = baseDir.getCanonicalPath();
			File target = new File(baseDir, name);
			String targetPath = target.getCanonicalPath();
			if (!targetPath.equals(basePath)
					&& !targetPath.startsWith(basePath + File.separator)) {
				throw new IOException("Invalid zip entry: " + name);
			}
			return target;
		}

		/**
		 * Creates the folder and any missing parents when it is not already a directory; the
		 * mkdirs result is not checked.
		 */
		private void dirChecker(String location, String dir) {
			File f = new File(location + dir);

			if (!f.isDirectory()) {
				f.mkdirs();
			}
		}

		/**
		 * Runs on the UI thread and shows the percentage, for example the base message followed by
		 * "25 % ".
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			dialog.setProgress(values[0]);
			dialog.setMessage(msg + " " + values[0] + " % ");
		}

		/**
		 * Goes to the next screen only if the progress dialog was still showing.
		 */
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();

				NextStep(TermsAndConditions.classnext);
			}
		}

		/**
		 * Reached after the Throwable handler cancels; it only closes the dialog, so the user
		 * stays on this screen.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
