/*
 * Starts app-wide state when the process starts. onCreate keeps the application context in a
 * static field, syncs two database-version preferences, and starts TestFlight crash reporting.
 * config() runs a background task, and only while online. If the device is not yet registered with
 * the app server, it starts GCM registration. Otherwise it may send personal details, refreshes
 * the saved pharmacy and surgery from the server, and uploads stored surveys. Every helper here
 * reads the static context, which Application.onCreate sets before any other app code runs.
 */
package com.alririx.pillmanager.conran;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.databasehelper3.Survey_Detail_ListHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.conran.entity.Pharmacy;
import com.alririx.pillmanager.conran.entity.Surveyentity;
import com.alririx.pillmanager.conran.entity.Surveylistentity;
import com.alririx.pillmanager.conran.entity.termandconidtionenitiy;
import com.alririx.pillmanager.conran.parsers.PharmacyParser;
import com.alririx.pillmanager.conran.parsers.surgeryparser;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.GCMHelper;
import com.alririx.pillmanager.conran.util.HttpHelper;
import com.alririx.pillmanager.conran.util.UDF;
import com.testflightapp.lib.TestFlight;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyPharmacyApplication extends Application {

    /**
     * Set once in onCreate and read by the background task and every helper method.
     */
    private static Context context;

    private final String Tag = getClass().getName();

    termandconidtionenitiy arrtremandconition = new termandconidtionenitiy();

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        int databaseNewVersion = UDF.getPreference(context).getInt("dbversion", 0);
        int databaseoldVersion = UDF.getPreference(context).getInt("dboldversion", 0);

        // When the two differ, dboldversion is set to dbversion, so on the next start they match:
        // dbversion 3 with dboldversion 2 writes 3.
        if (databaseNewVersion != databaseoldVersion) {
            SharedPreferences.Editor edit = UDF.getPreference(context).edit();
            edit.putInt("dboldversion", databaseNewVersion);
            edit.commit();
        }
        TestFlight.takeOff(this, "YOUR_TESTFLIGHT_APP_TOKEN");

        // Crash reporting is switched on after takeOff has started the library.
        TestFlight.sendsCrashes();
    }


    public void configsdcard() {
        UDF.Convertdrawabletosdcard(context);
    }

    public void config() {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                try {
                    // When offline the task does nothing and returns.
                    if (UDF.checkInternetConnection(context)) {

                        // Until this flag is true, each call only starts GCM registration and
                        // skips every server sync below.
                        boolean isRegisteredToAppServer = ApplicationPreferences.getBooleanValue("is_reg_to_app_server", false, context);

                        if (isRegisteredToAppServer == false) {
                            GCMHelper.setGCM(context);

                        } else {
                            // Falls back to the static UserDetails.Check_NHSNUMBER when the
                            // preference has never been written.
                            Boolean Check_NHSNUMBER = UDF.getPreference(context).getBoolean("check_nhsnumber", UserDetails.Check_NHSNUMBER);

                            if (Check_NHSNUMBER) {
                                HTTPClient.SenddPersonalInformation(context);
                            }
                            // These three calls run in order inside the single try, so an
                            // exception from the pharmacy lookup skips the surgery lookup and the
                            // survey upload.
                            FindphacyIDimageandweblink();
                            FindsurgeryIDimageandweblink();
                            SendSurveytoserver();
                        }
                    }
                } catch (Exception ex) {

                }
                return null;
            }
        };

        // AsyncTask.execute must be called from the main thread; the task's result is always null.
        asyncTask.execute();
    }

    /**
     * Uploads each survey stored locally. For each list id, the survey header and its answers are
     * loaded, the answers are packed into one string, and the result is sent with the survey's
     * name, id and list id.
     */
    protected void SendSurveytoserver() {
        ArrayList<Surveylistentity> arrylist = new ArrayList<Surveylistentity>();
        Survey_ListHelper surveystore = new Survey_ListHelper(context);
        // The helper is opened and closed around each read instead of being kept open across the
        // loop.
        surveystore.open();
        ArrayList<Integer> listid = surveystore.ReterivelistID();
        surveystore.close();


        for (int i = 0; i < listid.size(); i++) {
            ArrayList<Surveyentity> arraysurveydetailentity = new ArrayList<Surveyentity>();
            Surveylistentity listsurveyentity = new Surveylistentity();


            surveystore.open();
            listsurveyentity = surveystore.getSurveylistDeatil(listid.get(i));
            surveystore.close();


            Survey_Detail_ListHelper surveydetailistdb = new Survey_Detail_ListHelper(context);
            surveydetailistdb.open();
            arraysurveydetailentity = surveydetailistdb.getSurveyDeatil(listid.get(i));
            surveydetailistdb.close();

            String finlastring = "";
            for (int i1 = 0; i1 < arraysurveydetailentity.size(); i1++) {
                // Each pair is prepended, so the answers come out in reverse order with a trailing
                // comma: answers (1,10) then (2,20) give "1~10," and then "2~20,1~10,".
                finlastring = arraysurveydetailentity.get(i1).getQuestionID() + "~" + arraysurveydetailentity.get(i1).getAnswerID() + "," + finlastring;
            }

            // strip the trailing comma
            if (finlastring.length() > 0) {
                // Trimming the comma gives "2~20,1~10"; a survey with no answers sends "".
                finlastring = finlastring.substring(0, finlastring.length() - 1);
            }

            HTTPClient.SENDSURVEYTOSERVER(context, listsurveyentity.getsurvey_name(), listsurveyentity.getsurvey_id(), finlastring, listid.get(i));
        }
    }


    /**
     * Refreshes the saved pharmacy's details when a pharmacy id is stored. selected_pharmacy_id
     * wins over pharmacyid, and the common request fields and a country code are added before
     * posting. The single parsed pharmacy is saved through UDF only if the parse gave it an id.
     */
    protected void FindphacyIDimageandweblink() throws Exception {

        String PHARMACY_ID = ApplicationPreferences.getValue("selected_pharmacy_id", context);
        String PHARMACYNon_ID = ApplicationPreferences.getValue("pharmacyid", context);
        // TextUtils.isEmpty already treats null as empty, so either id being non-blank is enough
        // to proceed.
        if ((PHARMACY_ID != null && !TextUtils.isEmpty(PHARMACY_ID)) || (PHARMACYNon_ID != null && !TextUtils.isEmpty(PHARMACYNon_ID))) {
            Pharmacy pharmacy = new Pharmacy();
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            try {

                if (PHARMACY_ID != null && PHARMACY_ID.length() > 0) {
                    nameValuePairs.add(new BasicNameValuePair("pharmacy_id", PHARMACY_ID));
                } else if (PHARMACYNon_ID != null && PHARMACYNon_ID.length() > 0) {
                    nameValuePairs.add(new BasicNameValuePair("pharmacy_id", PHARMACYNon_ID));
                }
            } catch (Exception e) {
                System.out.print("pharmacy_id:" + e);
            }
            // The cast relies on UDF.Function_comansendingPart returning an ArrayList.
            nameValuePairs = (ArrayList<NameValuePair>) UDF.Function_comansendingPart(context, nameValuePairs);
            // The shared static SelectCountry.countryId is reloaded from preferences, keeping its
            // current value as the default, before the country code is chosen.
            SelectCountry.countryId = UDF.getPreference(context).getInt(SelectCountry.pre_Countryname,
                    SelectCountry.countryId);
            // "IE" is sent when UDF.compareIcreland accepts the country id, otherwise "GB".
            if (UDF.compareIcreland(SelectCountry.countryId)) {
                nameValuePairs.add(new BasicNameValuePair("country_code",
                        "IE"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("country_code",
                        "GB"));
            }

            InputStream loginInputStream = null;
            loginInputStream = HttpHelper.getResponseStream(nameValuePairs,
                    "https://app-server.example/getgeneralpharmacylist.php", context);
            PharmacyParser.parsePharmacysingle(loginInputStream, pharmacy);

            // pharmacy was created above, so only the id check decides whether the parser filled
            // it in.
            if (pharmacy != null) {
                if (!TextUtils.isEmpty(pharmacy.getId())) {
                    UDF.SaveFunctionlity(pharmacy, context);
                }
            }
        }
    }

    /**
     * Same flow as the pharmacy lookup, driven by the stored doctorId and posted as surgery_id.
     * The parsed result goes into a Pharmacy object and is saved through
     * UDF.SaveSurgeryFunctionlity only if it has an id.
     */
    protected void FindsurgeryIDimageandweblink() throws Exception {
        String DOCTOR_ID = UDF.getPreference(context).getString("doctorId", "");
        if (DOCTOR_ID != null && !TextUtils.isEmpty(DOCTOR_ID)) {
            Pharmacy pharmacy = new Pharmacy();
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("surgery_id", DOCTOR_ID));

            nameValuePairs = (ArrayList<NameValuePair>) UDF.Function_comansendingPart(context, nameValuePairs);
            SelectCountry.countryId = UDF.getPreference(context).getInt(SelectCountry.pre_Countryname,
                    SelectCountry.countryId);
            if (UDF.compareIcreland(SelectCountry.countryId)) {
                nameValuePairs.add(new BasicNameValuePair("country_code",
                        "IE"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("country_code",
                        "GB"));
            }

            InputStream loginInputStream = null;
            loginInputStream = HttpHelper.getResponseStream(nameValuePairs,
                    "https://app-server.example/getsurgerylist.php", context);


            surgeryparser.singlesurgeryPharmacy(loginInputStream, pharmacy);

            if (pharmacy != null) {
                if (!TextUtils.isEmpty(pharmacy.getId())) {
                    UDF.SaveSurgeryFunctionlity(pharmacy, context);
                }
            }
        }
    }


}
