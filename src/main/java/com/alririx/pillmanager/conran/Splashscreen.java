/*
 * Shows the splash layout and, on creation, stores which theme-image archive suits the screen
 * density. Each time the screen resumes it starts a four-second countdown. When that ends, the
 * splash closes and TermsAndConditions opens. Pausing or pressing back cancels the countdown, so
 * leaving early never triggers the navigation.
 */
package com.alririx.pillmanager.conran;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;

import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.util.UDF;

public class Splashscreen extends Activity {

    MyCount mc;

    @Override
    protected void onResume() {
        // A new timer is made on every resume, 4000 ms total with 1000 ms ticks, so returning
        // after a pause restarts the full four seconds.
        mc = new MyCount(4000, 1000);
        mc.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cancelled so the timer cannot open the next screen while this one is hidden.
        mc.cancel();
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        SharedPreferences.Editor edit = UDF.getPreference(this).edit();
        // Low and medium density map to the mdpi archive, high and extra-high to the hdpi one; any
        // other density writes nothing and leaves an earlier value in place.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                edit.putString("themeimage", "mdpi_image.zip");
                edit.commit();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                edit.putString("themeimage", "mdpi_image.zip");
                edit.commit();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                edit.putString("themeimage", "hdpi_image.zip");
                edit.commit();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                edit.putString("themeimage", "hdpi_image.zip");
                edit.commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        finish();
        // Cancelling stops onFinish from opening TermsAndConditions after the user has backed out.
        mc.cancel();
        super.onBackPressed();
    }

    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            Intent login = new Intent(Splashscreen.this, TermsAndConditions.class);
            // Finishing before starting keeps the splash out of the back stack.
            finish();
            startActivity(login);
        }

        /**
         * Only onFinish acts; the per-second ticks are ignored.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

}
