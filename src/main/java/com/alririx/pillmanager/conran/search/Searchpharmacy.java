/*
 * Lets the user search for a pharmacy by name, by postcode or county, or by current location, or
 * skip the step. It then forwards a Typeclass holding that choice to the next screen in the flow.
 * Name, postcode and location searches set search type 0, 1 and 2 before NextStep resolves the
 * target through TermsAndConditions.FlowData and finishes this activity. The location lookup runs
 * HTTPClient.find_Location on a worker thread, and the handler checks the result on the main
 * thread. The "flag" extra, with 0 treated apart from every other value, controls Skip visibility,
 * animations and which FlowHelper records are updated on skip and back.
 */
package com.alririx.pillmanager.conran.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.entity.Typeclass;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.util.UDF;

/**
 * Searchpharmacy search pharmacy list process and pass parameter to RegisterPharmacy
 * search criteria based on pharmacy name ,post code ,location 
 */
public class Searchpharmacy extends AppBaseActivity implements View.OnClickListener,
	View.OnTouchListener {
	/**
	 * Holds this activity so the handler and the worker Runnable can pass it as a context.
	 */
	Searchpharmacy 						mActivity;
    /**
     * BtnSkip starts as null and is looked up in mappingWidgets; it is visible only when flag is
     * 0.
     */
    Button                             BtnSkip = null, btnback,
            							btnsearchpostcode,
            							btnsearchpharmacyname;
    LinearLayout         			   btnsearchmapcode;
    EditText                           etsearchpostcode, etsearchpharmacyname;
    TextView                           tvtitle;
    TextView 						   text_postcode_01,text_search_01,text_pharmacyname_01;
    
    SharedPreferences                  preferences;
    /**
     * Replaced by a new instance on every onResume, so returning to this screen starts with an
     * empty search object.
     */
    Typeclass                          typeclass;
    String                             Classname                 = "Searchpharmacy";
    
    /**
     * Normal (index 0) and pressed (index 1) backgrounds for the map search layout.
     */
    protected Drawable[]               MapDrawablearr            = new Drawable[2];
    /**
     * Created by the map-search click and dismissed by the handler.
     */
    ProgressDialog           PD;
    /** handle map location and pass to next classes**/
    Handler                            handler                   = new Handler() {
                                                                     @SuppressWarnings("deprecation")
																	public void handleMessage(Message msg) {
                                                                         // Message 0 comes only from the map-search thread
                                                                         // after find_Location returns. The handler was
                                                                         // created on the main thread, so this runs on the UI
                                                                         // thread.
                                                                         if (msg.what == 0) {
                                                                             PD.dismiss();
                                                                             // Either coordinate being exactly zero counts as not
                                                                             // found. For example, longitude 0.0 with any
                                                                             // latitude shows the no_location_find dialog.
                                                                             if (typeclass
                                                                                     .getlatitude() != 0.000000
                                                                                     && typeclass
                                                                                             .getlongitude() != 0.000000) {

                                                                                 typeclass.settype(2);
                                                                                 NextStep(TermsAndConditions.classnext);
                                                                             } else
                                                                                 UDF.showDialog(
                                                                                     getString(R.string.no_location_find),
                                                                                     mActivity);
                                                                         }
                                                                     }
                                                                 };

    /** Overiding all method Oncreate, registerReceiver,onDestroy etc**/
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	// Same layout as the surgery search; mappingWidgets makes the pharmacy-name section visible
	// here.
	setContentView(R.layout.searchpharmacy);
	mActivity = this;

	mappingWidgets();

	// INVISIBLE rather than GONE keeps Skip's space in the layout, so the title bar keeps its
	// positions while Back is shown instead.
	if (getIntent().getIntExtra("flag", 0) == 0)
	    BtnSkip.setVisibility(View.VISIBLE);
	else {
	    BtnSkip.setVisibility(View.INVISIBLE);
	    btnback.setVisibility(View.VISIBLE);

	}

	// BtnSkip is passed for both button arguments.
	UDF.SetTitlePostionNEffect(tvtitle, btnback, UDF.getTypeface(mActivity),
	    BtnSkip, BtnSkip);
    }

    @Override
    protected void onResume() {
	preferences = UDF.getPreference(Searchpharmacy.this);
	// Runs on each resume, before any button that reads TermsAndConditions.classnext, classback or
	// classskip can be tapped.
	TermsAndConditions.Fill_FlowDatabasePath(mActivity, Classname, getIntent()
		.getIntExtra("flag", 0));
	// Marks this class and SelectPharmacy with 1 for the current flag whenever the screen becomes
	// visible.
	ChangeFlowPotion(Classname, 1);
	ChangeFlowPotion("SelectPharmacy", 1);

	typeclass = new Typeclass();
	super.onResume();

	// Registered on every resume; the only unregister call is in onDestroy.
	registerBaseActivityReceiver();
    }

    @Override
    protected void onDestroy() {
	unRegisterBaseActivityReceiver();
	super.onDestroy();
    }

    /** Description : updates the flow state of the given class for the current flag. */
    private void ChangeFlowPotion(String classname, int starttime) {
	// A fresh helper is opened and closed for each update, so no database handle is kept between
	// calls.
	FlowHelper mdHelper = new FlowHelper(mActivity);
	mdHelper.open();
	mdHelper.Update_ClassSearch(classname, getIntent().getIntExtra("flag",
		0), starttime);
	mdHelper.close();
    }

    private void NextStep(String classnamestep) {
	// A null intent from FlowData means nothing is started, but this activity still finishes.
	Intent intent = TermsAndConditions.FlowData(mActivity, classnamestep,
		getIntent().getIntExtra("flag", 0));
	if (intent != null) {
	    // Typeclass must be Serializable or Parcelable for this putExtra to accept it.
	    intent.putExtra("classobj", typeclass);

	    startActivity(intent);
	}

	finish();
	// The transition depends on flag: the default for 0, bottom-to-top otherwise. The soft
	// keyboard is then toggled through InputMethodManager.
	if (getIntent().getIntExtra("flag", 0) == 0)
	    UDF.setAnimation(mActivity);
	else
	    UDF.setAnimation_B_T(mActivity);
	((InputMethodManager) getSystemService(Searchpharmacy.INPUT_METHOD_SERVICE))
		.toggleSoftInput(1, 0);
    }

    protected void mappingWidgets() {
	// Finds every view, sets labels and listeners, and loads button backgrounds; onCreate relies
	// on BtnSkip and btnback being set before it changes their visibility.
	BtnSkip = (Button) findViewById(R.id.btnskip);

	btnback = (Button) findViewById(R.id.btnback);
	btnsearchmapcode = (LinearLayout) findViewById(R.id.btnsearchmapcode);
	btnsearchpostcode = (Button) findViewById(R.id.btnsearchpostcode);
	btnsearchpharmacyname = (Button) findViewById(R.id.btnsearchpharmacyname);
	etsearchpostcode = (EditText) findViewById(R.id.etsearchpostcode);
	etsearchpharmacyname = (EditText) findViewById(R.id.etsearchpharmacyname);

	tvtitle = (TextView) findViewById(R.id.tvTitle);
	// Unlike the surgery screen, the pharmacy-name search row is shown here.
	tvtitle.setText(getString(R.string.pharmacy_Search1));
	((LinearLayout) findViewById(R.id.LL_PharmacyVisibily))
		.setVisibility(View.VISIBLE);
	
	text_postcode_01 = (TextView)findViewById(R.id.text_postcode_01);
	text_search_01 = (TextView)findViewById(R.id.text_search_01);
	text_pharmacyname_01  =(TextView)findViewById(R.id.text_pharmacyname_01);
	
	// Reloads the stored country into the static SelectCountry.countryId; checkValidationspostcode
	// later reuses this value to pick its error text.
	SelectCountry.countryId = UDF.getPreference(mActivity).getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
	if(UDF.compareIcreland(SelectCountry.countryId)){
		text_postcode_01.setText(getString(R.string.Search_enter_County));
		etsearchpostcode.setHint(getString(R.string.hint_county));
	}else{
		text_postcode_01.setText(getString(R.string.Search_enter_postcode));
		etsearchpostcode.setHint(getString(R.string.hint_Postcode));
	}
	// All five views get click handling, but only four get touch handling, so Skip never shows a
	// pressed background.
	BtnSkip.setOnClickListener(this);
	btnback.setOnClickListener(this);
	btnsearchpostcode.setOnClickListener(this);
	btnsearchmapcode.setOnClickListener(this);
	btnsearchpharmacyname.setOnClickListener(this);

	btnback.setOnTouchListener(this);
	btnsearchpostcode.setOnTouchListener(this);
	btnsearchmapcode.setOnTouchListener(this);
	btnsearchpharmacyname.setOnTouchListener(this);
	BtnSkip.setTypeface(UDF.getTypeface(mActivity));
	btnback.setTypeface(UDF.getTypeface(mActivity));

	SDcardTouseResource();
	
	UDF.textviewtypefont(text_pharmacyname_01, UDF.getTypeface(mActivity));
	UDF.textviewtypefont(text_postcode_01, UDF.getTypeface(mActivity));
	UDF.textviewtypefont(text_search_01, UDF.getTypeface(mActivity));
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {

	// Only flag 0 marks the previous class with 1; this class's own record is left unchanged on
	// back.
	if (getIntent().getIntExtra("flag", 0) == 0) {
	    ChangeFlowPotion(TermsAndConditions.classback,
		    1);

	}
	// Starts the previous screen when FlowData finds one, then finishes whether or not it did.
	Intent intent = TermsAndConditions.FlowData(mActivity,
		TermsAndConditions.classback, getIntent().getIntExtra("flag", 0));
	if (intent != null) {
	    startActivity(intent);
	}
	finish();
	if (getIntent().getIntExtra("flag", 0) == 0)
	    UDF.setAnimation(mActivity);
	else
	    UDF.setAnimation_T_B(mActivity);
	super.onBackPressed();
    }

    /** overriding two method onClick and ontouch. onClick generate new activity for respective class.
     *   Ontouch method change the background color
     **/
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

	// The clicked view is matched by identity against each control; any other view does nothing.
	if (btnback == v) {
	    onBackPressed();
	} else if (btnsearchmapcode == v) {
	    // The progress dialog stays up until the handler receives message 0.
	    PD = ProgressDialog.show(mActivity, "", getString(R.string.loading_please_wait));
	    Thread searchplace = new Thread(new Runnable() {
		@Override
		public void run() {
		    // Gives the worker thread its own Looper; without Looper.loop the thread ends after
		    // posting message 0.
		    Looper.prepare();
		    HTTPClient.find_Location(mActivity, typeclass);
		    handler.sendEmptyMessage(0);
		}
	    });
	    searchplace.start();

	} else if (btnsearchpostcode == v) {
		// Type 1 and the postcode text are stored only after validation passes.
		if (checkValidationspostcode()) {
			typeclass.settype(1);
			typeclass.setlpostcode(etsearchpostcode.getText().toString());
			NextStep(TermsAndConditions.classnext);
		}
	} else if (btnsearchpharmacyname == v) {
	    // Type 0 marks a search by pharmacy name, and the raw untrimmed text is what gets stored.
	    if (checkValidationspharmacyname()) {
		typeclass.settype(0);
		typeclass.setpharmacyname(etsearchpharmacyname.getText()
			.toString());
		NextStep(TermsAndConditions.classnext);
	    }

	} else if (BtnSkip == v) {
	    // With flag 0, Skip writes 0 for this class, SelectPharmacy and RegisterPharmacy; any
	    // other flag goes to the skip target without touching those records.
	    if (getIntent().getIntExtra("flag", 0) == 0) {
		ChangeFlowPotion(Classname, 0);
		ChangeFlowPotion("SelectPharmacy", 0);
		ChangeFlowPotion("RegisterPharmacy", 0);

	    }
	    NextStep(TermsAndConditions.classskip);
	}
    }

    /** Description : checkValidationspostcode validate relevant field
    */
    private boolean checkValidationspostcode() {
	// Fails with a county or postcode error when the trimmed field is empty, using
	// SelectCountry.countryId as last loaded. Otherwise it fails with a connectivity error when
	// UDF reports no connection.
	boolean bln = false;
	if (etsearchpostcode.getText().toString().trim().length() == 0) {
	    etsearchpostcode.requestFocus();
	    if(UDF.compareIcreland(SelectCountry.countryId)){
			UDF.showDialog(getResources().getString(R.string.error_enter_County), mActivity);
		}else{
			UDF.showDialog(getResources().getString(R.string.error_enter_postcode), mActivity);
		}

	} else if (!UDF.checkInternetConnection(mActivity))
	    UDF.showDialog(getString(R.string.error_internetnotavailable),
		    mActivity);
	else
	    bln = true;

	return bln;

    }

    /** Description : checkValidationspharmacyname validate relevant field
    */
    private boolean checkValidationspharmacyname() {
	// Same rules as the postcode check, applied to the pharmacy-name field. For example, "  "
	// trims to an empty name, takes focus and shows error_enter_pharmacy_name.
	boolean bln = false;
	if (etsearchpharmacyname.getText().toString().trim().length() == 0) {
	    etsearchpharmacyname.requestFocus();
	    UDF.showDialog(getString(R.string.error_enter_pharmacy_name),
		    mActivity);
	} else if (!UDF.checkInternetConnection(mActivity))
	    UDF.showDialog(getString(R.string.error_internetnotavailable),
		    mActivity);
	else
	    bln = true;

	return bln;
    }

    /** Description : using background drawable
    */
    private void SDcardTouseResource() {
	// NextDrawablearr and backDrawablearr are inherited arrays, since neither is declared here.
	NextDrawablearr[0] = UDF.getDynamicDrawable("verfiyactive", mActivity);
	NextDrawablearr[1] = UDF.getDynamicDrawable("verfiyhover", mActivity);

	backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
	backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

	MapDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
	MapDrawablearr[1] = UDF.getDynamicDrawable("signinhover", mActivity);

	btnback.setBackgroundDrawable(backDrawablearr[0]);
	// The name and postcode search buttons share the NextDrawablearr pair.
	btnsearchpharmacyname.setBackgroundDrawable(NextDrawablearr[0]);

	btnsearchpostcode.setBackgroundDrawable(NextDrawablearr[0]);

	btnsearchmapcode.setBackgroundDrawable(MapDrawablearr[0]);
    }

    /** Description : onTouch method changing the background drawable on press and release
     */
    @SuppressWarnings("deprecation")
	@Override
    public boolean onTouch(View v, MotionEvent event) {

	// Each of the four views switches to index 1 on ACTION_DOWN and back to index 0 on ACTION_UP.
	if (v == btnsearchpharmacyname) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		btnsearchpharmacyname.setBackgroundDrawable(NextDrawablearr[1]);
	    }
	    if (event.getAction() == MotionEvent.ACTION_UP) {
		btnsearchpharmacyname.setBackgroundDrawable(NextDrawablearr[0]);
	    }
	} else if (v == btnsearchpostcode) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		btnsearchpostcode.setBackgroundDrawable(NextDrawablearr[1]);
	    }
	    if (event.getAction() == MotionEvent.ACTION_UP) {
		btnsearchpostcode.setBackgroundDrawable(NextDrawablearr[0]);
	    }
	} else if (v == btnsearchmapcode) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		btnsearchmapcode.setBackgroundDrawable(MapDrawablearr[1]);

	    }
	    if (event.getAction() == MotionEvent.ACTION_UP) {
		btnsearchmapcode.setBackgroundDrawable(MapDrawablearr[0]);
	    }
	} else if (v == btnback) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		btnback.setBackgroundDrawable(backDrawablearr[1]);
	    }
	    if (event.getAction() == MotionEvent.ACTION_UP) {
		btnback.setBackgroundDrawable(backDrawablearr[0]);
	    }
	}
	// Returning false keeps the event unconsumed, so onClick still runs after the background swap.
	return false;
    }
}
