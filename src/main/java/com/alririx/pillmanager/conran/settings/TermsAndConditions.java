/*
 * Shows the app's terms and conditions in a WebView and decides where the user goes next. onCreate
 * copies the bundled databases when the stored "dbversion" is behind the app version. It then
 * either loads the local terms HTML or, while "tc_copied" is unset and a connection exists, runs
 * TermaanscoditionTask. That task downloads the terms, writes the HTML through UDF, loads it, and
 * then chains into SinglePharmacyTask, which fetches and saves one pharmacy record. Users who
 * already accepted are forwarded from onCreate; the Accept button stores "TCaccepted" and routes
 * the same way. The static FlowData and Fill_FlowDatabasePath share the static
 * classname/classnext/classback/classskip fields, so Fill_FlowDatabasePath must run before
 * FlowData is handed classname.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.MyPharmacyApplication;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.LoadingDataFromServer;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.commanuse.Passcode;
import com.alririx.pillmanager.conran.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.databasehelper2.DatabaseHelper2;
import com.alririx.pillmanager.conran.databasehelper3.DatabaseHelper3;
import com.alririx.pillmanager.conran.entity.Pharmacy;
import com.alririx.pillmanager.conran.entity.termandconidtionenitiy;
import com.alririx.pillmanager.conran.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.conran.parsers.PharmacyParser;
import com.alririx.pillmanager.conran.parsers.Thermandconditionparser;
import com.alririx.pillmanager.conran.reorder_medication.SendOrderTo;
import com.alririx.pillmanager.conran.search.ChoosePharmacy;
import com.alririx.pillmanager.conran.search.ChooseSurgey;
import com.alririx.pillmanager.conran.search.MyPharmacy;
import com.alririx.pillmanager.conran.search.MySurgery;
import com.alririx.pillmanager.conran.search.SearchMySurgery;
import com.alririx.pillmanager.conran.search.Searchpharmacy;
import com.alririx.pillmanager.conran.search.SelectMySurgery;
import com.alririx.pillmanager.conran.search.SelectPharmacy;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.HttpHelper;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click and touch listener, and onClick and onTouch tell the buttons apart
 * by identity. btncancel, btnAccept and task are static, so they hold the objects of whichever
 * instance ran onCreate last.
 */
public class TermsAndConditions extends AppBaseActivity implements OnClickListener, OnTouchListener {
    WebView wvTermsAndConditions;
    Button btnBack;
    public static Button btncancel;
    public static Button btnAccept;
    TextView tvTermsAndConditions;
    private String from;
    /**
     * Holds the reminder-rescheduling AsyncTask started in onCreate; each onCreate replaces it
     * with a new running task.
     */
    public static AsyncTask task;

    Activity mActivity;
    /**
     * Filled by Thermandconditionparser inside TermaanscoditionTask, then handed to
     * UDF.FillnewUpdate when its terms text is non-empty.
     */
    termandconidtionenitiy arrtremandconition = new termandconidtionenitiy();
    /**
     * Filled by PharmacyParser.parsePharmacysingle in SinglePharmacyTask; it is saved through
     * UDF.SaveFunctionlity only when its id is non-empty.
     */
    Pharmacy arrPharmacies = new Pharmacy();
    /**
     * Set in onCreate to "/data/data/" plus the package name; the terms HTML file is checked at
     * dataPath + "/termsandconditions.html" and UDF writes into this directory.
     */
    String dataPath;
    /**
     * Sent unchanged as the pharmacy_id parameter of the single-pharmacy request.
     */
    String pharmacyid = "17626";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.terms_and_conditions);
        mActivity = this;
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        registerBaseActivityReceiver();
        // Must be assigned before openHtmlInfo or TermaanscoditionTask run, since both build the
        // terms file path from it.
        dataPath = "/data/data/" + getPackageName();
        mappingWidgets();
        MyPharmacyApplication globalStateContext = (MyPharmacyApplication) getApplicationContext();

        SharedPreferences preference = UDF.getPreference(this);
        // databaseVersion is 0 when no copy was ever recorded. DATABASE_VERSION is the app version
        // and serves as the marker. For a fresh install of app version 12, the first block copies
        // two databases and writes 12. Because databaseVersion is still the local 0, the update
        // block also runs.
        int databaseVersion = preference.getInt("dbversion", 0);
        int DATABASE_VERSION = UDF.getAppVersion(mActivity);

        System.out.println("DatabaseHelper.DATABASE_VERSION : " + DATABASE_VERSION);
        System.out.println("databaseVersion X : " + databaseVersion + " " + (databaseVersion == 0));
        // One flag spans both blocks: a failure in the first block skips its own dbversion write
        // and also blocks the write in the update block.
        boolean dbCopyFailed = false;
        // First-run path: both DatabaseHelper and DatabaseHelper2 copy their bundled databases,
        // and dbversion is written only if neither copy throws.
        if (databaseVersion == 0) {
            try {
                DatabaseHelper databasehelper = new DatabaseHelper(mActivity);
                databasehelper.copyDatabase(mActivity);
                DatabaseHelper2 databasehelper2 = new DatabaseHelper2(mActivity);
                databasehelper2.copyDataBaseFromAssets(mActivity);
                globalStateContext.configsdcard();
                SharedPreferences.Editor editor = preference.edit();
                editor.putInt("dbversion", DATABASE_VERSION);
                editor.commit();
            } catch (IOException e) {
                dbCopyFailed = true;
                e.printStackTrace();
            }
        }

        // Update Dbversion
        if (databaseVersion < UDF.getAppVersion(globalStateContext)) {
            // Stores the current SelectCountry.countryId under the SelectCountry.pre_Countryname
            // key; SinglePharmacyTask later reads it back, with the static value as the default.
            Editor editor = preference.edit();
            editor.putInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
            editor.commit();
            globalStateContext.configsdcard();
            try {
                // On a version bump only DatabaseHelper2 and DatabaseHelper3 are copied again. An
                // IOException from the first copy skips the second.
                DatabaseHelper2 databasehelper2 = new DatabaseHelper2(mActivity);
                databasehelper2.copyDataBaseFromAssets(mActivity);

                DatabaseHelper3 databasehelper3 = new DatabaseHelper3(mActivity);
                databasehelper3.copyDataBaseFromAssets(mActivity);

            } catch (IOException e) {
                dbCopyFailed = true;
                e.printStackTrace();
            }
            // dbversion is updated only when every copy above succeeded, so a failed copy is
            // retried on the next launch.
            if (!dbCopyFailed) {
                editor = preference.edit();
                editor.putInt("dbversion", DATABASE_VERSION);
                editor.commit();
            }
        }

        globalStateContext.config();
        SDcardTouseResource();
        UDF.setTimes(this);


        // While "tc_copied" is false the terms come from the server when online. With no
        // connection the error dialog appears, and its OK button finishes this activity. Once
        // "tc_copied" is true, the local HTML is loaded directly.
        if (!UDF.getPreference(mActivity).getBoolean("tc_copied", false)) {
            if (UDF.checkInternetConnection(mActivity)) {
                new TermaanscoditionTask().execute();
            } else {
                showDialog(getString(R.string.error_internetnotavailable), mActivity);
            }

        } else {
            openHtmlInfo(wvTermsAndConditions);
        }


        // Reschedules pending reminders and the prescription and vaccination intents off the main
        // thread. One try wraps all four calls, so an exception from any of them skips the rest
        // for this launch.
        task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.i("Operations","TandC1");
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    UDF.updatePendingRemender(mActivity, "N");
                    UDF.updatePendingIntents(mActivity);
                    UDF.updatePendingIntentsForPrescription(mActivity);
                    UDF.updatePendingIntentsForVaccination(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Log.i("Operations","TandC2");

            }


        }.execute();

        // A null "from" means this screen was opened as the entry point. Only then are accepted
        // users forwarded: without a passcode into the stored flow, with the passcode on but no
        // password to Passcode setup, and otherwise to PasscodeApp or HomeScreen depending on
        // "passcodescreen" (default true).
        from = getIntent().getStringExtra("from");
        if (from == null) {
            if (preference.getBoolean("TCaccepted", false)) {
                boolean flagPasswordOn = preference.getBoolean("flagPasswordOn", false);
                if (!flagPasswordOn) {
                    // Fill_FlowDatabasePath sets the static classname that FlowData reads. If
                    // flow_table has no preferred row, classname becomes "", FlowData returns
                    // null, nothing is started, and the activity still finishes.
                    Fill_FlowDatabasePath(mActivity);
                    Intent i = FlowData(mActivity, classname, 0);
                    if (i != null)
                        startActivity(i);
                    finish();
                    UDF.setAnimation(mActivity);
                } else {
                    String password = preference.getString("password", null);
                    if (password == null) {
                        Intent i = new Intent(this, Passcode.class);
                        i.putExtra("flag", "flagPasswordOn");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        UDF.setAnimation(mActivity);
                    } else {

                        boolean passcodescreen = ApplicationPreferences.getBooleanValue("passcodescreen", true, this);
                        if (passcodescreen) {
                            Intent intent = new Intent(this, PasscodeApp.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent startintent = new Intent(this, HomeScreen.class);
                            startActivity(startintent);
                            finish();
                        }
                    }
                }
            }
        }

        // finish() above does not return from onCreate, so this runs on every path. For accepted
        // users Accept is hidden and cancel replaces Back. Otherwise Back shows and cancel is
        // removed.
        if (preference.getBoolean("TCaccepted", false)) {
            btnAccept.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.GONE);
            btncancel.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            btncancel.setVisibility(View.GONE);
        }


        // A one-time step keyed on the absence of "FirstAfterTabIconChange"; writing "No"
        // afterwards keeps it from repeating on later launches.
        if (ApplicationPreferences.getValue("FirstAfterTabIconChange", mActivity) == null) {
            UDF.Convertdrawabletosdcard1(mActivity);
            ApplicationPreferences.setValue("FirstAfterTabIconChange", "No", mActivity);
		}

        UDF.SetTitlePostionNEffect(tvTermsAndConditions, btncancel,
                UDF.getTypeface(mActivity), btnAccept, btnBack);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
        if (wvTermsAndConditions != null)
            wvTermsAndConditions.destroy();

    }

    private void openHtmlInfo(WebView ww) {
        File f = new File(dataPath + "/termsandconditions.html");
        if (!f.exists()) {
            try {
                UDF.Filloldverssion(dataPath, mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Load the terms page from the app's data directory
        String url = "file://" + Environment.getDataDirectory().toString()
                + "/data/" + getPackageName() + "/termsandconditions.html";

        Log.d("url", "::" + url);
        ww.loadUrl(url);
    }

    /**
     * Must run before any button or WebView use, because it assigns the static buttons. Only
     * cancel and Accept get touch listeners for their pressed-state backgrounds; Back gets clicks
     * only.
     */
    private void mappingWidgets() {
        wvTermsAndConditions = (WebView) findViewById(R.id.wvTermsAndConditions);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnAccept = (Button) findViewById(R.id.btnAccept);
        btnBack.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btncancel = (Button) findViewById(R.id.btncancel);
        btncancel.setOnClickListener(this);
        btncancel.setOnTouchListener(this);
        btnAccept.setOnTouchListener(this);
        tvTermsAndConditions = (TextView) findViewById(R.id.tvTermsAndConditions);
        btnAccept.setTypeface(UDF.getTypeface(mActivity));
        btnBack.setTypeface(UDF.getTypeface(mActivity));
        btncancel.setTypeface(UDF.getTypeface(mActivity));
        tvTermsAndConditions.setTypeface(UDF.getTypeface(mActivity));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        UDF.setAnimation(mActivity);
    }

    @Override
    public void onClick(View v) {
        if (btncancel == v) {
            Log.d("A1", "2");
            finish();
            UDF.setAnimation_T_B(mActivity);


        } else if (v == btnBack) {
            closeAllActivities();

        } else if (v == btnAccept) {
            SharedPreferences preference = this.getSharedPreferences(
                    this.getPackageName(), MODE_PRIVATE);
            // commit() writes TCaccepted synchronously, before any of the navigation below starts.
            Editor editor = preference.edit();
            editor.putBoolean("TCaccepted", true);
            editor.commit();

            // Entry-point routing after acceptance. Without a passcode it goes to
            // Welcomepage_pillReminder and marks the TermsAndConditions flow row through
            // Update_ClassSearch. With the passcode on but no password it goes to HomeScreen.
            // Otherwise it goes to PasscodeApp with flag 0 and marks the flow row as well.
            if (from == null) {
                boolean flagPasswordOn = preference.getBoolean("flagPasswordOn", false);
                if (!flagPasswordOn) {
                    Intent i = new Intent(this, Welcomepage_pillReminder.class);
                    i.putExtra("flag", 0);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    FlowHelper helper = new FlowHelper(mActivity);
                    helper.open();
                    helper.Update_ClassSearch("TermsAndConditions", 0, 0);
                    helper.close();
                    finish();
                    UDF.setAnimation(mActivity);
                    Log.i("checkAccept", "::flagPasswordOnTrue");

                } else {

                    String password = preference.getString("password", null);
                    if (password == null) {
                        Intent i = new Intent(this, HomeScreen.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        UDF.setAnimation(mActivity);
                    } else {

                        Intent intent = new Intent(this, PasscodeApp.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("flag", 0);
                        startActivity(intent);

                        FlowHelper helper = new FlowHelper(mActivity);
                        helper.open();
                        helper.Update_ClassSearch("TermsAndConditions", 0, 0);
                        helper.close();
                        finish();

                        UDF.setAnimation(mActivity);
                    }
                }
            } else {

                // When opened from elsewhere, Accept leaves the screen only if the caller set
                // "fromdialog" to true. Otherwise acceptance is stored and the screen stays open.
                if (getIntent().getBooleanExtra("fromdialog", false)) {
                    Intent i = new Intent(this, HomeScreen.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                    UDF.setAnimation(mActivity);
                }

            }
        }
    }

    // Maps a flow step name to the intent that opens it
    public static Intent FlowData(Activity mActivity, String Classname, int flowclass) {
        // Names are matched case-insensitively. An unmatched name, or SideEffect3,
        // MyPharmacyOptions or "finish", yields null, so callers must check for null. Passcode
        // gets the string flag "flagPasswordOn" and PasscodeApp gets no flag. Every other match
        // carries flowclass as its int "flag".
        Intent i = null;
        Log.d("FlowData Classname", ":" + Classname);
        if (Classname.equalsIgnoreCase("TermsAndConditions")) {
            i = new Intent(mActivity, TermsAndConditions.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("Welcomepage_pillReminder")) {
            i = new Intent(mActivity, Welcomepage_pillReminder.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("SelectCountry")) {
            i = new Intent(mActivity, SelectCountry.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("Passcode")) {
            i = new Intent(mActivity, Passcode.class);
            i.putExtra("flag", "flagPasswordOn");
        } else if (Classname.equalsIgnoreCase("PasscodeApp")) {
            i = new Intent(mActivity, PasscodeApp.class);

        } else if (Classname.equalsIgnoreCase("UserDetails")) {
            i = new Intent(mActivity, UserDetails.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("ChoosePharmacy")) {
            // ChoosePharmacy and ChooseSurgey are the only targets opened with
            // FLAG_ACTIVITY_CLEAR_TOP.
            i = new Intent(mActivity, ChoosePharmacy.class);
            i.putExtra("flag", flowclass);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (Classname.equalsIgnoreCase("Searchpharmacy")) {
            i = new Intent(mActivity, Searchpharmacy.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("SelectPharmacy")) {
            i = new Intent(mActivity, SelectPharmacy.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("ChooseSurgey")) {
            i = new Intent(mActivity, ChooseSurgey.class);
            i.putExtra("flag", flowclass);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (Classname.equalsIgnoreCase("SearchMySurgery")) {
            i = new Intent(mActivity, SearchMySurgery.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("SelectMySurgery")) {
            i = new Intent(mActivity, SelectMySurgery.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("MyPharmacyDetails")) {
            // The flow name "MyPharmacyDetails" opens the MyPharmacy screen.
            i = new Intent(mActivity, MyPharmacy.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("MySurgery")) {
            i = new Intent(mActivity, MySurgery.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("HomeScreen")) {
            i = new Intent(mActivity, HomeScreen.class);
            i.putExtra("flag", flowclass);
        }
        else if (Classname.equalsIgnoreCase("SendOrderTo")) {
            i = new Intent(mActivity, SendOrderTo.class);
            i.putExtra("flag", flowclass);
        } else if (Classname.equalsIgnoreCase("SideEffect3")) {

        } else if (Classname.equalsIgnoreCase("Settings")) {
            i = new Intent(mActivity, Settings.class);
            i.putExtra("flag", flowclass);
        }

        else if (Classname.equalsIgnoreCase("SendOrderTo")) {

        } else if (Classname.equalsIgnoreCase("MyPharmacyOptions")) {

        } else if (Classname.equalsIgnoreCase("finish")) {

        }
        return i;
    }

    /**
     * Shared by every caller of Fill_FlowDatabasePath. Both overloads overwrite them, and onCreate
     * passes classname to FlowData.
     */
    public static String classname;
    public static String classnext;
    public static String classback;
    public static String classskip;

    // Loads the preferred first step of the default flow
    public static void Fill_FlowDatabasePath(Activity mActivity) {
        // Takes the first flow_table row with flowclass 0 and Preference '1' and copies its four
        // step names. With no row, all four become "".
        FlowHelper flowhelper = new FlowHelper(mActivity);
        flowhelper.open();
        String strQuery = "SELECT * From flow_table WHERE flowclass=0 AND Preference='1'";
        Cursor cursor = flowhelper.executeQuery(strQuery);
        int cclassrcid = cursor.getColumnIndex("recid");
        int cclassname = cursor.getColumnIndex("Classname");
        int cclassnext = cursor.getColumnIndex("Classnext");
        int cclassback = cursor.getColumnIndex("Classback");
        int cclassSkip = cursor.getColumnIndex("Classskip");
        if (cursor != null && cursor.moveToFirst()) {
            classname = cursor.getString(cclassname);
            classnext = cursor.getString(cclassnext);
            classback = cursor.getString(cclassback);
            classskip = cursor.getString(cclassSkip);
            Log.d("cclassrcid", ":" + cursor.getString(cclassrcid));
        } else {
            classname = "";
            classnext = "";
            classback = "";
            classskip = "";

        }
        cursor.close();
        flowhelper.close();
    }

    public static void Fill_FlowDatabasePath(Activity mActivity, String getClassname, int flowwclass) {
        // Looks up the row for the given flow and class name, taking the lowest recid first. A hit
        // updates next, back and skip but leaves classname as it was; a miss clears all four.
        FlowHelper flowhelper = new FlowHelper(mActivity);
        flowhelper.open();
        Log.d("fill_flow update", ":" + flowwclass);
        // Quotes are doubled so the class name stays a single SQL literal
        String strQuery = "SELECT * From flow_table WHERE flowclass=" + flowwclass
                + " AND Classname='" + String.valueOf(getClassname).replace("'", "''") + "'" + " ORDER By "
                + "recid";
        // For example, flowwclass 2 and the name O'Brien give "...flowclass=2 AND
        // Classname='O''Brien' ORDER By recid".
        Cursor cursor = flowhelper.executeQuery(strQuery);
        int cclassnext = cursor.getColumnIndex("Classnext");
        int cclassback = cursor.getColumnIndex("Classback");
        int cclassSkip = cursor.getColumnIndex("Classskip");
        if (cursor != null && cursor.moveToFirst()) {
            classnext = cursor.getString(cclassnext);
            classback = cursor.getString(cclassback);
            classskip = cursor.getString(cclassSkip);
        } else {
            classname = "";
            classnext = "";
            classback = "";
            classskip = "";

        }
        cursor.close();
        flowhelper.close();
    }

    /**
     * Builds the terms request from the last update time, device id, device type and app version,
     * then posts it through HttpHelper. The parser fills arrtremandconition, and the HTML is
     * written from the new text or from the older copy. falg records success so that onPostExecute
     * either shows the error dialog or starts SinglePharmacyTask.
     */
    private class TermaanscoditionTask extends AsyncTask<Void, Void, Void> implements
            OnCancelListener, OnUpdatePharmacy {
        private final ProgressDialog dialog = new ProgressDialog(mActivity);
        boolean falg = false;

        @Override
        protected void onPreExecute() {
            String msg = TermsAndConditions.this.getResources().getString(
                    R.string.loading_please_wait);
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.show();
            // Clears the shared PharmacyParser.isIntrupted flag before the request. doInBackground
            // checks it again after the response arrives, and if it has been set the response is
            // closed unparsed.
            PharmacyParser.isIntrupted = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<NameValuePair> pairs = new ArrayList<>();

                // Last updated date
                DatabaseHelper.TC_UPDATED_DATE = UDF.getPreference(mActivity).getString("lastupdatedttm", DatabaseHelper.TC_UPDATED_DATE);
                Log.d("lastupdatedttm", "::" + DatabaseHelper.TC_UPDATED_DATE);
                // TC_UPDATED_DATE is replaced by the stored "lastupdatedttm" value, falling back
                // to its current value, so the server is told which terms version the device
                // already has.
                pairs.add(new BasicNameValuePair("lastupdatedttm", DatabaseHelper.TC_UPDATED_DATE));
                // Device id
                pairs.add(new BasicNameValuePair("deviceId", Secure.getString(getContentResolver(), Secure.ANDROID_ID)));
                // Device Type
                pairs.add(new BasicNameValuePair("deviceType", "Android"));
                // App version
                pairs.add(new BasicNameValuePair("appVersion", String.valueOf(UDF.getAppVersion(mActivity))));


                if (!isCancelled()) {

                    InputStream inputStream = HttpHelper.getResponseStream(pairs,
                            "https://www.app-service.example/gettermsconditions.php", mActivity);
                    if (!PharmacyParser.isIntrupted && !isCancelled()) {
                        Thermandconditionparser.Thermandcondition(inputStream, TermsAndConditions.this.arrtremandconition, this);
                        falg = true;
                        Log.d("arrtremandconition", "::" + arrtremandconition.getlastupdatedttm());

                        // A null or empty terms text falls back to UDF.Filloldverssion, so a file
                        // is still produced from the local copy.
                        if ((TermsAndConditions.this.arrtremandconition.gettermsandcondition() != null) && !TextUtils.isEmpty(TermsAndConditions.this.arrtremandconition.gettermsandcondition())) {
                            UDF.FillnewUpdate(dataPath, TermsAndConditions.this.mActivity, arrtremandconition);
                        } else {
                            UDF.Filloldverssion(dataPath, TermsAndConditions.this.mActivity);
                        }

                    } else {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }

                    // Reached on both branches, so an interrupted response that is only closed
                    // still counts as success and still chains into SinglePharmacyTask.
                    falg = true;
                }
            } catch (UnsupportedEncodingException e) {

                falg = false;
                UDF.showToast(mActivity, getString(R.string.error_internetnotavailable));
            } catch (ClientProtocolException e) {
                falg = false;
                UDF.showToast(mActivity, getString(R.string.error_internetnotavailable));
            } catch (Exception ex) {
                falg = false;
                UDF.showToast(mActivity, getString(R.string.Resiterserviesnorecord));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            if (dialog.isShowing()) {
                dialog.dismiss();
                File f = new File(dataPath + "/termsandconditions.html");
                if (f.exists()) {
                    openHtmlInfo(wvTermsAndConditions);
                }

                if (!falg) {
                    showDialog(getString(R.string.error_internetnotavailable), mActivity);
                } else {
                    new SinglePharmacyTask().execute();
                }


            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialog != null)
                dialog.dismiss();
            this.cancel(true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void updatePharmacy(int progress) {
            publishProgress();

        }

        @Override
        public void getTotalPharmacy(int size) {
        }
    }

    /**
     * A translucent dialog without a title that cannot be cancelled, so only its OK button closes
     * it. OK dismisses the dialog and finishes the given activity as well, which is why failures
     * here close the terms screen.
     */
    public static void showDialog(String msg, final Activity a) {
        final Dialog lDialog = new Dialog(a,
                android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);
        lDialog.setCancelable(false);
        TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
        ititle.setText(a.getString(R.string.app_name));
        ititle.setTypeface(UDF.getTypeface(a));

        TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
        msgtext.setText(msg);
        msgtext.setTypeface(UDF.getTypeface(a));

        Button ok = (Button) lDialog.findViewById(R.id.ok);
        ok.setTypeface(UDF.getTypeface(a));
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                lDialog.dismiss();
                a.finish();


            }
        });

        lDialog.show();


    }

    @SuppressWarnings("deprecation")
    private void SDcardTouseResource() {
        NextDrawablearr[0] = UDF.getDynamicDrawable("iaccept_active", mActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("iaccept_hover", mActivity);

        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
        btncancel.setBackgroundDrawable(backDrawablearr[0]);
        btnAccept.setBackgroundDrawable(NextDrawablearr[0]);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        if (arg0 == btnAccept) {
            if ((LoadingDataFromServer.NextDrawablearr2[0] != null)
                    && (LoadingDataFromServer.NextDrawablearr2[1] != null)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnAccept.setBackgroundDrawable(LoadingDataFromServer.NextDrawablearr2[1]);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnAccept.setBackgroundDrawable(LoadingDataFromServer.NextDrawablearr2[0]);

                }

            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnAccept.setBackgroundDrawable(NextDrawablearr[1]);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnAccept.setBackgroundDrawable(NextDrawablearr[0]);

                }
            }

        } else if (arg0 == btncancel) {
            if ((LoadingDataFromServer.backDrawablearr2[0] != null)
                    && (LoadingDataFromServer.backDrawablearr2[1] != null)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btncancel.setBackgroundDrawable(LoadingDataFromServer.backDrawablearr2[1]);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btncancel.setBackgroundDrawable(LoadingDataFromServer.backDrawablearr2[0]);

                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btncancel.setBackgroundDrawable(backDrawablearr[1]);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btncancel.setBackgroundDrawable(backDrawablearr[0]);

                }
            }

        }

        return false;
    }

    /**
     * Fetches one pharmacy record for the fixed pharmacyid and the stored country, with the same
     * device fields as the terms request. onPostExecute saves the record only when it came back
     * with an id.
     */
    private class SinglePharmacyTask extends AsyncTask<Void, Void, Void> implements
            OnCancelListener, OnUpdatePharmacy {
        private final ProgressDialog dialog = new ProgressDialog(mActivity);

        @Override
        protected void onPreExecute() {
            String msg = TermsAndConditions.this.getResources().getString(
                    R.string.loading_please_wait);
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.show();
            PharmacyParser.isIntrupted = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<NameValuePair> pairs = new ArrayList<>();

                // Country Code

                SelectCountry.countryId = UDF.getPreference(mActivity).getInt(
                        SelectCountry.pre_Countryname, SelectCountry.countryId);
                if (UDF.compareIcreland(SelectCountry.countryId)) {
                    pairs.add(new BasicNameValuePair("country_code", "IE"));

                } else {
                    pairs.add(new BasicNameValuePair("country_code", "GB"));
                }
                // Pharmacy id
                Log.d("pharmacy_id", ":" + pharmacyid);
                pairs.add(new BasicNameValuePair("pharmacy_id", pharmacyid));
                // Device id
                pairs.add(new BasicNameValuePair("deviceId", Secure.getString(getContentResolver(), Secure.ANDROID_ID)));
                // Device Type
                pairs.add(new BasicNameValuePair("deviceType", "Android"));
                // App version
                pairs.add(new BasicNameValuePair("appVersion", String.valueOf(UDF.getAppVersion(mActivity))));

                if (!isCancelled()) {
                    InputStream inputStream = HttpHelper.getResponseStream(pairs,
                            "https://www.app-service.example/getgeneralpharmacylist.php", mActivity);

                    // As in the terms task, an interruption flag set during the request, or a
                    // cancel, closes the stream without parsing, leaving arrPharmacies as it was.
                    if (!PharmacyParser.isIntrupted && !isCancelled()) {
                        PharmacyParser.parsePharmacysingle(inputStream, TermsAndConditions.this.arrPharmacies, this);
                    } else {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }

                }

            } catch (UnsupportedEncodingException e) {

                UDF.showToast(mActivity, getString(R.string.error_internetnotavailable));
            } catch (ClientProtocolException e) {

                UDF.showToast(mActivity, getString(R.string.error_internetnotavailable));
            } catch (Exception ex) {

                UDF.showToast(mActivity, getString(R.string.Resiterserviesnorecord));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            if (dialog.isShowing()) {
                dialog.dismiss();
                // A record counts as received only when its id is non-empty; only then does
                // UDF.SaveFunctionlity persist it.
                if ((TermsAndConditions.this.arrPharmacies != null)
                        && !TextUtils.isEmpty(arrPharmacies.getId())) {
                    UDF.SaveFunctionlity(TermsAndConditions.this.arrPharmacies, mActivity);

                }

            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialog != null)
                dialog.dismiss();
            this.cancel(true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void updatePharmacy(int progress) {
            publishProgress();

        }

        @Override
        public void getTotalPharmacy(int size) {
        }
    }
}
