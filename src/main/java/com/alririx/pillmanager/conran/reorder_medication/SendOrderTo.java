/*
 * Lets the user choose whether a medication reorder goes to their pharmacy or their doctor, and
 * returns that choice to the calling activity as the integer extra SEND_ORDER_TO: 0 for pharmacy,
 * 1 for doctor. Each button first reads the saved country id. UDF.compareRegisterpharmacy then
 * picks one of two validation methods, which check that doctor and pharmacy details exist in
 * preferences. When a detail is missing, displayDialogDetails explains what is needed and opens an
 * entry screen for a result. onActivityResult then closes this screen with the choice when that
 * screen returns RESULT_OK under request code 0 or 1.
 */
package com.alririx.pillmanager.conran.reorder_medication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.search.MyPharmacy;
import com.alririx.pillmanager.conran.search.MySurgery;
import com.alririx.pillmanager.conran.search.SearchMySurgery;
import com.alririx.pillmanager.conran.search.Searchpharmacy;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

/**
 * backDrawablearr and the broadcast receiver registration methods used here are inherited, not
 * declared in this class.
 */
public class SendOrderTo extends AppBaseActivity implements View.OnClickListener,
        View.OnTouchListener {

    Button btnBack, btnMyPharmacy, btnMyDoctor;
    /**
     * Kept so helper calls and the dialog's anonymous listener can reach this activity as a
     * Context.
     */
    Activity mActivity;
    /**
     * Extra key under which the chosen target is returned; the value is 0 for pharmacy and 1 for
     * doctor, as set in the Fillvaluefor methods and onActivityResult.
     */
    public static final String SEND_ORDER_TO = "sendorderto";

    /**
     * Reloaded in every onResume; onClick and all four Fillvaluefor methods read the doctor and
     * pharmacy details from it.
     */
    SharedPreferences preferences;
    public static final int PHARMACY = 1;
    public static final int DOCTOR = 2;
    String reOrderPrescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_order_to);
        mActivity = this;
        mappingWidgets();
        // Paired with unRegisterBaseActivityReceiver in onDestroy, so the receiver lives exactly
        // as long as this activity.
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
        // Refreshed here rather than in onCreate so details saved by the screens opened from
        // displayDialogDetails are seen when this activity comes back to the front.
        preferences = UDF.getPreference(mActivity);
    }

    public void mappingWidgets() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnMyPharmacy = (Button) findViewById(R.id.btnMyPharmacy);
        btnMyDoctor = (Button) findViewById(R.id.btnMyDoctor);

        btnBack.setOnClickListener(this);
        btnMyPharmacy.setOnClickListener(this);
        btnMyDoctor.setOnClickListener(this);
        // Only the back button gets pressed-state feedback; see onTouch.
        btnBack.setOnTouchListener(this);

        // Must follow the findViewById calls above, because it sets btnBack's background.
        SDcardTouseResource();
        TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
        UDF.textviewtypefont(tvInfo, UDF.getTypeface(mActivity));
        btnMyPharmacy.setTypeface(UDF.getTypeface(mActivity));
        btnBack.setTypeface(UDF.getTypeface(mActivity));
        btnMyDoctor.setTypeface(UDF.getTypeface(mActivity));
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            onBackPressed();

        } else if (v == btnMyDoctor) {

            // Copies the saved country id into the shared static SelectCountry.countryId, keeping
            // its current value when nothing is stored; compareRegisterpharmacy returning true
            // selects FillvalueforUkMyDoctor, false the NonUk variant.
            SelectCountry.countryId = preferences.getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);

            if (!UDF.compareRegisterpharmacy(SelectCountry.countryId)) {
                FillvalueforNonUkMyDoctor();
            } else {
                FillvalueforUkMyDoctor();
            }

        } else if (v == btnMyPharmacy) {

            // Same country lookup as the doctor branch, but leading to the pharmacy-first checks.
            SelectCountry.countryId = preferences.getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
            if (!UDF.compareRegisterpharmacy(SelectCountry.countryId)) {
                FillvalueforNonUkMyPharmacy();
            } else {
                FillvalueforUkMyPharmacy();
            }

        }
    }

    /**
     * Checks that the doctor and pharmacy details are stored in the
     * SharedPreferences. If one is missing the user is asked to complete it,
     * otherwise the selected option is returned to the parent activity.
     */
    private void FillvalueforUkMyDoctor() {

        // Doctor details count as missing when either the name or the first address line is null
        // or empty.
        boolean isDoctorInfoNotFilled = false;

        if (TextUtils.isEmpty(preferences.getString("doctorname", null))
                || TextUtils
                .isEmpty(preferences
                        .getString("doctor_address_1", null))) {
            isDoctorInfoNotFilled = true;
        }

        boolean isPharmacyNotInfoFilled = false;

        // The pharmacy counts as missing only when both sources are empty: the
        // selected_pharmacy_id value from ApplicationPreferences and the pharmacyid preference.
        // For example, an empty selected_pharmacy_id with pharmacyid set still passes.
        String pharmacyName = ApplicationPreferences.getValue(
                "selected_pharmacy_id", mActivity);
        String pharmacyName1 = UDF.getPreference(mActivity).getString(
                "pharmacyid", "");
        if ((pharmacyName == null || TextUtils.isEmpty(pharmacyName))
                && (pharmacyName1 == null || TextUtils.isEmpty(pharmacyName1))) {
            isPharmacyNotInfoFilled = true;
        }

        Intent intent;
        // The doctor is checked first. Both prompts use request code 1, so when the opened screen
        // returns RESULT_OK, onActivityResult closes with the doctor choice without running these
        // checks again.
        if (isDoctorInfoNotFilled) {
            // Surgery Detail
            intent = new Intent(mActivity, SearchMySurgery.class);
            displayDialogDetails(
                    getResources().getString(
                            R.string.please_complete_doctors_detail), intent,
                    1);
        } else if (isPharmacyNotInfoFilled) {
            // pharmacy Detail
            intent = new Intent(mActivity, Searchpharmacy.class);
            displayDialogDetails(getResources().getString(
                    R.string.please_complete_pharmacy_detail), intent, 1);
        } else {

            // send selected option to parent activity
            setResult(Activity.RESULT_OK, new Intent().putExtra(
                    SEND_ORDER_TO, 1));
            // Finishing after setResult hands value 1 (doctor) back to the caller.
            finish();
            UDF.setAnimation(mActivity);
        }
    }

    /**
     * Same decision order as FillvalueforUkMyDoctor, but the pharmacy is judged by its stored name
     * and first address line. The prompts open MySurgery or MyPharmacy instead of the search
     * screens.
     */
    private void FillvalueforNonUkMyDoctor() {

        boolean isDoctorInfoNotFilled = false;
        if (TextUtils.isEmpty(preferences.getString("doctorname", null))
                || TextUtils
                .isEmpty(preferences
                        .getString("doctor_address_1", null))) {
            isDoctorInfoNotFilled = true;
        }

        boolean isPharmacyNotInfoFilled = false;
        // Here the pharmacy is missing when either pharmacyname or pharmacy_address_1 is empty, so
        // both must be stored to pass.
        if (TextUtils.isEmpty(preferences
                .getString("pharmacyname", null))
                || TextUtils.isEmpty(preferences.getString(
                "pharmacy_address_1", null))) {
            isPharmacyNotInfoFilled = true;
        }

        Intent intent;
        if (isDoctorInfoNotFilled) {
            // Surgery Detail
            intent = new Intent(mActivity, MySurgery.class);

            displayDialogDetails(
                    getResources().getString(
                            R.string.please_complete_doctors_detail), intent,
                    1);

        } else if (isPharmacyNotInfoFilled) {
            // pharmacy Detail
            intent = new Intent(mActivity, MyPharmacy.class);
            displayDialogDetails(getResources().getString(
                    R.string.please_complete_pharmacy_detail), intent, 1);

        } else {

            // send selected option to parent activity
            setResult(Activity.RESULT_OK, new Intent().putExtra(
                    SEND_ORDER_TO, 1));
            finish();
            UDF.setAnimation_B_T(mActivity);
        }
    }

    /**
     * Pharmacy-button counterpart of FillvalueforUkMyDoctor: it checks the pharmacy before the
     * doctor and returns 0 on success.
     */
    private void FillvalueforUkMyPharmacy() {

        boolean isDoctorInfoNotFilled = false;

        if (TextUtils.isEmpty(preferences.getString("doctorname", null))
                || TextUtils
                .isEmpty(preferences
                        .getString("doctor_address_1", null))) {
            isDoctorInfoNotFilled = true;
        }

        boolean isPharmacyNotInfoFilled = false;

        String pharmacyName = ApplicationPreferences.getValue(
                "selected_pharmacy_id", mActivity);
        String pharmacyName1 = UDF.getPreference(mActivity).getString(
                "pharmacyid", "");
        if ((pharmacyName == null || TextUtils.isEmpty(pharmacyName))
                && (pharmacyName1 == null || TextUtils.isEmpty(pharmacyName1))) {
            isPharmacyNotInfoFilled = true;
        }

        Intent intent;
        // Request codes 9 and 10 are not handled in onActivityResult. After filling in details the
        // user lands back here and must tap again, which runs these checks anew.
        if (isPharmacyNotInfoFilled) {
            // pharmacy Detail
            intent = new Intent(mActivity, Searchpharmacy.class);
            displayDialogDetails(getResources().getString(
                    R.string.please_complete_pharmacy_detail), intent, 9);

        } else if (isDoctorInfoNotFilled) {
            // Surgery Detail
            intent = new Intent(mActivity, SearchMySurgery.class);

            displayDialogDetails(
                    getResources().getString(
                            R.string.please_complete_doctors_detail), intent,
                    10);

        } else {

            // send selected option to parent activity
            setResult(Activity.RESULT_OK, new Intent().putExtra(
                    SEND_ORDER_TO, 0));
            finish();
            UDF.setAnimation_B_T(mActivity);
        }
    }

    /**
     * Pharmacy-button counterpart of FillvalueforNonUkMyDoctor, using the name-and-address
     * pharmacy check and returning 0 when everything is present.
     */
    private void FillvalueforNonUkMyPharmacy() {

        boolean isDoctorInfoNotFilled = false;

        if (TextUtils.isEmpty(preferences.getString("doctorname", null))
                || TextUtils
                .isEmpty(preferences
                        .getString("doctor_address_1", null))) {
            isDoctorInfoNotFilled = true;
        }

        boolean isPharmacyNotInfoFilled = false;

        if (TextUtils.isEmpty(preferences
                .getString("pharmacyname", null))
                || TextUtils.isEmpty(preferences.getString(
                "pharmacy_address_1", null))) {
            isPharmacyNotInfoFilled = true;
        }

        Intent intent;
        if (isPharmacyNotInfoFilled) {
            // pharmacy Detail
            intent = new Intent(mActivity, MyPharmacy.class);
            displayDialogDetails(getResources().getString(
                    R.string.please_complete_pharmacy_detail), intent, 9);
        } else if (isDoctorInfoNotFilled) {
            // Surgery Detail
            intent = new Intent(mActivity, MySurgery.class);

            displayDialogDetails(
                    getResources().getString(
                            R.string.please_complete_doctors_detail), intent,
                    10);

        } else {

            // send selected option to parent activity
            setResult(Activity.RESULT_OK, new Intent().putExtra(
                    SEND_ORDER_TO, 0));
            finish();
            UDF.setAnimation_B_T(mActivity);
        }
    }

    /**
     * No result is set on this path, so the caller receives RESULT_CANCELED and no SEND_ORDER_TO
     * extra.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        UDF.setAnimation_T_B(mActivity);

    }

    /**
     * Only RESULT_OK under request code 0 or 1 closes this screen with a choice. Any other
     * combination, including the 9 and 10 prompts, leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("ON ACTIVITY RESULT : Request code : " + requestCode +
                " Result code : " + resultCode);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 0) {
                // send selected option to parent activity
                setResult(Activity.RESULT_OK, new Intent().putExtra(
                        SEND_ORDER_TO, 0));
                finish();
                UDF.setAnimation_B_T(mActivity);
            } else if (requestCode == 1) {
                // send selected option to parent activity
                setResult(Activity.RESULT_OK, new Intent().putExtra(
                        SEND_ORDER_TO, 1));
                finish();
                UDF.setAnimation_B_T(mActivity);
            }
        }
    }

    /**
     * Shows a message to the user and, on OK, starts the given activity for a result.
     *
     * @param msg : message to show.
     */
    public void displayDialogDetails(String msg, final Intent intent,
                                     final int reqCode) {

        // A full-screen translucent dialog with no title bar; the title always shows the app name
        // and the body shows msg.
        final Dialog lDialog = new Dialog(mActivity,
                android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);

        final TextView ititle = (TextView) lDialog
                .findViewById(R.id.dialog_title);
        ititle.setText(getString(R.string.app_name));
        ititle.setTypeface(UDF.getTypeface(mActivity));

        final TextView msgtext = (TextView) lDialog
                .findViewById(R.id.dialog_message);
        msgtext.setText(msg);
        msgtext.setTypeface(UDF.getTypeface(mActivity));

        Button ok = (Button) lDialog.findViewById(R.id.ok);
        ok.setTypeface(UDF.getTypeface(mActivity));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every screen opened from this dialog receives flag 2 in its intent extras.
                intent.putExtra("flag", 2);

                lDialog.dismiss();
                UDF.setAnimation_B_T(mActivity);
                // reqCode comes back in onActivityResult, which decides whether the choice is now
                // complete.
                startActivityForResult(intent, reqCode);
            }
        });
        lDialog.show();
    }

    /**
     * Index 0 holds the normal back image and index 1 the pressed one; onTouch swaps between them.
     */
    private void SDcardTouseResource() {
        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
        btnBack.setBackgroundDrawable(backDrawablearr[0]);
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        if (arg0 == btnBack) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnBack.setBackgroundDrawable(backDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnBack.setBackgroundDrawable(backDrawablearr[0]);
            }

        }
        // Returning false leaves the event unconsumed, so onClick still receives the tap after the
        // background swap.
        return false;
    }
}
