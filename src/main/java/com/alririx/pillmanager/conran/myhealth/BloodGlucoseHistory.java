/*
 * Shows the blood glucose readings stored between two picked dates as a sectioned list with one
 * section per created date, and flags each reading that lies outside the minimum or maximum limit
 * saved in preferences. The text of btnFrom and btnTo, in dd-MM-yyyy form, is the only record of
 * the range: the date picker writes into one of them as chosen by datepick, and both the list
 * query and the CSV export read them back. Done rebuilds the list through displayDailyHistory.
 * Send checks the connection and the personal details, then builds a CSV with
 * generateBloodGlucoseCSVFile and hands it to an e-mail intent. The path of the last CSV is kept
 * in filepath so onDestroy can delete it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.conran.entity.BloodGlucoseentity;
import com.alririx.pillmanager.conran.pillactivity.BloodGlucoseActivity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.settings.UserDetails;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/*
 * Blood Glucose History screen: lists the readings between two dates grouped by record,
 * highlights readings outside the configured limits and can e-mail them as a CSV file.
 */
public class BloodGlucoseHistory extends BloodGlucoseActivity implements View.OnClickListener {
	static String Tag="BloodPressureHistory";
	
	Button btnFrom,btnTo,btnDone,btnclear,btn_send;
	/** The CSV last e-mailed from this screen. */
	String filepath;
	LinearLayout llviewcontaner;
	private SectionedAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bloodglucosehistroy);
		
		// parentActivity is set first because mappingWidgets, through SDcardTouseResource, loads
		// drawables with it.
		parentActivity = this;
		registerBaseActivityReceiver();
		Flagmyhealth=true;
		mappingWidgets();
		
		handleBackgrounds( rb_bloodpressurerhistory);
		/*
		 * Disable history radio button
		 */
		rb_bloodpressurerhistory.setClickable(false);
		
		// When these extras are absent, as after finishClassCallback, getStringExtra gives null
		// and both buttons end up with empty text.
		dateFrom = getIntent().getStringExtra("dateFrom");
		dateto = getIntent().getStringExtra("dateto");
		btnFrom.setText(dateFrom);
		btnTo.setText(dateto);

		// Each header is inflated fresh from its caption, which displayDailyHistory sets to the
		// section's createddate string.
		adapter = new SectionedAdapter() {
			protected View getHeaderView(
					String caption, 
					int index,
					View convertView, 
					ViewGroup parent) 
					{
				          View view = getLayoutInflater().inflate(R.layout.section_listview_header, null);
				         ((TextView) view.findViewById(R.id.tvTitle)).setText(caption);
				        return view;
					}
				 };
		
		lvHostory.setAdapter(adapter);
		
		// The list loads on open only when both dates came in the intent; alertflag is false here,
		// so an empty range shows no dialog at start.
		if(btnFrom.length()>0 && btnTo.length()>0){
			displayDailyHistory(false,false);
			
		}
		
		
		UpdateFootervalue();
	
	}
	
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		// The e-mailed CSV goes with the screen, as in History.
		if (filepath != null)
			new File(filepath).delete();
		super.onDestroy();
	};
	
	/**
	 * Finds the date and action buttons and sends their clicks to onClick. Done and Send also get
	 * onTouch for the pressed look, and their drawables are loaded only after both buttons are
	 * found.
	 */
	@Override
	protected void mappingWidgets() 
	{
		super.mappingWidgets();
		
		classflag = false;
		
		btnFrom = (Button)findViewById(R.id.btnFrom);
		btnTo = (Button)findViewById(R.id.btnTo);
		btnDone = (Button)findViewById(R.id.btnDone);
		btnclear=(Button)findViewById(R.id.btnclear);
		btn_send  = (Button)findViewById(R.id.btnSend);
		
		btnclear.setOnClickListener(this);
		btnFrom.setOnClickListener(this);
		btnTo.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		btnDone.setOnTouchListener(this);
		btn_send.setOnTouchListener(this);
		SDcardTouseResource();
		llviewcontaner= (LinearLayout)findViewById(R.id.llviewcontaner);
	}
	
	/**
	 * True makes the shared date picker write into btnFrom, false into btnTo; btnFrom and btnTo
	 * set it before opening the dialog.
	 */
	boolean datepick = true;
	
	@Override
	public void onClick(View v) 
	{
		
		super.onClick(v);
		if(v == btnclear)
		{
			finishClassCallback();
		}
		else if(btn_send == v){
			boolean isUserInfoEmpty = false;
			/*
			 * Check for internet connection 
			 */
			if(UDF.checkInternetConnection(parentActivity))
			{	
				/*
				 * The personal details are required before the history can be sent
				 */
				SharedPreferences pref =UDF.getPreference(parentActivity);
				// Sending stops if any one of these six preference values is missing or empty.
				if(TextUtils.isEmpty(pref.getString("email", null)) ||
					TextUtils.isEmpty(pref.getString("firstname", null)) ||
					TextUtils.isEmpty(pref.getString("lastname", null)) ||
					TextUtils.isEmpty(pref.getString("user_address_1", null)) ||
					TextUtils.isEmpty(pref.getString("userdateofbirth", null)) ||
					TextUtils.isEmpty(pref.getString("telephonenumber", null)))
				{
					isUserInfoEmpty = true;
				}
				
				if(isUserInfoEmpty)
				{
					// Request code 1 is the value onActivityResult looks for to retry the send
					// after the details screen returns.
					displayDialogToFillUserDetails(1);
				}else{
					String strFromDate = btnFrom.getText().toString().trim();
					String strToDate = btnTo.getText().toString().trim();
					
					if(strFromDate.length() == 0){
						UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
					}else if(strToDate.length() == 0){
						UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
					}else {
						// The dates are turned into yyyy-MM-dd only so that plain string
						// comparison follows the calendar. As dd-MM-yyyy, the 20th of one month
						// sorts after the 5th of the next because "20" > "05". As year-month-day
						// text they sort correctly.
						SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
						SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
						try {
							strFromDate = dateFormat.format(formatter.parse(strFromDate));
							strToDate = dateFormat.format(formatter.parse(strToDate));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(strToDate.compareTo(strFromDate) < 0){
							Toast.makeText(parentActivity, getString(R.string.error_todate_greter_than_fromdate), Toast.LENGTH_SHORT).show();
							return;
						}
						
						/*
						 * Back to the display format for the query and file name.
						 */
						try {
							strFromDate = formatter.format(dateFormat.parse(strFromDate));
							strToDate = formatter.format(dateFormat.parse(strToDate));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Three outcomes follow: a path means at least one row was written and
						// mail is sent, null means no rows and a dialog says so, and "" means
						// writing failed, in which case the generator has already shown a toast
						// and nothing more happens here.
						filepath = generateBloodGlucoseCSVFile(
																	  strFromDate,strToDate,parentActivity);
						
						/*
						 * Create a string and send mail.
						 */
						if(filepath != null && filepath.length()>0){
							String strSubject = "My Blood Glucose History Between " +
												btnFrom.getText().toString().trim() + " To " + 
												btnTo.getText().toString().trim();
							// The recipient is left empty, and the subject repeats the button text
							// in its dd-MM-yyyy form.
							UDF.sendEmail(parentActivity, "", strSubject,
									getResources().getString(R.string.BloodglucoseHISTORY_EMAIL_BODY),  "text/csv", filepath);	
							
						}else if(filepath == null){
							UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
						}
						
					}
					
				}
				
			}else{
				UDF.showDialog(getResources().getString(R.string.error_internetnotavailable),parentActivity);
			}
		}
		else if(v == btnFrom)
		{
			datepick = true;
			/*
			 * Visible widget
			 */
			VisibilityMethod();


		}
		else if(v == btnTo)
		{
			datepick = false;
			/*
			 * Visible widget
			 */
			VisibilityMethod();

		}
		else if(v == btnDone)
		{
			displayDailyHistory(false,true);
		}
		
	}
	/**
	 * showDialog builds the picker through onCreateDialog on first use and reuses that dialog on
	 * later calls, so one picker serves both buttons.
	 */
	private void VisibilityMethod()
	{
		showDialog(1);	
	}
	
	/*
	 * Writes the picked date into the from or to button
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) 
		{
			// DatePicker months are zero-based, so January comes in as 0 and is written as 1.
			int imonth = selectedMonth+1;
			
			
			if(datepick)
			{
				// The text is day, month and year joined by dashes, the form the dd-MM-yyyy
				// parsers in onClick and displayDailyHistory read back.
				btnFrom.setText(new StringBuilder()
				.append(UDF.pad(selectedDay)).append("-")
				.append(UDF.pad(imonth)).append("-")
				.append(UDF.pad(selectedYear)));
								
			}
			else
			{
				btnTo.setText(new StringBuilder()
				.append(UDF.pad(selectedDay)).append("-")
				.append(UDF.pad(imonth)).append("-")
				.append(UDF.pad(selectedYear)));
				
			}
		
		}
	};
	
	/**
	 * Only id 1 is handled, as the date picker opened on today's date when first built; any other
	 * id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog=null;

		switch (id) {

		case 1:// date picker for from and to dates

			final Calendar calender = Calendar.getInstance();

			dialog = new DatePickerDialog(this, datePickerListener, calender
					.get(Calendar.YEAR), calender.get(Calendar.MONTH),
					calender.get(Calendar.DAY_OF_MONTH));

			break;
		

		}
		return dialog;
	}
	
	
	/*
	 * Callback of returned value from child activities.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result from the details screen, including a cancel, clicks Send again, so the
		// details are checked once more and the dialog reappears if they are still incomplete.
		if(requestCode == 1)
		{	
			btn_send.performClick();
		}

	}
	
	/*
	 * Display Dialog to complete user detail first
	 */
	private void displayDialogToFillUserDetails(final int reqType)
	{
		// OK opens the personal details screen for a result under reqType; Cancel just closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.please_complete_personal_detail);
	
		builder.setPositiveButton (R.string.label_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				/*
				 * Redirect to user detail page
				 */	
				Intent mIntent = new Intent(parentActivity, UserDetails.class);
				mIntent.putExtra("flag", 4);
				startActivityForResult(mIntent,reqType);
				UDF.setAnimation_B_T(parentActivity);
				
			}
		});

		builder.setNegativeButton(R.string.label_cancel, null);

		builder.show();
	}
	
	
	
	/*
	 * Restarts this activity without animation to clear the screen.
	 */
	private void finishClassCallback()
	{
		// The activity starts again without date extras, so both buttons come back empty and no
		// list is loaded, which is how Clear empties the screen. The zero transitions hide the
		// restart.
		Intent intent = new Intent(this, BloodGlucoseHistory.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Reads the range from the two buttons, checks it, queries the table and refills the sectioned
	 * adapter. alertflag decides whether an empty result shows a dialog.
	 */
	private void displayDailyHistory(Boolean flag,boolean alertflag){

		String strFromDate = btnFrom.getText().toString().trim();
		String strToDate = btnTo.getText().toString().trim();
		// dateFrom and dateto stay empty unless both dates are present, and they then keep the
		// button text unchanged.
		dateFrom = "";
		dateto = "";
		
		if(strFromDate.length() == 0){
			UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
		}else if(strToDate.length() == 0){
			UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
		}else {
			dateFrom = btnFrom.getText().toString();
			dateto = btnTo.getText().toString();
			
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
			try {
				strFromDate = dateFormat.format(formatter.parse(strFromDate));
				strToDate = dateFormat.format(formatter.parse(strToDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// After a failed parse the strings keep their earlier form and the comparison still
			// runs on that text.
			if(strToDate.compareTo(strFromDate) < 0){
				UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
				return;
			}
			
			/*
			 * Value change for parsing.
			 */
			try {
				// This goes back to dd-MM-yyyy, the form UDF.sortableDate reads.
				strFromDate = formatter.format(dateFormat.parse(strFromDate));
				strToDate = formatter.format(dateFormat.parse(strToDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Sections are cleared first; without this, each press of Done would add the same
			// sections again below the old ones.
			adapter.clear();
			lvHostory.setVisibility(View.VISIBLE);
			
			ArrayList<BloodGlucoseentity> arrBloodpressureentity = new ArrayList<BloodGlucoseentity>();
			boolean isEmpty = true;	
			
			// The helper is opened for this one query and closed at the end of the method.
			BloodGlucoseHelper helper = new BloodGlucoseHelper(this);
			helper.open();
			
			// sqlEscapeString quotes each date as an SQL string literal, and both sides are
			// rearranged to year, month, day before they are compared as text.
			String Query ="SELECT * FROM blood_glucose where " +
					UDF.sortableDate("createddate")+" >= "+UDF.sortableDate(DatabaseUtils.sqlEscapeString(strFromDate))+" AND "+ 
					UDF.sortableDate("createddate")+" <= "+ UDF.sortableDate(DatabaseUtils.sqlEscapeString(strToDate)) + " ORDER BY recid DESC ";						
		    Cursor cursor = helper.executeQuery(Query);
		    
			// A null cursor or one with no rows adds no sections, so isEmpty stays true.
			if(cursor != null && cursor.moveToFirst())
			{
				int cpretableID = cursor.getColumnIndex("recid");
				int clevel = cursor.getColumnIndex("blood_glucose_leve");
				int cmeal_type = cursor.getColumnIndex("meal_type");
				int ccreateddate =cursor.getColumnIndex("createddate");
				int ccreatedtime = cursor.getColumnIndex("createdtime");
				int cunit = cursor.getColumnIndex("unit");
				
				String strdate = "";
				String StrID = "";
				HistoryBloodGlucoseAdapter historyAdapter;
				while (!cursor.isAfterLast()) 
				{
					System.out.println("strQuery ");
					// Rows arrive ordered by recid. A change of createddate closes the previous
					// section and starts a new one, captioned with the new createddate.
					if(!StrID.equals(cursor.getString(ccreateddate)))
					{
						// StrID starts empty, so the first row only opens a section and nothing is
						// added yet.
						if(!StrID.equals("") && arrBloodpressureentity.size() > 0)
						{
							 historyAdapter = new HistoryBloodGlucoseAdapter(arrBloodpressureentity);
							adapter.addSection(strdate, historyAdapter);
						}
						strdate = cursor.getString(ccreateddate);
						StrID = cursor.getString(ccreateddate);
						arrBloodpressureentity = new ArrayList<BloodGlucoseentity>();
					}
					
					BloodGlucoseentity Bloodpres = new BloodGlucoseentity();
					Bloodpres.setrecid( cursor.getLong(cpretableID));
					Bloodpres.setcreatedtime(cursor.getString(ccreatedtime));
					Bloodpres.setcreateddate(cursor.getString(ccreateddate));
					Bloodpres.setGlucoselevel(cursor.getString(clevel));
					Bloodpres.setMeal_Type(cursor.getString(cmeal_type));
					Bloodpres.setUnit(cursor.getString(cunit));
					arrBloodpressureentity.add(Bloodpres);
					
					cursor.moveToNext();
				}
				// The last section never meets a date change, so it is added here. This
				// is also the only place isEmpty turns false, so any returned row leaves it false.
				if(!StrID.equals("") && arrBloodpressureentity.size() > 0)
				{
					isEmpty = false;
					 historyAdapter = new HistoryBloodGlucoseAdapter(arrBloodpressureentity);
					adapter.addSection(strdate, historyAdapter);
				}
				
				
			}
			// This runs only from Done, since onCreate passes false.
			if(isEmpty && alertflag){
				UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
			}
			cursor.close();
			
			helper.close();	
			
			adapter.notifyDataSetChanged();
		}	
	}
	
	/**
	 * This returns the file path only when at least one row was written. It returns null when the
	 * range has no rows, and "" when writing throws.
	 */
	public static String generateBloodGlucoseCSVFile(String strFromDate,String strToDate,Activity parentActivity){
		// FilePath stays null when the cursor is null or has no rows, which is how an empty range
		// is reported.
		String FilePath = null;
		
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
		
		String strQuery =  "SELECT * FROM blood_glucose where " +
							UDF.sortableDate("createddate")+" >= "+UDF.sortableDate(DatabaseUtils.sqlEscapeString(strFromDate))+" AND "+ 
							UDF.sortableDate("createddate")+" <= "+ UDF.sortableDate(DatabaseUtils.sqlEscapeString(strToDate)) + " ORDER BY createddate DESC ";
		
		BloodGlucoseHelper helper = new BloodGlucoseHelper(parentActivity);
		helper.open();
		Cursor cursor = helper.executeQuery(strQuery);
		
		// moveToFirst has succeeded inside this block, so the write loop below runs at least once.
		if(cursor != null
				&& cursor.moveToFirst())
		{
			/*
			 * Index of column level
			 */
			int cglucoselevel = cursor
							.getColumnIndex("blood_glucose_leve");
			int cmealtype = cursor
							.getColumnIndex("meal_type");
			int cunit = cursor
						.getColumnIndex("unit");
			int ccreateddate =cursor.getColumnIndex("createddate");
			int ccreatedtime = cursor.getColumnIndex("createdtime");
			
			/*
			 * Created file
			 */
			String fileName = "BloodGlucose_"+strFromDate.trim()+"_"+strToDate.trim()+".csv";
			
			// FileWriter without append truncates the file, so a second export of the same range
			// replaces the earlier file of that name.
			BufferedWriter out = null;
			try{
			File outputFile = new File(parentActivity.getExternalFilesDir(null)+"/"+fileName);
				if(!outputFile.exists()){
					outputFile.createNewFile();
				}
				out = new BufferedWriter(new FileWriter(outputFile));
				StringBuffer dataBuffer = new StringBuffer();
				StringBuffer userdetailbuffer = new StringBuffer();
				
				/*
				 * Format date 
				 */
				String fromDate = strFromDate.trim();
				String toDate  = strToDate.trim();
				try{
					fromDate = dateFormat.format(formatter.parse(fromDate));
					toDate = dateFormat.format(formatter.parse(toDate));
				}catch(Exception e){
					e.printStackTrace();
				}
				SharedPreferences pref = UDF.getPreference(parentActivity);
				
				// Each line is a label, a comma and a value. The address and postcode are wrapped
				// in quotes so the comma between them stays in one cell.
				userdetailbuffer.append("Name ,"+pref.getString("firstname","")+" "+pref.getString("lastname","")).append("\n")
				.append("Address ,\""+pref.getString("user_address_1","")+", "+pref.getString("user_postcode_1","")+"\"").append("\n")
				.append("Date Of Birth ,"+pref.getString("userdateofbirth","")).append("\n\n");
				
				out.write(userdetailbuffer.toString());
				
				String format = parentActivity.getResources().getString(R.string.format_csv_headerbloodglucose);
				// The resource pattern gets the from and to dates as its two format arguments, and
				// the result is quoted into a single cell.
				String value = String.format(format, fromDate,toDate);
				
				dataBuffer.append("\""+value+"\"").append("\n").append("\n");
				out.write(dataBuffer.toString());
				
				// Rows follow this header as date and time, level, unit under BG Type, and meal
				// type, each row ending with an extra comma.
				String strHeader = "Date , BG level ,BG Type, Meal Timing \n";	
				out.write(strHeader);
				
				Boolean Flagvalue = false;
				
				while (!cursor.isAfterLast()) {
					
					Flagvalue = true;
					
					StringBuffer strbuffer = new StringBuffer();
					
					String strDate = cursor.getString(ccreateddate)+" "+cursor
					.getString(ccreatedtime);
					System.out.println(" Date of Blood Glucose : "+strDate);
					
					// An empty level is written as "0" so the column never has a blank cell.
					strbuffer.append(strDate)
								.append(",")
									.append(cursor.getString(cglucoselevel).length()>0?cursor.getString(cglucoselevel):"0")
										.append(",").append(cursor.getString(cunit))
										.append(",")
											.append(cursor.getString(cmealtype))
											.append(",")
												.append("\n");
					out.write(strbuffer.toString());
					
					cursor.moveToNext();
				}
				System.out.println("________________\n"+dataBuffer.toString()+"\n______________");
				
				System.out.println("File written successfully");	
				if(Flagvalue){
					FilePath=outputFile.getPath();
				}else{
					FilePath = null;
				}
				out.close();
				
			}catch(Exception e){
				e.printStackTrace();
				// The empty string separates a failed write from the null of an empty range;
				// callers treat it as neither.
				FilePath = "";
				UDF.showToast(parentActivity, e.toString());
			}
			finally{
				// The writer was already closed on success; closing it here covers the exception
				// path.
				if(out != null){
					try{out.close();}catch(Exception e){e.printStackTrace();}
				}
			}
		}
		
		cursor.close();
		helper.close();
		return FilePath;
	}
	
	/**
	 * Backs one date section of the list, reading from the entity list it was given. The list is
	 * not copied, so each section must get its own list, which displayDailyHistory ensures by
	 * creating a new one for each date.
	 */
	private class HistoryBloodGlucoseAdapter extends BaseAdapter{

		ArrayList<BloodGlucoseentity> arrHistory;
		LayoutInflater inflater = getLayoutInflater();
		
		public HistoryBloodGlucoseAdapter(ArrayList<BloodGlucoseentity> arrHistory) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			BloodGlucoseentity Bloodpressu = arrHistory.get(position);
			
			// A new row is inflated on every call and convertView is never reused.
			convertView = inflater.inflate(R.layout.historyglucose_listview_row, null);
			   
			TextView txt_lvbloodglucoselevel = (TextView)convertView.findViewById(R.id.txt_lvbloodglucoselevel);
			TextView lvbloodglucoselevelqty = (TextView)convertView.findViewById(R.id.lvbloodglucoselevelqty);
			TextView text_lvbloodglucose = (TextView)convertView.findViewById(R.id.text_lvbloodglucose);
			TextView lvbloodglucoseltime = (TextView)convertView.findViewById(R.id.lvbloodglucoseltime);
			
			TextView txt_lvlvbloodglucosemeal = (TextView)convertView.findViewById(R.id.txt_lvlvbloodglucosemeal);
		    TextView view_critial = (TextView)convertView.findViewById(R.id.view_critial);    
		    ImageView imageView1= (ImageView)convertView.findViewById(R.id.imageView1);
		    
		    txt_lvbloodglucoselevel.setTypeface(UDF.getTypeface(parentActivity));
		    lvbloodglucoselevelqty.setTypeface(UDF.getTypeface(parentActivity));
		    text_lvbloodglucose.setTypeface(UDF.getTypeface(parentActivity));
		    lvbloodglucoseltime.setTypeface(UDF.getTypeface(parentActivity));
		    txt_lvlvbloodglucosemeal.setTypeface(UDF.getTypeface(parentActivity));
		    
		    // The image is always hidden; only the limit flag changes from row to row.
		    imageView1.setVisibility(View.GONE);
			
			/*
			 * Mark readings outside the configured limits
			 */
			if(Bloodpressu.getUnit().equalsIgnoreCase("mg/dl"))
			{
				// An empty level counts as 0, so with a minimum limit set an empty reading is
				// flagged. A non-numeric level or limit makes the parse throw here.
				Double levelint = Double.parseDouble(Bloodpressu.getGlucoselevel().length()>0?Bloodpressu.getGlucoselevel():"0");
				
				// Each stored limit is parsed as a float and rounded to a whole number before
				// comparing; a limit of "70.4" becomes 70, so a reading of 69.9 is flagged and 70
				// is not. An empty limit skips its check, and the minimum is tested before the
				// maximum.
				if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMINLIMIT, "")) && 
						levelint < Double.valueOf(Math.round(Float.valueOf((UDF.getPreference(parentActivity).getString(Tags.BGLEVELMINLIMIT, ""))))))
				{
					view_critial.setVisibility(View.VISIBLE);
				}
				else if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMAXLIMIT, "")) && 
						levelint > Double.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMAXLIMIT, "")))))
				{
					view_critial.setVisibility(View.VISIBLE);
				}
				else
				{
					// INVISIBLE rather than GONE keeps the row layout the same width whether or
					// not the flag shows.
					view_critial.setVisibility(View.INVISIBLE);
				}
			}else{
				// Any unit other than mg/dl is treated as mmol/L and converted to mg/dL, so it is
				// compared with the same limits. For example, 5.55 / 0.0555 = 100.
				Double levelint = Double.parseDouble(Bloodpressu.getGlucoselevel().length()>0?Bloodpressu.getGlucoselevel():"0")/0.0555;
					
				// Limits are read as mg/dL, so the converted level is compared with the same
				// rounded values as in the branch above.
				if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMINLIMIT, "")) && 
						levelint < Double.valueOf(Math.round(Float.valueOf((UDF.getPreference(parentActivity).getString(Tags.BGLEVELMINLIMIT, ""))))))
				{
					view_critial.setVisibility(View.VISIBLE);
				}else if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMAXLIMIT, "")) && 
						levelint > Double.valueOf(Math.round(Float.valueOf((UDF.getPreference(parentActivity).getString(Tags.BGLEVELMAXLIMIT, ""))))))
				{
					view_critial.setVisibility(View.VISIBLE);
				}
				else
				{
					view_critial.setVisibility(View.INVISIBLE);
				}
			}
			 
			 if(lvbloodglucoseltime != null)
	            	lvbloodglucoseltime.setText(UDF.covertimehourmin(Bloodpressu.getcreatedtime().toString()));
	            
	            // The level is shown with its unit in parentheses, for example "5.5(mmol/L)", and
	            // an empty level shows as "0" with the unit.
	            if(lvbloodglucoselevelqty != null)
	            	lvbloodglucoselevelqty.setText(Bloodpressu.getGlucoselevel().length()>0?Bloodpressu.getGlucoselevel().toString()+"("+Bloodpressu.getUnit()+")":"0("+Bloodpressu.getUnit()+")");// add unit
	            
	            if(txt_lvlvbloodglucosemeal != null)
	            	txt_lvlvbloodglucosemeal.setText(Bloodpressu.getMeal_Type().toString());

			return convertView;
		}
		
	
	}
	
	/*
	 * Set Animation
	 */
	public void onBackPressed() {
		// Back goes to MyHealth with CLEAR_TOP, so activities above it on the stack are removed.
		Intent intent = new Intent(parentActivity, MyHealth.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_R_L(parentActivity);
		super.onBackPressed();
	}
	/**
	 * Index 0 of each array is the normal drawable and index 1 the pressed one; onTouch swaps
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
	
	/**
	 * Returning false lets the touch carry on, so the click still reaches onClick after the
	 * background swap.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {

		if(arg0 == btn_send)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        btn_send.setBackgroundDrawable(NextDrawablearr[1]);
		    }

			if (event.getAction() == MotionEvent.ACTION_UP) {
		        btn_send.setBackgroundDrawable(NextDrawablearr[0]);
		    }
		   
		} 
		else if(arg0 == btnDone)
		{

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnDone.setBackgroundDrawable(backDrawablearr[1]);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnDone.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}

}
