/*
 * Shows the blood pressure readings recorded between two chosen dates, grouped into one list
 * section per day, and can export the same range as a CSV file attached to an e-mail. The From and
 * To buttons share one date-picker dialog, and the datepick flag decides which button receives the
 * picked date. The Done button and onCreate (when both dates arrive as intent extras) both go
 * through displayDailyHistory, which queries the blood_pressure table and fills the sectioned
 * adapter. The Send button checks the network and the saved profile, then calls
 * generateBloodPressureCSVFile and hands the returned path to UDF.sendEmail. That path is kept in
 * FilePath until onDestroy deletes the file.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import com.alririx.pillmanager.conran.entity.Bloodpressureentity;
import com.alririx.pillmanager.conran.pillactivity.BloodpressureActivity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BloodPressureHistory extends BloodpressureActivity implements View.OnClickListener {
	Button btnFrom, btnTo, btnDone,btnclear,btn_send;
	LinearLayout llviewcontaner;
	static String Tag = "BloodPressureHistory";
	private SectionedAdapter adapter;
	ArrayList<Bloodpressureentity> arrSelectedHistory;
	/**
	 * True while the From button opened the date picker, false for To; onDateSet reads it to
	 * choose which button gets the date.
	 */
	boolean datepick = true;
	/** The CSV last e-mailed from this screen. */
	String FilePath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bloodpressurehistroy);
		// Set before mappingWidgets, because SDcardTouseResource inside it passes parentActivity
		// to UDF.getDynamicDrawable.
		parentActivity = this;
		Flagmyhealth = true;
		registerBaseActivityReceiver();
		mappingWidgets();
		handleBackgrounds(rb_bloodpressurerhistory);
		rb_bloodpressurerhistory.setClickable(false);

		// When the screen is started without these extras (as finishClassCallback does), both
		// buttons end up with no text and no history is loaded.
		dateFrom = getIntent().getStringExtra("dateFrom");
		dateto = getIntent().getStringExtra("dateto");

		btnFrom.setText(dateFrom);
		btnTo.setText(dateto);

		// Each section header is a fresh inflated view whose caption is the day string passed to
		// addSection in displayDailyHistory.
		adapter = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.section_listview_header, null);

				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				tvTitle.setText(caption);

				return view;
			}
		};
		lvHostory.setAdapter(adapter);

		// The list is filled at start only when both dates are present; passing false for
		// alertflag keeps an empty range silent here.
		if (btnFrom.length() > 0 && btnTo.length() > 0) {
			displayDailyHistory(false, false);
		}

		UpdateFootervalue();

	}

	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		// The e-mailed CSV goes with the screen, as in History.
		if (FilePath != null)
			new File(FilePath).delete();
		super.onDestroy();
	};

	@Override
	protected void mappingWidgets() {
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
		// The touch listeners only swap the pressed and normal backgrounds; onTouch returns false,
		// so clicks still reach onClick.
		btnDone.setOnTouchListener(this);
		btn_send.setOnTouchListener(this);
		// Must run after btnDone and btn_send are looked up above, because it sets their
		// backgrounds.
		SDcardTouseResource();
		
		llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);

	}

	public void onBackPressed() {
		Intent intent = new Intent(parentActivity, MyHealth.class);
		// CLEAR_TOP makes an existing MyHealth instance in the task come forward, with the
		// activities above it removed, instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_R_L(parentActivity);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (btnclear == v) {
			// Clears the screen by restarting the activity; see finishClassCallback.
			finishClassCallback();
		}else if (btn_send == v) {
			if (UDF.checkInternetConnection(parentActivity)) {
				boolean isUserInfoEmpty = true;
				SharedPreferences pref = UDF.getPreference(parentActivity);
				// All six profile values must be non-empty before an export is allowed; one
				// missing value sends the user to fill in their details.
				if (!TextUtils.isEmpty(pref.getString("email", null))
						&& !TextUtils.isEmpty(pref.getString("firstname", null))
						&& !TextUtils.isEmpty(pref.getString("lastname", null))
						&& !TextUtils.isEmpty(pref.getString("user_address_1", null))
						&& !TextUtils.isEmpty(pref.getString("userdateofbirth", null))
						&& !TextUtils.isEmpty(pref.getString("telephonenumber", null))) {
					isUserInfoEmpty = false;
				}
				
				if (isUserInfoEmpty) {
					displayDialogToFillUserDetails(1);
				} else {
					String strFromDate = btnFrom.getText().toString().trim();
					String strToDate = btnTo.getText().toString().trim();

					if (strFromDate.length() == 0) {
						UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
					} else if (strToDate.length() == 0) {
						UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
					} else {
						// dd-MM-yyyy text does not sort by date (day 31 of month 01 sorts after
						// day 01 of month 02), so both dates are rewritten as yyyy-MM-dd before
						// the string compare. If parsing throws, the stack trace is printed and
						// the compare runs on whatever text the strings then hold.
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
						SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
						try {

							strFromDate = dateFormat2.format(dateFormat.parse(strFromDate));
							strToDate = dateFormat2.format(dateFormat.parse(strToDate));

						} catch (Exception e) {
							e.printStackTrace();
						}

						if (strToDate.compareTo(strFromDate) < 0) {
							Toast.makeText(parentActivity, getString(R.string.error_todate_greter_than_fromdate), Toast.LENGTH_SHORT).show();
						} else {
							try {
								// Converted back to dd-MM-yyyy, the button format, before the
								// range goes into the query and the file name; the round trip also
								// normalises the text the parser accepted.
								strFromDate = dateFormat.format(dateFormat2.parse(strFromDate));
								strToDate = dateFormat.format(dateFormat2.parse(strToDate));
							} catch (Exception e) {
								e.printStackTrace();
							}
							FilePath = generateBloodPressureCSVFile(strFromDate, strToDate, parentActivity);
							// A non-empty path means a file was written; null means the range had
							// no readings; an empty string means writing failed, and the generator
							// has already shown a toast.
							if (FilePath != null && FilePath.length() > 0) {
								final String subject = "My Blood Pressure History Between " + btnFrom.getText().toString().trim() + " To " + btnTo.getText().toString().trim();
								UDF.sendEmail(parentActivity, "", subject, getResources().getString(R.string.BloodpressureHISTORY_EMAIL_BODY), "text/csv", FilePath);
							} else if (FilePath == null) {
								UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
							}
						}
					}
				}
			} else {
				UDF.showDialog(getResources().getString(R.string.error_internetnotavailable), parentActivity);
			}
		} else if (v == btnFrom) {
			// Both buttons open the same dialog; only the flag differs.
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

		// Dialogs opened through showDialog are created once by onCreateDialog and then reused, so
		// later openings start at the last picked date rather than today.
		showDialog(1);

	}

	
	
	

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			int year = selectedYear;
			int month = selectedMonth;
			int day = selectedDay;
			// set selected date into the chosen button
			if (datepick)
				btnFrom.setText(new StringBuilder().append(UDF.pad(day)).append("-").append(UDF.pad(month + 1)).append("-").append(UDF.pad(year)));
			else
				btnTo.setText(new StringBuilder().append(UDF.pad(day)).append("-").append(UDF.pad(month + 1)).append("-").append(UDF.pad(year)));

		}
	};

	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			case 1:
				// create a new DatePickerDialog set to today's date
				Calendar calender = Calendar.getInstance();
				// Created only for id 1, which is the sole id passed to showDialog; any other id
				// yields null.
				dialog = new DatePickerDialog(this, datePickerListener, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH),
						calender.get(Calendar.DAY_OF_MONTH));
				break;

		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the profile screen started by displayDialogToFillUserDetails(1). Send
		// is pressed again whatever the result, so the profile check runs again and prompts once
		// more if details are still missing.
		if (requestCode == 1) {
			btn_send.performClick();
		}
	}

	private void displayDialogToFillUserDetails(final int reqType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.please_complete_personal_detail);
		builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent mIntent = new Intent(parentActivity, UserDetails.class);
				mIntent.putExtra("flag", 4);
				// The request code comes back in onActivityResult, which retries the send for code
				// 1.
				startActivityForResult(mIntent, reqType);
				UDF.setAnimation_B_T(parentActivity);
			}
		});
		builder.setNegativeButton(R.string.label_cancel, null);
		builder.show();
	}

	private void finishClassCallback() {
		// The new intent has no date extras, so the restarted screen opens with empty date buttons
		// and an empty list; the zero-duration transition hides the restart.
		Intent intent = new Intent(this, BloodPressureHistory.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
		overridePendingTransition(0, 0);

	}

	/**
	 * flag is not read. alertflag decides whether an empty result shows the no-history dialog; the
	 * Done button passes true.
	 */
	private void displayDailyHistory(Boolean flag, boolean alertflag) {
		String strFromDate = btnFrom.getText().toString().trim();
		String strToDate = btnTo.getText().toString().trim();

		if (strFromDate.length() == 0) {
			UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
		} else if (strToDate.length() == 0) {
			UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
			try {

				strFromDate = dateFormat2.format(dateFormat.parse(strFromDate));
				strToDate = dateFormat2.format(dateFormat.parse(strToDate));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Same yyyy-MM-dd ordering trick as in onClick, but a reversed range shows a dialog
			// here rather than a toast.
			if (strToDate.compareTo(strFromDate) < 0) {
				UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
			} else {
				try {
					strFromDate = dateFormat.format(dateFormat2.parse(strFromDate));
					strToDate = dateFormat.format(dateFormat2.parse(strToDate));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Old sections are dropped before each query, so pressing Done again replaces the
				// list instead of appending to it.
				adapter.clear();
				lvHostory.setVisibility(View.VISIBLE);
				arrSelectedHistory = new ArrayList<Bloodpressureentity>();

				ArrayList<Bloodpressureentity> arrBloodpressureentity = new ArrayList<Bloodpressureentity>();

				boolean isEmpty = true;
				BloodPressureHelper helper = new BloodPressureHelper(this);
				helper.open();

				// UDF.sortableDate wraps both the column and the quoted bounds, so the range test
				// and the ordering use the same transformed form. Rows come newest day first, and
				// within a day by descending recid.
				String strQuery = "SELECT * FROM blood_pressure where " + UDF.sortableDate("createddate") + " >= " + UDF.sortableDate(DatabaseUtils.sqlEscapeString(strFromDate)) + " AND " + UDF.sortableDate("createddate") + " <= " + UDF.sortableDate(DatabaseUtils.sqlEscapeString(strToDate)) + " ORDER BY " + UDF.sortableDate("createddate") + " DESC, recid DESC ";

				Cursor cursor = helper.executeQuery(strQuery);

				if (cursor != null && cursor.moveToFirst()) {

					int cpretableID = cursor.getColumnIndex("recid");
					
					int csystolic = cursor.getColumnIndex("systolic");
					int cdiastolic = cursor.getColumnIndex("diastolic");
					int cheart_rate = cursor.getColumnIndex("heart_rate");

					int ccreateddate = cursor.getColumnIndex("createddate");
					int ccreatedtime = cursor.getColumnIndex("createdtime");
					
					String strdate = "";
					String StrID = "";
					while (!cursor.isAfterLast()) {

						System.out.println("strQuery ");

						// Rows arrive grouped by createddate because of the ORDER BY, so a change
						// of date closes the current day's list and opens a new one.
						if (!(strdate.equals(cursor.getString(ccreateddate)))) {
							// StrID is empty only before the first row, so nothing is flushed on
							// the first pass.
							if (!StrID.equals("") && arrBloodpressureentity.size() > 0) {
								HistoryBloodpressureAdapter historyAdapter;
								historyAdapter = new HistoryBloodpressureAdapter(arrBloodpressureentity);
								adapter.addSection(strdate, historyAdapter);
							}

							strdate = cursor.getString(ccreateddate);
							StrID = cursor.getString(cpretableID);
							arrBloodpressureentity = new ArrayList<Bloodpressureentity>();
						}

						Bloodpressureentity Bloodpres = new Bloodpressureentity();
						Bloodpres.setrecid(cursor.getLong(cpretableID));
						Bloodpres.setcreatedtime(cursor.getString(ccreatedtime));
						Bloodpres.setcreateddate(cursor.getString(ccreateddate));
						
						Bloodpres.setsystolic(cursor.getString(csystolic));
						Bloodpres.setdiastolic(cursor.getString(cdiastolic));
						Bloodpres.setheart_rate(cursor.getString(cheart_rate));
						
						arrBloodpressureentity.add(Bloodpres);
						
						cursor.moveToNext();
					}

					// The loop only flushes a day when the next day begins, so the last day is
					// added here; reaching this flush is what marks the result as non-empty.
					if (!StrID.equals("") && arrBloodpressureentity.size() > 0) {
						isEmpty = false;
						HistoryBloodpressureAdapter historyAdapter;
						historyAdapter = new HistoryBloodpressureAdapter(arrBloodpressureentity);
						adapter.addSection(strdate, historyAdapter);
					}
				}

				// The single & evaluates both sides, giving the same result as && for these
				// booleans.
				if (isEmpty & alertflag)
					UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);

				cursor.close();
				helper.close();

				adapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String generateBloodPressureCSVFile(String strFromDate, String strToDate, Activity parentActivity) {
		String FilePath = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		// Both formats are dd-MM-yyyy, so the reparse below only normalises the dates for the
		// heading rather than changing their order.
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");

		// Unlike the on-screen query, rows here are ordered by date alone, with no recid
		// tie-break.
		String strQuery =  "SELECT * FROM blood_pressure where " + UDF.sortableDate("createddate") + " >= "
				+ UDF.sortableDate(DatabaseUtils.sqlEscapeString(strFromDate)) + " AND " + UDF.sortableDate("createddate")
				+ " <= " + UDF.sortableDate(DatabaseUtils.sqlEscapeString(strToDate)) + " ORDER BY "
				+ UDF.sortableDate("createddate") + " DESC ";
		
		BloodPressureHelper helper = new BloodPressureHelper(parentActivity);
		helper.open();

		Cursor cursor = helper.executeQuery(strQuery);
		if (cursor != null && cursor.moveToFirst()) {

			int csystolic = cursor.getColumnIndex("systolic");
			int cdiastolic = cursor.getColumnIndex("diastolic");
			int cheart_rate = cursor.getColumnIndex("heart_rate");

			int ccreateddate = cursor.getColumnIndex("createddate");
			int ccreatedtime = cursor.getColumnIndex("createdtime");

			String fileName = "BloodPressure_" + strFromDate.trim() + "_" + strToDate.trim() + ".csv";
			BufferedWriter out = null;
			try {
				// The name embeds the range, so exporting the same range again reuses the same
				// file.
				File outputFile = new File(parentActivity.getExternalFilesDir(null) + "/" + fileName);
				if (!outputFile.exists()) {
					outputFile.createNewFile();
				}
				// FileWriter opens without append, so an earlier file of the same name is
				// overwritten.
				out = new BufferedWriter(new FileWriter(outputFile));

				StringBuffer buffer = new StringBuffer();
				StringBuffer buffer2 = new StringBuffer();
				StringBuffer buffer3 = new StringBuffer();
				String fromDate = strFromDate.trim();
				String toDate = strToDate.trim();
				String strHeader = "";
				try {

					fromDate = dateFormat2.format(dateFormat.parse(fromDate));
					toDate = dateFormat2.format(dateFormat.parse(toDate));

				} catch (Exception e) {
					e.printStackTrace();
				}

				SharedPreferences pref = UDF.getPreference(parentActivity);
				// Profile block at the top of the file; the address is wrapped in double quotes
				// because it contains a comma that would otherwise split the CSV cell.
				buffer3.append("Name ," + pref.getString("firstname", "") + " " + pref.getString("lastname", "")).append("\n").append("Address ," + "\"" + pref.getString("user_address_1", "") + ", " + pref.getString("user_postcode_1", "") + "\"")
						.append("\n").append("Date Of Birth ," + pref.getString("userdateofbirth", "")).append("\n\n");
				out.write(buffer3.toString());

				final String format = parentActivity.getResources().getString(R.string.format_csv_headerbloodpressure);
				// The string resource receives the from and to dates as its two format arguments.
				final String value = String.format(format, fromDate, toDate);

				buffer2.append("\"" + value + "\"\n\n");
				out.write(buffer2.toString());

				strHeader = "Date , Systolic (mm Hg), Diastolic (mm Hg), Pulse Rate (per min) \n";

				out.write(strHeader);

				String strDate = "";

				Boolean Flagvalue = false;
				while (!cursor.isAfterLast()) {

					Flagvalue = true;
					buffer = new StringBuffer();

					strDate = cursor.getString(ccreateddate) + " " + cursor.getString(ccreatedtime);

					System.out.println(" Date of Blood pressure : " + strDate);

					// One row per reading: "date time" followed by systolic, diastolic and pulse.
					// Any value of 0 or less is written as an empty cell, so a reading of 120, 80
					// with pulse 0 becomes "…,120,80,," with the trailing comma.
					buffer.append(strDate).append(",").append(cursor.getInt(csystolic)>0?Integer.valueOf(cursor.getInt(csystolic)):"").append(",").append(cursor.getInt(cdiastolic)>0?Integer.valueOf(cursor.getInt(cdiastolic)):"").append(",").append(cursor.getInt(cheart_rate)>0?Integer.valueOf(cursor.getInt(cheart_rate)):"").append(",").append("\n");
					out.write(buffer.toString());
					cursor.moveToNext();
				}

				System.out.println("________________\n" + buffer2.toString() + "\n______________");
				System.out.println("File written successfully");

				// Flagvalue is set inside the loop, which runs at least once because moveToFirst
				// succeeded.
				if (Flagvalue)
					FilePath = outputFile.getPath();
				else
					FilePath = null;

				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// The empty string tells onClick that an error was already reported, so it neither
				// sends mail nor shows the no-history dialog.
				FilePath = "";
				UDF.showToast(parentActivity, e.toString());
			} finally {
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
	 * Adapter for one day's section; SectionedAdapter holds one instance per day, each over that
	 * day's readings in query order.
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter {
		ArrayList<Bloodpressureentity> arrHistory;

		LayoutInflater inflater = getLayoutInflater();

		public HistoryBloodpressureAdapter(ArrayList<Bloodpressureentity> arrHistory) {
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
			// Ids are row positions, not recid values.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Bloodpressureentity Bloodpressu = arrHistory.get(position);

			int levelsytolic = 0, leveldiasqty = 0, levelheartratqty = 0;

			// A new row is inflated on every call; convertView is not reused.
			convertView = inflater.inflate(R.layout.historyblood_listview_row, null);
			TextView text_lvblood = (TextView) convertView.findViewById(R.id.text_lvblood);
			TextView text_tvbloodtime = (TextView) convertView.findViewById(R.id.text_tvbloodtime);
			
			
			TextView txt_lvbloodsys = (TextView) convertView.findViewById(R.id.txt_lvbloodsys);
			TextView txt_lvbloodsysqty = (TextView) convertView.findViewById(R.id.txt_lvbloodsysqty);
			
			TextView txt_lvdias = (TextView) convertView.findViewById(R.id.txt_lvdias);
			TextView txt_lvdiasqty = (TextView) convertView.findViewById(R.id.txt_lvdiasqty);

			
			
			TextView txt_lvheartrat = (TextView) convertView.findViewById(R.id.txt_lvheartrat);
			TextView txt_lvheartratqty = (TextView) convertView.findViewById(R.id.txt_lvheartratqty);
			
			TextView view_critial = (TextView) convertView.findViewById(R.id.view_critial);
			ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			

			text_lvblood.setTypeface(UDF.getTypeface(parentActivity));
			text_tvbloodtime.setTypeface(UDF.getTypeface(parentActivity));

			

			txt_lvbloodsys.setTypeface(UDF.getTypeface(parentActivity));

			txt_lvbloodsysqty.setTypeface(UDF.getTypeface(parentActivity));
			
			txt_lvdias.setTypeface(UDF.getTypeface(parentActivity));
			txt_lvdiasqty.setTypeface(UDF.getTypeface(parentActivity));
			
			txt_lvheartrat.setTypeface(UDF.getTypeface(parentActivity));
			txt_lvheartratqty.setTypeface(UDF.getTypeface(parentActivity));

			levelsytolic = 0;
			leveldiasqty = 0;
			levelheartratqty = 0;

			// An empty stored value counts as 0, so the systolic and diastolic cells then show "0
			// (mm Hg)".
			if (Bloodpressu.getsystolic().length() > 0)
				levelsytolic = Integer.valueOf(Bloodpressu.getsystolic());

			if (Bloodpressu.getdiastolic().length() > 0)
				leveldiasqty = Integer.valueOf(Bloodpressu.getdiastolic());

			if (Bloodpressu.getheart_rate().length() > 0)
				levelheartratqty = Integer.valueOf(Bloodpressu.getheart_rate());

			if (text_tvbloodtime != null) {
				text_tvbloodtime.setText(UDF.covertimehourmin(Bloodpressu.getcreatedtime().toString()));
			}

			if (txt_lvbloodsysqty != null)
				txt_lvbloodsysqty.setText(levelsytolic+" (mm Hg)");

			if (txt_lvdiasqty != null)
				txt_lvdiasqty.setText(leveldiasqty+" (mm Hg)");

			if (txt_lvheartratqty != null)
				txt_lvheartratqty.setText((levelheartratqty > 0)?(levelheartratqty+" (per min)"):" - ");
			
			
			String Criticalvalue = "";
			

			// Any non-empty text returned by CheckLimitOfBloodPressure marks the row as critical;
			// the text itself is not displayed.
			Criticalvalue = CheckLimitOfBloodPressure(levelsytolic, leveldiasqty, levelheartratqty);

			
			
			if (!TextUtils.isEmpty(Criticalvalue) && Criticalvalue.length() > 0) {
				view_critial.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the marker's space, so rows keep the same
				// layout with or without it.
				view_critial.setVisibility(View.INVISIBLE);
			}
			
			imageView1.setVisibility(View.GONE);
			
			return convertView;
		}

	}

	/**
	 * Slot 0 of each array holds the normal background and slot 1 the pressed one; onTouch swaps
	 * between them.
	 */
	private void SDcardTouseResource() {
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
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				btn_send.setBackgroundDrawable(NextDrawablearr[1]);
			if (event.getAction() == MotionEvent.ACTION_UP)
				btn_send.setBackgroundDrawable(NextDrawablearr[0]);
		}else if (arg0 == btnDone) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				btnDone.setBackgroundDrawable(backDrawablearr[1]);
			if (event.getAction() == MotionEvent.ACTION_UP)
				btnDone.setBackgroundDrawable(backDrawablearr[0]);
		}
		// Returning false leaves the event unconsumed, so the button still performs its click.
		return false;
	}

}
