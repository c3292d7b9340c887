/*
 * Shows a screen with two buttons that open the History activity in daily or reorder mode, passing
 * today's date as both ends of the range. onCreate maps the widgets, which also fills dateFrom and
 * dateto, so the dates are ready before any click. onResume may open a help screen based on a
 * stored preference. The reorder button first queries the reorder table and opens History only if
 * a row exists, and back navigation returns to HomeScreen.
 */
package com.alririx.pillmanager.conran.history;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.conran.pillactivity.PillMinderActivity;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.Calendar;

/**
 * This Activity shows option for History selection, it will show Either Daily wise History
 * or History of re-order medicine.
 *
 */

@SuppressWarnings("ALL")
public class HistroyOption extends PillMinderActivity implements View.OnClickListener {

    private Activity mActivity;



    /*
     *
     * WIDGET
     *
     */

    Button btnhistorydailymedicines, btnhistoryreordermedicines;
    protected String dateFrom;
    protected String dateto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_main_activity);
        mActivity = this;
        registerBaseActivityReceiver();
        // Relies on the layout set above, since the findViewById calls inside it look up views in
        // that layout.
        mappingWidgets();

        handleBackgrounds(rbHistory);
        rbHistory.setClickable(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        FindHeaderView(mActivity);

        // GET PREFERENCES TO SHOW HELP DIALOG.
        Boolean flagMedicationHelp;
        // A missing key defaults to true, so the help screen opens on the first resume and on
        // every later resume while the stored value stays true.
        flagMedicationHelp = UDF.getPreference(mActivity).getBoolean("MedicationHelp", true);

        // IF IT IS FIRST LAUNCH OF APPLICATION THEN SHOW HELP SCREEN TO USER.
        if (flagMedicationHelp) {

            Intent intent = new Intent(HistroyOption.this, HelpScreen.class);
            intent.putExtra("classname", "MyMedications");
            startActivity(intent);
            UDF.setAnimation_B_T(mActivity);
        }

    }

     void GetCurrentdateSelectedDate()
    {
        Calendar calendar= Calendar.getInstance();
        try
        {
            // Fills a value only when it is empty, so a date already assigned is kept; both ends
            // default to the same day.
            if(dateFrom==null || TextUtils.isEmpty(dateFrom))
            {
                // Calendar.MONTH is zero-based, hence the + 1; on 5 March the parts are 5, 3 and
                // the year, each passed through UDF.pad and joined with hyphens.
                dateFrom = (UDF.pad(calendar.get(Calendar.DAY_OF_MONTH)) + "-" + UDF.pad((calendar.get(Calendar.MONTH) + 1)) + "-" + UDF.pad(calendar.get(Calendar.YEAR)));
            }
            if(dateto==null || TextUtils.isEmpty(dateto))
            {
                dateto = (UDF.pad(calendar.get(Calendar.DAY_OF_MONTH)) + "-" + UDF.pad((calendar.get(Calendar.MONTH) + 1)) + "-" + UDF.pad(calendar.get(Calendar.YEAR)));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        // Unregisters before the superclass tears down, pairing with the
        // registerBaseActivityReceiver call in onCreate.
        super.onDestroy();
    }

    @Override
    protected void mappingWidgets() {

        // MAPPING METHOD.

        super.mappingWidgets();

        btnhistorydailymedicines = (Button) findViewById(R.id.btnhistorydailymedicines);
        btnhistoryreordermedicines = (Button) findViewById(R.id.btnhistoryreordermedicines);

        // SET-ON-CLICK LISTENER()
        btnhistorydailymedicines.setOnClickListener(this);
        btnhistoryreordermedicines.setOnClickListener(this);

        // GET TODAY DATE AND SET SELECT DATE FOR FILTER THE DATA.
        GetCurrentdateSelectedDate();


    }

    @Override
    public void onClick(View v) {
        // Passes the click to the base class first; the comparisons below act only when v is one
        // of this screen's two buttons.
        super.onClick(v);

        //REDIRECT TO DAILY MEDICINE HISORY ACTIVITY.
        if (v == btnhistorydailymedicines) {

            Intent mIntent = new Intent(mActivity, History.class);
            mIntent.putExtra("history", "Dailyhistory");
            mIntent.putExtra("dateFrom", dateFrom);
            mIntent.putExtra("dateto", dateto);
            startActivity(mIntent);
            UDF.setAnimation_B_T(mActivity);

        }

        // CHECK IS DATA EXIST, THEN REDIRECT TO REORDER MEDICINE HISORY ACTIVITY.
        else if (v == btnhistoryreordermedicines) {

            // CHECK IS REORDER MEDICINE DATA AVAILABLE UPDATE.
            if (checkForReorderMedicineAvailable()) {
                // Carries the same date extras as the daily branch; only the "history" value
                // differs, which is "Reorderhistory" instead of "Dailyhistory".
                Intent mIntent = new Intent(mActivity, History.class);
                mIntent.putExtra("history", "Reorderhistory");
                mIntent.putExtra("dateFrom", dateFrom);
                mIntent.putExtra("dateto", dateto);
                startActivity(mIntent);
                UDF.setAnimation_B_T(mActivity);
            } else
                UDF.showDialog(getString(R.string.msg_no_medicine_historyReoder), mActivity);

        }
    }

    /*
     * Check for whether any re-order medicine is available...
     */
    private boolean checkForReorderMedicineAvailable() {

        // Stays false for a null cursor or an empty one; moveToFirst succeeds only when at least
        // one row exists.
        boolean result = false;

        ReorderdetailHelper helper = new ReorderdetailHelper(this);
        helper.open();

        Cursor c = helper.getReorderMedicines();
        if (c != null) {
            if (c.moveToFirst())
                result = true;
            // The cursor is closed before the helper, so neither stays open once the answer is
            // known.
            c.close();
        }

        helper.close();

        return result;
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(mActivity, HomeScreen.class);
        // sends message to clear all instances...
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        UDF.setAnimation_R_L(mActivity);
        super.onBackPressed();
    }
}
