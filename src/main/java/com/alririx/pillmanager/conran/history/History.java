/*
 * Shows a patient's dose history or reorder history for a date range and can email the dose
 * history as a CSV file. onCreate reads the mode ("Dailyhistory", "Reorderhistory" or
 * "BloodPressure") and optional start and end dates from the intent, then sets up the widgets and
 * a sectioned list. displayDailyHistory queries the medicine or reorder tables using the text on
 * the two date buttons and groups the rows into list sections. The send button checks for a
 * network connection and a complete saved profile, then generateCSVFile writes a file to the app's
 * external files directory and passes it to UDF.sendEmail. onDestroy deletes that file through the
 * shared fileName field.
 */
package com.alririx.pillmanager.conran.history;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.conran.entity.MyPills;
import com.alririx.pillmanager.conran.entity.ReorderDetail;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.reorder_medication.ReOrderPrescription;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Handles clicks and touches for its own buttons; onClick routes each button to its action, and
 * onTouch only swaps button backgrounds.
 */
public class History extends AppBaseActivity implements OnClickListener,OnTouchListener{

    private final String Tag = this.getClass().getName();
    /**
     * Mode string taken from the "history" extra. It is compared case-insensitively with
     * "Dailyhistory", "Reorderhistory" and "BloodPressure" to choose the title, whether the send
     * button shows and which query runs.
     */
    String Historyvaule = "";

    LinearLayout llviewcontaner;
    Button btnFrom, btnTo, btnDone, btnclear, btnSend , btnCancel;
    ListView lvHostory;
    Activity parentActivity;
    /**
     * Index 0 holds the normal back-button image and index 1 the pressed image; onTouch switches
     * between them.
     */
    protected Drawable[] cancelDrawablearr = new Drawable[2];
    /**
     * Start and end dates from the intent in "dd-MM-yyyy" text. They are empty strings when the
     * activity is relaunched by the clear button.
     */
    String dateFrom, dateto;
    /**
     * Tells the shared date dialog which button gets the chosen date: true means btnFrom, false
     * means btnTo.
     */
    boolean datepick = true;
    TextView tvPillMiderLbl;
    private SectionedAdapter adapter;
    /**
     * Name of the last CSV written. The failure path in generateCSVFile and onDestroy use it to
     * rebuild the path and delete the file.
     */
    private String fileName;

    /**
     * The order of steps matters here: Historyvaule must be read before mappingWidgets, which
     * branches on it, and the dates must be put on the buttons before displayDailyHistory, which
     * reads them back from the button text. The intent must carry the "history", "dateFrom" and
     * "dateto" extras, because their values are used without null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or Android throws an
        // exception.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history);

        parentActivity = this;
        Historyvaule = getIntent().getExtras().getString("history");
        dateFrom = getIntent().getStringExtra("dateFrom");
        dateto = getIntent().getStringExtra("dateto");
        mappingWidgets();
        btnFrom.setText(dateFrom);
        btnTo.setText(dateto);

        // Each section header is built from the caption given to addSection, which is the date
        // string (or the order date for reorders) for that group.
        adapter = new SectionedAdapter() {
            protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
                View view = getLayoutInflater().inflate(R.layout.section_listview_header, null);
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                tvTitle.setText(caption);
                return view;
            }
        };
        lvHostory.setAdapter(adapter);
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();

        // Loads the list at once only when both dates were passed in. After a clear relaunch both
        // are empty, so the list starts blank until the user picks dates and presses Done.
        if(dateFrom.length() >0  && dateto.length() > 0){
            displayDailyHistory(Historyvaule);
        }

    }

    /**
     * Finds the views and attaches this activity as their listener. Only btnCancel and btnSend get
     * touch listeners as well.
     */
    public void mappingWidgets() {

        btnFrom = (Button) findViewById(R.id.btnFrom);
        btnTo = (Button) findViewById(R.id.btnTo);
        btnDone = (Button) findViewById(R.id.btnDone);
        btnSend = (Button) findViewById(R.id.btnSend);
        lvHostory = (ListView) findViewById(R.id.lvHostory);
        lvHostory.setFocusable(false);
        lvHostory.setFocusableInTouchMode(false);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnclear = (Button) findViewById(R.id.btnclear);
        btnclear.setOnClickListener(this);
        btnFrom.setOnClickListener(this);
        btnTo.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCancel.setOnTouchListener(this);
        btnDone.setOnClickListener(this);
        btnSend.setOnTouchListener(this);
        // Must run after btnCancel, btnDone and btnSend have been found, because it sets their
        // backgrounds.
        SDcardTouseResource();
        tvPillMiderLbl = (TextView) findViewById(R.id.tvPillMiderLbl);
        // The send button is shown only in dose-history mode, the only mode that generateCSVFile
        // exports. Another mode string leaves the title and the button as the layout defines them.
        if (Historyvaule.equalsIgnoreCase("Dailyhistory")) {
            tvPillMiderLbl.setText(getString(R.string.hisroty_medicine));
                btnSend.setVisibility(View.VISIBLE);
        } else if (Historyvaule.equalsIgnoreCase("Reorderhistory")) {
            tvPillMiderLbl.setText(getString(R.string.hisroty_reorder));
                btnSend.setVisibility(View.GONE);
        } else if (Historyvaule.equalsIgnoreCase("BloodPressure")) {
            tvPillMiderLbl.setText(getString(R.string.hisroty_Blood));
            btnSend.setVisibility(View.GONE);
        }

        llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);

    }

    /**
     * Dispatches by comparing the clicked view with each button field.
     */
    public void onClick(final View v) {
        if (btnclear == v) {

            // Resets the screen by starting a new History with the same mode and empty dates, then
            // finishing this one. overridePendingTransition(0, 0) hides the switch between the
            // two.
            Intent mIntent = new Intent(parentActivity, History.class);
            mIntent.putExtra("history", Historyvaule);
            mIntent.putExtra("dateFrom", "");
            mIntent.putExtra("dateto", "");
            startActivity(mIntent);
            finish();
            overridePendingTransition(0, 0);

        } else if (v == btnDone) {
            displayDailyHistory(Historyvaule);
        } else if (v == btnSend) {
            // Export needs a network connection and six non-empty profile values. If any is
            // missing, the user-details prompt uses request code 1, and onActivityResult replays
            // this click when that screen returns.
            if (UDF.checkInternetConnection(parentActivity)) {

                SharedPreferences pref = UDF.getPreference(parentActivity);
                boolean isUserInfoEmpty = false;
                if(TextUtils.isEmpty(pref.getString("email",null)) ||
                        TextUtils.isEmpty(pref.getString("firstname",null)) ||
                        TextUtils.isEmpty(pref.getString("lastname",null)) ||
                        TextUtils.isEmpty(pref.getString("user_address_1",null)) ||
                        TextUtils.isEmpty(pref.getString("userdateofbirth",null)) ||
                        TextUtils.isEmpty(pref.getString("telephonenumber",null))){
                    isUserInfoEmpty = true;
                }

                if(isUserInfoEmpty){
                    displayDialogToFillUserDetails(1);
                }else {
                    generateCSVFile();
                }
            } else {
                UDF.showDialog(getResources().getString(R.string.error_internetnotavailable), parentActivity);
            }
        } else if (v == btnCancel) {
            onBackPressed();
        } else if (v == btnFrom) {
            // Records which button the date dialog should fill before the dialog opens.
            datepick = true;
            VisibilityMethod();
        } else if (v == btnTo) {
            datepick = false;
            VisibilityMethod();
        }
    }
    /**
     * showDialog(1) uses Android's managed-dialog mechanism. onCreateDialog builds the picker the
     * first time, and later calls show that same instance again.
     */
    private void VisibilityMethod() {
        showDialog(1);
    }

    /**
     * Writes the chosen date as day-month-year joined by "-", the "dd-MM-yyyy" shape that
     * displayDailyHistory and generateCSVFile parse. DatePicker months run from 0 to 11, so one is
     * added: selectedMonth 2 is written as month 3.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            if (datepick) {
                btnFrom.setText(new StringBuilder()

                                .append(UDF.pad(selectedDay)).append("-")
                                .append(UDF.pad(selectedMonth + 1)).append("-")
                                .append(UDF.pad(selectedYear)));

            } else {
                btnTo.setText(new StringBuilder()

                                .append(UDF.pad(selectedDay)).append("-")
                                .append(UDF.pad(selectedMonth + 1)).append("-")
                                .append(UDF.pad(selectedYear)));
            }
        }
    };

    /**
     * Only id 1 is handled. It gives a DatePickerDialog opened at today's date and reporting to
     * datePickerListener; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                int year;
                int month;
                int day;
                final Calendar calender = Calendar.getInstance();
                year = calender.get(Calendar.YEAR);
                month = calender.get(Calendar.MONTH);
                day = calender.get(Calendar.DAY_OF_MONTH);
                return new DatePickerDialog(this, datePickerListener, year, month, day);
        }
        return null;
    }

    /**
     * Reads the range from the button text, not from parameters, so the buttons must hold
     * "dd-MM-yyyy" dates. The classtestvalue argument picks dose history, while the reorder branch
     * tests the field Historyvaule instead. Both call sites pass that same field, so the two
     * always agree.
     */
    private void displayDailyHistory(String classtestvalue) {
        String strFromDate = btnFrom.getText().toString().trim();
        String strToDate = btnTo.getText().toString().trim();


        if (strFromDate.length() == 0) {
            UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
        } else if (strToDate.length() == 0) {
            UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);

        } else {
            // Compare from date with to date

            SimpleDateFormat dateDDMMYYYYFormat = new SimpleDateFormat("dd-MM-yyyy");
            // Converts to "yyyy-MM-dd" so that comparing strings follows calendar order and
            // matches the stored date columns. In "dd-MM" form, day 31 of month 01 sorts after day
            // 01 of month 02; with the year and month first, it sorts correctly.
            SimpleDateFormat dateYYYYMMDDFormat = new SimpleDateFormat("yyyy-MM-dd");

            // If parsing fails, the stack trace is printed and the untouched button text is
            // compared and queried as it is.
            try {
                strFromDate = dateYYYYMMDDFormat.format(dateDDMMYYYYFormat.parse(strFromDate));
                strToDate = dateYYYYMMDDFormat.format(dateDDMMYYYYFormat.parse(strToDate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A zero or positive result accepts equal dates, so a range of a single day is
            // allowed.
            if (strToDate.compareTo(strFromDate) >= 0) {
                // to date not before from date
                adapter.clear();
                ArrayList<MyPills> arrHistory = new ArrayList<MyPills>();
                ArrayList<ReorderDetail> arrHistoryreoder = new ArrayList<ReorderDetail>();

                if (classtestvalue.equalsIgnoreCase("Dailyhistory")) {
                    // One CASE term is added for each configured reminder time, so slot i+1 is
                    // counted when column a(i+1) equals 1. The sum over the group is then
                    // multiplied by the medicine's quantity to give the amount taken.
                    String[] arrTimes = UDF.getTimes(this);

                    String strTaken = "SUM (";
                    for (int i = 0; i < arrTimes.length; i++) {
                        strTaken += " CASE WHEN a" + (i + 1) + " = 1 THEN 1 ELSE 0 END" + " +";
                    }
                    // The string always starts with "SUM (", so this test always passes; the
                    // substring drops the trailing "+" left by the last loop pass. With three
                    // times the result reads "SUM ( CASE WHEN a1 ... END + CASE WHEN a2 ... END +
                    // CASE WHEN a3 ... END ) * m.quantity".
                    if (strTaken.length() > 0) {
                        strTaken = strTaken.substring(0, strTaken.length() - 1);
                    }
                    strTaken += ") * m." + "quantity";

                    System.out.println("strTaken :: " + strTaken);
                    // Joins each medicine with its dated records, one row per date and medicine.
                    // The dates are escaped as SQL string literals. The date is reformatted to
                    // "%d-%m-%Y" for the section headers, and rows come newest date first, then by
                    // name ignoring case.
                    String strQuery = "SELECT m.recid recid, m.name name, strftime('%d-%m-%Y', md.date) date, m.type type, quantity, "
                            + strTaken + " taken , m.takenwhenneeded takenwhenneeded" +
                            ", md.remindercount remindercount FROM medicines m, medicine_dates md " +
                            " WHERE md.date >= " + DatabaseUtils.sqlEscapeString(strFromDate) +
                            " AND md.date <= " + DatabaseUtils.sqlEscapeString(strToDate) +
                            " AND m.recid = md.medicine_id" +
                            " GROUP BY md.date, m.recid ORDER BY md.date DESC, " +
                            " UPPER(m.name) ASC";

                    // Stays true unless at least one section is added; a range with no shown rows
                    // ends in the no-history dialog.
                    boolean isEmpty = true;
                    MedicineHelper medicineHelper = new MedicineHelper(this);
                    medicineHelper.open();
                    Cursor cursor = medicineHelper.executeQuery(strQuery);
                    if (cursor != null && cursor.moveToFirst()) {
                        int cName = cursor.getColumnIndex("name");
                        int cType = cursor.getColumnIndex("type");
                        int cTaken = cursor.getColumnIndex("taken");
                        int cDate = cursor.getColumnIndex("date");
                        int cQuantity = cursor.getColumnIndex("quantity");

                        int cTakenWhenNeeded = cursor.getColumnIndex("takenwhenneeded");
                        String strDate = "";
                        // Rows arrive grouped by date, so the list for one date is built up and
                        // added as a section when the date changes.
                        while (!cursor.isAfterLast()) {
                            strTaken = cursor.getString(cTaken);
                            String strQty = cursor.getString(cQuantity);
                            boolean isTakenWhenNeeded = Boolean.parseBoolean(cursor.getString(cTakenWhenNeeded));
                            int reminderCount = cursor.getInt(cursor.getColumnIndex("remindercount"));
                            System.out.println("strTaken : " + strTaken + " strQty : " + strQty);
                            // A new date closes the previous group. The first row only records its
                            // date, because strDate starts empty.
                            if (!strDate.equals(cursor.getString(cDate))) {
                                // A date whose rows were all skipped (nothing taken and not an
                                // as-needed reminder) gets no section at all.
                                if (!strDate.equals("") && arrHistory.size() > 0) {

                                    isEmpty = false;
                                    HistoryAdapter historyAdapter = new HistoryAdapter(arrHistory);
                                    adapter.addSection(strDate, historyAdapter);
                                }
                                strDate = cursor.getString(cDate);
                                arrHistory = new ArrayList<MyPills>();
                            }
                            // A non-zero taken value is shown as it is, unless the quantity is the
                            // text "1/2".
                            if (strTaken != null && !strTaken.equals("0")) {
                                MyPills myPills = new MyPills();
                                myPills.setName(cursor.getString(cName));
                                myPills.setDosageType(cursor.getString(cType));
                                myPills.setCount(strTaken);

                                try {
                                    // For half-dose medicines the amount is halved. An even total
                                    // stays a whole number and an odd one becomes a float: 4
                                    // becomes "2" and 3 becomes "1.5".
                                    if (strQty.equals("1/2")) {
                                        int taken = Integer.parseInt(strTaken);
                                        if (taken % 2 == 0) {
                                            strTaken = String.valueOf(taken / 2);
                                        } else {
                                            strTaken = String.valueOf(taken / 2f);
                                        }
                                        myPills.setCount(strTaken);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                arrHistory.add(myPills);
                            } else {
                                // A row with nothing taken is still listed when the medicine is
                                // marked as taken when needed and has a reminder count above zero.
                                // Its amount is the per-dose quantity, and "1/2" is shown as
                                // "0.5".
                                if (isTakenWhenNeeded && reminderCount > 0) {
                                    strTaken =  strQty;

                                    try {
                                        if (strQty.equals("1/2")) {
                                            strTaken = String.valueOf(Float.parseFloat("0.5"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    MyPills myPills = new MyPills();
                                    myPills.setName(cursor.getString(cName));
                                    myPills.setDosageType(cursor.getString(cType));
                                    myPills.setCount(String.valueOf(strTaken));
                                    arrHistory.add(myPills);
                                }
                            }
                            cursor.moveToNext();
                        }

                        // The last date's group never sees a date change inside the loop, so it is
                        // added here.
                        if (!strDate.equals("") && arrHistory.size() > 0) {

                            isEmpty = false;
                            HistoryAdapter historyAdapter = new HistoryAdapter(arrHistory);
                            adapter.addSection(strDate, historyAdapter);
                        }
                    }
                    // The cursor is closed before its helper.
                    cursor.close();
                    medicineHelper.close();

                    if (isEmpty) {
                        UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
                    }
                } else if (Historyvaule.equalsIgnoreCase("Reorderhistory")) {
                    // The cursor is ordered by date, and rows are grouped by runs of consecutive
                    // rows that share the same Prescriptiondataid.
                    boolean isEmpty = true;
                    ReorderdetailHelper helper = new ReorderdetailHelper(this);
                    helper.open();
                    // Uses the same yyyy-MM-dd bounds, compared as text against order_datetime,
                    // newest first.
                    String Query = "SELECT * FROM reorder_detail where "
                            + "order_datetime >= "+DatabaseUtils.sqlEscapeString(strFromDate) +
                            " AND order_datetime <= "+DatabaseUtils.sqlEscapeString(strToDate)+" " +
                            "ORDER BY order_datetime DESC ";
                    Cursor cursor = helper.executeQuery(Query);
                    if (cursor != null && cursor.moveToFirst()) {
                        int cName = cursor.getColumnIndex("medicinename");
                        int cpretableID = cursor.getColumnIndex("Prescriptiondataid");
                        int cQuantity = cursor.getColumnIndex("quantity");
                        int corderdate = cursor.getColumnIndex("order_datetime");



                        // strdate becomes the section caption: the order_datetime of the first row
                        // in each prescription group.
                        String strdate = "";
                        String StrID= "";
                        while (!cursor.isAfterLast()) {

                            System.out.println("strQuery ");
                            // A change of prescription id closes the previous group. An id that
                            // appears again after a different one starts a new section.
                            if (!StrID.equals(cursor.getString(cpretableID))) {
                                // These flushes do not clear isEmpty. Every row is added to the
                                // current group, so the final flush below always runs when there
                                // was at least one row, and it clears the flag.
                                if (!StrID.equals("") && arrHistoryreoder.size() > 0) {
                                    HistoryReoderAdapter historyAdapter = new HistoryReoderAdapter(arrHistoryreoder);
                                    adapter.addSection(strdate, historyAdapter);
                                }
                                strdate = cursor.getString(corderdate);
                                StrID = cursor.getString(cpretableID);
                                arrHistoryreoder = new ArrayList<ReorderDetail>();
                            }

                            // One list entry per reorder row, keeping the prescription id so a tap
                            // can reorder that prescription.
                            ReorderDetail reoderdetail = new ReorderDetail();
                            reoderdetail.setmedicinename(cursor.getString(cName));
                            reoderdetail.setQuantity(cursor.getString(cQuantity));
                            reoderdetail.setprescriptiondataid(cursor.getString(cpretableID));


                            arrHistoryreoder.add(reoderdetail);
                            cursor.moveToNext();
                        }

                        if (!StrID.equals("") && arrHistoryreoder.size() > 0) {

                            isEmpty = false;
                            HistoryReoderAdapter historyAdapter = new HistoryReoderAdapter(arrHistoryreoder);
                            adapter.addSection(strdate, historyAdapter);
                        }
                    }

                    // Shown only when the query returned no rows.
                    if (isEmpty) {
                        UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
                    }
                    cursor.close();
                    helper.close();
                }

                // Refreshes the ListView after sections were cleared and added.
                adapter.notifyDataSetChanged();
            } else {
                // to date less than from date
                UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
            }
        }
    }

    /**
     * Export path for dose history. It validates and converts the dates the same way
     * displayDailyHistory does, then writes a CSV in this order: a profile block, a title, the
     * scheduled-dose rows, the as-needed rows and a per-medicine summary. The file is emailed only
     * if some dose row was written.
     */
    private void generateCSVFile() {

        String strFromDate = btnFrom.getText().toString().trim();
        String strToDate = btnTo.getText().toString().trim();

        if (strFromDate.length() == 0) {
            UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
        } else if (strToDate.length() == 0) {
            UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);

        } else {
            // Compare from date with to date

            SimpleDateFormat dateDDMMYYYYFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat dateYYYYMMDDFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                strFromDate = dateYYYYMMDDFormat.format(dateDDMMYYYYFormat.parse(strFromDate));
                strToDate = dateYYYYMMDDFormat.format(dateDDMMYYYYFormat.parse(strToDate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (strToDate.compareTo(strFromDate) >= 0) {
                // to date not before from date

                String[] arrTimes = UDF.getTimes(this);

                // Builds the same amount-taken expression as the on-screen history, one CASE term
                // per configured time.
                String strTaken = "SUM (";
                for (int i = 0; i < arrTimes.length; i++) {
                    strTaken += " CASE WHEN a" + (i + 1) + " = 1 THEN 1 ELSE 0 END" + " +";
                }
                if (strTaken.length() > 0) {
                    strTaken = strTaken.substring(0, strTaken.length() - 1);
                }
                strTaken += ") * m." + "quantity";

                System.out.println("strTaken :: " + strTaken);
                // Unlike the screen query, this one also selects the six slot flags a1 to a6, the
                // reminder count and alert time, and formats dates as "%d/%m/%Y" for the CSV.
                String strQuery = "SELECT md.a1 a1, md.a2 a2, md.a3 a3, md.a4 a4, md.a5 a5, md.a6 a6, " +
                        "md.remindercount remindercount, " +
                        "md.alert_time alert_time, " +
                        "m.recid recid, " +
                        "m.takenwhenneeded takenwhenneeded, " +
                        "m.name name, " +
                        "strftime('%d/%m/%Y', md.date) date, " +
                        "m.type type, quantity, " +
                        strTaken + " taken  FROM medicines m, medicine_dates md " +
                        " WHERE md.date >= " + DatabaseUtils.sqlEscapeString(strFromDate) +
                        " AND md.date <= " + DatabaseUtils.sqlEscapeString(strToDate) +
                        " AND m.recid = md.medicine_id" +
                        " GROUP BY md.date, m.recid ORDER BY md.date DESC, " +
                        " UPPER(m.name) ASC";

                // parentActivity is this activity, so this works like the screen query's helper.
                MedicineHelper medicineHelper = new MedicineHelper(parentActivity);
                medicineHelper.open();
                Cursor cursor = medicineHelper.executeQuery(strQuery);
                if (cursor != null && cursor.moveToFirst()) {

                    int c_name = cursor.getColumnIndex("name");
                    int c_type = cursor.getColumnIndex("type");
                    int c_date = cursor.getColumnIndex("date");
                    int c_recid = cursor.getColumnIndex("recid");
                    int c_a1 = cursor.getColumnIndex("a1");
                    int c_a2 = cursor.getColumnIndex("a2");
                    int c_a3 = cursor.getColumnIndex("a3");
                    int c_a4 = cursor.getColumnIndex("a4");
                    int c_a5 = cursor.getColumnIndex("a5");
                    int c_a6 = cursor.getColumnIndex("a6");

                    int c_isTakenWhenNeeded = cursor.getColumnIndex("takenwhenneeded");

                    // The file name uses the raw button text, for example "pillManager_" + from +
                    // "_" + to + ".csv". It is kept in the field so a failure or onDestroy can
                    // delete it.
                    fileName = "pillManager_" + btnFrom.getText().toString().trim() + "_" + btnTo.getText().toString().trim() + ".csv";
                    try {
                        File outputFile = new File(getExternalFilesDir(null) + "/" + fileName);
                        // FileWriter(File) replaces any existing content, so a file left by an
                        // earlier export with the same range is overwritten.
                        if (!outputFile.exists()) {
                            outputFile.createNewFile();
                        }
                        BufferedWriter out = new BufferedWriter(new FileWriter(outputFile));

                        StringBuffer buffer = new StringBuffer();

                        StringBuffer buffer2 = new StringBuffer();

                        StringBuffer buffer3 = new StringBuffer();

                        // Slot times are stored as "HH:mm" and printed as "hh:mm a"; for example
                        // "14:30" becomes "02:30 PM" in an English locale.
                        SimpleDateFormat timeWith24HoursFormat = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat timeWith12HoursFormat = new SimpleDateFormat("hh:mm a");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                        String fromDate = btnFrom.getText().toString().trim();
                        String toDate = btnTo.getText().toString().trim();

                        // Reformats the button dates to "dd/MM/yyyy" for the title line. If
                        // parsing fails, the button text is used as it is.
                        try {
                            fromDate = dateFormat.format(dateDDMMYYYYFormat.parse(fromDate));
                            toDate = dateFormat.format(dateDDMMYYYYFormat.parse(toDate));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The address and postcode are wrapped in double quotes so the comma
                        // between them stays within one CSV field.
                        SharedPreferences pref = UDF.getPreference(parentActivity);
                        buffer3.append("Name ," + pref.getString("firstname", "") + " " +pref.getString("lastname", "")).append("\n")
                                .append("Address ,\"" + pref.getString("user_address_1", "") + ", "+pref.getString("user_postcode_1", "")+"\"").append("\n")
                                .append("Date Of Birth ," + pref.getString("userdateofbirth", "")).append("\n\n");
                        out.write(buffer3.toString());

                        // The format string receives four arguments in this order: first name,
                        // last name, from date, to date.
                        String format = getResources().getString(R.string.format_csv_header);
                        String value = String.format(format, pref.getString("firstname", ""),
                                pref.getString("lastname", ""),
                                fromDate,
                                toDate);

                        buffer.append("\"" + value + "\"\n\n");
                        out.write(buffer.toString());


                        // The six Time columns line up with slot flags a1 to a6 in the rows below.
                        String strHeader = "Date, Time, Time, Time, Time,"
                                + "Time, Time, Medicine Name, Dose(s)\n";
                        out.write(strHeader);

                        // Set when any scheduled or as-needed row is written. It decides between
                        // emailing the file and showing the no-history dialog.
                        boolean flag = false;

                        // Totals for the summary, keyed by medicine recid. HashMap iteration order
                        // is not defined, so the summary lines come in no set order.
                        HashMap<String, MyPills> mHashMap = new HashMap<String, MyPills>();

                        while (!cursor.isAfterLast()) {
                            String strTaken1 = cursor.getString(cursor.getColumnIndex("taken"));
                            String strQty1 = cursor.getString(cursor.getColumnIndex("quantity"));
                            String alertTime = cursor.getString(cursor.getColumnIndex("alert_time"));
                            int reminderCount = cursor.getInt(cursor.getColumnIndex("remindercount"));
                            boolean isTakenWhenNeeded = Boolean.parseBoolean(cursor.getString(c_isTakenWhenNeeded));
                            // Halves half-dose totals the same way as the screen: 3 becomes "1.5"
                            // and 4 becomes "2".
                            try {
                                if (strQty1.equals("1/2")) {
                                    int taken = Integer.parseInt(strTaken1);
                                    if (taken % 2 == 0) {
                                        strTaken1 = String.valueOf(taken / 2);
                                    } else {
                                        strTaken1 = String.valueOf(taken / 2f);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Scheduled rows with a positive amount go straight to the file.
                            // Everything else is considered for the as-needed block.
                            if (Float.parseFloat(strTaken1) > 0) {
                                StringBuffer buffer5 = new StringBuffer();
                                String strDate = cursor.getString(c_date);
                                System.out.println(" Date of Medicine : " + strDate);
                                // Row layout: date, six time cells (a cell is blank when its slot
                                // flag is 0), the quoted name, and the amount with a unit.
                                // arrTimes[k] is read only when flag a(k+1) is positive. Quotes
                                // inside the name are doubled as CSV requires: Vit "D" is written
                                // as "Vit ""D""".
                                buffer5.append(strDate)
                                        .append(",")
                                        .append(cursor.getInt(c_a1) > 0 ? timeWith12HoursFormat.format(timeWith24HoursFormat.parse(arrTimes[0])) : "")
                                        .append(",")
                                        .append(cursor.getInt(c_a2) > 0 ? timeWith12HoursFormat.format(timeWith24HoursFormat.parse(arrTimes[1])) : "")
                                        .append(",")
                                        .append(cursor.getInt(c_a3) > 0 ? timeWith12HoursFormat.format(timeWith24HoursFormat.parse(arrTimes[2])) : "")
                                        .append(",")
                                        .append(cursor.getInt(c_a4) > 0 ? timeWith12HoursFormat.format(timeWith24HoursFormat.parse(arrTimes[3])) : "")
                                        .append(",")
                                        .append(cursor.getInt(c_a5) > 0 ? timeWith12HoursFormat.format(timeWith24HoursFormat.parse(arrTimes[4])) : "")
                                        .append(",")
                                        .append(cursor.getInt(c_a6) > 0 ? timeWith12HoursFormat.format(timeWith24HoursFormat.parse(arrTimes[5])) : "")
                                        .append(",").append("\"").append(cursor.getString(c_name).replaceAll("\"", "\"\"")).append("\",")
                                        .append(strTaken1);

                                // The plural is used only above 1: 1.5 gives "Doses", while 1 and
                                // 0.5 give "Dose".
                                if (Float.parseFloat(strTaken1) > 1) {
                                    buffer5.append(" Doses").append("\n");
                                } else {
                                    buffer5.append(" Dose").append("\n");
                                }

                                out.write(buffer5.toString());

                                flag = true;
                            } else {
                                // As-needed rows with reminders are buffered in buffer2 and
                                // written after the loop, so they always come after every
                                // scheduled row.
                                if (isTakenWhenNeeded && reminderCount > 0) {

                                    String format1 = getResources().getString(R.string.format_csv_header_as_taken_off);
                                    String value1 = String.format(format1, pref.getString("firstname", ""),
                                            pref.getString("lastname", ""),
                                            fromDate,
                                            toDate);

                                    // The as-needed title and its four-column header are written
                                    // once, by the first row that reaches this point while buffer2
                                    // is still empty.
                                    if (buffer2.length() == 0) {
                                        buffer2.append("\"\n\n" + value1 + "\"\n\n");

                                        String strHeader1 = "Date, Time, Medicine Name, Dose(s)\n";

                                        buffer2.append(strHeader1);
                                    }

                                    // When nothing was counted, the per-dose quantity is used, and
                                    // "1/2" becomes "0.5".
                                    if (strTaken1.equalsIgnoreCase("0")) {
                                        strTaken1 = strQty1;

                                        try {
                                            if (strQty1.equals("1/2")) {
                                                strTaken1 = String.valueOf(Float.parseFloat("0.5"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    String strDate = cursor.getString(c_date);
                                    System.out.println(" Date of Medicine-2 : " + strDate);

                                    // Keeps only the text after the first space, for example the
                                    // "08:00" in a value shaped like "<date> 08:00". This relies
                                    // on the stored value holding a date and a time separated by a
                                    // space.
                                    if (alertTime != null && !TextUtils.isEmpty(alertTime)) {
                                        alertTime = alertTime.split(" ")[1];
                                    }

                                    buffer2.append(strDate)
                                            .append(",")
                                            .append(alertTime)
                                            .append(",").append("\"").append(cursor.getString(c_name).replaceAll("\"", "\"\"")).append("\",")
                                            .append(strTaken1);

                                    if (Float.parseFloat(strTaken1) > 1) {
                                        buffer2.append(" Doses").append("\n");
                                    } else {
                                        buffer2.append(" Dose").append("\n");
                                    }

                                    flag = true;
                                }
                            }


                            // Every row adds to its medicine's total, including rows with nothing
                            // taken that were not written; zero totals are filtered out when the
                            // summary is written. The first value is stored as its original
                            // string, and later sums are stored as float text: "2" plus "1.5"
                            // gives "3.5", and "2" plus "2" gives "4.0".
                            if (mHashMap.containsKey(cursor.getString(c_recid))) {
                                MyPills mPills = mHashMap.get(cursor.getString(c_recid));

                                float dosageQty = 0;
                                try {
                                    dosageQty = Float.parseFloat(mPills.getCount());

                                    dosageQty += Float.parseFloat(strTaken1);

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                mPills.setCount(String.valueOf(dosageQty));
                            } else {
                                MyPills mPills = new MyPills();
                                mPills.setCount(strTaken1);
                                mPills.setDosageType(cursor.getString(c_type));
                                mPills.setName(cursor.getString(c_name));
                                mHashMap.put(cursor.getString(c_recid), mPills);
                            }

                            cursor.moveToNext();
                        }
                        System.out.println("________________\n" + buffer2.toString() + "\n______________");
                        // Writes the buffered as-needed section, which is empty if no such row
                        // occurred.
                        out.write(buffer2.toString());


                        // The summary is written whenever the query returned rows. Its heading
                        // appears even if every total turns out to be zero.
                        if (mHashMap.size() > 0) {
                            StringBuffer buffer5 = new StringBuffer();

                            buffer5.append("\n\"").append("Summary").append("\"\n\n");
                            out.write(buffer5.toString());
                            strHeader = "\"Medicine Name\",\"Dose(s)\"\n";
                            out.write(strHeader);

                            for (Iterator<String> iter = mHashMap.keySet().iterator(); iter.hasNext(); ) {
                                String key = iter.next();
                                MyPills mPills = mHashMap.get(key);

                                // Medicines whose amounts add up to 0 over the whole range are
                                // left out of the summary.
                                float count = Float.parseFloat(mPills.getCount());

                                if (count != 0) {

                                    StringBuffer buffer7 = new StringBuffer();
                                    buffer7
                                            .append("\"").append(mPills.getName().replaceAll("\"", "\"\"")).append("\",")
                                            .append(mPills.getCount());

                                    if (count > 1) {
                                        buffer7.append(" Doses").append("\n");
                                    } else {
                                        buffer7.append(" Dose").append("\n");
                                    }

                                    out.write(buffer7.toString());

                                }
                            }
                        }

                        System.out.println("File written successfully");
                        // The writer is closed before sending, so the whole content is on disk
                        // when the email intent refers to the file.
                        out.close();

                        if (flag) {
                            String subject = "My Medication History Between "
                                    + btnFrom.getText().toString().trim()
                                    + " To "
                                    + btnTo.getText().toString().trim();

                            // The recipient is empty, the subject uses the raw "dd-MM-yyyy" button
                            // text, and the file path is passed as a "text/csv" attachment.
                            UDF.sendEmail(parentActivity, "", subject, getResources().getString(R.string.HISTORY_EMAIL_BODY), "text/csv", outputFile.getPath());
                        } else {
                            UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new File(getExternalFilesDir(null) + "/" + fileName).delete();
                        UDF.showDialog(getString(R.string.error_request_not_completed), parentActivity);
                    }
                }
                // The cursor and helper are closed whether or not the query returned rows.
                cursor.close();
                medicineHelper.close();
            } else {
                // to date less than from date
                UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
            }
        }
    }

    /**
     * Request code 1 comes from displayDialogToFillUserDetails(1). The send click is replayed
     * whatever the resultCode, so the profile check runs again and prompts again if the profile is
     * still incomplete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            btnSend.performClick();
        }
    }

    /**
     * Deletes the exported CSV when the activity is destroyed, so the file exists only while this
     * screen is alive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();

        if (fileName != null && !fileName.equals("")) {
            File outputFile = new File(getExternalFilesDir(null) + "/" + fileName);
            if (outputFile.exists()) {
                outputFile.delete();
            }
        }
    }

    /**
     * Closes the screen and then applies the top-to-bottom exit animation from UDF.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        UDF.setAnimation_T_B(parentActivity);
    }


    /**
     * Yes/No dialog for a reorder. Yes dismisses it and opens ReOrderPrescription with the tapped
     * entry's prescription id; No only dismisses it. The a argument supplies the strings and
     * typeface, while the intent is always built from parentActivity.
     */
    public void showDialogokandcancel (String msg, Activity a, final ReorderDetail myPills){

        final Dialog lDialog = new Dialog(a,android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okcanceldialogview);

        TextView ititle = (TextView)lDialog.findViewById(R.id.dialog_title);
        ititle.setText(a.getString(R.string.app_name));
        ititle.setTypeface(UDF.getTypeface(a));

        TextView msgtext = (TextView)lDialog.findViewById(R.id.dialog_message);
        msgtext.setText(msg);
        msgtext.setTypeface(UDF.getTypeface(a));

        Button ok = (Button)lDialog.findViewById(R.id.ok);
        Button cancel = (Button)lDialog.findViewById(R.id.cancel);
        ok.setText(getString(R.string.label_yes));
        ok.setTypeface(UDF.getTypeface(a));
        cancel.setTypeface(UDF.getTypeface(a));
        cancel.setText(getString(R.string.label_No));

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                lDialog.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                lDialog.dismiss();

                Intent mIntent = new Intent(parentActivity, ReOrderPrescription.class);
                mIntent.putExtra("prescriptiondataid", myPills.getprescriptiondataid());
                UDF.setAnimation_B_T(parentActivity);
                startActivity(mIntent);


            }
        });
        lDialog.show();
    }
    /**
     * Row adapter for one date section of dose history, backed by the list built in
     * displayDailyHistory.
     */
    private class HistoryAdapter extends BaseAdapter {

        ArrayList<MyPills> arrHistory;
        LayoutInflater inflater;

        public HistoryAdapter(ArrayList<MyPills> arrHistory) {
            inflater = getLayoutInflater();
            this.arrHistory = arrHistory;
        }

        @Override
        public int getCount() {
            return arrHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return arrHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row is inflated on every call and convertView is ignored. The unit label
         * compares the parsed count with 1: "1.5" gives "Doses", and a count that cannot be parsed
         * stays 0 and gives "Dose".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyPills myPills = arrHistory.get(position);

            View view = inflater.inflate(R.layout.history_listview_row, null);

            TextView tvMedicineName = (TextView) view.findViewById(R.id.tvMedicineName);
            if (tvMedicineName != null) {
                tvMedicineName.setText(myPills.getName());
            }

            TextView tvQty = (TextView) view.findViewById(R.id.tvQty);
            if (tvQty != null) {
                float qty = 0;
                try {
                    qty = Float.parseFloat(myPills.getCount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String strTemp = "Dose";
                if (qty > 1) {
                    strTemp = "Doses";
                }
                tvQty.setText(myPills.getCount() + " " + strTemp);
            }

            return view;
        }
    }
    /**
     * Row adapter for one prescription group of reorder history. Its rows look like dose rows, but
     * they respond to taps.
     */
    private class HistoryReoderAdapter extends BaseAdapter {

        ArrayList<ReorderDetail> arrHistory;
        LayoutInflater inflater;

        public HistoryReoderAdapter(ArrayList<ReorderDetail> arrHistory) {
            inflater = getLayoutInflater();
            this.arrHistory = arrHistory;
        }

        @Override
        public int getCount() {
            return arrHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return arrHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds the row like HistoryAdapter, using the reorder quantity, and adds a click handler
         * that can start a reorder for this row's prescription.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {



            final ReorderDetail myPills = arrHistory.get(position);


            View view = inflater.inflate(R.layout.history_listview_row, null);

            TextView tvMedicineName = (TextView) view.findViewById(R.id.tvMedicineName);
            if (tvMedicineName != null) {
                tvMedicineName.setText(myPills.getmedicinename());
            }

            TextView tvQty = (TextView) view.findViewById(R.id.tvQty);
            if (tvQty != null) {
                float qty = 0;
                try {
                    qty = Float.parseFloat(myPills.getQuantity());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String strTemp = "Dose";
                if (qty > 1) {
                    strTemp = "Doses";
                }
                tvQty.setText(myPills.getQuantity() + " " + strTemp);
            }





            // A tap opens a helper for that tap alone. It offers the repeat-order dialog only if
            // getMedicines returns at least one row, and otherwise shows the no-medicine message;
            // the cursor and helper are closed in both cases.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {


                    MedicineHelper helper = new MedicineHelper(parentActivity);
                    helper.open();

                    Cursor c = helper.getMedicines();
                    if (c != null && c.moveToFirst()) {
                        showDialogokandcancel(getString(R.string.msg_recorder_repeat), parentActivity, myPills);
                    } else {
                        UDF.showDialog(getString(R.string.msg_no_medicine_history), parentActivity);
                    }
                    if (c != null) {
                        c.close();
                    }
                    helper.close();
                }
            });

            return view;
        }
    }


    /**
     * Asks the user to complete their personal details. OK opens UserDetails with extra "flag" set
     * to 2 and reqType as the request code, so onActivityResult can replay the send action.
     */
    public void displayDialogToFillUserDetails(final int reqType) {

        final Dialog lDialog = new Dialog(parentActivity, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);

        TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
        ititle.setText(getString(R.string.app_name));
        ititle.setTypeface(UDF.getTypeface(parentActivity));

        TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
        msgtext.setText(getString(R.string.please_complete_personal_detail));
        msgtext.setTypeface(UDF.getTypeface(parentActivity));

        Button ok = (Button) lDialog.findViewById(R.id.ok);
        ok.setTypeface(UDF.getTypeface(parentActivity));

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(parentActivity, UserDetails.class);
                mIntent.putExtra("flag", 2);
                lDialog.dismiss();
                UDF.setAnimation_B_T(parentActivity);
                startActivityForResult(mIntent, reqType);

            }
        });
        lDialog.show();

    }


    /**
     * Loads the button images by name through UDF.getDynamicDrawable. Index 0 is the normal image
     * and index 1 the pressed one, and each button starts with image 0.
     */
    private void SDcardTouseResource() {
        NextDrawablearr[0] = UDF.getDynamicDrawable("address_book_active", parentActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("address_book_hover", parentActivity);
        backDrawablearr[0] = UDF.getDynamicDrawable("histroyviewactive", parentActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("histroyviewhover", parentActivity);


        cancelDrawablearr[0] = UDF.getDynamicDrawable("backactive",this);
        cancelDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);


        btnCancel.setBackgroundDrawable(cancelDrawablearr[0]);
        btnDone.setBackgroundDrawable(backDrawablearr[0]);
        btnSend.setBackgroundDrawable(NextDrawablearr[0]);


    }
    /**
     * Switches a button to its pressed image on ACTION_DOWN and back on ACTION_UP. Returning false
     * lets the event continue, so the button's click listener still fires.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {

        if (arg0 == btnCancel) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                btnCancel.setBackgroundDrawable(cancelDrawablearr[1]);
            if (event.getAction() == MotionEvent.ACTION_UP)
                btnCancel.setBackgroundDrawable(cancelDrawablearr[0]);
        } else if (arg0 == btnSend) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                btnSend.setBackgroundDrawable(NextDrawablearr[1]);
            if (event.getAction() == MotionEvent.ACTION_UP)
                btnSend.setBackgroundDrawable(NextDrawablearr[0]);
        } else if (arg0 == btnDone) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                btnDone.setBackgroundDrawable(backDrawablearr[1]);
            if (event.getAction() == MotionEvent.ACTION_UP)
                btnDone.setBackgroundDrawable(backDrawablearr[0]);
        }


        return false;
    }
}
