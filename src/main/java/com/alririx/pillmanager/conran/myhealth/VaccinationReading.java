/*
 * Shows the stored vaccination records as a sectioned list and lets the user add or edit one in a
 * sliding form, optionally with a reminder date. displayDailyHistory reads the Vaccination table
 * and builds one section per record id. In modify mode a row tap stores that id in idrecord, and
 * openaddview loads the row into the form, creating the vaccinationreading entity that the save
 * path later fills. Saving writes the row, then deletes and recreates the "~vaccin~" push
 * notifications for each reminder date. After a save or cancel the form collapses and mLaunchTask
 * runs after a delay.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.ExpandCollapseAnimation;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.conran.entity.VaccinationReadingentity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.pillactivity.VaccinationActivity;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity uses widgets, flags and drawable arrays inherited from VaccinationActivity
 * (rb_vaccinationreading, NextDrawablearr, Flagvisiblity, mHandler) and handles its own clicks and
 * touches.
 */
public class VaccinationReading extends VaccinationActivity implements
		View.OnClickListener {
	ListView lvHostory;
	Button btn_plusrecord,btn_Deleterecord;
	LinearLayout Adblooddview;
	private SectionedAdapter adapter;;
	ArrayList<VaccinationReadingentity> arrSelectedHistory;
	ExpandCollapseAnimation animation=null;
	protected Drawable[] BtnleftDrawablearr = new Drawable[2];
	protected Drawable[] BtnrightDrawablearr = new Drawable[2];
	/**
	 * duration is passed to the panel animation and reused as the delay after a cancel;
	 * dealaytime, 50 ms shorter, is the delay after a save.
	 */
	int	duration=500,dealaytime=450;
	EditText ed_vaccination;
	Button btnAddvaccination;
	Button btnDeletevaccination;
	CheckBox chk_vaccine;
	TextView txt_vaccinereminderdate;
	TextView txt_vaccinereminderdatevalue;
	/**
	 * Entity edited by the form; it is created only in openaddview, so the save branch of onClick
	 * depends on openaddview having run first.
	 */
	VaccinationReadingentity vaccinationreading;
	/**
	 * Record id of the row being edited; 0 means a new record, so openaddview finds no row and the
	 * save marks the record with sync flag N.
	 */
	long idrecord = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vaccinationireading);
		parentActivity = this;
		registerBaseActivityReceiver();
		Flagmyhealth=true;
		// mappingWidgets must run before displayDailyHistory, because it loads NextDrawablearr
		// through SDcardTouseResource and binds the views that the history code changes.
		mappingWidgets();
		handleBackgrounds(rb_vaccinationreading);
		rb_vaccinationreading.setClickable(false);
		// Section headers are inflated fresh on each call and show only the caption, which
		// displayDailyHistory sets to the record's created date.
		adapter = new SectionedAdapter() {
			@Override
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
		// The "data" extra selects the list mode: true shows the Done label and lets rows open the
		// editor, false shows Modify; without the extra the inherited Flagvisiblity value is kept.
		Flagvisiblity = this.getIntent().getBooleanExtra("data", Flagvisiblity);
		displayDailyHistory(Flagvisiblity);
	}
	/*
	 * To display the help screens for specific activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The help screen opens on every resume while the preference "vaccinationReadingHelp" is
		// true, and the default is true, so it appears when the preference was never set.
		if (UDF.getPreference(parentActivity).getBoolean(
				"vaccinationReadingHelp", true)) {
			Intent helpshow = new Intent(this, HelpScreen.class);
			helpshow.putExtra("classname", "vaccinationReading");
			startActivity(helpshow);
			UDF.setAnimation_B_T(parentActivity);
		}
	}
	/*
	 * Unregister the receiver
	 */
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		// Clears the inherited date range and graph flag and sets classflag before the views are
		// bound; the critical-limit and graph buttons from the shared layout are hidden.
		dateFrom="";
		dateto="";
		FlagGraph=false;
		classflag=true;
		lvHostory=(ListView)findViewById(R.id.lvHostory);
		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);
		btn_plusrecord=(Button)findViewById(R.id.btn_plusrecord);
		Adblooddview =(LinearLayout)findViewById(R.id.Adblooddview);
		btn_Deleterecord=(Button)findViewById(R.id.btn_Deleterecord);
		ed_vaccination=(EditText)findViewById(R.id.ed_vaccination);
		btnAddvaccination=(Button)findViewById(R.id.btnAddvaccination);
		btnDeletevaccination=(Button)findViewById(R.id.btnDeletevaccination);
		chk_vaccine=(CheckBox)findViewById(R.id.chk_vaccine);
		txt_vaccinereminderdate=(TextView)findViewById(R.id.txt_vaccinereminderdate);
		txt_vaccinereminderdatevalue=(TextView)findViewById(R.id.txt_vaccinereminderdatevalue);
		btnAddvaccination.setOnClickListener(this);
		// The add button has both listeners: onTouch swaps its pressed image and returns false, so
		// the click still reaches onClick.
		btnAddvaccination.setOnTouchListener(this);
		btnDeletevaccination.setOnClickListener(this);
		btn_plusrecord.setOnClickListener(this);
		btn_Deleterecord.setOnClickListener(this);
		btn_Deleterecord.setOnTouchListener(this);
		Typeface typeface = UDF.getTypeface(parentActivity);
		btn_plusrecord.setTypeface(typeface);
		btn_Deleterecord.setTypeface(typeface);
		btn_setciticallimit.setVisibility(View.GONE);
		btn_Graphview.setVisibility(View.GONE);
		SDcardTouseResource();
		// Unticking clears the chosen date and resets its label, so a later save stores an empty
		// reminder date; ticking only changes the hint text, because the date itself comes from
		// the date picker.
		chk_vaccine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(buttonView.isChecked()){
					TextView txt_chk_vaccine = (TextView)findViewById(R.id.txt_chk_vaccine);
					txt_chk_vaccine.setText(getString(R.string.label_untick_the_box_to_remove_reminder));
					findViewById(R.id.ll_view_01).setBackgroundDrawable(getResources().getDrawable(R.drawable.bloodpresssuretextfield));
				}else{
					TextView txt_chk_vaccine = (TextView)findViewById(R.id.txt_chk_vaccine);
					txt_chk_vaccine.setText(getString(R.string.label_tick_the_box_to_set_reminder));
					txt_vaccinereminderdatevalue.setText("");
					txt_vaccinereminderdate.setText(getString(R.string.label_scheduleReminderdate));
					findViewById(R.id.ll_view_01).setBackgroundDrawable(getResources().getDrawable(R.drawable.bloodpresssuretextfield));
				}
			}
		});
		// Tapping the date row opens dialog 1, the date picker built in onCreateDialog.
		findViewById(R.id.ll_view_01).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The superclass handler runs first; the checks below match only this screen's own buttons
		// and the date row.
		super.onClick(v);
		if (btn_plusrecord == v) {
			openaddview();
		}
		// The label reflects the current mode: Modify means view mode, so a tap sets Flagvisiblity
		// to true (edit mode), and Done sets it back to false.
		if(btn_Deleterecord ==v){
			if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))){
				Flagvisiblity=true;
			}else{
				Flagvisiblity=false;
			}
			UpdateclassforKeyboardhidden();
		}else if(btnAddvaccination ==v){
			if(checkValidations()){
				SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat simpledatehhmm = new SimpleDateFormat("HH:mm:ss");
				PushNoticationHelper pushNoticationHelper = new PushNoticationHelper(parentActivity);
				// The previous reminder date is captured before the entity is overwritten, so the
				// notification cleanup can start from whichever date is earlier.
				String oldReminderdate = vaccinationreading.getReminderdate();
				vaccinationreading.setvaccination(ed_vaccination.getText().toString());
				vaccinationreading.setrecid(idrecord);
				String strDate = "";
				// The picker shows dates as dd-MM-yyyy, and they are stored as yyyy-MM-dd with a
				// fixed 08:00:00 time; for example 05-03-YYYY becomes "YYYY-03-05 08:00:00". On a
				// parse failure the entity keeps the reminder date it already had.
				if(txt_vaccinereminderdatevalue.getText().toString().length()>0  && !TextUtils.isEmpty(txt_vaccinereminderdatevalue.getText().toString())){
					SimpleDateFormat simpledatedd_mm_yyyy = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					Date dt;
					try {
						dt = simpledatedd_mm_yyyy.parse(txt_vaccinereminderdatevalue.getText().toString()+" "+"08:00:00");
						strDate = simpledate.format(dt);
						vaccinationreading.setReminderdate(strDate+" "+"08:00:00");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					vaccinationreading.setReminderdate("");
				}
				pushNoticationHelper.open();
				// Existing "~vaccin~" notifications are removed from this reminder date, or from the
				// earlier previous date of an edited record, before the record is saved. The loop
				// below then rebuilds them from the saved rows.
				String fromReminderdate = !TextUtils.isEmpty(oldReminderdate) && oldReminderdate.compareTo(vaccinationreading.getReminderdate()) < 0 ? oldReminderdate : vaccinationreading.getReminderdate();
				// The comparison is on strings, which orders correctly because both values use the
				// yyyy-MM-dd HH:mm:ss form; when the new reminder is empty, the old date compares
				// greater, so the empty new value is the one used.
				pushNoticationHelper.DeletedQueryCurretntime(fromReminderdate,"~vaccin~");
				pushNoticationHelper.close();
				VaccinationReadingHelper vaccinationhelper = new VaccinationReadingHelper(parentActivity);
				vaccinationhelper.open();
				vaccinationreading.setrecid(idrecord);
				// A new record (idrecord 0) gets sync flag N and an edited one gets U.
				if(idrecord==0)
					vaccinationreading.setSync("N");
				else vaccinationreading.setSync("U");
				vaccinationhelper.addVaccination(vaccinationreading);
				// The dates returned by getReminderDates for fromReminderdate are collected into a
				// list first, so this cursor is closed before the per-date queries below reuse the
				// variable.
				Cursor cursor = vaccinationhelper.getReminderDates(fromReminderdate);
				ArrayList<String> arrreminderdate= new ArrayList<String>();
				if(cursor!=null) {
					if (cursor.moveToFirst()) {
						int cremiender = cursor.getColumnIndex("reminderdate");
						while(!cursor.isAfterLast())
						{
							arrreminderdate.add(cursor.getString(cremiender));
							cursor.moveToNext();
						}
					}
				} if(cursor!=null) cursor.close();
				// For each date, all vaccine names returned for it are joined with commas into one
				// notification message, so two rows named A and B give "A,B"; pending intents are
				// refreshed only when the insert does not return -1.
				for(int i=0;i<arrreminderdate.size();i++){
					cursor = vaccinationhelper.getvaccination(arrreminderdate.get(i));
					if(cursor!=null) {
						if (cursor.moveToFirst()) {
							int cvaccination = cursor.getColumnIndex("vaccin");
							String vaccinationmsg = "";
							while (!cursor.isAfterLast()) {
								if (vaccinationmsg.length() > 0)
									vaccinationmsg = vaccinationmsg + "," + cursor.getString(cvaccination);
								else
									vaccinationmsg = cursor.getString(cvaccination);
								cursor.moveToNext();
							}
							try {
								if (vaccinationmsg.length() > 0) {
									pushNoticationHelper.open();
									long returnpushnotification = pushNoticationHelper.addPushnotification(0, vaccinationmsg, arrreminderdate.get(i), "~vaccin~", 0, "N");
									if (returnpushnotification != -1) {
										UDF.updatePendingIntentsForVaccination(parentActivity);
									}
									pushNoticationHelper.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					if(cursor!=null) cursor.close();
				}
				// If the loop ran zero times, cursor still refers to the first cursor, which is
				// already closed, so the isClosed check skips a second close.
				if(cursor!=null && !cursor.isClosed()) cursor.close();
				vaccinationhelper.close();
				// Collapses the form, then runs mLaunchTask after dealaytime.
				Animationfuncationdowntoup();
				mHandler.postDelayed(mLaunchTask, dealaytime);
			}
		}else if(btnDeletevaccination==v){
			// Cancel discards the form contents without saving and takes the same collapse and
			// delayed mLaunchTask path, waiting the full duration.
			Animationfuncationdowntoup();
			mHandler.postDelayed(mLaunchTask, duration);
		}else if (R.id.ll_view_01 == v.getId())
	        	showDialog(1);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar calendar;
        DatePickerDialog _date = null;
        switch (id) {
        case 1:
        	  calendar = Calendar.getInstance();	
            _date = new DatePickerDialog(this, datePickerListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            break;
        default:
            break;
        }
        return _date;
	}
    /**
     * Rejects a date earlier than today; otherwise it shows the date padded as dd-MM-yyyy and
     * ticks the reminder box. The picker's month is 0-based, hence month+1, and both sides are
     * parsed from day-only strings, so time of day is ignored: picking today gives a compareTo
     * result of 0, which is accepted.
     */
    private android.app.DatePickerDialog.OnDateSetListener datePickerListener
    = new android.app.DatePickerDialog.OnDateSetListener() {
           public void onDateSet(DatePicker view, int selectedYear,
                   int selectedMonth, int selectedDay) {
        	       int year = selectedYear;
        	       int month = selectedMonth;
       	           int day = selectedDay;
       	           SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
       	           Date d1;
       	           Date d2;
       	           	try {
       	           		String cuurenttime = day+"-"+(month+1)+"-"+year;
       	           		d1 = sdf.parse(cuurenttime);
       	           		d2 = sdf.parse(sdf.format(new Date()));
				   		if(d2.compareTo(d1)>0){
				   			UDF.showDialog(getString(R.string.error_reminderdate_specify_proper), parentActivity);
				   		}else{
				   			txt_vaccinereminderdatevalue.setText("" +  
			   					UDF.pad(day) + "-" + UDF.pad(month+1) + "-" + UDF.pad(year));
				   			txt_vaccinereminderdate.setText(getString(R.string.label_reminders));
				   			// Ticking fires the checkbox listener, which updates the hint text.
				   			chk_vaccine.setChecked(true);
				   		}
				   	} catch (ParseException e) {
				   		e.printStackTrace();
				   	}
           }
    };

	@Override
	public void onBackPressed() {
		// Back returns to MyHealth, with FLAG_ACTIVITY_CLEAR_TOP clearing any activities above an
		// existing MyHealth instance, and this activity finishes.
		Intent mainIntent = new Intent(parentActivity, MyHealth.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
		finish();
		UDF.setAnimation_L_R(parentActivity);
	}
	
	/**
	 * Fills the form from the row whose recid equals idrecord, or blanks it when no row matches,
	 * then hides the list and its buttons and opens the form. Because of moveToLast, if several
	 * rows share the recid, the last one returned is loaded. The day part of the stored reminder
	 * date is reformatted from yyyy-MM-dd to dd-MM-yyyy for display.
	 */
	private void openaddview() {
			
			BtnleftDrawablearr[0] = UDF.getDynamicDrawable("btnvaccinationleftactive", parentActivity);
			BtnleftDrawablearr[1] = UDF.getDynamicDrawable("btnvaccinationlefthover", parentActivity);
			BtnrightDrawablearr[0] = UDF.getDynamicDrawable("btnvaccinationactive", parentActivity);
			BtnrightDrawablearr[1] = UDF.getDynamicDrawable("btnvaccinationhover", parentActivity);
			
			String strQery = "SELECT * FROM Vaccination WHERE recid='"+idrecord +"'";
				VaccinationReadingHelper vaccinationreadinghelper = new VaccinationReadingHelper(parentActivity);
				vaccinationreadinghelper.open();
				Cursor cur = vaccinationreadinghelper.executeQuery(strQery);
				vaccinationreading = new VaccinationReadingentity();
				if (cur!=null && cur.moveToLast()) {
					int cpretableID = cur.getColumnIndex("recid");
					int cvaccination = cur.getColumnIndex("vaccin");
					int creminder =cur.getColumnIndex("reminderdate");
					int ccreateddate =cur.getColumnIndex("createddate");
					int ccreatedtime =cur.getColumnIndex("createdtime");
					int cendeffect =cur.getColumnIndex("endeffdate");
						vaccinationreading.setrecid(cur.getLong(cpretableID));
						vaccinationreading.setcreatedtime(cur.getString(ccreatedtime));
						vaccinationreading.setcreateddate(cur.getString(ccreateddate));
						vaccinationreading.setvaccination(cur.getString(cvaccination));
						vaccinationreading.setEndeffective(cur.getString(cendeffect));
						vaccinationreading.setReminderdate(cur.getString(creminder));
						ed_vaccination.setText(vaccinationreading.getvaccination());
						if(vaccinationreading.getReminderdate().length()>0){
							chk_vaccine.setChecked(true);
							SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat simpledatedd_mm_yyyy = new SimpleDateFormat("dd-MM-yyyy");
							Date dt;
							try {
								dt = simpledate.parse(vaccinationreading.getReminderdate().split(" ")[0]);
								String strdate  = simpledatedd_mm_yyyy.format(dt);
								txt_vaccinereminderdatevalue.setText(strdate);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							txt_vaccinereminderdate.setText(getString(R.string.label_reminders));
						}else{
							chk_vaccine.setChecked(false);
							txt_vaccinereminderdate.setText(getString(R.string.label_scheduleReminderdate));
							txt_vaccinereminderdatevalue.setText("");
						}
				}else{
					ed_vaccination.setText("");
					chk_vaccine.setChecked(false);
					txt_vaccinereminderdatevalue.setText("");
					txt_vaccinereminderdate.setText(getString(R.string.label_scheduleReminderdate));
				}
				cur.close();
				vaccinationreadinghelper.close();
				lvHostory.setVisibility(View.GONE);
				btn_plusrecord.setVisibility(View.GONE);
				btn_Deleterecord.setVisibility(View.GONE);
				Animationfuncationdowntoup();
	}
	/**
	 * Returns the difference between calendar years only, ignoring month and day: a date in the
	 * last month of one year against one in the first month of the next year gives 1.
	 */
	int getYear(Date datepast, Date datacurrent){
		int years=0;
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy");
		int yearpast = Integer.parseInt(simpleDateformat.format(datepast));
		int yearcurret = Integer.parseInt(simpleDateformat.format(datacurrent));
		years= (yearcurret-yearpast);
		return years;
	}
	/**
	 * Chooses mode 1 when the form panel is visible and 0 when it is hidden, so the same call
	 * opens the form from openaddview and closes it after a save or cancel.
	 */
	private void Animationfuncationdowntoup() {
		// start the animation
		if(Adblooddview.getVisibility()==View.VISIBLE){
			animation = new ExpandCollapseAnimation(Adblooddview,duration, 1);
		}else{
			animation = new ExpandCollapseAnimation(Adblooddview,duration, 0);	
		}
		Adblooddview.startAnimation(animation);
	}
	/**
	 * A name made only of spaces fails the trim check; the error dialog is shown and focus moves
	 * back to the field.
	 */
	private boolean checkValidations() {
		if (ed_vaccination.getText().toString().trim().length() > 0 && !TextUtils.isEmpty(ed_vaccination.getText().toString())) {
			return true;
		} else {
			UDF.showDialog(getString(R.string.error_enter_Vaccination),parentActivity);
			ed_vaccination.requestFocus();
			return false;
		}
	}
	/**
	 * Keeps the mode that the button label shows (Modify gives false, Done gives true), the
	 * reverse of the toggle in onClick, then calls UpdateclassforKeyboardhidden.
	 */
	private Runnable mLaunchTask = new Runnable() {
		public void run() {
			if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))){
				Flagvisiblity=false;
			}else{
				Flagvisiblity=true;
			}
			UpdateclassforKeyboardhidden();
		}
	};
	/*
	 * Shows the vaccination history list
	 */
	private void displayDailyHistory(boolean display) {
		// Done mode disables and greys the add button; Modify mode enables it.
		if(display){
			btn_Deleterecord.setText(getString(R.string.label_done));
			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewhover));
			btn_plusrecord.setClickable(false);
			btn_plusrecord.setTextColor(getResources().getColor(R.color.disable_text));
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.white));
		}else{
			btn_Deleterecord.setText(getString(R.string.label_modify));
			btn_Deleterecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnew));
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewactive));
			btn_plusrecord.setClickable(true);
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.dark_gray));
			btn_plusrecord.setTextColor(getResources().getColor(R.color.dark_gray));
		}
		adapter.clear();
		lvHostory.setVisibility(View.VISIBLE);
		String strQuery = "";
		String strDate = "", strPreviousDate = "";
		arrSelectedHistory = new ArrayList<VaccinationReadingentity>();
		ArrayList<VaccinationReadingentity> arrvaccinationReadingentity = new ArrayList<VaccinationReadingentity>();
		boolean isempty = true;
		VaccinationReadingHelper vaccinationReadingehelper = new VaccinationReadingHelper(
				this);
		vaccinationReadingehelper.open();
			// Rows come with the newest record id first. Consecutive rows with the same recid form
			// one section captioned with its created date; a section is flushed when the recid
			// changes, and the last one is flushed after the loop.
			strQuery = "SELECT * FROM Vaccination ORDER BY recid DESC";
		Cursor cur = vaccinationReadingehelper
				.executeQuery(strQuery);
		int intBlankCounter = 0;
		if (cur!=null && cur.moveToFirst()) {
				int cpretableID = cur.getColumnIndex("recid");
				int cvaccination = cur.getColumnIndex("vaccin");
				int creminder =cur.getColumnIndex("reminderdate");
				int ccreateddate =cur.getColumnIndex("createddate");
				int ccreatedtime =cur.getColumnIndex("createdtime");
			String prerecid = "";
			while (!(cur.isAfterLast())) {
				System.out.println("strQuery ");
				if (!prerecid.equals(cur.getString(cpretableID))) {
					if (!prerecid.equals("") && arrvaccinationReadingentity.size() > 0) {
						HistoryBloodpressureAdapter historyAdapter = new HistoryBloodpressureAdapter(
								arrvaccinationReadingentity, display);
						adapter.addSection(strPreviousDate, historyAdapter);
						isempty=false;
					}
					strPreviousDate = cur.getString(ccreateddate);
					prerecid = cur.getString(cpretableID);
					arrvaccinationReadingentity = new ArrayList<VaccinationReadingentity>();
				}
				VaccinationReadingentity bloodpres = new VaccinationReadingentity();
				bloodpres.setrecid(cur.getLong(cpretableID));
				bloodpres.setcreatedtime(cur.getString(ccreatedtime));
				bloodpres.setcreateddate(cur.getString(ccreateddate));
				bloodpres.setvaccination(cur.getString(cvaccination));
				bloodpres.setReminderdate(cur.getString(creminder));
				// Reminders before today are dropped. Rows without a reminder are counted and only
				// the first five are kept: the sixth raises the counter to 6, which is above 5, so
				// it and every later blank row are skipped.
				if(bloodpres.getReminderdate().equalsIgnoreCase("")) intBlankCounter=intBlankCounter+1;
				if(! (intBlankCounter>5 && bloodpres.getReminderdate().equalsIgnoreCase("") )) {
				if(!bloodpres.getReminderdate().equalsIgnoreCase("")){
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date date =null;
					Date date2 =null;
					String[] input = bloodpres.getReminderdate().split(" ");
					try {
						String strdate =input[0];
						date = simpleDateFormat.parse(strdate);
						date2 = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
					} catch (ParseException e) {
					}
					if(date.compareTo(date2)>=0){
						arrvaccinationReadingentity.add(bloodpres);
					}
				}else{
					arrvaccinationReadingentity.add(bloodpres);
				}
				}
				cur.moveToNext();
			}
			// The buttons become visible and the form is hidden if any section was added or the
			// final group has rows; otherwise isempty stays true, and Modify is greyed and made
			// unclickable below.
			strDate = prerecid;
			if (!strDate.equals("") && (arrvaccinationReadingentity.size() > 0 || !isempty)) {
				isempty=false;
				btn_Deleterecord.setVisibility(View.VISIBLE);
				btn_plusrecord.setVisibility(View.VISIBLE);
				if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getResources().getString(R.string.label_modify)))
					btn_Deleterecord.setTextColor(getResources().getColor(R.color.dark_gray));
				else
					btn_Deleterecord.setTextColor(getResources().getColor(R.color.white));
				Adblooddview.setVisibility(View.GONE);
				HistoryBloodpressureAdapter historyAdapter = new HistoryBloodpressureAdapter(
						arrvaccinationReadingentity, display);
				if (arrvaccinationReadingentity.size() > 0)
					adapter.addSection(strPreviousDate, historyAdapter);
			}
		}
		if (isempty) {
			btn_plusrecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setClickable(false);
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.disable_text));
		}
		cur.close();
		vaccinationReadingehelper.close();
		adapter.notifyDataSetChanged();
	}
	/*
	 * Loads the add button drawables
	 */
	private void SDcardTouseResource() {
		// Index 0 is the normal image and index 1 the pressed one; onTouch swaps between them, and
		// displayDailyHistory uses index 0 for the Done button.
		NextDrawablearr[0]  = UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1]  = UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", parentActivity);
		btnAddvaccination.setBackgroundDrawable(NextDrawablearr[0]);
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		if(arg0==btnAddvaccination){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				/**
				 * down button pressed
				 */
				btnAddvaccination.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnAddvaccination.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}else if(arg0==btn_Deleterecord){
			if(arrSelectedHistory!=null && arrSelectedHistory.size()>0){
				if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))){
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						/**down button pressed**/
						btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[1]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
					}
				}
			}
		}
		return false;
	}
	/**
	 * One adapter per section, holding that record's rows; flag is the list mode passed from
	 * displayDailyHistory and controls both the edit icon and whether tapping a row opens the
	 * editor.
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter {
		ArrayList<VaccinationReadingentity> arrHistory;
		LayoutInflater inflater;
		Boolean flag;
		public HistoryBloodpressureAdapter(ArrayList<VaccinationReadingentity> arrHistory,boolean btnflag) {
			inflater = getLayoutInflater();
			this.arrHistory = arrHistory;
			flag=btnflag;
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
			// Ids are the row's position within its section, not the record id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final VaccinationReadingentity vaccination = arrHistory.get(position);
			// A new row view is inflated on every call; convertView is not reused.
			View vi = inflater.inflate(R.layout.vaccinationreading_listview_row, null);
			TextView txt_vaccination = (TextView) vi.findViewById(R.id.txt_vaccination);
			TextView txt_vaccinationtime = (TextView) vi.findViewById(R.id.txt_vaccinationtime);
			ImageView imageView1=(ImageView)vi.findViewById(R.id.imageView1);;
			txt_vaccination.setTypeface(UDF.getTypeface(parentActivity));
			txt_vaccinationtime.setTypeface(UDF.getTypeface(parentActivity));
			if(vaccination.getReminderdate().length()>0){
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date startDate;
				try {
					// Shows the date part of the reminder as dd-MM-yyyy; if it does not parse, the
					// raw date part is shown instead, and an empty reminder leaves the label with
					// no date.
					startDate = df.parse(vaccination.getReminderdate().split(" ")[0]);
				SimpleDateFormat newDateFormat = new SimpleDateFormat("dd-MM-yyyy"); 
				String newDateString = newDateFormat.format((Long) startDate.getTime()); 
				txt_vaccinationtime.setText("Reminder Date :- "+newDateString);
				} catch (ParseException e) {
					txt_vaccinationtime.setText("Reminder Date :- "+vaccination.getReminderdate().split(" ")[0]);
					e.printStackTrace();
				}
				
			}else{
				txt_vaccinationtime.setText("Reminder Date :- "+"");
			}
			txt_vaccination.setText(getString(R.string.label_myvaccine)+" : "+vaccination.getvaccination());
			
			if(flag)
			

				imageView1.setVisibility(View.VISIBLE);
			else
			
				imageView1.setVisibility(View.GONE);
			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (flag) {
						 // Stores the tapped record's id in idrecord, which openaddview uses for
						 // its query and the save path uses for setrecid.
						 idrecord = vaccination.getId();
						
	
						openaddview();
					}
								}
			});
			return vi;
		}
	}
}
