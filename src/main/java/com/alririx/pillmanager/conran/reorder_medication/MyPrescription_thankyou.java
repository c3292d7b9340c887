/*
 * Shows a thank-you page after a prescription order is sent, and picks one of four messages from
 * two intent extras. prescriptionType 1 selects the reorder text and any other value selects the
 * repeat text. sendorderto 0 selects the pharmacy text and any other value selects the doctor
 * text. The chosen message and a shared footnote are joined and rendered as HTML. Back goes to the
 * home screen.
 */
package com.alririx.pillmanager.conran.reorder_medication;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.BottomBar;
import com.alririx.pillmanager.conran.util.UDF;

public class MyPrescription_thankyou extends BottomBar {
    /**
     * reqType stays 0 when the prescriptionType extra is missing, so the repeat messages are
     * shown. sendOrderTo defaults to -1, so the doctor messages are shown.
     */
    int reqType, sendOrderTo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.thankyou_pillminder);

        // Registered here and unregistered in onDestroy, so the two calls stay paired for the
        // activity's lifetime.
        registerBaseActivityReceiver();

        if (getIntent().hasExtra("prescriptionType")) {
            reqType = getIntent().getIntExtra("prescriptionType", 1);
        }
        sendOrderTo = getIntent().getIntExtra("sendorderto", -1);

        mappingWidgets();
    }

    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    @Override
    protected void mappingWidgets() {
        super.mappingWidgets();
        TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
        // 1 = reorder request; sendOrderTo 0 = pharmacy
        if (reqType == 1) {
            if (sendOrderTo == 0) {
                // The footnote is joined before Html.fromHtml, so markup in both strings is
                // rendered together in one TextView.
                tvInfo.setText(Html.fromHtml(getString(R.string.label_thankyou_reorder_pres_to_pharmacy)+getString(R.string.welcome_thnakyou_footnote)));
            } else {
                tvInfo.setText(Html.fromHtml(getString(R.string.label_thankyou_reorder_pres_to_doctor)+getString(R.string.welcome_thnakyou_footnote)));
            }
        } else {
            if (sendOrderTo == 0) {
                tvInfo.setText(Html.fromHtml(getString(R.string.label_thankyou_repeat_pres_to_pharmacy)+getString(R.string.welcome_thnakyou_footnote)));
            } else {
                tvInfo.setText(Html.fromHtml(getString(R.string.label_thankyou_repeat_pres_to_doctor)+getString(R.string.welcome_thnakyou_footnote)));
            }
        }
        btnMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back leads to the home screen, with the top-to-bottom transition, instead of the
        // previous screen.
        Intent mIntent = new Intent(this, HomeScreen.class);
        startActivity(mIntent);
        finish();
        UDF.setAnimation_T_B(this);
        super.onBackPressed();
    }
}
