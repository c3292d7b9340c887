/*
 * Shows one day's medicine and vaccination reminders as a sectioned list, and writes tick/untick
 * changes back to the database. onCreate takes an optional "date" extra into calendar. onResume
 * resets calendar when needed, works out the earliest browsable date, then calls updateScreen and
 * setDate. updateScreen empties the per-slot lists and refills them through loadStatus,
 * loadStatusTakenWhenNeededMedicines and loadStatusVaccine, all for the date held in calendar, and
 * then builds a fresh SectionedAdapter. The previous/next buttons move calendar by one day and
 * rebuild. calendar, strTodayDate and strMinDate are shared between these steps, so updateScreen
 * must set strTodayDate before setDate or the row adapters read it.
 */
package com.alririx.pillmanager.conran.medication_reminders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.DateHelper;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.conran.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.conran.pillactivity.PillMinderActivity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ReminderList extends PillMinderActivity implements OnClickListener
{
	Activity activity;
	ListView lvReminderList;
	SectionedAdapter adapter;
	/**
	 * The six slot lists line up with columns a1..a6 and with entries 0..5 of UDF.getTimes, in
	 * that order.
	 */
	ArrayList<MedicineStatus> arrEarly, arrMorning, arrMidday, arrAfternoon, arrEvening, arrBedTime;
	private ArrayList<MedicineStatus> arrTakenWhenNeededStatus;
	private ArrayList<VaccinationStatus> arrvaccine;
	
	Button btnNext, btnPrev;
	TextView tvSubHeader;

	/**
	 * Holds the page date being shown. onCreate, onResume and the previous/next buttons change it,
	 * and every load query formats it with dateFormat.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Database dates use this zero-padded, fixed-width pattern, so plain String.compareTo on two
	 * such strings gives chronological order; setDate, onResume and ReminderAdapter rely on this.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Used only for the sub-header text on days other than today and yesterday.
	 */
	SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
	
	String strMinDate, strTodayDate, strYesterdayDate, strDate, strTime, index;
	
	private final String Tag = getClass().getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reminder_list);
		activity = this;
		
		if(getIntent().hasExtra("index1")) {
			index = getIntent().getStringExtra("index1");
		}
		
		// If the extra fails to parse, calendar keeps the current time but strDate stays set, and
		// onResume still compares it with today.
		if(getIntent().hasExtra("date")) {
			strDate = getIntent().getStringExtra("date");
			
			if(strDate != null) {
				try {
					calendar.setTime(dateFormat.parse(strDate));
				} catch(ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The widgets are mapped before the lists exist; nothing is loaded until onResume calls
		// updateScreen.
		mappingWidgets();
		handleBackgrounds(rbReminders);
		rbReminders.setClickable(false);
		
		arrTakenWhenNeededStatus = new ArrayList<MedicineStatus>();
		arrEarly = new ArrayList<MedicineStatus>();
		arrMorning = new ArrayList<MedicineStatus>();
		arrMidday = new ArrayList<MedicineStatus>();
		arrAfternoon = new ArrayList<MedicineStatus>();
		arrEvening = new ArrayList<MedicineStatus>();
		arrBedTime = new ArrayList<MedicineStatus>();
		
		if(getIntent().getBooleanExtra("fromnotification", false)) {
			flag = true;
		}
		
		// Paired with unRegisterBaseActivityReceiver in onDestroy, so the receiver lives as long
		// as the activity.
		registerBaseActivityReceiver();
	}
	
	@Override
	protected void onDestroy()
	{
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void mappingWidgets()
	{
		super.mappingWidgets();
		lvReminderList = (ListView) findViewById(R.id.lvReminderList);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrev = (Button) findViewById(R.id.btnPrev);
		tvSubHeader = (TextView) findViewById(R.id.tvSubHeader);

		btnNext.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
	}
	
	/**
	 * Rebuilds the list for the date in calendar. It empties the lists, loads them from the
	 * database, marks which time slots have passed, and adds only non-empty sections. It ends by
	 * refreshing the today and yesterday strings.
	 */
	private void updateScreen() {
		final String strTakenWhenNeededCaption = getResources().getString(R.string.medicine_taken_when_needed);
		final String strvaccinationReminder = getResources().getString(R.string.label_vaccinationreminder);
		arrTakenWhenNeededStatus.clear();
		arrEarly.clear();
		arrMorning.clear();
		arrMidday.clear();
		arrAfternoon.clear();
		arrEvening.clear();
		arrBedTime.clear();
		
		loadStatus();
		loadStatusTakenWhenNeededMedicines();
		loadStatusVaccine();
		
		// The vaccination and taken-when-needed sections use their localized captions as the
		// section key. Every other caption is a slot time, which is turned into a title through
		// TimeSettingHelper each time a header is drawn.
		adapter = new SectionedAdapter() {	// header section view
			@Override
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
				View v = getLayoutInflater().inflate(R.layout.status_listview_header, null);
				TextView tvSelectTimes = ((TextView) v.findViewById(R.id.tvTitle));
				if (caption.equalsIgnoreCase(strvaccinationReminder)) {
					tvSelectTimes.setText(strvaccinationReminder);
					v.findViewById(R.id.tvTime).setVisibility(View.GONE);
					
				} else if (caption.equalsIgnoreCase(strTakenWhenNeededCaption)) {
					tvSelectTimes.setText(strTakenWhenNeededCaption);
					v.findViewById(R.id.tvTime).setVisibility(View.GONE);
				} else {
					TimeSettingHelper timeSettingHelper = new TimeSettingHelper(activity);
					timeSettingHelper.open();
					String title = timeSettingHelper.getTimeTitleOfTime(caption);
					timeSettingHelper.close();

					tvSelectTimes.setText(title);
					v.findViewById(R.id.tvTime).setVisibility(View.VISIBLE);
				}
				return v;
			}
		};
		
		// Sections 0..5 below index arrTimes and arrIsPassed directly, so getTimes has to return
		// at least six times.
		String[] arrTimes = UDF.getTimes(activity);
		boolean[] arrIsPassed = new boolean[arrTimes.length];
		
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		String strCurrentTime = timeFormat.format(new Date());
		
		// Compares "HH:mm" strings by character, which matches clock order because both are
		// zero-padded. For example, at "14:05" a slot at "13:30" is passed, and a slot equal to
		// the current minute also counts as passed. Only the clock is used here; the page date is
		// checked in ReminderAdapter.
		for(int i = 0 ; i < arrTimes.length ; i++) {
			if(strCurrentTime.compareTo(arrTimes[i]) >= 0)
				arrIsPassed[i] = true;
			else
				arrIsPassed[i] = false;
		}
		
		// The adapters are built after the loads, so adapter0 wraps the list that
		// loadStatusTakenWhenNeededMedicines has just created.
		VaccineAdapter adapter01 = new VaccineAdapter(arrvaccine);
		ReminderAdapter adapter0 = new ReminderAdapter(arrTakenWhenNeededStatus, false, true);
		ReminderAdapter adapter1 = new ReminderAdapter(arrEarly, arrIsPassed[0], false);
		ReminderAdapter adapter2 = new ReminderAdapter(arrMorning, arrIsPassed[1], false);
		ReminderAdapter adapter3 = new ReminderAdapter(arrMidday, arrIsPassed[2], false);
		ReminderAdapter adapter4 = new ReminderAdapter(arrAfternoon, arrIsPassed[3], false);
		ReminderAdapter adapter5 = new ReminderAdapter(arrEvening, arrIsPassed[4], false);
		ReminderAdapter adapter6 = new ReminderAdapter(arrBedTime, arrIsPassed[5], false);
		
		// Sections are added in a fixed order: vaccines, then taken-when-needed, then the six
		// slots. An empty list adds no section, so no header appears for it.
		if(arrvaccine != null && arrvaccine.size() > 0)
			adapter.addSection(strvaccinationReminder, adapter01);
		
		if(arrTakenWhenNeededStatus != null && arrTakenWhenNeededStatus.size() > 0)
			adapter.addSection(strTakenWhenNeededCaption, adapter0);
		
		if(arrEarly != null && arrEarly.size() > 0)
			adapter.addSection(arrTimes[0], adapter1);

		if(arrMorning != null && arrMorning.size() > 0)
			adapter.addSection(arrTimes[1], adapter2);

		if(arrMidday != null && arrMidday.size() > 0)
			adapter.addSection(arrTimes[2], adapter3);

		if(arrAfternoon != null && arrAfternoon.size() > 0)
			adapter.addSection(arrTimes[3], adapter4);

		if(arrEvening != null && arrEvening.size() > 0)
			adapter.addSection(arrTimes[4], adapter5);

		if(arrBedTime != null && arrBedTime.size() > 0)
			adapter.addSection(arrTimes[5], adapter6);

		lvReminderList.setAdapter(adapter);

		// These are recomputed on every refresh. ReminderAdapter rows read strTodayDate, and
		// setDate reads both strings.
		Calendar cal = Calendar.getInstance();
		strTodayDate = dateFormat.format(cal.getTime());
		cal.add(Calendar.DAY_OF_MONTH, -1);
		strYesterdayDate = dateFormat.format(cal.getTime());
	}
	
	/**
	 * Copies an app database file to a fixed external-storage folder in 1024-byte chunks. It does
	 * nothing when the file is absent and ignores any copy error. The finally block closes both
	 * streams whichever way the copy ends.
	 */
	public static void copyDatabase(Context c, String DATABASE_NAME) {
	    String databasePath = c.getDatabasePath(DATABASE_NAME).getPath();
	    File f = new File(databasePath);
	    OutputStream myOutput = null;
	    InputStream myInput = null;
	    if(f.exists()){
	        try {
	            File directory = new File("/mnt/sdcard/DB_DEBUG");
	            
	            // mkdir creates only the last folder, so the parent path has to exist already.
	            if(!directory.exists())
	                directory.mkdir();

	            myOutput = new FileOutputStream(directory.getAbsolutePath()+"/"+DATABASE_NAME);
	            myInput = new FileInputStream(databasePath);
              // Transfer bytes from the input file to the output file
	            byte[] buffer = new byte[1024];
	            int length;
              
	            while ((length = myInput.read(buffer))>0){
	                myOutput.write(buffer, 0, length);
	            }
	            myOutput.flush();
	        } catch(Exception e) {

	        } finally {
	            try { if (myOutput != null) { myOutput.close(); }
	                if (myInput != null) { myInput.close();}
	            } catch (Exception ex) { }
	        }
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 // Runs UDF.updatePendingRemender with "N" off the UI thread. The screen rebuild below
		 // does not wait for it to finish.
		 new AsyncTask<Void, Void, Void>() {

			 @Override
			 protected void onPreExecute() {
					Log.i("Operations", "Reminder1");
				super.onPreExecute();
			 }
			 
	        @Override
	        protected Void doInBackground(Void... params) {
	               UDF.updatePendingRemender(activity, "N");
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	        	Log.i("Operations", "Reminder2");
	            super.onPostExecute(result);
	        }
	    }.execute();
		 
		FindHeaderView(mActivity);
		// Resets to today when no date was passed in, or when the passed date is after today (a
		// string compare in yyyy-MM-dd). Otherwise calendar keeps its value, including any days
		// moved with previous/next before the activity was paused.
		if(strDate == null)	calendar = Calendar.getInstance();
		else if(dateFormat.format(new Date()).compareTo(strDate) < 0)	calendar = Calendar.getInstance();
		
		DateHelper dateHelper = new DateHelper(activity);
		dateHelper.open();
		strMinDate = dateHelper.getMinDate();
		dateHelper.close();
		
		// strMinDate becomes the earlier of the medicine and vaccination minimum dates. If either
		// string fails to parse, the medicine date is kept.
		VaccinationReadingHelper Helper = new VaccinationReadingHelper(activity);
		Helper.open();
		try 
		{
			if(dateFormat.parse(Helper.getMinDate()).compareTo(dateFormat.parse(strMinDate)) < 0)
			{
				strMinDate = Helper.getMinDate();
			}
		} 
		catch (ParseException e) 
		{
			
			e.printStackTrace();
		}
		Helper.close();
		
		// updateScreen has to come first because it sets strTodayDate and strYesterdayDate, which
		// setDate compares against.
		updateScreen();
		setDate();
		
		// The help screen opens on every resume while the "MedicationHelp" preference is true
		// (default true); this method never changes that preference.
		if(UDF.getPreference(mActivity).getBoolean("MedicationHelp", true)) {
			Intent i = new Intent(this, HelpScreen.class);
			i.putExtra("classname", "MyMedications");
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		}
	}
	
	// load status of whether the medicines has been ticked
	private void loadStatus() {
		// Joins each medicine with its medicine_dates row for the page date. Columns a1..a6 hold
		// the state of the six daily slots, and the row's recid is later used to update them.
		String strQuery = "SELECT m.name name, m.type type, m.quantity quantity, md.recid recid, md.a1 a1, md.a2 a2, md.a3 a3, md.a4 a4, md.a5 a5, md.a6 a6 "
				+ "FROM medicines m, medicine_dates md WHERE m.recid = md.medicine_id AND date = '" +  dateFormat.format(calendar.getTime()) + "'";
		
		MedicineHelper medicineHelper = new MedicineHelper(activity);
		medicineHelper.open();
		
		final Cursor cursor = medicineHelper.executeQuery(strQuery);
		if(cursor != null && cursor.moveToFirst()) {
			final int cDateId = cursor.getColumnIndex("recid");
			final int cMedName = cursor.getColumnIndex("name");
			final int cMedType = cursor.getColumnIndex("type");
			final int cMedQty = cursor.getColumnIndex("quantity");
			final int cA1 = cursor.getColumnIndex("a1");
			final int cA2 = cursor.getColumnIndex("a2");
			final int cA3 = cursor.getColumnIndex("a3");
			final int cA4 = cursor.getColumnIndex("a4");
			final int cA5 = cursor.getColumnIndex("a5");
			final int cA6 = cursor.getColumnIndex("a6");
			
			while(!cursor.isAfterLast()) {
				String id = cursor.getString(cDateId);
				String medName = cursor.getString(cMedName);
				String medType = cursor.getString(cMedType);
				String qty = cursor.getString(cMedQty);
				
				// A slot value of 1 means ticked and 0 means unticked; any other value leaves the
				// medicine out of that slot. The same test repeats for a2..a6, each adding to its
				// own slot list.
				int a1 = cursor.getInt(cA1);
				if(a1 == 1 || a1 == 0) {
					MedicineStatus status = new MedicineStatus();
					status.medName = medName;
					status.medType = medType;
					status.qty = qty;
					// index records the slot (1..6) so the row's click handler knows which aN and
					// alarmNsync columns to update.
					status.index = 1;
					status.id = id;
					if(a1 == 1)
						status.status = true;
					arrEarly.add(status);
				}
				
				int a2 = cursor.getInt(cA2);
				if(a2 == 1 || a2 == 0) {
					MedicineStatus status = new MedicineStatus();
					status.medName = medName;
					status.medType = medType;
					status.qty = qty;
					status.index = 2;
					status.id = id;
					if(a2 == 1)
						status.status = true;
					arrMorning.add(status);
				}

				int a3 = cursor.getInt(cA3);
				if(a3 == 1 || a3 == 0) {
					MedicineStatus status = new MedicineStatus();
					status.medName = medName;
					status.medType = medType;
					status.qty = qty;
					status.index = 3;
					status.id = id;
					if(a3 == 1)
						status.status = true;
					arrMidday.add(status);
				}

				int a4 = cursor.getInt(cA4);
				if(a4 == 1 || a4 == 0) {
					MedicineStatus status = new MedicineStatus();
					status.medName = medName;
					status.medType = medType;
					status.qty = qty;
					status.index = 4;
					status.id = id;
					if(a4 == 1)
						status.status = true;
					arrAfternoon.add(status);
				}

				int a5 = cursor.getInt(cA5);
				if(a5 == 1 || a5 == 0) {
					MedicineStatus status = new MedicineStatus();
					status.medName = medName;
					status.medType = medType;
					status.qty = qty;
					status.index = 5;
					status.id = id;
					if(a5 == 1)
						status.status = true;
					arrEvening.add(status);
				}

				int a6 = cursor.getInt(cA6);
				if(a6 == 1 || a6 == 0) {
					MedicineStatus status = new MedicineStatus();
					status.medName = medName;
					status.medType = medType;
					status.qty = qty;
					status.index = 6;
					status.id = id;
					if(a6 == 1)
						status.status = true;
					arrBedTime.add(status);
				}
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		medicineHelper.close();
		
		// Each slot list is sorted by medicine name before its section adapter is built.
		sortArray(arrEarly);
		sortArray(arrMorning);
		sortArray(arrMidday);
		sortArray(arrAfternoon);
		sortArray(arrBedTime);
		sortArray(arrEvening);
	}
	
	/**
	 * Sorts in place by name, ignoring case. When either name is null the pair compares as equal,
	 * and because the sort is stable their order is unchanged.
	 */
	private void sortArray(ArrayList<MedicineStatus> arr) {
		Collections.sort(arr, new Comparator<MedicineStatus>() {
			@Override
			public int compare(MedicineStatus o1, MedicineStatus o2) {
				if(o1.medName != null && o2.medName != null)
					return o1.medName.compareToIgnoreCase(o2.medName);
				else
					return 0;
			}
		});
	}
	
	/**
	 * Replaces the list with a new instance, one entry per medicine the helper returns for the
	 * page date. The tick state comes from DateHelper.hasTakenWhenNeeded for that same date.
	 */
	private void loadStatusTakenWhenNeededMedicines() {
		arrTakenWhenNeededStatus = new ArrayList<MedicineStatus>();
		MedicineHelper helper = new MedicineHelper(mActivity);
		helper.open();
		Cursor cursor = helper.getTakenWhenNeededMedicines(dateFormat.format(calendar.getTime()));
		DateHelper dateHelper = new DateHelper(mActivity);
		dateHelper.open();
		if(cursor != null && cursor.moveToFirst()) {
			while(!cursor.isAfterLast()) {
				MedicineStatus status = new MedicineStatus();
				status.id = cursor.getString(cursor.getColumnIndex("recid"));
				status.medName = cursor.getString(cursor.getColumnIndex("name"));
				status.medType = cursor.getString(cursor.getColumnIndex("type"));
				status.qty = cursor.getString(cursor.getColumnIndex("quantity"));
				status.status = dateHelper.hasTakenWhenNeeded(status.id, dateFormat.format(calendar.getTime()));
				arrTakenWhenNeededStatus.add(status);
				cursor.moveToNext();
			}
		}
		cursor.close();
		dateHelper.close();
		helper.close();
		
	}
	public class VaccinationStatus
	{
		/**
		 * Sync starts as "N" and is overwritten from the "synchronous" column; the click handler
		 * passes it back unchanged when it updates the record.
		 */
		public String id, vaccinationName, Sync="N";
		public boolean status = false;
	}
	/**
	 * Fills arrvaccine with the vaccination reminders that PUSH helper query returns for the page
	 * date.
	 */
	private void loadStatusVaccine() 
	{
	arrvaccine = new ArrayList<VaccinationStatus>();
	VaccinationReadingHelper helper = new VaccinationReadingHelper(mActivity);
	helper.open();
	Cursor cursor = helper.getPUSHVaccinationCurrentReminders(dateFormat.format(calendar.getTime()));
	
	if(cursor != null && cursor.moveToFirst()) 
	{
		while(!cursor.isAfterLast()) 
		{
			VaccinationStatus status = new VaccinationStatus();
			
			final int cid =cursor.getColumnIndex("recid");
			final int cvaccination =cursor.getColumnIndex("vaccin");
			final int ceffective =cursor.getColumnIndex("endeffdate");
			final int csync =cursor.getColumnIndex("synchronous");
			status.vaccinationName = cursor.getString(cvaccination);
			status.id =  cursor.getString(cid);
			status.Sync=cursor.getString(csync);
			 
			// A stored effective date equal to the zero timestamp means unticked, and any other
			// value means ticked. The untick path in VaccineAdapter writes that same marker.
			if(!(cursor.getString(ceffective).equals("0000-00-00 00:00:00")))
			{
			status.status = true;
			}
			else
			{
			status.status = false;
			}
			arrvaccine.add(status);
			cursor.moveToNext();
			
		}
	}
	if(cursor != null && !cursor.isClosed()) 
	{
		cursor.close();
	}
	helper.close();
		
	}
	/**
	 * index is the slot number 1..6 for slot rows and stays 0 for taken-when-needed rows. status
	 * is the ticked state, toggled in memory before each database write.
	 */
	public class MedicineStatus {
		public String medName, medType, id, qty;
		public int index;
		public boolean status = false;
	}
	
	/**
	 * One adapter per section, for either slot rows or taken-when-needed rows. isPassed and
	 * isTakenWhenNeeded decide the row styling and which click handler is used.
	 */
	private class ReminderAdapter extends BaseAdapter {
		ArrayList<MedicineStatus> arrReminders;
		boolean isPassed, isTakenWhenNeeded;
		/**
		 * Captured when the adapter is built. Each updateScreen creates new adapters, so rows
		 * always compare against the date they were loaded for.
		 */
		String strPageDate = dateFormat.format(calendar.getTime());
		LayoutInflater inflater = getLayoutInflater();
		
		public ReminderAdapter(ArrayList<MedicineStatus> arrReminders, boolean isPassed, boolean isTakenWhenNeeded) {
			this.arrReminders = arrReminders;
			this.isPassed = isPassed;
			this.isTakenWhenNeeded = isTakenWhenNeeded;
		}
		
		@Override
		public int getCount() {
			return arrReminders.size();
		}

		@Override
		public Object getItem(int position) {
			return arrReminders.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final MedicineStatus status = arrReminders.get(position);

			if(view == null)
				view = inflater.inflate(R.layout.status_listview_row, null);

			TextView tvMedicineName = (TextView) view.findViewById(R.id.tvMedicineName);
			TextView tvQty = (TextView) view.findViewById(R.id.tvQty);
			CheckBox cbStatus = (CheckBox) view.findViewById(R.id.cbMedicine);

			// Rows are shaded when their slot time has passed today, or when the page date is
			// before today. For example, on yesterday's page strTodayDate is greater than
			// strPageDate, so every slot row is shaded. Taken-when-needed rows are never shaded.
			if(isPassed || strTodayDate.compareTo(strPageDate) > 0) {
				try {
					if(!isTakenWhenNeeded) {
						view.setBackgroundColor(Color.parseColor("#e69c9c"));
					}
				} catch (Exception e) {}
			}
			
			if(cbStatus != null) {
				if(isPassed || strTodayDate.compareTo(strPageDate) > 0) {
					if(!isTakenWhenNeeded) {
						cbStatus.setButtonDrawable(R.drawable.radiobutton_style);
					}
				}

				// Both branches are set explicitly because recycled row views may still carry the
				// checked state of an earlier item.
				if(status.status) {
					cbStatus.setChecked(true);
				} else {
					cbStatus.setChecked(false);
				}
			}
			
			if(tvMedicineName != null) {
				tvMedicineName.setText(status.medName);
			}
			
			if(tvQty != null) {
				Double quty;
				// The text "1/2" is special-cased to 0.5. Any other quantity goes through
				// Double.valueOf, which throws NumberFormatException on non-numeric text.
				if(status.qty.equals("1/2")){
					quty = .5;
				}else{
					quty = Double.valueOf(status.qty);
				}
				tvQty.setText(UDF.DoubleToStringonehalf(quty) + " " + status.medType);
			}
			

			// Toggles a slot tick. The first branch makes the CASE change only 0 to 1 and the
			// second only 1 to 0, so any other stored value is left alone. Both branches mark the
			// slot's alarmNsync column with 'U'.
			OnClickListener onClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					status.status = !status.status;

					DateHelper dateHelper = new DateHelper(activity);
					dateHelper.open();
					String columnName = "";
					// Slots 1..5 map to their own sync column; any other index falls through to
					// alarm6sync.
					if(status.index == 1) {
						columnName = "alarm1sync";
					} else if(status.index == 2) {
						columnName = "alarm2sync";
					} else if(status.index == 3) {
						columnName = "alarm3sync";
					} else if(status.index == 4) {
						columnName = "alarm4sync";
					} else if(status.index == 5) {
						columnName = "alarm5sync";
					} else {
						columnName = "alarm6sync";
					}

					String strQuery;
					if(status.status) {
						strQuery = "UPDATE medicine_dates SET a" + status.index + " = CASE WHEN a" + status.index + " = 0  THEN 1 ELSE a" + status.index + " END ,"+columnName+"='U' WHERE recid = " + status.id;
						// When ticking, the row's stored date and the slot's configured time are
						// combined into a "%date time%" pattern. PushNoticationHelper uses that
						// pattern to update the matching notifications, and only when both values
						// were found.
						String queryForGetTime = "SELECT date FROM medicine_dates " +
								"WHERE recid = " + status.id;
						
					Cursor cursor = dateHelper.executeQuery(queryForGetTime);
					String reminderDate =null;
					if(cursor != null && cursor.moveToFirst()) 
					{
						reminderDate = cursor.getString(cursor.getColumnIndex("date"));
					}
					if(cursor != null) cursor.close();
					String reminderTime = null;
					TimeSettingHelper helper = new TimeSettingHelper(activity);	
					helper.open();
					Cursor c = helper.getTimes(String.valueOf(status.index));
					if(c != null && c.moveToFirst()) 
					{
						reminderTime = c.getString(c.getColumnIndex("time"));	
					}
					if(c != null) c.close();
					helper.close();
					if(reminderDate != null && reminderTime!=null )
					{
						PushNoticationHelper senHelper = new PushNoticationHelper(activity);
						senHelper.open();
						senHelper.updateQueryForReminderTick("%"+reminderDate+" "+reminderTime+"%");
						senHelper.close();
					}
					} else {
						strQuery = "UPDATE medicine_dates SET a" + status.index + " = CASE WHEN a" + status.index + " = 1 THEN 0 ELSE a" + status.index + " END ,"+columnName+"='U' WHERE recid = " + status.id;
					} 
					dateHelper.executeQuery1(strQuery);
					dateHelper.close();

					// Notifies both this section's adapter and the outer sectioned adapter so the
					// visible list redraws with the new tick.
					if(adapter != null) ReminderAdapter.this.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
				}
			};
			
			
			
			// Ticks or unticks a taken-when-needed medicine for the page date. The local formatter
			// shadows the field, so ticking records the date with the calendar's hour and minute,
			// while unticking passes the date alone with value 0.
			OnClickListener onClick2 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					status.status = !status.status;
					DateHelper dateHelper = new DateHelper(activity);
					dateHelper.open();
					if(status.status) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						dateHelper.editDate(status.id, dateFormat.format(calendar.getTime()), 1);
					} else {
						dateHelper.editDate(status.id, dateFormat.format(calendar.getTime()), 0);
					}
					dateHelper.close();
					if(adapter != null) ReminderAdapter.this.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
				}
			};
			// The same handler goes on both the checkbox and the whole row, so tapping either one
			// toggles the tick.
			if(!isTakenWhenNeeded) {
				cbStatus.setOnClickListener(onClick);
				view.setOnClickListener(onClick);
			} else {
				cbStatus.setOnClickListener(onClick2);
				view.setOnClickListener(onClick2);
			}
			return view;
		}
	}
	
	/**
	 * Shows vaccination reminders in the same row layout as medicines. The quantity view is made
	 * invisible, which keeps its space in the layout.
	 */
	private class VaccineAdapter extends BaseAdapter {
		ArrayList<VaccinationStatus> arrVaccines;
		
		LayoutInflater inflater = getLayoutInflater();
		
		
		
		public VaccineAdapter(ArrayList<VaccinationStatus> arrReminders) {
			this.arrVaccines = arrReminders;
			
		}
		
		@Override
		public int getCount() {
			return arrVaccines.size();
		}

		@Override
		public Object getItem(int position) {
			return arrVaccines.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final VaccinationStatus pushvaccine = arrVaccines.get(position);

			if(view == null) 
			{				
				view = inflater.inflate(R.layout.status_listview_row, null);
			}

			TextView tvMedicineName = (TextView) view.findViewById(R.id.tvMedicineName);
			TextView tvQty = (TextView) view.findViewById(R.id.tvQty);
			CheckBox cbStatus = (CheckBox) view.findViewById(R.id.cbMedicine);
			tvQty.setVisibility(View.INVISIBLE);
			
			if(cbStatus != null) 
			{
				
				if(pushvaccine.status) 
				{
					cbStatus.setChecked(true);
				}
				else 
				{
					cbStatus.setChecked(false);
				}
			}
			
			if(tvMedicineName != null) 
			{
				tvMedicineName.setText(pushvaccine.vaccinationName);
			}
			
			OnClickListener onClick2 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					new SimpleDateFormat("HH:mm:ss");

					// Ticking stores the current time in dd-MM-yyyy HH:mm:ss as the effective date
					// and then updates push notifications matching the reminder date, if one was
					// found. Unticking stores the zero timestamp. Both paths pass the current Sync
					// value.
					pushvaccine.status = !pushvaccine.status;
					VaccinationReadingHelper helper = new VaccinationReadingHelper(mActivity);
						helper.open();
					if(pushvaccine.status) {
						
							String reminderDate = null;
						      Cursor cursor = helper.getReminderDate(pushvaccine.id);
							   if(cursor != null && cursor.moveToFirst()) {
									reminderDate = cursor.getString(cursor.getColumnIndex("reminderdate"));
								 }	
						if(cursor != null) cursor.close();
						String updateString = simpleDateFormat.format(new Date());
						helper.UpdateVaccination(pushvaccine.id, updateString, pushvaccine.Sync);
						if(reminderDate != null)
						{
							PushNoticationHelper helper2 = new PushNoticationHelper(activity);
							helper2.open();
							helper2.updateQueryForVaccinTick("%"+reminderDate+"%");
							helper2.close();
						}
					} else {
						helper.UpdateVaccination(pushvaccine.id, "0000-00-00 00:00:00", pushvaccine.Sync);
					}
					helper.close();

					if(adapter != null) VaccineAdapter.this.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
				}
			};
			
			cbStatus.setOnClickListener(onClick2);
			view.setOnClickListener(onClick2);
			
			return view;
		}
	}
	
	/**
	 * Each button moves calendar by one day and rebuilds the list. Here setDate runs before
	 * updateScreen, so it uses the today and yesterday strings from the previous refresh.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		if(v == btnNext) {
			calendar.add(Calendar.DATE, 1);

			setDate();
			updateScreen();
		} else if(v == btnPrev) {
			calendar.add(Calendar.DATE, -1);

			setDate();
			updateScreen();
		}
	}
	
	/**
	 * Enables both buttons, then disables previous at or before strMinDate and next at or after
	 * today. For example, when calendar equals strMinDate the compare returns 0 and previous is
	 * disabled. The sub-header shows "today", "yesterday" or the dd-MM-yyyy date.
	 */
	private void setDate() {
		final String date = dateFormat.format(calendar.getTime());
		
		btnNext.setEnabled(true);
		btnPrev.setEnabled(true);
		
		if(date.compareTo(strMinDate) <= 0)
			btnPrev.setEnabled(false);
		if(date.compareTo(strTodayDate) >= 0) {
			tvSubHeader.setText(getString(R.string.label_today));
			btnNext.setEnabled(false);
		} else {
			if(date.equals(strYesterdayDate))
				tvSubHeader.setText(getString(R.string.label_yesterday));
			else
				tvSubHeader.setText(dateFormat2.format(calendar.getTime()));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when the activity started with request code 3 does not return
		// RESULT_OK.
		if(requestCode == 3) {
			if(resultCode != Activity.RESULT_OK) {
				finish();
			}
		}
	}
	
	/**
	 * This method is called to handle back key on the android device
	 */
	@Override
	public void onBackPressed() {
		// Go to HomeScreen
		final Intent intent = new Intent(mActivity, HomeScreen.class);
		// CLEAR_TOP reuses a HomeScreen already in the task and removes the activities above it
		// instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		// finish the current activity
		finish();
		// set animation for going back
		UDF.setAnimation_L_R(mActivity);
	}
}
