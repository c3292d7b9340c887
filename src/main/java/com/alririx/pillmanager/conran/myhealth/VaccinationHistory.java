/*
 * Shows vaccination records whose dates fall between a From and a To date, grouped into one list
 * section per created date, and e-mails a CSV of the records in that range. The dates come from
 * intent extras when the screen opens, or from a date picker that writes into whichever button was
 * tapped last. Done runs displayDailyHistory, which queries the Vaccination table and fills the
 * SectionedAdapter with one HistoryBloodpressureAdapter per date group. Send checks the stored
 * profile, validates the range, builds the file with generatevaccinationReadingCSVFile and hands
 * it to the e-mail helper. The file path stays in Filepath so that onDestroy can delete the file.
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
import com.alririx.pillmanager.conran.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.conran.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.conran.entity.VaccinationReadingentity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.pillactivity.VaccinationActivity;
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

/**
 * Many fields used here, such as parentActivity, dateFrom, dateto, the drawable arrays and flag,
 * are not declared in this class and come from VaccinationActivity.
 */
public class VaccinationHistory extends VaccinationActivity implements View.OnClickListener{

	static String Tag = "BloodPressureHistory";
	/**
	 * Set by the From and To clicks and read later in onDateSet: true writes the picked date into
	 * btnFrom, false into btnTo.
	 */
	boolean datepick=true;
	/** The CSV last e-mailed from this screen. */
	String Filepath;
	LinearLayout llviewcontaner;
	Button btnFrom,btnTo,btnclear,btn_send,btnDone;
	ListView lvHostory;
	ArrayList<VaccinationReadingentity> arrSelectedHistory;
	/**
	 * Holds one section per created-date group and is rebuilt on each displayDailyHistory call.
	 */
	private SectionedAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vaccinationhistroy);
		parentActivity = this;
		registerBaseActivityReceiver();
		Flagmyhealth = true;
		// Must run before the buttons are used below, since it assigns them and wires their
		// listeners.
		mappingWidgets();
		handleBackgrounds(rb_vaccinationhistory);
		rb_vaccinationhistory.setClickable(false);
		
		// Either extra may be missing, for example after finishClassCallback. setText(null) then
		// leaves the button empty, so the length check below skips the first load.
		dateFrom = getIntent().getStringExtra("dateFrom");
		dateto = getIntent().getStringExtra("dateto");

		btnFrom.setText(dateFrom);
		btnTo.setText(dateto);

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
		if (btnFrom.length()>0 && btnTo.length()>0)
		{
			// alertflag is false, so opening the screen with an empty range shows no "no history"
			// dialog. Only Done raises it.
			displayDailyHistory(false, false);
		}
		
		
	}
	
	
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
				int selectedDay) {
			
			int year = selectedYear;
            int month = selectedMonth;
            int day = selectedDay;
            // The month is zero-based in DatePicker, so it is raised by one. Picking March gives
            // selectedMonth 2, which is written as month 3.
            if (datepick)
            {
            	btnFrom.setText(new StringBuilder().append(UDF.pad(day)).append("-").append(UDF.pad(month+1)).append("-").append(UDF.pad(year)));
            }
            else
            {
            	btnTo.setText(new StringBuilder().append(UDF.pad(day)).append("-").append(UDF.pad(month+1)).append("-").append(UDF.pad(year)));
            }
            
		}
	};
	
	@Override
	protected void onDestroy() {
		// Undoes registerBaseActivityReceiver from onCreate.
		unRegisterBaseActivityReceiver();
		// The e-mailed CSV goes with the screen, as in History.
		if (Filepath != null)
			new File(Filepath).delete();
		super.onDestroy();
	}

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

		// The touch listeners only swap these two buttons' backgrounds; see onTouch.
		btnDone.setOnTouchListener(this);
		btn_send.setOnTouchListener(this);
		// Needs btnDone and btn_send already found, because it sets their backgrounds.
		SDcardTouseResource();
		llviewcontaner = (LinearLayout)findViewById(R.id.llviewcontaner);
		

		
		// These parent buttons don't apply to the history screen.
		btn_setciticallimit.setVisibility(View.GONE);
		btn_Graphview.setVisibility(View.GONE);
		

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// The parent handles its own shared controls first. The branches below react only to this
		// screen's buttons.
		super.onClick(v);
		if (btnclear == v) {
			// Clear doesn't reset the fields in place. It relaunches the screen without extras,
			// which leaves both dates and the list empty.
			finishClassCallback();
		}

	
		
		else if (btn_send == v) 
		{
			SharedPreferences pref = UDF.getPreference(parentActivity);
			boolean isUserInfoEmpty = true;
			// The profile counts as complete only when all six stored values are non-empty. A
			// missing key reads as null, and TextUtils.isEmpty treats that as empty.
			if (!TextUtils.isEmpty(pref.getString("email", null)) && !TextUtils.isEmpty(pref.getString("firstname", null)) &&
					!TextUtils.isEmpty(pref.getString("lastname", null)) && !TextUtils.isEmpty(pref.getString("user_address_1", null)) && 
					!TextUtils.isEmpty(pref.getString("userdateofbirth", null)) && !TextUtils.isEmpty(pref.getString("telephonenumber", null))) {
				isUserInfoEmpty = false;
			}
			if (isUserInfoEmpty) {
				// Request code 1 is matched in onActivityResult, which repeats the send once the
				// details screen returns.
				displayDialogToFillUserDetails(1);
			}
			
			else
			{
				String strFromDate = btnFrom.getText().toString().trim();
				String strToDate = btnTo.getText().toString().trim();
				if (strFromDate.length() == 0)
				{
					UDF.showDialog(getString(R.string.error_select_fromdate),parentActivity);
				}
				else if (strToDate.length() == 0)
				{
					UDF.showDialog(getString(R.string.msg_select_to_date),parentActivity);
				}
				else
				{
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
					SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
					try {
						// Parsing and formatting with the same pattern normalises the text, so
						// "5-3-2024" becomes "05-03-2024". If parsing fails, the raw button text
						// is kept.
						strFromDate = sdf2.format(sdf.parse(strFromDate));
						strToDate = sdf2.format(sdf.parse(strToDate));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// compare in year-first form so the order check is chronological
					SimpleDateFormat sortFormat = new SimpleDateFormat("yyyy-MM-dd");
					String fromKey = strFromDate;
					String toKey = strToDate;
					try {
						fromKey = sortFormat.format(sdf.parse(strFromDate));
						toKey = sortFormat.format(sdf.parse(strToDate));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The dd-MM-yyyy strings don't sort by date, so the year-first keys are
					// compared. From 05-03-2024 and To 01-03-2024 give "2024-03-01" <
					// "2024-03-05", and the toast is shown.
					if (toKey.compareTo(fromKey) < 0)
					{
						Toast.makeText(parentActivity, parentActivity.getString(R.string.error_todate_greter_than_fromdate), Toast.LENGTH_SHORT).show();				
					}
					else
					{
						
						// A null path means no row qualified for the CSV. In that case the "no
						// history" dialog is shown instead of an email; "" means the write failed.
						Filepath = generatevaccinationReadingCSVFile(strFromDate,strToDate,parentActivity);
						// An empty string needs no action here, because the generator has already
						// shown its exception as a toast.
						if (Filepath != null && Filepath.length() > 0)
						{
							String subjectText = "My vaccination History Between "+strFromDate.trim()+" To "+strToDate.trim();
							UDF.sendEmail(parentActivity, "", subjectText, parentActivity.getResources().getString(R.string.VaccinationHISTORY_EMAIL_BODY), "text/csv", Filepath);
						}
						else if (Filepath == null)
						{
							UDF.showDialog(parentActivity.getString(R.string.error_no_history_available),parentActivity);
						}
					}
				}
			}
			
		}
		
		else if (v == btnFrom) {
			datepick=true;
			VisibilityMethod();
		
		} else if (v == btnTo) {
					
			datepick=false;
			VisibilityMethod();
		} 
		
		else if (v == btnDone) {
			
			displayDailyHistory(false, true);
			
		}

	}

	
	private void VisibilityMethod() {
		
		// showDialog keeps one managed dialog per id. onCreateDialog runs only the first time, so
		// later openings start at the last picked date, not today.
		showDialog(1);

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) {

		
		case 1:

			// open datepicker dialog.
			// set date picker for current date
			// add pickerListener listner to date picker
			final Calendar calender = Calendar.getInstance(); 
		// The single listener serves both buttons; datepick decides the target when the date is
		// set.
		return new DatePickerDialog(this, datePickerListener, calender
							.get(Calendar.YEAR), calender.get(Calendar.MONTH),
					calender.get(Calendar.DAY_OF_MONTH));
		
		}
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The send is retried whatever the result code. If the profile is still incomplete, the
		// details prompt simply appears again.
		if (requestCode == 1)
		{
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
				// reqType becomes the request code that onActivityResult checks.
				startActivityForResult(mIntent,reqType);
				UDF.setAnimation_B_T(parentActivity);
			}
		});
		builder.setNegativeButton(R.string.label_cancel, null);
		builder.show();
	}
	
	private void finishClassCallback() {
		// No extras are added, so the relaunched screen opens with empty dates and no list.
		Intent intent = new Intent(this, VaccinationHistory.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.finish();
		this.startActivity(intent);
		this.overridePendingTransition(0, 0);
	}
	
	/**
	 * alertflag decides whether an empty result shows the "no history" dialog. Done passes true;
	 * onCreate passes false.
	 */
	private void displayDailyHistory(Boolean flag,boolean alertflag) {
		
		String qry;
		String strFromDate = btnFrom.getText().toString().trim();
		String strToDate = btnTo.getText().toString().trim();
		
		if (strFromDate.length() == 0)
		{
			UDF.showDialog(getString(R.string.error_select_fromdate),parentActivity);
		}
		else if (strToDate.length() == 0)
		{
			UDF.showDialog(getString(R.string.msg_select_to_date),parentActivity);
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			// Converting to yyyy-MM-dd makes string order match date order for the range check, as
			// in onClick. A failed parse leaves the text unchanged.
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				strFromDate = sdf2.format(sdf.parse(strFromDate));
				strToDate = sdf2.format(sdf.parse(strToDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (strToDate.compareTo(strFromDate) < 0)
			{
				UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate),parentActivity);
			}
			else
			{
				
				try {
					// The bounds go back to dd-MM-yyyy, normalised with two-digit day and month.
					strFromDate = sdf.format(sdf2.parse(strFromDate));
					strToDate = sdf.format(sdf2.parse(strToDate));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Old sections are removed first, so pressing Done again doesn't stack a second
				// copy of the list.
				adapter.clear();

				lvHostory.setVisibility(View.VISIBLE);
				arrSelectedHistory = new ArrayList<VaccinationReadingentity>();

				ArrayList<VaccinationReadingentity> arrvaccinationReadingentity = new ArrayList<VaccinationReadingentity>();
				String strdate="";
				boolean isEmpty=true;
				// Despite its name, this is the vaccination helper. It is opened here and closed
				// after the cursor at the end.
				VaccinationReadingHelper bloodPressdb = new VaccinationReadingHelper(this); 

				bloodPressdb.open();				
				String sqlFrom = DatabaseUtils.sqlEscapeString(strFromDate);
				String sqlTo = DatabaseUtils.sqlEscapeString(strToDate);
				// Rows match when their end date lies in the range and their created date lies in
				// the range, or when they have no reminder and the zero end-date placeholder,
				// whatever their dates. The end date is read by its leading day, with or without a
				// time. All bounds use the dd-MM-yyyy form restored just above; the dates and their
				// bounds are compared year first, and sqlEscapeString quotes them.
				qry = "SELECT * FROM Vaccination where ((" + UDF.sortableDate("endeffdate") + " >= " + UDF.sortableDate(sqlFrom) + " AND " + UDF.sortableDate("endeffdate") + " <= " + UDF.sortableDate(sqlTo) + ") AND (" + UDF.sortableDate("createddate") + " >= " + UDF.sortableDate(sqlFrom) + " AND " + UDF.sortableDate("createddate") + " <= " + UDF.sortableDate(sqlTo) + " ) OR (reminderdate='' AND endeffdate= '0000-00-00 00:00:00' ))"
				+"ORDER BY recid DESC";
				
				Cursor cursor = bloodPressdb.executeQuery(qry);
				// With no rows, no section is added and isEmpty stays true.
				if ((cursor != null) && (cursor.moveToFirst()))
				{
				
					int cpretableID = cursor.getColumnIndex("recid");
					int cvaccination = cursor.getColumnIndex("vaccin");
					int ccreateddate = cursor.getColumnIndex("createddate");
					int ccreatedtime = cursor.getColumnIndex("createdtime");
					int cendeffecttime = cursor.getColumnIndex("endeffdate");
					int creminderdate = cursor.getColumnIndex("reminderdate");
					
					String StrID="";
					while (!cursor.isAfterLast())
					{
						System.out.println("strQuery ");
						// Consecutive rows with the same created date form one section, captioned
						// with that date. A finished group is added only when the next date
						// starts, so the last group needs the separate add after the loop.
						if (!StrID.equals(cursor.getString(ccreateddate)))
						{
							// The empty StrID check skips the first row of all, when no group
							// exists yet. Rows come in recid order, so created dates A, A, B, A
							// give sections A(2), B(1), A(1), and a date can appear twice.
							if (!StrID.equals("") && arrvaccinationReadingentity.size() > 0)
							{
								HistoryBloodpressureAdapter historyAdapter = new HistoryBloodpressureAdapter(arrvaccinationReadingentity);
								adapter.addSection(strdate, historyAdapter);
								
							}
							strdate = cursor.getString(ccreateddate);
							StrID = cursor.getString(ccreateddate);
							arrvaccinationReadingentity = new ArrayList<VaccinationReadingentity>();
							
						}
								
							
							VaccinationReadingentity Bloodpres = new VaccinationReadingentity();
							Bloodpres.setrecid(cursor.getLong(cpretableID));
							Bloodpres.setcreatedtime(cursor.getString(ccreatedtime));
							Bloodpres.setcreateddate(cursor.getString(ccreateddate));
							Bloodpres.setvaccination(cursor.getString(cvaccination));
							Bloodpres.setReminderdate(cursor.getString(creminderdate));

							Bloodpres.setEndeffective(cursor.getString(cendeffecttime));
							
							
							
							arrvaccinationReadingentity.add(Bloodpres);
							
						cursor.moveToNext();
					}
					if (!StrID.equals("") && arrvaccinationReadingentity.size() > 0)
					{
						// Whenever the cursor returned rows, the last group holds at least one of
						// them, so reaching here means the list is not empty.
						isEmpty =false;
						HistoryBloodpressureAdapter historyAdapter = new HistoryBloodpressureAdapter(arrvaccinationReadingentity);
						adapter.addSection(strdate, historyAdapter);
						
					}
					
				}
				
				// The non-short-circuit & has the same effect as && here, because both operands
				// are plain booleans.
				if (isEmpty&alertflag)
					UDF.showDialog(getString(R.string.error_no_history_available),parentActivity);
				cursor.close();
				bloodPressdb.close();
				// Tells the list to redraw after the sections were replaced.
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Writes the range to a CSV in the app's external files directory. It returns the file path
	 * when at least one row was written, null when no row qualified, and "" when writing threw.
	 * onClick relies on these three results.
	 */
	public static String generatevaccinationReadingCSVFile(String strFromDate,String strToDate,Activity parentActivity)
	{
		
		String FilePath=null;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
		// Both bounds are inclusive and, like createddate, are read as dd-MM-yyyy and compared year first.
		String strQuery = "SELECT * FROM Vaccination where " + UDF.sortableDate("createddate") + " >= " + UDF.sortableDate(DatabaseUtils.sqlEscapeString(strFromDate)) + " AND " + UDF.sortableDate("createddate") + " <= " + UDF.sortableDate(DatabaseUtils.sqlEscapeString(strToDate)) + " ORDER BY createddate DESC ";
		BloodPressureHelper bloodPressdb = new BloodPressureHelper(parentActivity); 
		bloodPressdb.open();
		Cursor cursor= bloodPressdb.executeQuery(strQuery);
		if ((cursor != null) && (cursor.moveToFirst()))
		{
			int cvaccination = cursor.getColumnIndex("vaccin");
			int ccreateddate = cursor.getColumnIndex("createddate");
			int ccreatedtime = cursor.getColumnIndex("createdtime");
			int cendeffecttime = cursor.getColumnIndex("endeffdate");
			int creminderdate = cursor.getColumnIndex("reminderdate");
			
			// The name comes from the bounds as passed. FileWriter truncates, so sending the same
			// range again overwrites the earlier file.
			String fileName ="Vaccination_"+strFromDate+"_"+strToDate+".csv";
			BufferedWriter out = null;
			
			try {
				File outputFile = new File(parentActivity.getExternalFilesDir(null)+"/"+ fileName);
				
				if (!outputFile.exists())
					outputFile.createNewFile();
					
				out = new BufferedWriter(new FileWriter(outputFile));
				StringBuffer repBuff = new StringBuffer();
				StringBuffer HeaderBuff = new StringBuffer();
	
				strFromDate = strFromDate.trim().toString();
				strToDate = strToDate.trim().toString();
				try {
					// Same-pattern round trip: it only normalises the dates already in dd-MM-yyyy
					// form.
					strFromDate = sdf2.format(sdf.parse(strFromDate));
					strToDate = sdf2.format(sdf.parse(strToDate));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				SharedPreferences pref = UDF.getPreference(parentActivity);
				// The address and postcode sit inside quotes, so the comma between them stays in
				// one CSV cell.
				HeaderBuff.append("Name ,"+pref.getString("firstname", "")+" "+pref.getString("lastname", "")).append("\n").
				append("Address ,\""+ pref.getString("user_address_1", "")+ ", " + pref.getString("user_postcode_1", "")+"\"").append("\n").
				append("Date Of Birth ,"+pref.getString("userdateofbirth", "")).append("\n\n");
				
				out.write(HeaderBuff.toString());
				
				String format = parentActivity.getResources().getString(R.string.format_csv_headervaccinationreading);
				// The title from the string resource is filled with the two normalised dates and
				// written quoted as one cell.
				String value = String.format(format, strFromDate,strToDate);
			
				repBuff.append("\"" + value+"\"\n\n");
				
				out.write(repBuff.toString());
				
				String strHeader = "CreateDate , Vaccine,ReminderDate,ReminderEndTime \n";
				out.write(strHeader);
				Boolean Flagvalue = false;
				
				while (!cursor.isAfterLast())
				{
				// Rows without a reminder are always written, with an empty reminder column.
				if (cursor.getString(creminderdate).equalsIgnoreCase(""))
								{
									Flagvalue =true;
									StringBuffer StrBuff = new StringBuffer();
									String strDate = cursor.getString(ccreateddate)+" "+cursor.getString(ccreatedtime);
									StrBuff.append(strDate).append(",").
									append(cursor.getString(cvaccination)!=null?cursor.getString(cvaccination):"").append(",").
									append(cursor.getString(creminderdate)!=null?cursor.getString(creminderdate):"").append(",").
									append(cursor.getString(cendeffecttime).equalsIgnoreCase("0000-00-00 00:00:00")?"":cursor.getString(cendeffecttime)).append(",").append("\n");
									
									
									out.write(StrBuff.toString());
								}
								else
								{
									// Rows with a reminder are written only when their end date is
									// real. Rows with a reminder but the zero end-date placeholder
									// are left out of the file altogether.
									if (!cursor.getString(creminderdate).equalsIgnoreCase("") && !cursor.getString(cendeffecttime).equalsIgnoreCase("0000-00-00 00:00:00"))
									{
									Flagvalue =true;
								StringBuffer StrBuff = new StringBuffer();
								
								String str1 = cursor.getString(creminderdate);

								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								String dateString = str1; 

								try {
								    // DateFormat.parse reads only the leading date and ignores the
								    // rest, so "2024-03-05 09:00:00" becomes "05-03-2024". On a
								    // ParseException the raw reminder text is written instead.
								    Date date = simpleDateFormat.parse(dateString);
								    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
								    str1 = simpleDateFormat1.format(date.getTime());

								    // The date is now formatted in the new format
								} catch (ParseException e) {
								    e.printStackTrace();
								    // The date string was not in the correct format
								}
								String strDate = cursor.getString(ccreateddate)+" "+cursor.getString(ccreatedtime);
								StrBuff.append(strDate).append(",").
								append(cursor.getString(cvaccination)!=null?cursor.getString(cvaccination):"").append(",").
								append(str1!=null?str1:"").append(",").
								append(cursor.getString(cendeffecttime).equalsIgnoreCase("0000-00-00 00:00:00")?"":cursor.getString(cendeffecttime)).append(",").append("\n");
								
								
								out.write(StrBuff.toString());
									}
								}
								cursor.moveToNext();
								
			}
				System.out.println("________________\n"+repBuff.toString()+"\n______________");
				System.out.println("File written successfully");
				// A file with only headers still exists on disk, but it is reported as null,
				// meaning no history.
				if (Flagvalue)
					FilePath =outputFile.getPath();
				else
					FilePath =null;
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// The empty string marks the failure for the caller, distinct from null.
				FilePath = "";
				UDF.showToast(parentActivity, e.toString());
			} finally {
				// Closes the writer on the failure path too. Closing an already closed
				// BufferedWriter has no effect.
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		
		
		}
		// Runs whether or not any rows came back, after the writing is done.
		cursor.close();
		bloodPressdb.close();
		return FilePath;
	}
	
	@Override
	public void onBackPressed() {
		// Back always returns to MyHealth, clearing the screens above it, instead of the previous
		// screen.
		Intent intent = new Intent(parentActivity,MyHealth.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_R_L(parentActivity);
		super.onBackPressed();
	}
	
	private void SDcardTouseResource()

	{
		
		// Index 0 is the resting background and index 1 the pressed one; onTouch switches between
		// them.
		NextDrawablearr[0] = UDF.getDynamicDrawable("address_book_active",parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("address_book_hover",parentActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("histroyviewactive",parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("histroyviewhover",parentActivity);
		
		btnDone.setBackgroundDrawable(backDrawablearr[0]);

		btn_send.setBackgroundDrawable(NextDrawablearr[0]);
		
	}
	

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		
		// The ACTION_UP check stands apart from the ACTION_DOWN check despite its indent. Each
		// event is tested against both.
		if (arg0 == btn_send)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				btn_send.setBackgroundDrawable(NextDrawablearr[1]);
				if (event.getAction() == MotionEvent.ACTION_UP)
					btn_send.setBackgroundDrawable(NextDrawablearr[0]);
		}
		else if (arg0 == btnDone)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				btnDone.setBackgroundDrawable(backDrawablearr[1]);
				if (event.getAction() == MotionEvent.ACTION_UP)
					btnDone.setBackgroundDrawable(backDrawablearr[0]);
		}
		
		// The inherited flag is returned. If it is true, the touch is consumed and onClick does
		// not fire for these buttons.
		return flag;
	}

	/**
	 * Backs one date section with a list of that date's records.
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter
	{
		
		ArrayList<VaccinationReadingentity> arrHistory;
		LayoutInflater inflater = getLayoutInflater();
		
		public HistoryBloodpressureAdapter(ArrayList<VaccinationReadingentity> arrHistory) {
			super();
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
			// The position serves as the id, because rows need no stable id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup Parent) {
			
			VaccinationReadingentity Bloodpres = arrHistory.get(position);
			// A fresh row is inflated on every call.
			View view = inflater.inflate(R.layout.vaccinationreading_listview_row, null);
			TextView txt_vaccination = (TextView) view.findViewById(R.id.txt_vaccination);
			TextView txt_vaccinationtime = (TextView) view.findViewById(R.id.txt_vaccinationtime);
			ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);


			
			txt_vaccination.setTypeface(UDF.getTypeface(parentActivity));
			txt_vaccinationtime.setTypeface(UDF.getTypeface(parentActivity));

			
			if (Bloodpres.getReminderdate().length() > 0)
			{
				
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

				try {
				    // Only the part before the first space is parsed, so "2024-03-05 10:00" is
				    // shown as "05-03-2024". If parsing fails, that part is shown unchanged.
				    Date date = simpleDateFormat.parse(Bloodpres.getReminderdate().split(" ")[0]);
				   
				    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
				    String str1 = simpleDateFormat1.format(date.getTime());
				    
				    txt_vaccinationtime.setText("Reminder Date :- "+str1);
				   
				   // The date is now formatted in the new format
				} catch (ParseException e) {
					
					txt_vaccinationtime.setText("Reminder Date :- "+Bloodpres.getReminderdate().split(" ")[0]);
				    e.printStackTrace();
				    // The date string was not in the correct format
				}
			}
			else
				txt_vaccinationtime.setText("Reminder Date :- "+"");
			
			// Shows the vaccine name after the localised label.
			txt_vaccination.setText(getString(R.string.label_myvaccine)+" : "+ Bloodpres.getvaccination());
			
			
			// The row's image is hidden on this screen.
			imageView1.setVisibility(View.GONE);
			return view;
		
		}
		
		
		
	}

	
	
}
