/*
 * Shows up to two emergency contacts saved in shared preferences as a tappable list. Only a
 * contact with a non-empty number is listed. Tapping a row hands its number to UDF's phone-call
 * dialog. The back button and the back key both close the screen with a left-to-right animation. A
 * helper can also show an OK/Cancel dialog that either launches a given intent or closes the
 * screen.
 */
package com.alririx.pillmanager.conran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

public class MyContacts extends AppBaseActivity implements View.OnClickListener {

    ListView lvMyContacts;
    Button btnBack;
    TextView tvListTitle;
    Activity mActivity;

    /**
     * Backing list for ContactAdpater; it is filled only in mappingData, so it does not change
     * after onCreate.
     */
    ArrayList<Contact> contacts = new ArrayList<Contact>();

    /**
     * Preference keys, public static so other screens can read and write the same
     * emergency-contact entries.
     */
    public static String EMERGENCYCONTACTNAME1 = "emergencycontactname1";
    public static String EMERGENCYCONTACTNUMBER1 = "emergencycontactnumber1";
    public static String EMERGENCYCONTACTNAME2 = "emergencycontactname2";
    public static String EMERGENCYCONTACTNUMBER2 = "emergencycontactnumber2";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_contacts);

        mActivity = this;

        // Widgets must be mapped first, because mappingData sets the adapter on lvMyContacts.
        mappingWidgets();
        mappingData();
    }

    public void mappingWidgets() {
        btnBack = (Button) findViewById(R.id.btnBack);
        tvListTitle = (TextView) findViewById(R.id.tvListTitle);
        lvMyContacts = (ListView) findViewById(R.id.lvMyContacts);
        btnBack.setOnClickListener(this);
    }

    public void mappingData() {
        SharedPreferences pref = UDF.getPreference(mActivity);
        // A missing key yields "", which addToContacts then skips.
        addToContacts(pref.getString(EMERGENCYCONTACTNAME1, ""), pref.getString(EMERGENCYCONTACTNUMBER1, ""));
        addToContacts(pref.getString(EMERGENCYCONTACTNAME2, ""), pref.getString(EMERGENCYCONTACTNUMBER2, ""));

        // The adapter is attached only when at least one contact was added; with none, the list
        // keeps no adapter and stays empty.
        if (contacts != null && contacts.size() > 0) {
            ContactAdpater adapter = new ContactAdpater();
            lvMyContacts.setAdapter(adapter);
        }

    }

    public void addToContacts(String name, String number) {
        // The number alone decides: name "" with number "123" is still added, and its row then
        // hides the name.
        if (number != null && number.length() > 0) {
            Contact contact = new Contact();
            contact.setName(name);
            contact.setNumber(number);
            contacts.add(contact);
        }
    }

    class ContactAdpater extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {

            View view = getLayoutInflater().inflate(R.layout.my_contact_row, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            final TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);

            // With a null or empty name, the name view is removed from the layout so the row shows
            // just the number.
            if (contacts.get(position).getName() != null && contacts.get(position).getName().length() > 0) {
                tvName.setText(contacts.get(position).getName());
            } else {
                tvName.setVisibility(View.GONE);
            }

            // The number is always non-empty here, since addToContacts filters out empty numbers.
            tvNumber.setText(contacts.get(position).getNumber() + "");

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // tvNumber is final so this anonymous listener can capture it; the number is
                    // read from the row's text at the moment of the tap.
                    UDF.showDialogoPhonecall(tvNumber.getText().toString(), mActivity);
                }
            });

            return view;
        }
    }

    class Contact {

        String name;
        String number;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    @Override
    public void onClick(View v) {
        // btnBack is the only view registered with this listener.
        if (v == btnBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after the finish triggered by super.onBackPressed.
        UDF.setAnimation_L_R(this);
    }

    /**
     * Builds a translucent, title-less dialog whose title, message and buttons all use UDF's
     * typeface. Cancel closes the dialog and this screen; OK starts the given intent and then
     * closes this screen.
     */
    public void showDialogokandcancel(String msg, final Activity activity, final Intent intent, boolean TRANSACTION) {
        final Dialog lDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okcanceldialogview);
        TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
        ititle.setText(activity.getString(R.string.app_name));
        ititle.setTypeface(UDF.getTypeface(activity));


        TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
        msgtext.setText(msg);
        msgtext.setTypeface(UDF.getTypeface(activity));

        Button ok = (Button) lDialog.findViewById(R.id.ok);
        Button cancel = (Button) lDialog.findViewById(R.id.cancel);
        ok.setTypeface(UDF.getTypeface(activity));
        cancel.setTypeface(UDF.getTypeface(activity));

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                lDialog.dismiss();
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lDialog.dismiss();
                // Starting first, then setting the bottom-to-top transition, then finishing ties
                // the animation to the launch.
                MyContacts.this.startActivity(intent);
                UDF.setAnimation_B_T(mActivity);
                finish();
            }
        });
        lDialog.show();

    }

}
