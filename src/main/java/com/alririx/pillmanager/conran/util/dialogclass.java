/*
 * Shows a one-button notice asking the user to accept the terms and conditions. On creation it
 * reads a serialized terms entity from the launching intent and hands it, with the app's data
 * directory, to UDF.FillnewUpdate. Pressing OK or Back takes the same exit path, which clears the
 * stored acceptance flag and reopens the terms screen.
 */
package com.alririx.pillmanager.conran.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.entity.termandconidtionenitiy;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;

public class dialogclass extends Activity {

    Button buttonOk,buttonOkCancel;
    /**
     * Replaced by the intent extra in onCreate, which is null if the extra is absent.
     */
    termandconidtionenitiy arrtremandconition=new termandconidtionenitiy();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.r_okdialogview);
        // Any failure in loading is only printed, so the dialog still shows.
        try {

            arrtremandconition = (termandconidtionenitiy) getIntent().getSerializableExtra( "MyClass" );
            String dir ="/data/data/"+this.getPackageName();
            UDF.FillnewUpdate( dir,this,arrtremandconition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button ok=(Button)findViewById(R.id.ok);
        TextView dialog_message=(TextView)findViewById(R.id.dialog_message);
        dialog_message.setText(getString(R.string.msg_accept_termandcondition));
        dialog_message.setTypeface(UDF.getTypeface(this));
        ok.setTypeface(UDF.getTypeface(this));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routes OK through onBackPressed so both exits reset the flag.
                onBackPressed();
            }
        });
    }

    // Clears the terms acceptance flag and returns to the terms screen.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences.Editor editor = UDF.getPreference(dialogclass.this).edit();
        editor.putBoolean("TCaccepted",false);
        // commit writes synchronously, so the flag is false before the terms screen starts.
        editor.commit();
        Intent Intent=new Intent(this,TermsAndConditions.class);
        finish();
        // If the terms screen is already in the task, the activities above it are cleared.
        Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(Intent);
    }
}
