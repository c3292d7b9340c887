/*
 * Shows a user's INR readings between two picked dates as a list grouped into date sections, and
 * e-mails the same range as a CSV file. The From and To buttons hold the dates as dd-MM-yyyy text,
 * and both the on-screen load (displayDailyHistory) and the send path read those texts, normalise
 * them with SimpleDateFormat, compare them in yyyy-MM-dd form and query the inr table through
 * INRReadingHelper. Sending needs six stored profile fields; if one is empty the user is sent to
 * UserDetails, and onActivityResult repeats the send. generateINRReadingCSVFile writes profile
 * details, a title, a header and one line per reading into the app's external files folder, and
 * the path it returns is kept in Filepath so onDestroy can delete the file.
 */
package com.alririx.pillmanager.conran.myhealth;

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
import com.alririx.pillmanager.conran.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.conran.entity.INRReadingentity;
import com.alririx.pillmanager.conran.pillactivity.INRReadingActivity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds on INRReadingActivity, whose fields this class reads and sets without declaring them
 * (parentActivity, dateFrom, dateto, the drawable arrays, flag); mappingWidgets must run before
 * any of them is used.
 */
public class INRHistory extends INRReadingActivity implements android.view.View.OnClickListener {

	static String Tag = "INRHistory";

	Button btnFrom, btnTo, btnclear, btn_send, btnDone;
	/**
	 * True sends the next picked date to the From button, false to the To button; each date button
	 * sets it just before opening the shared picker.
	 */
	boolean datepick = true;
	/** The CSV last e-mailed from this screen. */
	String Filepath;
	ListView lvHostory;
	ArrayList<INRReadingentity> arrSelectedHistory;

	/**
	 * A single SectionedAdapter serves the list for the screen's whole life; displayDailyHistory
	 * clears it and refills it with one section per run of equal dates.
	 */
	private SectionedAdapter adapter;

	LinearLayout llviewcontaner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inrhistroy);
		parentActivity = this;
		registerBaseActivityReceiver();
		Flagmyhealth =true;
		mappingWidgets();
		// The INR-history entry is made unclickable, so tapping the entry for the screen already
		// shown does nothing.
		handleBackgrounds(rb_inrhistory);
		rb_inrhistory.setClickable(false);

		// When the screen starts without these extras, as finishClassCallback does, the buttons
		// get no date text and the length check below skips the first load.
		dateFrom = getIntent().getStringExtra("dateFrom");
		dateto = getIntent().getStringExtra("dateto");

		btnFrom.setText(dateFrom);
		btnTo.setText(dateto);

		// Each header row is inflated fresh, and its caption is the createddate string the section
		// was keyed on.
		adapter = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(
						R.layout.section_listview_header, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				tvTitle.setText(caption);
				return view;
			}
		};
		lvHostory.setAdapter(adapter);

		// Passing alertflag false means an empty range opened from another screen shows an empty
		// list with no dialog.
		if (btnFrom.length() > 0 && btnTo.length() > 0) {
			displayDailyHistory(false, false);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerBaseActivityReceiver in onCreate.
		unRegisterBaseActivityReceiver();
		// The e-mailed CSV goes with the screen, as in History.
		if (Filepath != null)
			new File(Filepath).delete();
		super.onDestroy();
	}

	// to link screen widgets with controller variables
	protected void mappingWidgets() {
		// Runs first so the inherited widgets, such as rb_inrhistory used in onCreate, are found
		// before this screen touches them.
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

		// to set onclick listeners on buttons
		btnclear.setOnClickListener(this);
		btnFrom.setOnClickListener(this);
		btnTo.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		// Both touch listeners go to onTouch below, which swaps the pressed and normal
		// backgrounds.
		btnDone.setOnTouchListener(this);
		btn_send.setOnTouchListener(this);

		// Must follow the lookups of btnDone and btn_send, because it sets their backgrounds.
		SDcardTouseResource();
		llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);
		btn_setciticallimit.setVisibility(View.VISIBLE);
		btn_Graphview.setVisibility(View.VISIBLE);
		FlagGraph = true;
		txt_spacecheck_1.setVisibility(View.VISIBLE);
	}

	// call to handle clicks on buttons
			public void onClick(View v) {
				// The base class handles its own shared buttons before this screen checks its own.
				super.onClick(v);

				// for clear button
				if (btnclear == v) {
					// Clear restarts the screen with no date extras, which empties both dates and
					// the list.
					finishClassCallback();
				}
				// for Send button
				else if (btn_send == v) {
					// Stays true unless all six profile values are present and non-empty; a
					// missing key reads as null, which TextUtils.isEmpty treats as empty.
					boolean isUserInfoEmpty = true;
					// get the stored user details
					SharedPreferences pref = UDF.getPreference(parentActivity);
					// check if email,firstname,lastname,address1,dob,telephonenumber
					// fields are empty
					if ((!TextUtils.isEmpty(pref.getString(
							"email", null)))
							&& (!TextUtils.isEmpty(pref.getString(
									"firstname", null)))
							&& (!TextUtils.isEmpty(pref.getString(
									"lastname", null)))
							&& (!TextUtils.isEmpty(pref.getString(
									"user_address_1", null)))
							&& (!TextUtils.isEmpty(pref.getString(
									"userdateofbirth", null)))
							&& (!TextUtils.isEmpty(pref.getString(
									"telephonenumber", null)))) {
						isUserInfoEmpty = false;
					}
					// if any of the above is empty, display a dialog requesting the
					// user to fill them.
					if (isUserInfoEmpty) {
						// Request code 1 ties the UserDetails result back to onActivityResult,
						// which repeats this send.
						displayDialogToFillUserDetails(1);
					} else {
						String strFromDate = btnFrom.getText().toString().trim();
						String strToDate = btnTo.getText().toString().trim();
						if (strFromDate.length() == 0) {
							UDF.showDialog(
									getString(R.string.error_select_fromdate),
									parentActivity);
						} else if (strToDate.length() == 0) {
							UDF.showDialog(
									getString(R.string.msg_select_to_date),
									parentActivity);
						} else {
	
							// Both patterns are dd-MM-yyyy, so this pair only normalises the text;
							// a day typed as 5 comes back as 05.
							SimpleDateFormat inrmatter = new SimpleDateFormat(
									"dd-MM-yyyy");
	
							SimpleDateFormat dateFormatter = new SimpleDateFormat(
									"dd-MM-yyyy");

							// year-first form so that the dates compare in order
							SimpleDateFormat compareFormatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							// Fallbacks: if parsing throws, the raw button texts are what gets
							// compared below.
							String compareFrom = strFromDate;
							String compareTo = strToDate;
	
							try {
								strFromDate = dateFormatter.format(inrmatter
										.parse(strFromDate));
								strToDate = dateFormatter.format(inrmatter.parse(strToDate));
								// Dates are compared as strings, so they need year-first order; in
								// dd-MM-yyyy text, a From date of 31-12 in one year sorts after a
								// To date of 02-01 in the next year and would be wrongly rejected.
								compareFrom = compareFormatter.format(inrmatter.parse(strFromDate));
								compareTo = compareFormatter.format(inrmatter.parse(strToDate));
							} catch (Exception e) {
								e.printStackTrace();
							}
	
							// Equal dates pass, so a single-day range is allowed.
							if (compareTo.compareTo(compareFrom) < 0) {
								Toast.makeText(
										parentActivity,
										parentActivity
												.getString(R.string.error_todate_greter_than_fromdate),
										Toast.LENGTH_SHORT).show();
							} else {
								// Three outcomes: a path when rows were written, null when no rows
								// matched, and an empty string when writing failed.
								Filepath = generateINRReadingCSVFile(strFromDate,
										strToDate, parentActivity);
	
								// The empty-string case takes neither branch: the generator has
								// already shown a toast and no e-mail is sent.
								if (Filepath != null && Filepath.length() > 0) {
	
									// send the generated CSV file by email
	
									String subject = "My INR History Between "
											+ strFromDate.trim() + " To "
											+ strToDate.trim();
	
									UDF.sendEmail(
											parentActivity,
											"",
											subject,
											parentActivity
													.getResources()
													.getString(
															R.string.INRHISTORY_EMAIL_BODY),
											"text/csv", Filepath);
	
								} else if (Filepath == null) {
	
									UDF.showDialog(
											parentActivity
													.getString(R.string.error_no_history_available),
											parentActivity);
	
								}
	
							}
	
						}
					}
				}
				// for from date button
				else if (v == btnFrom) {
					// The picker itself is opened by VisibilityMethod; datepick is read only when
					// a date is set.
					datepick = true;
					VisibilityMethod();
				}
				// for to date button
				else if (v == btnTo) {
					datepick = false;
					VisibilityMethod();
				}
				// for Done button
				else if (v == btnDone) {
					// Done is the only caller that passes alertflag true, so only it warns about
					// an empty range.
					displayDailyHistory(false, true);
				}
			}
	
	private void VisibilityMethod() {
		// Activity caches the dialog made by onCreateDialog for an id, so later openings reuse the
		// same picker and keep the date last chosen.
		showDialog(1);
	}

	/**
	 * DatePicker months start at zero, hence month + 1; the text is built day-month-year to match
	 * the dd-MM-yyyy pattern the parsers use.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			int year = selectedYear;
			int month = selectedMonth;
			int day = selectedDay;
			if (datepick) {
				btnFrom.setText(new StringBuilder().append(UDF.pad(day))
						.append("-").append(UDF.pad(month + 1)).append("-")
						.append(UDF.pad(year)));
			} else {
				btnTo.setText(new StringBuilder().append(UDF.pad(day))
						.append("-").append(UDF.pad(month + 1)).append("-")
						.append(UDF.pad(year)));
			}
		}
	};

	// call to handle dialog creation events
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// The picker starts on today's date the first time it is created.
			final Calendar calender = Calendar.getInstance();
			DatePickerDialog dpd = new DatePickerDialog(this,
					datePickerListener, calender.get(Calendar.YEAR),
					calender.get(Calendar.MONTH),
					calender.get(Calendar.DAY_OF_MONTH));
			dialog = dpd;
			break;
		default:
			// Any other id gives no dialog.
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1: request code for filling in the user details
		if (requestCode == 1) {
			// Repeats Send whatever the resultCode, so if the details are still incomplete the
			// fill-in dialog simply appears again.
			btn_send.performClick();
		}
	}

	/**
	 * Displays a dialog to capture user details
	 */
	private void displayDialogToFillUserDetails(final int reqType) {
		// reqType becomes the request code of the UserDetails launch, and flag 4 is passed as that
		// screen's extra.
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.please_complete_personal_detail);

		builder.setPositiveButton(R.string.label_ok,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent mIntent = new Intent(parentActivity,
								UserDetails.class);
						mIntent.putExtra("flag", 4);
						startActivityForResult(mIntent, reqType);
						UDF.setAnimation_B_T(parentActivity);
					}
				});
		// Cancel only closes the dialog; nothing is sent.
		builder.setNegativeButton(R.string.label_cancel, null);

		builder.show();

	}

	private void finishClassCallback() {
		// The new intent carries no date extras, so the restarted screen opens blank;
		// overridePendingTransition(0, 0) removes the animation so the reset looks in place.
		Intent intent = new Intent(this, INRHistory.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * Validates the two button dates, checks their order in yyyy-MM-dd form, converts them back to
	 * dd-MM-yyyy for the query, and rebuilds the list's sections from the matching rows.
	 */
	private void displayDailyHistory(Boolean flag, boolean alertflag) {

		// get the INR entries between from and to date
		String strFromDate = btnFrom.getText().toString().trim();
		String strToDate = btnTo.getText().toString().trim();

		if (strFromDate.length() == 0) {
			UDF.showDialog(getString(R.string.error_select_fromdate),
					parentActivity);
		} else if (strToDate.length() == 0) {
			UDF.showDialog(getString(R.string.msg_select_to_date),
					parentActivity);
		} else {

			SimpleDateFormat inrmatter = new SimpleDateFormat("dd-MM-yyyy");

			// Year-first form, used only for the order check just below.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

			try {
				strFromDate = dateFormatter.format(inrmatter
						.parse(strFromDate));
				strToDate = dateFormatter.format(inrmatter.parse(strToDate));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (strToDate.compareTo(strFromDate) < 0) {
				UDF.showDialog(
						getString(R.string.error_todate_greter_than_fromdate),
						parentActivity);
			} else {

				try {
					// Turned back into dd-MM-yyyy so the query gets the same normalised form the
					// send path uses.
					strFromDate = inrmatter.format(dateFormatter
							.parse(strFromDate));
					strToDate = inrmatter.format(dateFormatter
							.parse(strToDate));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Cleared before querying, so an empty result leaves an empty list instead of the
				// previous range's sections.
				adapter.clear();
				lvHostory.setVisibility(View.VISIBLE);
				arrSelectedHistory = new ArrayList<INRReadingentity>();
				ArrayList<INRReadingentity> arrBMIReadingentity = new ArrayList<INRReadingentity>();
				boolean isEmpty = true;

				INRReadingHelper helper = new INRReadingHelper(INRHistory.this);
				helper.open();
				// The dates are passed in dd-MM-yyyy form and quoted by sqlEscapeString.
				// createddate is compared to them in year-first order.
				String Query = "SELECT * FROM inr where " + UDF.sortableDate("createddate") + " >= "
						+ UDF.sortableDate(DatabaseUtils.sqlEscapeString(strFromDate)) + " AND " + UDF.sortableDate("createddate")
						+ " <= " + UDF.sortableDate(DatabaseUtils.sqlEscapeString(strToDate)) + " ORDER BY "
						+ "recid" + " DESC ";
				// Rows come back ordered by recid, descending, not by date.
				Cursor cursor = helper.executeQuery(Query);

				if (cursor != null && cursor.moveToFirst()) {
					
					    int cpretableID = cursor
						.getColumnIndex("recid");
					    int creading = cursor.getColumnIndex("reading");
					    int cdosage = cursor.getColumnIndex("dosage");
					    int ctakenwhere = cursor.getColumnIndex("takenwhere");
					    int ccreateddate = cursor.getColumnIndex("createddate");
					    int ccreatedtime = cursor.getColumnIndex("createdtime");

					String strdate = "";
					String StrID = "";
					// Rows gather in arrBMIReadingentity until createddate changes, and the
					// finished run then becomes one section; only neighbouring rows are grouped,
					// so with recid order the dates A, A, B, A give three sections: A with two
					// rows, B, and A again.
					while (!cursor.isAfterLast()) {
						System.out.println("strQuery ");
						// A new section starts whenever createddate differs from the previous
						// row's. Rows that share a createddate share one header showing it.
						if (!StrID.equals(cursor.getString(ccreateddate))) {
							if (!StrID.equals("")
									&& arrBMIReadingentity.size() > 0) {
								HistoryBloodpressureAdapter historyAdapter = new HistoryBloodpressureAdapter(
										arrBMIReadingentity);
								adapter.addSection(strdate, historyAdapter);
							}
							// strdate is the header caption and StrID the comparison key; both
							// hold the same date.
							strdate = cursor.getString(ccreateddate);
							StrID = cursor.getString(ccreateddate);
							// A new list for each run, so every section's adapter keeps its own
							// rows.
							arrBMIReadingentity = new ArrayList<INRReadingentity>();
						}

						INRReadingentity Inrpres = new INRReadingentity();
						Inrpres.setrecid(cursor.getLong(cpretableID));
						Inrpres.setcreatedtime(cursor.getString(ccreatedtime));
						Inrpres.setcreateddate(cursor.getString(ccreateddate));
						Inrpres.setreading(cursor.getString(creading));
						Inrpres.setdosage(cursor.getString(cdosage));
						Inrpres.settakenwhere(cursor.getString(ctakenwhere));
						arrBMIReadingentity.add(Inrpres);
						cursor.moveToNext();
					}

					// add the last section to the sectioned adapter after
					// the processing is completed
					if (!StrID.equals("") && arrBMIReadingentity.size() > 0) {
						
						// Cleared only here, when the last run is added, and that run is non-empty
						// whenever at least one row was read.
						isEmpty = false;
						HistoryBloodpressureAdapter historyAdapter = new HistoryBloodpressureAdapter(
								arrBMIReadingentity);
						adapter.addSection(strdate, historyAdapter);
					}
				}

				// if no data available for the selected dates, display a dialog
				if (isEmpty & alertflag) {
					// The non-short-circuit & still needs both flags to be true.
					UDF.showDialog(
							getString(R.string.error_no_history_available),
							parentActivity);
				}
				cursor.close();
				helper.close();

				// Tells the list to redraw with the sections added above.
				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * The adapter class to manage the list view item display
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter {

		/**
		 * The inflater is taken once, when the adapter is built.
		 */
		LayoutInflater inflater = getLayoutInflater();
		ArrayList<INRReadingentity> arrHistory;

		public HistoryBloodpressureAdapter(
				ArrayList<INRReadingentity> arrHistory) {
			// Stores the list reference itself; displayDailyHistory never adds to it after the
			// section is created.
			this.arrHistory = arrHistory;
		}

		public int getCount() {
			return arrHistory.size();
		}

		public Object getItem(int position) {
			return arrHistory.get(position);
		}

		public long getItemId(int position) {
			// Row ids are simply positions within this section.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			INRReadingentity Inr = arrHistory.get(position);
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater
					.inflate(R.layout.inrireading_listview_row, null);

			TextView txt_inrreading, txt_inrdosages, txt_irntaken, txt_inrtime, view_critial, tv_inrreading, tv_inrdosages, tv_irntaken, tv_inrtime;
			ImageView imageView1;

			txt_inrreading = (TextView) view.findViewById(R.id.txt_inrreading);
			txt_inrdosages = (TextView) view.findViewById(R.id.txt_inrdosages);
			txt_irntaken = (TextView) view.findViewById(R.id.txt_irntaken);
			txt_inrtime = (TextView) view.findViewById(R.id.txt_inrtime);
			view_critial = (TextView) view.findViewById(R.id.view_critial);

			tv_inrreading = (TextView) view.findViewById(R.id.tv_inrreading);
			tv_inrdosages = (TextView) view.findViewById(R.id.tv_inrdosages);
			tv_irntaken = (TextView) view.findViewById(R.id.tv_irntaken);
			tv_inrtime = (TextView) view.findViewById(R.id.tv_inrtime);

			imageView1 = (ImageView) view.findViewById(R.id.imageView1);

			txt_inrreading.setTypeface(UDF.getTypeface(parentActivity));

			tv_inrreading.setTypeface(UDF.getTypeface(parentActivity));

			txt_inrdosages.setTypeface(UDF.getTypeface(parentActivity));

			tv_inrdosages.setTypeface(UDF.getTypeface(parentActivity));

			txt_irntaken.setTypeface(UDF.getTypeface(parentActivity));

			tv_irntaken.setTypeface(UDF.getTypeface(parentActivity));

			txt_inrtime.setTypeface(UDF.getTypeface(parentActivity));
			tv_inrtime.setTypeface(UDF.getTypeface(parentActivity));

			tv_inrreading.setText(Inr.getreading());
			tv_inrdosages.setText(Inr.getdosage());
			tv_irntaken.setText(Inr.gettakenwhere());
			// The stored time is shown through UDF.covertimehourmin.
			tv_inrtime.setText(UDF.covertimehourmin(Inr.getcreatedtime()));

			// Double.valueOf throws on a null reading; a non-numeric reading gets no marker.
			String Criticalvalue;
			try {
				Criticalvalue = CheckLimitOfINR(Double.valueOf(Inr.getreading()));
			} catch (NumberFormatException e) {
				Criticalvalue = "";
			}

			// INVISIBLE, not GONE, keeps the marker's space, so rows with and without it line up.
			if (!TextUtils.isEmpty(Criticalvalue) && Criticalvalue.length() > 0) {
				view_critial.setVisibility(View.VISIBLE);
			} else {
				view_critial.setVisibility(View.INVISIBLE);
			}

			// The row image is always hidden on this screen.
			imageView1.setVisibility(View.GONE);
			return view;
		}
	}

	/**
	 * Method to generate a csv file.
	 * 
	 * @param strFromDate
	 *            - The from date
	 * @param strToDate
	 *            - The to date
	 * @param parentActivity
	 *            - The activity instance
	 * @return - The path of the output file generated.
	 */
	public static String generateINRReadingCSVFile(String strFromDate,
			String strToDate, Activity parentActivity) {

		// Stays null when no rows match, and the caller then shows the no-history dialog; a failed
		// write gives "".
		String FilePath = null;

		// date format of the given dates
		SimpleDateFormat inrmatter = new SimpleDateFormat("dd-MM-yyyy");

		// date format to display date in the csv
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

		// query to fetch the readings between the from date and to date.
		String strQuery = "SELECT * FROM inr where " + UDF.sortableDate("createddate") + " >= "
				+ UDF.sortableDate(DatabaseUtils.sqlEscapeString(strFromDate)) + " AND " + UDF.sortableDate("createddate")
				+ " <= " + UDF.sortableDate(DatabaseUtils.sqlEscapeString(strToDate)) + " ORDER BY "
				+ "createddate" + " DESC ";

		// The WHERE clause compares through UDF.sortableDate, but ORDER BY uses the raw
		// createddate text; the dd-MM-yyyy dates passed in also go into the file name.
		INRReadingHelper helper = new INRReadingHelper(parentActivity);
		helper.open();
		Cursor cursor = helper.executeQuery(strQuery);
		// With no cursor or no rows, no file is made and FilePath stays null.
		if (cursor != null && cursor.moveToFirst()) {

			// get column indexes for each property
			int creading = cursor.getColumnIndex("reading");
			int cdosage = cursor
					.getColumnIndex("dosage");
			int ctaken = cursor
					.getColumnIndex("takenwhere");
			int ccreateddate = cursor
					.getColumnIndex("createddate");
			int ccreatedtime = cursor
					.getColumnIndex("createdtime");

			// name of the new CSV file to be created in the
			// INR_From_date_To_date.csv format
			String fileName = "INR_" + strFromDate + "_" + strToDate + ".csv";

			// Declared outside the try so that finally can close it if a later step throws.
			BufferedWriter out = null;
			try {

				// The file sits in the app's own external folder. The same date range reuses the name,
				// and FileWriter truncates the old contents.
				File outputFile = new File(
						parentActivity.getExternalFilesDir(null) + "/"
								+ fileName);

				if (!outputFile.exists()) {
					outputFile.createNewFile(); // create file if not exists.
				}

				out = new BufferedWriter(
						new FileWriter(outputFile));

				StringBuffer consolidatedInrReadings = new StringBuffer();
				StringBuffer strinrReading = new StringBuffer();
				StringBuffer strUserDetails = new StringBuffer();

				String fromDate = strFromDate.trim();
				String toDate = strToDate.trim();

				// Both patterns are dd-MM-yyyy, so this only normalises the dates for the title; a
				// parse failure leaves the trimmed text.
				try {
					fromDate = dateFormatter.format(inrmatter
							.parse(fromDate));
					toDate = dateFormatter.format(inrmatter.parse(toDate));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// get the stored shared preferences to display user details in
				// the CSV file
				SharedPreferences pref = UDF.getPreference(parentActivity);
				// append user details
				strUserDetails.append(
						"Name ,"
								+ pref.getString("firstname", "")
								+ " "
								+ pref.getString("lastname", ""))
						.append("\n")
						.append("Address ,\""
								+ pref.getString("user_address_1", "")
								+ ", "
								+ pref.getString("user_postcode_1", "")
								+ "\"").append("\n")
						.append("Date Of Birth ,"
								+ pref.getString("userdateofbirth", ""))
						.append("\n\n");

				// The address cell is quoted because it joins address and postcode with a comma,
				// which would otherwise split it into two CSV cells.
				out.write(strUserDetails.toString());

				// append header for csv file
				String format = parentActivity.getResources().getString(
						R.string.format_csv_headerinrreading);
				// The resource format string is filled with fromDate and then toDate, and the
				// whole title is quoted as one cell.
				String value = String.format(format, fromDate, toDate);
				consolidatedInrReadings.append("\"" + value + "\"" + "\n\n");
				out.write(consolidatedInrReadings.toString());

				String strHeader = "Date , Reading , Dosage (mg) , Taken where \n";

				out.write(strHeader);

				// Set on the first pass; the loop runs at least once because moveToFirst
				// succeeded.
				Boolean Flagvalue = false;
				while (!cursor.isAfterLast()) {
					Flagvalue = true;
					StringBuffer strinrReading2 = new StringBuffer();
					String strDate = cursor.getString(ccreateddate)
							+ " "
							+ cursor.getString(ccreatedtime);
					System.out.println(" Date of INR : "+strDate);
							

					// Date and time share one cell, null values become empty cells, and commas are
					// stripped from takenwhere so it stays one cell; the trailing comma adds an
					// empty fifth field after the four headed columns.
					strinrReading2
							.append(strDate)
							.append(",")
							.append(cursor.getString(creading) != null ? cursor
									.getString(creading) : "")
							.append(",")
							.append(cursor.getString(cdosage) != null ? cursor
									.getString(cdosage) : "")
							.append(",")
							.append(cursor.getString(ctaken) != null ? cursor
									.getString(ctaken).replace(",", "") : "")
							.append(",").append(

							"\n");

					out.write(strinrReading2.toString());
					cursor.moveToNext();
				}
				System.out
						.println("________________\n"
								+ consolidatedInrReadings.toString()
								+ "\n______________");
				System.out.println("File written successfully");

				// return the file path only if the file has readings, else
				// return null
				if (Flagvalue) {
					FilePath = outputFile.getPath();
				} else {
					FilePath = null;
				}

				// Closed here so the data is flushed before the path is handed back; the second
				// close in finally then has no effect on an already closed writer.
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// An empty string, unlike null, makes the caller show neither the no-history
				// dialog nor the e-mail.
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

		// Cursor and helper are closed on both paths, after the file work is done.
		cursor.close();
		helper.close();

		return FilePath;
	}

	@Override
	public void onBackPressed() {
		// Back opens MyHealth with CLEAR_TOP instead of returning to whatever screen opened this
		// one.
		Intent intent = new Intent(parentActivity, MyHealth.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_R_L(parentActivity);
		super.onBackPressed();
	}

	// for button image touch effects
		private void SDcardTouseResource() {
			// Index 0 holds the normal image and index 1 the pressed one, both looked up by name
			// through UDF.getDynamicDrawable.
			NextDrawablearr[0] = UDF.getDynamicDrawable("address_book_active",parentActivity);
			NextDrawablearr[1] = UDF.getDynamicDrawable("address_book_hover",parentActivity);
			
			backDrawablearr[0] = UDF.getDynamicDrawable("histroyviewactive",parentActivity);
			backDrawablearr[1] = UDF.getDynamicDrawable("histroyviewhover",parentActivity);
			
			// Both buttons start with the normal image.
			btnDone.setBackgroundDrawable(backDrawablearr[0]);
			btn_send.setBackgroundDrawable(NextDrawablearr[0]);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Press shows index 1 and release restores index 0, for whichever of the two buttons
			// was touched.
			if (v == btn_send) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_send.setBackgroundDrawable(NextDrawablearr[1]);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_send.setBackgroundDrawable(NextDrawablearr[0]);
				}
			} else if (v == btnDone) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnDone.setBackgroundDrawable(backDrawablearr[1]);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btnDone.setBackgroundDrawable(backDrawablearr[0]);
				}
			}
			// Returns the inherited flag; returning true would consume the touch, and the button's
			// onClick would then not fire.
			return flag;
		}
}
