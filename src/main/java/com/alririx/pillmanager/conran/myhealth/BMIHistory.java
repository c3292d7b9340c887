/*
 * Shows the stored BMI readings between two chosen dates, grouped into sections by day, and can
 * export the same range as a CSV attached to an e-mail. Both dates live as dd-MM-yyyy text on the
 * two date buttons. onCreate takes them from the intent extras and loads the list at once, and the
 * Done button reloads it. Send checks the personal details in preferences before
 * generateBMIReadingCSVFile builds the file. Both queries compare a yyyy-MM-dd rearrangement of
 * the stored createddate column, so that text order matches calendar order. A footer banner is
 * fetched in the background.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.conran.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.conran.entity.AddBanner;
import com.alririx.pillmanager.conran.entity.BMIReadingentity;
import com.alririx.pillmanager.conran.loader.ImageLoader;
import com.alririx.pillmanager.conran.pillactivity.BMIReadingActivity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BMIHistory extends BMIReadingActivity implements View.OnClickListener {

	/**
	 * Holds a logging label; nothing in this class reads it.
	 */
	static String Tag = "BloodPressureHistory";

	Button btnFrom;
	Button btnTo;
	Button btnDone;
	/**
	 * Picks which button the date picker writes to: true for the from button, false for the to
	 * button. The two button clicks set it just before the dialog opens.
	 */
	boolean datepick = true;
	/** The CSV last e-mailed from this screen. */
	String Filepath;

	ListView lvHostory;
	ArrayList<BMIReadingentity> arrSelectedHistory;
	private SectionedAdapter adapter;
	Button btnclear, btn_send;
	LinearLayout llviewcontaner;

	protected ImageView img_banner;
	protected TextView Text_adview_display;
	protected ImageLoader imageloader;
	protected LinearLayout ll_view_adview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The inherited onCreate runs before setContentView and mappingWidgets, so every inherited
		// setup is in place before widgets are looked up.
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bmihistroy);

		parentActivity = this;
		registerBaseActivityReceiver();
		Flagmyhealth = true;
		mappingWidgets();
		handleBackgrounds(rb_bmihistory);
		rb_bmihistory.setClickable(false);

		// A missing extra gives null, and setText(null) leaves the button empty, so the check
		// below then skips the first load.
		dateFrom = getIntent().getStringExtra("dateFrom");
		dateto = getIntent().getStringExtra("dateto");
		btnFrom.setText(dateFrom);
		btnTo.setText(dateto);

		adapter = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.section_listview_header, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				tvTitle.setText(caption);
				return view;
			};
		};
		lvHostory.setAdapter(adapter);

		if (btnFrom.length() > 0 && btnTo.length() > 0) {
			// alertflag is false here, so opening the screen on a range with no readings shows an
			// empty list instead of an error dialog.
			displayDailyHistory(false, false);
		}

		UpdateFootervalue();

	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		// The e-mailed CSV goes with the screen, as in History.
		if (Filepath != null)
			new File(Filepath).delete();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets() {
		// The inherited widgets are mapped first because lines further down use them, such as
		// rb_bmihistory, btn_setciticallimit and btn_Graphview.
		super.mappingWidgets();
		classflag = false;
		btnFrom = (Button) findViewById(R.id.btnFrom);
		btnTo = (Button) findViewById(R.id.btnTo);
		btnDone = (Button) findViewById(R.id.btnDone);
		lvHostory = (ListView) findViewById(R.id.lvHostory);

		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);

		btnclear = (Button) findViewById(R.id.btnclear);
		btn_send = (Button) findViewById(R.id.btnSend);

		btnclear.setOnClickListener(this);

		btnFrom.setOnClickListener(this);
		btnTo.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btnDone.setOnClickListener(this);

		// The touch listeners only swap pressed and normal backgrounds. See onTouch for how its
		// return value affects the click listeners.
		btnDone.setOnTouchListener(this);
		btn_send.setOnTouchListener(this);
		// Must follow the findViewById calls for btnDone and btn_send, because it sets their
		// backgrounds.
		SDcardTouseResource();

		llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);
		btn_setciticallimit.setVisibility(View.GONE);
		btn_Graphview.setVisibility(View.VISIBLE);

		ll_view_adview = (LinearLayout) findViewById(R.id.ll_view_adview);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.listview_fooder, null, false);
		Text_adview_display = (TextView) view.findViewById(R.id.tvbanner);
		img_banner = (ImageView) view.findViewById(R.id.img_banner);

		// Only the empty footer view is added here. UpdateFootervalue fills it later, or removes
		// it when no banner arrives.
		ll_view_adview.addView(view);

	}

	public void onClick(View v) {
		// The inherited handler runs first, for clicks on shared widgets such as the graph button.
		super.onClick(v);
		if (btnclear == v) {
			finishClassCallback();
		} else if (btn_send == v) {
			SharedPreferences pref = UDF.getPreference(parentActivity);
			boolean isUserInfoEmpty = false;
			// Every one of these six preference keys must hold text before an export is allowed. A
			// single missing or empty value sends the user to the details screen instead.
			if (TextUtils.isEmpty(pref.getString("email", null)) || TextUtils.isEmpty(pref.getString("firstname", null))
					|| TextUtils.isEmpty(pref.getString("lastname", null))
					|| TextUtils.isEmpty(pref.getString("user_address_1", null))
					|| TextUtils.isEmpty(pref.getString("userdateofbirth", null))
					|| TextUtils.isEmpty(pref.getString("telephonenumber", null))) {
				isUserInfoEmpty = true;
			}

			if (isUserInfoEmpty) {
				// The request code 1 comes back in onActivityResult, which clicks Send again once
				// the details screen closes.
				displayDialogToFillUserDetails(1);
			} else {
				String strFromDate = btnFrom.getText().toString().trim();
				String strToDate = btnTo.getText().toString().trim();
				if (strFromDate.length() == 0) {
					UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
				} else if (strToDate.length() == 0) {
					UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
				} else {

					SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");

					try {
						// Both formats use the same pattern, so this only rewrites the text into
						// dd-MM-yyyy form. If parsing fails, the text stays as the user left it.
						strFromDate = dateFormat2.format(dateFormat.parse(strFromDate));
						strToDate = dateFormat2.format(dateFormat.parse(strToDate));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// compare as yyyy-MM-dd so the string order is chronological
					SimpleDateFormat sortFormat = new SimpleDateFormat("yyyy-MM-dd");
					String sortFromDate = strFromDate;
					String sortToDate = strToDate;
					try {
						sortFromDate = sortFormat.format(dateFormat.parse(strFromDate));
						sortToDate = sortFormat.format(dateFormat.parse(strToDate));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// As dd-MM-yyyy text, day 2 of month 4 would sort before day 15 of month 3 of
					// the same year, because "02" < "15". As yyyy-MM-dd, the month decides, and
					// "04" > "03", so the range is correctly accepted.
					if (sortToDate.compareTo(sortFromDate) < 0) {
						Toast.makeText(parentActivity, parentActivity.getString(R.string.error_todate_greter_than_fromdate), Toast.LENGTH_SHORT).show();
					} else {
						Filepath = generateBMIReadingCSVFile(strFromDate, strToDate, parentActivity);

						// The export returns three kinds of result. A path means rows were written
						// and the file is mailed. Null means the range held no readings. An empty
						// string means writing failed; its toast has already been shown, so
						// nothing more happens.
						if (Filepath != null && Filepath.length() > 0) {
							String subject = "My BMI History Between " + strFromDate.trim() + " To " + strToDate.trim();
							UDF.sendEmail(parentActivity, "", subject, parentActivity.getResources().getString(R.string.BMIHISTORY_EMAIL_BODY), "text/csv", Filepath);
						} else if (Filepath == null) {
							UDF.showDialog(parentActivity.getString(R.string.error_no_history_available), parentActivity);
						}
					}
				}
			}
		} else if (v == btnFrom) {
			datepick = true;
			VisibilityMethod();
		} else if (v == btnTo) {
			datepick = false;
			VisibilityMethod();
		} else if (v == btnDone) {
			displayDailyHistory(false, true);
		}
	}

	private void VisibilityMethod() {
		// Always opens dialog 1. showDialog builds it once through onCreateDialog and then reuses
		// it, so it opens at the date it first showed or was last set to.
		showDialog(1);

	}

	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		switch (id) {

		case 1:
			Calendar calender = Calendar.getInstance();
			// The picker opens on today's date, taken when the dialog is first built.
			dialog = new DatePickerDialog(this, datePickerListener, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
			break;

		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			int year = selectedYear;
			int month = selectedMonth;
			int day = selectedDay;

			// set selected date into textview
			if (datepick) {

				// Calendar months count from zero, hence month + 1. The text is built
				// day-month-year to match the dd-MM-yyyy format the queries parse.
				btnFrom.setText(new StringBuilder().append(UDF.pad(day)).append("-").append(UDF.pad(month + 1)).append("-").append(UDF.pad(year)));
			} else {
				btnTo.setText(new StringBuilder().append(UDF.pad(day)).append("-").append(UDF.pad(month + 1)).append("-").append(UDF.pad(year)));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one displayDialogToFillUserDetails starts UserDetails with. The
		// result code is not checked, so Send re-checks the preferences itself and asks again if
		// any are still empty.
		if (requestCode == 1) {
			btn_send.performClick();
		}
	}

	private void displayDialogToFillUserDetails(final int reqType) {

		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.please_complete_personal_detail);
		builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent mIntent = new Intent(parentActivity, UserDetails.class);
				mIntent.putExtra("flag", 4);
				// reqType is handed back in onActivityResult, so the caller picks what happens
				// after the details screen closes.
				startActivityForResult(mIntent, reqType);

				UDF.setAnimation_B_T(parentActivity);
			}
		});
		builder.setNegativeButton(R.string.label_cancel, null);
		builder.show();

	}

	private void finishClassCallback() {
		// The new intent carries no dateFrom or dateto extras, so the restarted screen opens with
		// empty date buttons and skips the initial load.
		Intent intent = new Intent(this, BMIHistory.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
		// Zero animations make the restart look like the fields were cleared in place.
		overridePendingTransition(0, 0);
	}

	/**
	 * alertflag decides whether an empty result raises the "no history" dialog. Done passes true
	 * and onCreate passes false.
	 */
	private void displayDailyHistory(Boolean flag, boolean alertflag) {
		String strFromDate = btnFrom.getText().toString().trim();
		String strToDate = btnTo.getText().toString().trim();

		if (strFromDate.length() == 0) {
			UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
		} else if (strToDate.length() == 0) {
			UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
		} else {
			String strQuery, strDate, StrID = "";
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

			try {
				// The dates go to yyyy-MM-dd only for the order check below, then back to
				// dd-MM-yyyy. toSortableDate converts them again when the query is built.
				strFromDate = dateFormat2.format(dateFormat.parse(strFromDate));
				strToDate = dateFormat2.format(dateFormat.parse(strToDate));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (strToDate.compareTo(strFromDate) < 0) {
				UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
			} else {
				try {
					strFromDate = dateFormat.format(dateFormat2.parse(strFromDate));
					strToDate = dateFormat.format(dateFormat2.parse(strToDate));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Old sections are dropped before the new query, so a failed or empty query leaves
				// a blank list, not stale rows.
				adapter.clear();
				lvHostory.setVisibility(View.VISIBLE);

				arrSelectedHistory = new ArrayList<BMIReadingentity>();
				ArrayList<BMIReadingentity> arrBMIReadingentity = new ArrayList<BMIReadingentity>();
				boolean isEmpty = true;
				BmiReadingHelper helper = new BmiReadingHelper(this);
				helper.open();
				// The stored createddate text is compared through SORTABLE_CREATEDDATE, so both
				// ends of the range are inclusive whole days. sqlEscapeString quotes each bound as
				// an SQL literal.
				strQuery = "SELECT * FROM bmi where " + SORTABLE_CREATEDDATE + " >= " + DatabaseUtils.sqlEscapeString(toSortableDate(strFromDate)) + " AND "
						+ SORTABLE_CREATEDDATE + " <= " + DatabaseUtils.sqlEscapeString(toSortableDate(strToDate)) + " ORDER BY " + "recid" + " DESC ";
				Cursor cursor = helper.executeQuery(strQuery);

				if (cursor != null && cursor.moveToFirst()) {

					int cpretableID = cursor.getColumnIndex("recid");
					int cgender = cursor.getColumnIndex("gender");
					int cgendertype = cursor.getColumnIndex("gender_type");
					int cheight = cursor.getColumnIndex("height");
					int cweight = cursor.getColumnIndex("weight");
					int cbmicalculation = cursor.getColumnIndex("bmi_calculation");
					int ccreateddate = cursor.getColumnIndex("createddate");
					int ccreatedtime = cursor.getColumnIndex("createdtime");
					strDate = "";

					HistoryBloodpressureAdapter historyAdapter;

					while (!cursor.isAfterLast()) {
						System.out.println("strQuery ");

						// Sections follow runs of equal createddate in recid-descending order.
						// Each time the date changes, the rows collected so far are closed off as
						// a section captioned with their date.
						if (StrID.equals(cursor.getString(ccreateddate)) == false) {
							// Skipped on the first row, where StrID is still empty and no rows
							// have been collected.
							if ((!StrID.equals("") && arrBMIReadingentity.size() > 0)) {
								historyAdapter = new HistoryBloodpressureAdapter(arrBMIReadingentity);
								adapter.addSection(strDate, historyAdapter);

							}

							strDate = cursor.getString(ccreateddate);
							StrID = cursor.getString(ccreateddate);

							arrBMIReadingentity = new ArrayList<BMIReadingentity>();
						}

						BMIReadingentity Bloodpres = new BMIReadingentity();

						Bloodpres.setrecid(cursor.getLong(cpretableID));
						Bloodpres.setcreatedtime(cursor.getString(ccreatedtime));
						Bloodpres.setcreateddate(cursor.getString(ccreateddate));
						Bloodpres.setgender(cursor.getString(cgender));
						Bloodpres.setgender_type(cursor.getString(cgendertype));

						BMIReadingentity bmireading = new BMIReadingentity();
						// Age is worked out only when a date of birth is stored. The birth date is
						// parsed as dd/MM/yyyy, but the reading date as dd-MM-yyyy. Both go to
						// UDF.getYear, and its result becomes the age text. A parse failure leaves
						// the age unset, which the row shows as "--".
						String Dob = UDF.getPreference(parentActivity).getString("userdateofbirth", "");
						SimpleDateFormat dateforamte = new SimpleDateFormat("dd/MM/yyyy");
						if (!TextUtils.isEmpty(Dob)) {
							try {
								Date datepast = dateforamte.parse(Dob);
								Date datecurrent = dateFormat.parse(Bloodpres.getcreateddate());

								int year = UDF.getYear(datepast, datecurrent);
								Bloodpres.setage(year + "");
								bmireading.setage(year + "");

							} catch (ParseException exception) {
								exception.printStackTrace();
							}

						}
						Bloodpres.setheight(cursor.getString(cheight));
						Bloodpres.setweight(cursor.getString(cweight));
						Bloodpres.setbmi_calculation(cursor.getString(cbmicalculation));

						arrBMIReadingentity.add(Bloodpres);
						cursor.moveToNext();
					}
					// The loop only closes a section when the date changes, so the last run of
					// rows is added here. Because moveToFirst succeeded, at least one row exists,
					// and this also clears isEmpty.
					if ((!StrID.equals("") && arrBMIReadingentity.size() > 0)) {
						isEmpty = false;
						historyAdapter = new HistoryBloodpressureAdapter(arrBMIReadingentity);
						adapter.addSection(strDate, historyAdapter);

					}
				}

				if (isEmpty & alertflag) {
					UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
				}

				cursor.close();
				helper.close();
				// Tells the list to redraw with the sections just added, or with none.
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Writes the readings in the inclusive date range, newest createddate first, to
	 * BMI_<from>_<to>.csv in the app's external files directory. It returns the file path when at
	 * least one row is written, an empty string when writing throws, and null when the query finds
	 * no rows. Both date arguments are expected as dd-MM-yyyy, the form toSortableDate parses.
	 */
	public static String generateBMIReadingCSVFile(String strFromDate, String strToDate, Activity parentActivity) {
		String FilePath =null;
		String strQuery;
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");

		strQuery = "SELECT * FROM bmi where " + SORTABLE_CREATEDDATE + " >= " + DatabaseUtils.sqlEscapeString(toSortableDate(strFromDate)) + " AND "
				+ SORTABLE_CREATEDDATE + " <= " + DatabaseUtils.sqlEscapeString(toSortableDate(strToDate)) + " ORDER BY " + "createddate" + " DESC ";
		// A BloodPressureHelper opens the database for this query on the bmi table.
		BloodPressureHelper helper = new BloodPressureHelper(parentActivity);
		helper.open();
		Cursor cursor = helper.executeQuery(strQuery);

		if (cursor != null && cursor.moveToFirst()) {

			int cage = cursor.getColumnIndex("age");
			int cheight = cursor.getColumnIndex("height");
			int cweight = cursor.getColumnIndex("weight");
			int cbmicalculation = cursor.getColumnIndex("bmi_calculation");
			int ccreateddate = cursor.getColumnIndex("createddate");
			int ccreatedtime = cursor.getColumnIndex("createdtime");

			// The dates go into the name as given, so exporting the same range again reuses the
			// same file name.
			String fileName = "BMI_" + strFromDate + "_" + strToDate + ".csv";
			BufferedWriter out = null;
			try {
				File outputFile = new File(parentActivity.getExternalFilesDir(null) + "/" + fileName);
				if (!outputFile.exists()) {
					outputFile.createNewFile();
				}
				// FileWriter without append truncates, so an existing file of the same name is
				// overwritten rather than extended.
				out = new BufferedWriter(new FileWriter(outputFile));
				StringBuffer buffer = new StringBuffer();
				StringBuffer buffer2 = new StringBuffer();
				StringBuffer buffer3 = new StringBuffer();

				String fromDate = strFromDate.trim();
				String toDate = strToDate.trim();
				try {
					fromDate = dateFormat2.format(dateFormat.parse(fromDate));
					toDate = dateFormat2.format(dateFormat.parse(toDate));
				} catch (Exception e) {
					e.printStackTrace();
				}

				SharedPreferences pref = UDF.getPreference(parentActivity);
				// The file starts with a personal block, then the range caption, then the column
				// header. The address and postcode share one quoted cell, so the comma between
				// them does not split a column. Missing preferences print as empty text.
				buffer3.append("Name ," + pref.getString("firstname", "") + " " + pref.getString("lastname", "")).append("\n").append("Address ,\"" + pref.getString("user_address_1", "") + ", " + pref.getString("user_postcode_1", "") + "\"").append("\n")
						.append("Date Of Birth ," + pref.getString("userdateofbirth", "")).append("\n\n");
				out.write(buffer3.toString());
				String format = parentActivity.getResources().getString(R.string.format_csv_headerbmireading);
				// The format_csv_headerbmireading string receives the from and to dates, in that
				// order, as its two format arguments.
				String value = String.format(format, fromDate, toDate);
				buffer2.append("\"" + value + "\"" + "\n\n");
				out.write(buffer2.toString());

				String strHeader = "Date , Age , Height, Weight, BMI Calculation \n";
				out.write(strHeader);

				Boolean Flagvalue = false;
				while (!cursor.isAfterLast()) {
					Flagvalue = true;
					StringBuffer buffer1 = new StringBuffer();

					String strDate11 = cursor.getString(ccreateddate) + " " + cursor.getString(ccreatedtime);
					System.out.println(" Date of BMI : " + strDate11);

					// Each row holds the date and time, age, converted height, converted weight
					// and BMI with its status. A null column becomes an empty cell. Each row also
					// ends with a trailing comma before the newline.
					buffer1.append(strDate11).append(",").append(cursor.getString(cage) != null ? cursor.getString(cage) : "").append(",").append((cursor.getString(cheight) != null) ? UDF.ConvertHeightLocaltoServer(cursor.getString(cheight)) : "").append(",")
							.append((cursor.getString(cweight) != null) ? UDF.ConvertWeightLocaltoServer(cursor.getString(cweight)) : "").append(",")
							.append((cursor.getString(cbmicalculation) != null) ? Convertbmiwithstatus((double) cursor.getDouble(cbmicalculation)) : "").append(",").append("\n");

					out.write(buffer1.toString());

					cursor.moveToNext();
				}

				System.out.println("________________\n" + buffer2.toString() + "\n______________");
				System.out.println("File written successfully");
				// Flagvalue is set inside the loop, so a path is returned only once a data row has
				// been written.
				if (Flagvalue) {
					FilePath = outputFile.getPath();
				} else {
					FilePath = null;
				}
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// An empty string, not null, tells the caller that writing failed rather than that
				// no readings exist. The toast reports the exception text.
				FilePath = "";
				UDF.showToast(parentActivity, e.toString());
			} finally {
				// Closes the writer if an exception stopped the try block before its own close.
				// Calling close twice on a BufferedWriter is harmless.
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		cursor.close();
		helper.close();

		return FilePath;
	}

	/**
	 * SQLite substr counts from 1. For stored dd-MM-yyyy text, position 7 gives the four-digit
	 * year, 4 the month and 1 the day, so 05-11-2023 becomes 2023-11-05. This holds only when day
	 * and month are stored as two digits.
	 */
	private static final String SORTABLE_CREATEDDATE = "(substr(createddate,7,4) || '-' || substr(createddate,4,2) || '-' || substr(createddate,1,2))";

	/**
	 * Turns dd-MM-yyyy into yyyy-MM-dd to match SORTABLE_CREATEDDATE. Text that fails to parse is
	 * returned unchanged.
	 */
	private static String toSortableDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd-MM-yyyy").parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * The bands are checked in rising order on the raw value, and rounding is applied only when
	 * printing. So 24.96 falls in the below-25 band and prints as "Normal  25.0", while 30.0
	 * prints as "Obese  30.0".
	 */
	private static String Convertbmiwithstatus(Double bmicalculatedvalue) {
		String status = "";
		if (bmicalculatedvalue < 16) {
			status = "Severely-Underweight " + String.format("%.1f", bmicalculatedvalue);

		} else if (bmicalculatedvalue < 18.5) {
			status = "Underweight " + String.format("%.1f", bmicalculatedvalue);

		} else if (bmicalculatedvalue < 25) {
			status = "Normal  " + String.format("%.1f", bmicalculatedvalue);

		} else if (bmicalculatedvalue < 30) {
			status = "Overweight  " + String.format("%.1f", bmicalculatedvalue);

		} else {
			status = "Obese  " + String.format("%.1f", bmicalculatedvalue);
		}
		return status;
	}

	/**
	 * Backs one date section with that day's readings. The list it is given is kept as is.
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter {
		ArrayList<BMIReadingentity> arrHistory;
		LayoutInflater inflater = getLayoutInflater();

		public HistoryBloodpressureAdapter(ArrayList<BMIReadingentity> arrHistory) {
			this.arrHistory = arrHistory;
		}

		public int getCount() {
			return arrHistory.size();
		}

		public Object getItem(int position) {
			return arrHistory.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			BMIReadingentity Bmi = arrHistory.get(position);

			// A fresh row is inflated for every call and convertView is ignored, so scrolled-away
			// rows are never reused.
			View view = inflater.inflate(R.layout.bmireading_listview_row, null);

			TextView txt_bmigender = (TextView) view.findViewById(R.id.txt_bmigender);
			TextView tv_bmigender = (TextView) view.findViewById(R.id.tv_bmigender);
			TextView txt_bmiage = (TextView) view.findViewById(R.id.txt_bmiage);
			TextView tv_bmiage = (TextView) view.findViewById(R.id.tv_bmiage);
			TextView txt_bmivalue = (TextView) view.findViewById(R.id.txt_bmivalue);
			TextView tv_bmivalue = (TextView) view.findViewById(R.id.tv_bmivalue);
			TextView txt_bmitime = (TextView) view.findViewById(R.id.txt_bmitime);
			TextView tv_bmitime = (TextView) view.findViewById(R.id.tv_bmitime);

			ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);

			txt_bmigender.setTypeface(UDF.getTypeface(parentActivity));
			tv_bmigender.setTypeface(UDF.getTypeface(parentActivity));
			txt_bmiage.setTypeface(UDF.getTypeface(parentActivity));
			tv_bmiage.setTypeface(UDF.getTypeface(parentActivity));
			txt_bmivalue.setTypeface(UDF.getTypeface(parentActivity));
			tv_bmivalue.setTypeface(UDF.getTypeface(parentActivity));
			txt_bmitime.setTypeface(UDF.getTypeface(parentActivity));
			tv_bmitime.setTypeface(UDF.getTypeface(parentActivity));

			tv_bmigender.setText(Bmi.getgender());

			// An age that is null or empty, such as when no date of birth is stored, is shown as
			// "--".
			if (Bmi.getage() != null && !TextUtils.isEmpty(Bmi.getage())) {
				tv_bmiage.setText(Bmi.getage());
			} else {
				tv_bmiage.setText("--");
			}

			tv_bmivalue.setText(Bmi.getbmi_calculation());
			tv_bmitime.setText(UDF.covertimehourmin(Bmi.getcreatedtime()));
			imageView1.setVisibility(View.GONE);
			return view;
		}
	}

	@Override
	public void onBackPressed() {
		// Returns to MyHealth with CLEAR_TOP, so activities above an existing MyHealth are removed
		// instead of stacking a new copy.
		Intent intent = new Intent(parentActivity, MyHealth.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_R_L(parentActivity);
		super.onBackPressed();
	}

	private void SDcardTouseResource() {

		// Index 0 of each array is the normal background and index 1 the pressed one. onTouch
		// swaps between them.
		NextDrawablearr[0] = UDF.getDynamicDrawable("address_book_active", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("address_book_hover", parentActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("histroyviewactive", parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("histroyviewhover", parentActivity);

		btnDone.setBackgroundDrawable(backDrawablearr[0]);
		btn_send.setBackgroundDrawable(NextDrawablearr[0]);

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {

		if (arg0 == btn_send) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The pressed image shows on touch down and the normal one comes back on touch up.
				// A cancelled touch gets neither call, so the pressed image can stay.
				btn_send.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_send.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (arg0 == btnDone) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnDone.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnDone.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returns the inherited flag. When it is true, the event is consumed and the buttons'
		// click listeners do not fire.
		return flag;
	}

	protected void UpdateFootervalue() {

		imageloader = new ImageLoader(parentActivity);

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			AddBanner banner;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Runs off the UI thread. Any failure is only logged and leaves banner null,
					// which onPostExecute treats as no banner.
					banner = UDF.publishAddbanner("BMI", parentActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				if (banner != null) {

					// A type of "Text", in any letter case, shows the text view. Every other type
					// shows the image view.
					if (banner.getType().equalsIgnoreCase("Text")) {
						Text_adview_display.setVisibility(View.VISIBLE);
						img_banner.setVisibility(View.GONE);

					} else {
						img_banner.setVisibility(View.VISIBLE);
						Text_adview_display.setVisibility(View.GONE);
					}

					if (Text_adview_display.getVisibility() == View.VISIBLE) {
						String strHtml = banner.getTextimage();

						// Line breaks are removed so the text banner shows on one line.
						Text_adview_display.setText(strHtml.replace("\n", "").replace("\r", ""));

					} else if (img_banner.getVisibility() == View.VISIBLE) {
						if (banner.getTextimage() != null && banner.getTextimage().length() > 0) {
							imageloader.DisplayImage(banner.getTextimage(), img_banner);

						}
					}

					img_banner.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// A banner with no URL makes both views ignore taps.
							if (banner.getUrl() != null && banner.getUrl().length() > 0) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(banner.getUrl()));
								startActivity(i);
							}
						}
					});
					Text_adview_display.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (banner.getUrl() != null && banner.getUrl().length() > 0) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(banner.getUrl()));
								startActivity(i);
							}
						}
					});

				} else {
					// With no banner, the whole footer is removed instead of leaving an empty
					// slot.
					ll_view_adview.removeAllViews();
				}

			}
		};
		// On API 11 and above, execute() runs tasks one at a time on a shared serial executor. The
		// thread pool lets this fetch run alongside other tasks, while older versions already ran
		// execute() in parallel.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

}
