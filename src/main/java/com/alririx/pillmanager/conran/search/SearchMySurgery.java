/*
 * Lets the user choose how to look up a surgery: by a typed postcode or county, by current
 * location, or by skipping the step. It then hands a Typeclass describing that choice to the next
 * screen in the flow. Postcode and location choices set the Typeclass search type to 1 and 2, and
 * every path ends in NextStep, which asks TermsAndConditions.FlowData for the target intent and
 * finishes this activity. The location path runs HTTPClient.find_Location on a worker thread and
 * reports back through the handler, which checks the coordinates on the main thread. The integer
 * "flag" intent extra is read throughout and decides button visibility, animations and which
 * FlowHelper records are updated.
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
 * SearchMySurgery search Surgery for recive prescription details
 * show map Base on current location 
 */
public class SearchMySurgery extends AppBaseActivity implements View.OnClickListener,
	View.OnTouchListener {
    /**
     * Set to this in onCreate so the handler and the worker thread's Runnable can pass the
     * activity as a context.
     */
    SearchMySurgery mActivity;
    
    /**
     * Which of BtnSkip and BtnNext is shown depends on the "flag" extra; btnback is made visible
     * only when flag is 0.
     */
    Button              BtnSkip,  btnback, BtnNext ;
    protected EditText  etsearchpostcode;
    LinearLayout        BtnmapSearchmap;
    Button              BtnSearchpostcode;
    /**
     * Created once in onCreate and sent to the next screen as "classobj"; find_Location writes its
     * coordinates from the worker thread before the handler reads them.
     */
    Typeclass typeclass;
    /**
     * Assigned only when the "flag" extra is 2; for any other flag it stays null.
     */
    String  reOrderPrescription;
    SharedPreferences                  preferences;
    /**
     * Created only by the map-search click and dismissed by the handler when message 0 arrives.
     */
    ProgressDialog           PD;
    /**
     * Key under which this screen is looked up by TermsAndConditions.Fill_FlowDatabasePath and
     * FlowHelper.
     */
    String                             Classname                 = "SearchMySurgery";
    /**
     * Index 0 holds the normal background of the map button and index 1 the pressed one, swapped
     * by onTouch.
     */
    Drawable[]                         MapDrawablearr            = new Drawable[2];
    TextView                           tvtitle;
    TextView 					text_postcode_01,text_search_01;
    /** handle Surgery  location and pass to next classes**/
    Handler                            handler                   = new Handler() {
                                                                     @SuppressWarnings("deprecation")
																	public void handleMessage(Message msg) {
                                                                         // Only message 0 is ever sent, by the worker thread
                                                                         // once find_Location returns. The Handler is built
                                                                         // while the activity is constructed on the main
                                                                         // thread, so this runs on the UI thread and may
                                                                         // dismiss the dialog and start activities.
                                                                         if (msg.what == 0) {
                                                                             PD.dismiss();
                                                                             // Both coordinates must differ from exactly zero.
                                                                             // For example, latitude 53.3 with longitude 0.0
                                                                             // fails the test and shows the no_location_find
                                                                             // dialog instead of moving on.
                                                                             if (typeclass
                                                                                     .getlatitude() != 0.000000
                                                                                     && typeclass
                                                                                             .getlongitude() != 0.000000) {
                                                                            	 // Type 2 tells the next screen that the Typeclass
                                                                            	 // carries coordinates rather than a postcode.
                                                                            	 typeclass.settype(2);
                                                                            	 NextStep(TermsAndConditions.classnext);
                                                                             } else {
                                                                                 UDF.showDialog(
                                                                                     getString(R.string.no_location_find),
                                                                                     mActivity);
                                                                             }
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
	// Android requires requestWindowFeature before setContentView, so this order must be kept.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.searchpharmacy);
	mActivity = this;

	// Must run before the flag checks below, which change the visibility of the buttons it looks
	// up.
	mappingWidgets();
	typeclass = new Typeclass();

	if (getIntent().getIntExtra("flag", 0) == 2) {
	    reOrderPrescription = getIntent().getStringExtra(
		    "reOrderPrescription");
	}
	// For any non-zero flag, Skip is hidden and Next stays. For flag 0, Next is hidden and Back is
	// shown, so the user chooses between Skip and the search buttons.
	if (getIntent().getIntExtra("flag", 0) != 0)
	    BtnSkip.setVisibility(View.GONE);
	else {

	    BtnNext.setVisibility(View.GONE);
	    btnback.setVisibility(View.VISIBLE);
	}

	UDF.SetTitlePostionNEffect(tvtitle, btnback, UDF.getTypeface(mActivity),
	    BtnSkip, BtnNext);
	// Paired with unRegisterBaseActivityReceiver in onDestroy.
	registerBaseActivityReceiver();
    }

    @Override
    protected void onDestroy() {
	unRegisterBaseActivityReceiver();
	super.onDestroy();
    }

    @Override
    protected void onResume() {
	preferences = UDF.getPreference(SearchMySurgery.this);
	// Runs on every resume, before any button that reads TermsAndConditions.classnext, classback
	// or classskip can be tapped.
	TermsAndConditions.Fill_FlowDatabasePath(mActivity, Classname, getIntent()
		.getIntExtra("flag", 0));
	// Marks both this class and SelectMySurgery with 1 for the current flag each time the screen
	// becomes visible.
	ChangeFlowPotion(Classname, 1);
	ChangeFlowPotion("SelectMySurgery", 1);
	super.onResume();
    }

    /** title :  ChangeFlowPotion
     *  description : used to keep the trace of flow according to search criteria. 
     * @param classname
     * @param starttime
     */
    private void ChangeFlowPotion(String classname, int starttime) {
	// A new helper is opened and closed on every call, so no database connection outlives the
	// update.
	FlowHelper mdHelper = new FlowHelper(mActivity);
	mdHelper.open();
	mdHelper.Update_ClassSearch(classname, getIntent().getIntExtra("flag",
		0), starttime);
	mdHelper.close();
    }

    /**
     * Looks up and styles every view this activity uses. The layout is the same searchpharmacy
     * layout that Searchpharmacy uses, so the pharmacy-name section LL_PharmacyVisibily is hidden
     * here.
     */
    protected void mappingWidgets() {
	BtnSkip = (Button) findViewById(R.id.btnskip);
	BtnNext = (Button) findViewById(R.id.btnnext);
	btnback = (Button) findViewById(R.id.btnback);

	BtnSearchpostcode = (Button) findViewById(R.id.btnsearchpostcode);
	BtnmapSearchmap = (LinearLayout) findViewById(R.id.btnsearchmapcode);
	etsearchpostcode = (EditText) findViewById(R.id.etsearchpostcode);
	((LinearLayout) findViewById(R.id.LL_PharmacyVisibily))
		.setVisibility(View.GONE);
	tvtitle = (TextView) findViewById(R.id.tvTitle);
	tvtitle.setText(getString(R.string.surgery_Search));
	
	text_postcode_01 = (TextView)findViewById(R.id.text_postcode_01);
	text_search_01 = (TextView)findViewById(R.id.text_search_01);
	
	// Reloads the saved country into the static SelectCountry.countryId, keeping the current value
	// as the default when nothing is stored.
	SelectCountry.countryId = UDF.getPreference(mActivity).getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
	// When UDF.compareIcreland accepts the country id, the label and hint ask for a county instead
	// of a postcode.
	if(UDF.compareIcreland(SelectCountry.countryId)){
		text_postcode_01.setText(getString(R.string.Search_enter_County));
		etsearchpostcode.setHint(getString(R.string.hint_county));
	}else{
		text_postcode_01.setText(getString(R.string.Search_enter_postcode));
		etsearchpostcode.setHint(getString(R.string.hint_Postcode));
	}
	// Skip and Next get only click listeners, so onTouch never changes their backgrounds.
	BtnSkip.setOnClickListener(this);
	BtnNext.setOnClickListener(this);
	BtnSearchpostcode.setOnClickListener(this);
	BtnmapSearchmap.setOnClickListener(this);
	btnback.setOnClickListener(this);
	BtnSearchpostcode.setOnTouchListener(this);
	BtnmapSearchmap.setOnTouchListener(this);
	btnback.setOnTouchListener(this);
	BtnSkip.setTypeface(UDF.getTypeface(mActivity));
	btnback.setTypeface(UDF.getTypeface(mActivity));
	BtnSearchpostcode.setTypeface(UDF.getTypeface(mActivity));

	// Needs btnback, BtnSearchpostcode and BtnmapSearchmap already found, which is why it comes
	// after the lookups.
	SDcardTouseResource();
	
	UDF.textviewtypefont(text_postcode_01, UDF.getTypeface(mActivity));
	UDF.textviewtypefont(text_search_01, UDF.getTypeface(mActivity));
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
    // Back marks both this class and the flow's previous class with 1, whatever the flag.
    ChangeFlowPotion(Classname, 1);
	ChangeFlowPotion(TermsAndConditions.classback,
		1);
	// FlowData may return null; then no activity is started and this screen simply finishes.
	Intent intent = TermsAndConditions.FlowData(mActivity,
		TermsAndConditions.classback, getIntent().getIntExtra("flag", 0));
	if (intent != null) {
	    startActivity(intent);
	}
	finish();
	// Flag 0 uses the default transition; any other flag uses the top-to-bottom one.
	if (getIntent().getIntExtra("flag", 0) == 0)
	    UDF.setAnimation(mActivity);
	else
	    UDF.setAnimation_T_B(mActivity);
	
	super.onBackPressed();
    }

    /** Description : used to show next page
     * @param classnamestep
     */
    private void NextStep(String classnamestep) {
	// Resolves the flow target for the given step name and current flag, forwards typeclass, then
	// finishes this screen.
	Intent intent = TermsAndConditions.FlowData(mActivity, classnamestep,
		getIntent().getIntExtra("flag", 0));
	if (intent != null) {
	    // putExtra accepts the object only because Typeclass is Serializable or Parcelable.
	    intent.putExtra("classobj", typeclass);

	    startActivity(intent);
	}
	// finish runs even when no intent was found, so the flow ends on this screen in that case.
	finish();
	if (getIntent().getIntExtra("flag", 0) == 0)
	    UDF.setAnimation(mActivity);
	else
	    UDF.setAnimation_B_T(mActivity);
    }

    /** overriding two method onClick and ontouch. onClick generate new activity for respective class.
     * Ontouch method change the background color
     **/

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

	// The clicked view is compared by identity against each field; views without a match are
	// ignored.
	if (btnback == v) {
	    onBackPressed();
	} else if (BtnmapSearchmap == v) {

	    // Shown before the thread starts so the user cannot tap again while the lookup runs.
	    PD = ProgressDialog.show(mActivity, "", getString(R.string.loading_please_wait));
	    Thread searchplace = new Thread(new Runnable() {
		@Override
		public void run() {
		    // Gives the worker thread a Looper of its own. Looper.loop is never called, so run
		    // ends right after posting the result.
		    Looper.prepare();
		    HTTPClient.find_Location(mActivity, typeclass);
		    // Sent whether or not a location was found; the handler decides by checking the
		    // coordinates.
		    handler.sendEmptyMessage(0);
		}
	    });
	    searchplace.start();

	} else if (BtnSearchpostcode == v) {
	    // Type 1 is set before validation, so a failed check still leaves the type at 1.
	    typeclass.settype(1);
	    if (checkValidationspostcode()) {
		typeclass.setlpostcode(etsearchpostcode.getText().toString());
		NextStep(TermsAndConditions.classnext);
	    }

	} else if (BtnSkip == v) {

		// Skipping marks this class and SelectMySurgery with 0 instead of the 1 written on resume.
		ChangeFlowPotion(Classname, 0);
		ChangeFlowPotion("SelectMySurgery", 0);
	    NextStep(TermsAndConditions.classskip);
	} else if (BtnNext == v) {
	    // Next follows the same steps as the postcode search button, but sets the type only after
	    // validation passes.
	    if (checkValidationspostcode()) {
		typeclass.settype(1);
		typeclass.setlpostcode(etsearchpostcode.getText().toString());
		NextStep(TermsAndConditions.classnext);
	    }
	}
    }

    /** Description : checkValidationspostcode validate relevant field
     */
    protected boolean checkValidationspostcode() {
	// Returns true only when the trimmed text is non-empty and UDF reports an internet connection.
	// For example, "   " trims to length 0, takes focus and shows the county or postcode error.
	boolean bln = false;
	if (etsearchpostcode.getText().toString().trim().length() == 0){
	    etsearchpostcode.requestFocus();
	    // The country id is read again here so the error wording matches the stored setting at the
	    // time of the click.
	    SelectCountry.countryId = UDF.getPreference(mActivity).getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
		if(UDF.compareIcreland(SelectCountry.countryId)){
			UDF.showDialog(
			    getResources().getString(R.string.error_enter_County), mActivity);
		}else{
			UDF.showDialog(
				    getResources().getString(R.string.error_enter_postcode), mActivity);
		}
	}else if (!UDF.checkInternetConnection(mActivity))
	    UDF.showDialog(
		    getString(R.string.error_internetnotavailable), mActivity);
	else
	    bln = true;
	return bln;
    }

    private void SDcardTouseResource() {

	// NextDrawablearr and backDrawablearr are not declared in this class, so they are inherited;
	// index 0 is the normal state and index 1 the pressed state.
	NextDrawablearr[0] = UDF.getDynamicDrawable("verfiyactive", mActivity);
	NextDrawablearr[1] = UDF.getDynamicDrawable("verfiyhover", mActivity);

	backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
	backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

	MapDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
	MapDrawablearr[1] = UDF.getDynamicDrawable("signinhover", mActivity);

	// Starts each button in its normal state; onTouch switches to index 1 and back.
	btnback.setBackgroundDrawable(backDrawablearr[0]);
	BtnSearchpostcode.setBackgroundDrawable(NextDrawablearr[0]);
	BtnmapSearchmap.setBackgroundDrawable(MapDrawablearr[0]);
    }

    @SuppressWarnings("deprecation")
	@Override
    public boolean onTouch(View v, MotionEvent event) {
	// Swaps to the pressed drawable on ACTION_DOWN and restores the normal one on ACTION_UP; other
	// actions leave it unchanged.
	if (v == BtnSearchpostcode) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		BtnSearchpostcode.setBackgroundDrawable(NextDrawablearr[1]);
	    }
	    if (event.getAction() == MotionEvent.ACTION_UP) {
		BtnSearchpostcode.setBackgroundDrawable(NextDrawablearr[0]);
	    }
	} else if (v == BtnmapSearchmap) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		BtnmapSearchmap.setBackgroundDrawable(MapDrawablearr[1]);

	    }
	    if (event.getAction() == MotionEvent.ACTION_UP) {
		BtnmapSearchmap.setBackgroundDrawable(MapDrawablearr[0]);
	    }
	} else if (v == btnback) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		btnback.setBackgroundDrawable(backDrawablearr[1]);
	    }
	    if (event.getAction() == MotionEvent.ACTION_UP) {
		btnback.setBackgroundDrawable(backDrawablearr[0]);
	    }
	}
	// Returning false leaves the event unconsumed, so the click listener still fires after the
	// touch handling.
	return false;
    }
}
