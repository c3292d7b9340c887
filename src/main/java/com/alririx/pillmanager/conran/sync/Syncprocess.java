/*
 * Synchronises local health records with a web service in both directions, and provides the screen
 * that chooses which record kinds take part. Pressing sync registers the device on a worker thread
 * and saves each selected kind's unsynchronised rows into fields as XML strings. The result code
 * then reaches a Handler, which exports a database copy and starts AsyncTaskMultipleThread. That
 * task walks a fixed chain of stages named by the shared field type: each stage sends, receives
 * and finalises through HTTPClient, marks local rows synchronised, and the run stops at the first
 * call that does not return the expected code. A sliding drawer lists the options from
 * SyncselectionHelper and saves ticks back through it.
 */
package com.alririx.pillmanager.conran.sync;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.conran.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.conran.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.conran.databasehelper.DateHelper;
import com.alririx.pillmanager.conran.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper.NoteHelper;
import com.alririx.pillmanager.conran.databasehelper.Prescription_detailHelper;
import com.alririx.pillmanager.conran.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.conran.databasehelper3.SyncselectionHelper;
import com.alririx.pillmanager.conran.entity.BMIReadingentity;
import com.alririx.pillmanager.conran.entity.BloodGlucoseentity;
import com.alririx.pillmanager.conran.entity.Bloodpressureentity;
import com.alririx.pillmanager.conran.entity.Createaccountentity;
import com.alririx.pillmanager.conran.entity.INRReadingentity;
import com.alririx.pillmanager.conran.entity.Medicine;
import com.alririx.pillmanager.conran.entity.MedicineDate;
import com.alririx.pillmanager.conran.entity.Note;
import com.alririx.pillmanager.conran.entity.Prescription;
import com.alririx.pillmanager.conran.entity.Sync_Optionentity;
import com.alririx.pillmanager.conran.entity.VaccinationReadingentity;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

/**
 * The activity holds both UI state and sync state. The fields below are written by the UI thread,
 * the registration thread and the AsyncTask without any locking, so each step relies on the step
 * before it having finished: first the thread, then the Handler, then the task.
 */
public class Syncprocess extends AppBaseActivity implements OnClickListener, OnTouchListener {
	/**
	 * This is the preferences file named after the package. It holds the priority letter, the
	 * rotating export counter and the first-sync marker that the success path writes.
	 */
	SharedPreferences preferences;
	Animation showBanneropen, showBannerclose;
	TextView txt_01, txt_02;
	CheckBox CheckBox_Devices, CheckBox_Website;
	/**
	 * Only the task's onCancelled sets this to true. onCreate, onPause and a successful completion
	 * reset it to false.
	 */
	public static boolean Flag_Cancell = false;
	/** LOCAL VARIABLE */
	Syncprocess mActivity;
	/**
	 * Row buffers: each Get...todb method replaces its list with a fresh one built from its query,
	 * and the matching Send... method then turns that list into XML.
	 */
	ArrayList<Medicine> arrMedicicnedetial = new ArrayList<Medicine>();
	ArrayList<MedicineDate> arrMedicicnedatedetial = new ArrayList<MedicineDate>();
	ArrayList<Prescription> arrPrescriptiondetial = new ArrayList<Prescription>();
	ArrayList<Bloodpressureentity> arrBloodpressuredetial = new ArrayList<Bloodpressureentity>();
	ArrayList<BloodGlucoseentity> arrBloodGlucosedetial = new ArrayList<BloodGlucoseentity>();
	ArrayList<BMIReadingentity> arrBMIReadingdetial = new ArrayList<BMIReadingentity>();
	ArrayList<INRReadingentity> arrINRReadingdetial = new ArrayList<INRReadingentity>();
	ArrayList<VaccinationReadingentity> arrVaccinationdetial = new ArrayList<VaccinationReadingentity>();
	ArrayList<Note> arrNotesdetial = new ArrayList<Note>();
	/**
	 * Priority is the preferences key, not a value; the value itself lives in PriorityPrefValue.
	 */
	String MedinceHistoryScript, ReorderHistoryScript, Priority = "priority";
	/**
	 * XML payloads are built on the registration thread before the task starts, and the task sends
	 * these saved strings. Rows changed after the sync button was pressed are therefore not
	 * included. type names the stage the task's loop is about to run.
	 */
	String SendMedicineDetailTOdb, type, SendReorderHistoryTOdb, SendBloodPressureHistoryTOdb, SendBloodGlucoseHistoryTOdb, SendBMIReadingHistoryTOdb, SendINRReadingHistoryTOdb,
			SendvaccinationsHistoryTOdb, SendNotesHistoryTOdb;
	/**
	 * Export slot counter that cycles 1, 2, 3 across syncs. It is persisted under NoSyncCount and
	 * passed to UDF.exportDB.
	 */
	private int syncount = 0;
	/**
	 * Holds either M or W. It defaults to M and is passed as the priority argument of every server
	 * call the task makes.
	 */
	String PriorityPrefValue = "M";
	Button Btnsynchronous, BtnsyncBack, btnsyncstodata, btnsyncoptionBack, btnsyncoptionSave;
	ListView lvselectsyncoption;
	SlidingDrawer SlidingDrawer;
	/**
	 * Sync options in list order. The code reads index 0 for medicines and re-orders, 1 for blood
	 * pressure, 2 for blood glucose, 3 for BMI, 4 for INR, 5 for vaccinations and 6 for notes, so
	 * the helper must return at least seven entries in that order.
	 */
	ArrayList<Sync_Optionentity> arrsyncoption = new ArrayList<Sync_Optionentity>();
	SyncOptionSellectedAdapter adapter;
	/**
	 * One progress dialog reference shared by the button, the Handler and the task. Each later
	 * step dismisses or replaces whatever instance the previous step left here.
	 */
	ProgressDialog PD;
	AsyncTaskMultipleThread aynctaskmultiplethread;
	/**
	 * Used only to close the drawer after its closing animation has had time to play.
	 */
	Handler mHandler = new Handler();

	/**
	 * Index 0 holds the idle image and index 1 the pressed image; onTouch swaps between them.
	 */
	protected Drawable[] SyncDrawablearr = new Drawable[2];
	/**
	 * onCreate replaces this with the account passed in the intent. After the HTTPClient calls
	 * that receive it, the code reads its register flag, session and error message from it.
	 */
	Createaccountentity createaccount = new Createaccountentity();

	/** Call Every time for Activity */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the screen. The widgets must be mapped before the saved priority is applied,
		// because that step ticks one of the two checkboxes and colours its label.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.synchronous);
		mActivity = this;
		Flag_Cancell = false;
		preferences = getSharedPreferences(getPackageName(), 0);
		// The intent extra under the key MyClass replaces the empty instance built when the field
		// was initialised.
		createaccount = (Createaccountentity) getIntent().getSerializableExtra("MyClass");
		mappingWidgets();
		// The default passed here is the field's initial M. So only a stored W, in any case,
		// selects website priority; a missing key or any other letter selects device priority.
		if (preferences.getString(Priority, PriorityPrefValue).equalsIgnoreCase("W")) {
			PriorityPrefValue = "W";
			CheckBox_Devices.setChecked(false);
			CheckBox_Website.setChecked(true);
			txt_01.setTextColor(getResources().getColor(R.color.dark_gray));
			txt_02.setTextColor(getResources().getColor(R.color.white));
		} else {
			PriorityPrefValue = "M";
			CheckBox_Website.setChecked(false);
			CheckBox_Devices.setChecked(true);
			txt_01.setTextColor(getResources().getColor(R.color.white));
			txt_02.setTextColor(getResources().getColor(R.color.dark_gray));
		}
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		// Loads the options once at creation. onResume, the drawer button and the selection
		// dialog's OK reload them later into the same field the adapter reads.
		SyncselectionHelper helper = new SyncselectionHelper(mActivity);
		helper.open();
		arrsyncoption = helper.retivegenrateimage();
		helper.close();
		adapter = new SyncOptionSellectedAdapter();
		lvselectsyncoption.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// Reloads the options only when checkGenrateclass returns false, replacing the list the
		// adapter reads, and then asks the adapter to redraw.
		SyncselectionHelper helper = new SyncselectionHelper(mActivity);
		helper.open();
		if (!helper.checkGenrateclass()) {
			arrsyncoption = helper.retivegenrateimage();
			adapter.notifyDataSetChanged();
		}
		helper.close();
		super.onResume();
	}

	protected void onDestroy() {
		// Undoes the receiver registration made in onCreate.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		// Looks up every widget and wires this activity as their listener. This must run before
		// SDcardTouseResource, which reads these fields, and before onCreate ticks the checkboxes.
		Btnsynchronous = (Button) findViewById(R.id.btnsyncstoserver);
		BtnsyncBack = (Button) findViewById(R.id.btnsyncBack);
		txt_01 = (TextView) findViewById(R.id.txt_01);
		txt_02 = (TextView) findViewById(R.id.txt_02);
		CheckBox_Devices = (CheckBox) findViewById(R.id.CheckBox_Devices);
		CheckBox_Website = (CheckBox) findViewById(R.id.CheckBox_Website);
		btnsyncstodata = (Button) findViewById(R.id.btnsyncstodata);
		btnsyncoptionBack = (Button) findViewById(R.id.btnsyncoptionBack);
		btnsyncoptionSave = (Button) findViewById(R.id.btnsyncoptionSave);
		lvselectsyncoption = (ListView) findViewById(R.id.lvselectsyncoption);
		SlidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		showBanneropen = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_up);
		showBannerclose = AnimationUtils.loadAnimation(mActivity, R.anim.up_bottom);

		// Only the five buttons get touch listeners, for the pressed-image swap; the two
		// checkboxes get click listeners only.
		Btnsynchronous.setOnClickListener(this);
		BtnsyncBack.setOnClickListener(this);
		Btnsynchronous.setOnTouchListener(this);
		BtnsyncBack.setOnTouchListener(this);
		CheckBox_Devices.setOnClickListener(this);
		CheckBox_Website.setOnClickListener(this);
		btnsyncstodata.setOnClickListener(this);
		btnsyncoptionBack.setOnClickListener(this);
		btnsyncoptionSave.setOnClickListener(this);
		btnsyncstodata.setOnTouchListener(this);
		btnsyncoptionBack.setOnTouchListener(this);
		btnsyncoptionSave.setOnTouchListener(this);
		SDcardTouseResource();
	}

	/** Call when Back pressed method call */
	public void onBackPressed() {
		// Calls onPause directly so its check for a cancelled task runs at this point, then
		// finishes and applies the top-to-bottom exit animation through UDF.
		super.onBackPressed();
		onPause();
		finish();
		UDF.setAnimation_T_B(mActivity);
	}

	@Override
	protected void onPause() {
		// Clears the cancel flag. When a sync task exists and was cancelled, it calls
		// UDF.importDB; a task that finished normally, or one that never started, leads to no
		// import.
		Flag_Cancell = false;
		if (aynctaskmultiplethread != null && aynctaskmultiplethread.isCancelled()) {
			UDF.importDB(mActivity);
		}
		super.onPause();
	}

	/** Click event */
	public void onClick(View view) {
		// Dispatches on which view was clicked by comparing object identity with the mapped widget
		// fields.
		if (view == BtnsyncBack) {
			onBackPressed();
		} else if (view == Btnsynchronous) {
			SyncselectionHelper helper = new SyncselectionHelper(mActivity);
			helper.open();
			// The sync starts only when the helper reports checkGenrateclass as true. Otherwise a
			// dialog asks the user to select data, and its OK opens the drawer.
			if (helper.checkGenrateclass()) {
				PD = ProgressDialog.show(mActivity, "", getString(R.string.msg_sync_establishing_connection));
				// Registration and database reads run off the UI thread. Results come back only
				// through handler, because this thread must not touch views or the dialog.
				new Thread(new Runnable() {
					/** The run method */
					public void run() {
						// The registration result code is held back until all payloads are built.
						// It then becomes the message code the Handler switches on.
						int reponse = HTTPClient.GetRegisterDevicesSync(mActivity, createaccount);
						// type is set here only for a registered account. The Handler also sets it
						// to Session before starting the task, so the task always begins at the
						// Session stage.
						if (createaccount.getRegisterAccount())
							type = "Session";
						// Option 0 gates two payloads, medicine details and re-order history,
						// matching the two task stages that run under it. An unselected option
						// leaves its payload field at its previous value, which is null before the
						// first press.
						if (arrsyncoption.get(0).getSelected().equalsIgnoreCase("TRUE")) {
							SendMedicineDetailTOdb = SendMedicineDetailTOdb();
						}
						if (arrsyncoption.get(0).getSelected().equalsIgnoreCase("TRUE")) {
							SendReorderHistoryTOdb = SendReorderHistoryTOdb();
						}
						if (arrsyncoption.get(1).getSelected().equalsIgnoreCase("TRUE")) {
							SendBloodPressureHistoryTOdb = SendBloodPressureHistoryTOdb();
						}
						if (arrsyncoption.get(2).getSelected().equalsIgnoreCase("TRUE")) {
							SendBloodGlucoseHistoryTOdb = SendBloodGlucoseHistoryTOdb();
						}
						if (arrsyncoption.get(3).getSelected().equalsIgnoreCase("TRUE")) {
							SendBMIReadingHistoryTOdb = SendBMIReadingHistoryTOdb();
						}
						if (arrsyncoption.get(4).getSelected().equalsIgnoreCase("TRUE")) {
							SendINRReadingHistoryTOdb = SendINRReadingHistoryTOdb();
						}
						if (arrsyncoption.get(5).getSelected().equalsIgnoreCase("TRUE")) {
							SendvaccinationsHistoryTOdb = SendvaccinationsHistoryTOdb();
						}
						if (arrsyncoption.get(6).getSelected().equalsIgnoreCase("TRUE")) {
							SendNotesHistoryTOdb = SendNotesHistoryTOdb();
						}
						// reponse becomes msg.what. For example, 1 starts the task, 2 asks a
						// yes/no question, and 3 or 4 shows an error message.
						handler.sendEmptyMessage(reponse);
					}
				}).start();
			} else {
				showDialog(getString(R.string.please_select_sync_data), mActivity);
			}
			helper.close();
		} else if (view == btnsyncstodata) {
			// Reloads from the helper so unsaved ticks from an earlier opening are discarded, then
			// animates the drawer open.
			SyncselectionHelper helper = new SyncselectionHelper(mActivity);
			helper.open();
			arrsyncoption = helper.retivegenrateimage();
			helper.close();
			adapter.notifyDataSetChanged();
			SlidingDrawer.startAnimation(showBanneropen);
			SlidingDrawer.animateToggle();
		} else if (view == btnsyncoptionBack) {
			// Back closes the drawer without saving. The close is posted Tags.animationspeed
			// milliseconds later so the closing animation shows first.
			SlidingDrawer.startAnimation(showBannerclose);
			mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
		} else if (view == btnsyncoptionSave) {
			SyncselectionHelper helper = new SyncselectionHelper(mActivity);
			helper.open();
			// Writes each option's id and selected string back through Update_ClassSearch, so
			// ticks made in the adapter persist before the drawer closes.
			for (int i = 0; i < arrsyncoption.size(); i++) {
				Sync_Optionentity entity = arrsyncoption.get(i);
				helper.Update_ClassSearch(entity.getId(), entity.getSelected());
			}
			helper.close();
			SlidingDrawer.startAnimation(showBannerclose);
			mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
		} else if (CheckBox_Devices == view) {
			// The two checkboxes act as a radio pair: clicking one forces it on and the other off,
			// swaps the label colours and stores M.
			CheckBox_Website.setChecked(false);
			CheckBox_Devices.setChecked(true);
			txt_01.setTextColor(getResources().getColor(R.color.white));
			txt_02.setTextColor(getResources().getColor(R.color.dark_gray));
			FillValuepreferences("M");
		} else if (CheckBox_Website == view) {
			// Mirror of the branch above for website priority; it stores W.
			CheckBox_Devices.setChecked(false);
			CheckBox_Website.setChecked(true);
			txt_01.setTextColor(getResources().getColor(R.color.dark_gray));
			txt_02.setTextColor(getResources().getColor(R.color.white));
			FillValuepreferences("W");
		}
	}

	/**
	 * Builds one XML document with two sections: medicines whose synchronous is not S, then
	 * reminder dates with any unsynchronised flag. A section wrapper appears only when its list is
	 * non-empty, and its count is the list size. For example, three medicines and no dates give a
	 * medicines block with count 3 and three medicine children, and no medicinedates block. With
	 * nothing pending, the result is the declaration plus an empty root.
	 */
	private String SendMedicineDetailTOdb() {
		GetMedicineDetialtodb();
		String strSendDetails = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		strSendDetails += "<root status=\"1\">";
		if (arrMedicicnedetial.size() > 0) {
			strSendDetails = strSendDetails + "\n\t<medicines count=\"" + arrMedicicnedetial.size() + "\">";
		}
		for (int i = 0; i < arrMedicicnedetial.size(); i++) {
			// The new Medicine is replaced at once by the list element; only the element is
			// serialised.
			Medicine medicince = new Medicine();
			medicince = arrMedicicnedetial.get(i);
			strSendDetails = CreateStrXmlsendMedicineDetail(medicince, strSendDetails);
		}
		if (arrMedicicnedetial.size() > 0) {
			strSendDetails = strSendDetails + "\n\t</medicines>";
		}
		// Dates are queried after the medicine block has closed, so their section follows it
		// inside the same root.
		GetMedicineDateDetailtodb();
		if (arrMedicicnedatedetial.size() > 0) {
			strSendDetails = strSendDetails + "\n\t<medicinedates count=\"" + arrMedicicnedatedetial.size() + "\">";
		}
		MedicineDate medicinedate;
		for (int i = 0; i < arrMedicicnedatedetial.size(); i++) {
			medicinedate = arrMedicicnedatedetial.get(i);
			strSendDetails = CreateStrXmlsendMedicineDate(medicinedate, strSendDetails);
		}
		if (arrMedicicnedatedetial.size() > 0) {
			strSendDetails = strSendDetails + "\n\t</medicinedates>";
		}
		strSendDetails = strSendDetails + "\n</root>";
		return strSendDetails;
	}

	/**
	 * Same shape as the medicine builder, with one prescriptions section. The closing wrapper is
	 * followed by a newline before the root closes.
	 */
	private String SendReorderHistoryTOdb() {
		GetHistoryPrescription_Detailtodb();
		String strSendhistory = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		strSendhistory += "<root status=\"1\">";
		if (arrPrescriptiondetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t<prescriptions count=\"" + arrPrescriptiondetial.size() + "\">";
		}
		for (int i = 0; i < arrPrescriptiondetial.size(); i++) {
			Prescription precription = new Prescription();
			precription = arrPrescriptiondetial.get(i);
			strSendhistory = CreateStrXmlsendprescriptionDetail(precription, strSendhistory);
		}
		if (arrPrescriptiondetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t</prescriptions>\n";
		}
		strSendhistory = strSendhistory + "</root>";
		return strSendhistory;
	}

	/**
	 * Fills arrMedicicnedetial with every medicines row whose synchronous is not S, looking up
	 * columns by name so their table order does not matter. Each call replaces the list instead of
	 * appending, so repeated syncs do not duplicate rows.
	 */
	private void GetMedicineDetialtodb() {
		Medicine medicince;
		String Strgetmedicincedetail = "SELECT * FROM medicines WHERE synchronous!='S'";
		MedicineHelper medicinehelp = new MedicineHelper(mActivity);
		medicinehelp.open();
		arrMedicicnedetial = new ArrayList<Medicine>();
		Cursor cursor = medicinehelp.executeQuery(Strgetmedicincedetail);
		// moveToFirst returns false for an empty result, so the list stays empty and the builder
		// emits no medicines wrapper.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int crecid = cursor.getColumnIndex("recid");
				int cname = cursor.getColumnIndex("name");
				int cTimes = cursor.getColumnIndex("times");
				int cquantity = cursor.getColumnIndex("quantity");
				int cnumber_of_days = cursor.getColumnIndex("number_of_days");
				int cdays_of_week = cursor.getColumnIndex("days_of_week");
				int ccreatedttm = cursor.getColumnIndex("createdttm");
				int ctakenwhenneeded = cursor.getColumnIndex("takenwhenneeded");
				int cstartdate = cursor.getColumnIndex("startdate");
				int cendeffdate = cursor.getColumnIndex("endeffdt");
				int cindefinite_time = cursor.getColumnIndex("indefinite_time");
				int csync = cursor.getColumnIndex("synchronous");
				while (!cursor.isAfterLast()) {
					medicince = new Medicine();
					medicince.setId(cursor.getString(crecid));
					medicince.setName(cursor.getString(cname));
					medicince.setTimes(cursor.getString(cTimes));
					medicince.setQuantity(cursor.getString(cquantity));
					medicince.setNumberOfDays(cursor.getString(cnumber_of_days));
					// days_of_week is copied only when it is non-empty, so an empty column leaves
					// the Medicine's own default value.
					if (cursor.getString(cdays_of_week).length() > 0)
						medicince.setDaysOfWeek(cursor.getString(cdays_of_week));
					medicince.setCreatetime(cursor.getString(ccreatedttm));
					// Boolean.parseBoolean gives true only for the text true, in any case;
					// anything else, including null, gives false.
					medicince.setTakenWhenNeeded(Boolean.parseBoolean(cursor.getString(ctakenwhenneeded)));
					medicince.setStartDate(cursor.getString(cstartdate));
					medicince.setendeffdate(cursor.getString(cendeffdate));
					medicince.setindefinite_time(cursor.getString(cindefinite_time));
					medicince.setsync(cursor.getString(csync));
					arrMedicicnedetial.add(medicince);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		medicinehelp.close();
	}

	/**
	 * Joins medicine_dates to medicines on recid to attach each date row's medicine name,
	 * taken-when-needed flag and creation time. A date row is selected when its own flag or any of
	 * its six alarm flags differs from S, so one pending alarm resends the whole row with all six
	 * alarms.
	 */
	private void GetMedicineDateDetailtodb() {
		DateHelper dateHelper = new DateHelper(mActivity);
		dateHelper.open();
		String Strgetmedicincedate = "SELECT md.medicine_id,md.remindercount,md.alert_time,md.date,md.a1,md.alarm1sync,md.a2,md.alarm2sync,md.a3,"
				+ "md.alarm3sync,md.a4,md.alarm4sync,md.a5,md.alarm5sync,md.a6,md.alarm6sync,md.synchronous,m.name,m.takenwhenneeded,m.createdttm FROM medicine_dates md,medicines m WHERE  (md.synchronous!='S' OR alarm1sync!='S' OR alarm2sync!='S' OR alarm3sync!='S' OR alarm4sync!='S' OR alarm5sync!='S' OR alarm6sync!='S') AND m.recid = md.medicine_id";
		arrMedicicnedatedetial = new ArrayList<MedicineDate>();
		Cursor cursor = dateHelper.executeQuery(Strgetmedicincedate);
		MedicineDate medicincedate;
		int cmedicine_id;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cmedicine_id = cursor.getColumnIndex("medicine_id");
				int cname = cursor.getColumnIndex("name");
				int cremindercount = cursor.getColumnIndex("remindercount");
				int calert_time = cursor.getColumnIndex("alert_time");
				int cdate = cursor.getColumnIndex("date");
				int ca1 = cursor.getColumnIndex("a1");
				int ca2 = cursor.getColumnIndex("a2");
				int ca3 = cursor.getColumnIndex("a3");
				int ca4 = cursor.getColumnIndex("a4");
				int ca5 = cursor.getColumnIndex("a5");
				int ca6 = cursor.getColumnIndex("a6");
				int calarm1 = cursor.getColumnIndex("alarm1sync");
				int calarm2 = cursor.getColumnIndex("alarm2sync");
				int calarm3 = cursor.getColumnIndex("alarm3sync");
				int calarm4 = cursor.getColumnIndex("alarm4sync");
				int calarm5 = cursor.getColumnIndex("alarm5sync");
				int calarm6 = cursor.getColumnIndex("alarm6sync");
				int csync = cursor.getColumnIndex("synchronous");
				int ctakenneeded = cursor.getColumnIndex("takenwhenneeded");
				int ccreatedtm = cursor.getColumnIndex("createdttm");
				while (!cursor.isAfterLast()) {
					medicincedate = new MedicineDate();
					medicincedate.setMedId(cursor.getString(cmedicine_id));
					medicincedate.setMedName(cursor.getString(cname));
					medicincedate.setremindercount(cursor.getString(cremindercount));
					// A null alert_time becomes an empty string, which makes
					// CreateStrXmlsendMedicineDate emit an empty alerttime element.
					medicincedate.setalert_time(cursor.getString(calert_time) == null ? "" : cursor.getString(calert_time));
					medicincedate.setDate(cursor.getString(cdate));
					// The a1 to a6 columns are read as ints and the alarmNsync columns as text.
					// Both are sent side by side for each alarm.
					medicincedate.setA1(cursor.getInt(ca1));
					medicincedate.setA2(cursor.getInt(ca2));
					medicincedate.setA3(cursor.getInt(ca3));
					medicincedate.setA4(cursor.getInt(ca4));
					medicincedate.setA5(cursor.getInt(ca5));
					medicincedate.setA6(cursor.getInt(ca6));
					medicincedate.setAlarm1Sync(cursor.getString(calarm1));
					medicincedate.setAlarm2Sync(cursor.getString(calarm2));
					medicincedate.setAlarm3Sync(cursor.getString(calarm3));
					medicincedate.setAlarm4Sync(cursor.getString(calarm4));
					medicincedate.setAlarm5Sync(cursor.getString(calarm5));
					medicincedate.setAlarm6Sync(cursor.getString(calarm6));
					medicincedate.setAlarm6Sync(cursor.getString(calarm6));
					medicincedate.setAlarmSync(cursor.getString(csync));
					// Boolean.valueOf(String) works like parseBoolean here: true only for the text
					// true, ignoring case.
					medicincedate.setTakenneeded(Boolean.valueOf(cursor.getString(ctakenneeded)));
					medicincedate.setMedcreatedatetime(cursor.getString(ccreatedtm));
					arrMedicicnedatedetial.add(medicincedate);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		dateHelper.close();
	}

	/**
	 * Reads prescription_detail rows whose synchronous equals N exactly, whereas the other readers
	 * take every row that is not S. A row holding any third value is left out of the payload.
	 */
	private void GetHistoryPrescription_Detailtodb() {
		Prescription precription;
		String StrgetPrescriptiondetail = "SELECT * FROM prescription_detail WHERE synchronous='N'";
		Prescription_detailHelper precriptiondeatilhelp = new Prescription_detailHelper(mActivity);
		precriptiondeatilhelp.open();
		arrPrescriptiondetial = new ArrayList<Prescription>();
		Cursor cursor = precriptiondeatilhelp.executeQuery(StrgetPrescriptiondetail);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int crecid = cursor.getColumnIndex("recid");
				int cFirstNAME = cursor.getColumnIndex("firstname");
				int cLastname = cursor.getColumnIndex("lastname");
				int cDOB = cursor.getColumnIndex("dateofbirth");
				int cAddress = cursor.getColumnIndex("address");
				int cemail = cursor.getColumnIndex("email");
				int cphone = cursor.getColumnIndex("phone");
				int cpostcode = cursor.getColumnIndex("postcode");
				int cDoctorname = cursor.getColumnIndex("doctorname");
				int cDoctoraddress = cursor.getColumnIndex("doctoraddress");
				int cDoctoremail = cursor.getColumnIndex("doctoremail");
				int cPharmacyname = cursor.getColumnIndex("pharmacyname");
				int cPharmacyaddress = cursor.getColumnIndex("pharmacyaddress");
				int cPharmacyemail = cursor.getColumnIndex("pharmacyemail");
				int cSendto = cursor.getColumnIndex("sendto");
				int cComment = cursor.getColumnIndex("comment");
				int cPharmacyid = cursor.getColumnIndex("pharmacyid");
				int cPharmacycode = cursor.getColumnIndex("pharmacycode");
				int cPushid = cursor.getColumnIndex("prescriptiondataid");
				int ccreateddatetime = cursor.getColumnIndex("createddatetime");
				int csync = cursor.getColumnIndex("synchronous");
				int cprescriptiondetail = cursor.getColumnIndex("prescriptiondetail");
				while (!cursor.isAfterLast()) {
					precription = new Prescription();
					precription.setrecid(cursor.getString(crecid));
					precription.setfirstname(cursor.getString(cFirstNAME));
					precription.setlastname(cursor.getString(cLastname));
					precription.setdateofbirth(cursor.getString(cDOB));
					precription.setaddress(cursor.getString(cAddress));
					precription.setemail(cursor.getString(cemail));
					precription.setphone(cursor.getString(cphone));
					precription.setpostcode(cursor.getString(cpostcode));
					precription.setdoctorname(cursor.getString(cDoctorname));
					precription.setdoctoraddress(cursor.getString(cDoctoraddress));
					precription.setdoctoremail(cursor.getString(cDoctoremail));
					precription.setdoctoraddress(cursor.getString(cDoctoraddress));
					precription.setpharmacyname(cursor.getString(cPharmacyname));
					precription.setpharmacyemail(cursor.getString(cPharmacyemail));
					precription.setpharmacyaddress(cursor.getString(cPharmacyaddress));
					precription.setsendto(cursor.getString(cSendto));
					precription.setcomment(cursor.getString(cComment));
					precription.setpharmacyid(cursor.getString(cPharmacyid));
					precription.setpharmacycode(cursor.getString(cPharmacycode));
					precription.setcreateddatetime(cursor.getString(ccreateddatetime));
					precription.setprescriptiondetail(cursor.getString(cprescriptiondetail));
					precription.setsync(cursor.getString(csync));
					// prescriptiondataid is read as an int and later sent as the pushid element.
					precription.setpre_valueprescriptiondataid(cursor.getInt(cPushid));
					arrPrescriptiondetial.add(precription);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		precriptiondeatilhelp.close();
	}

	/**
	 * Appends one medicine element to the accumulated string and returns the new string, so
	 * callers must reassign the result. Values go through UDF converters where the server format
	 * differs from storage (name, days of week, daily flag, taken-when-needed, start date, delete
	 * flag, times). Everything else is concatenated as stored, and Java prints a null getter
	 * result as the text null.
	 */
	private String CreateStrXmlsendMedicineDetail(Medicine medicince, String strSendDetails) {

		strSendDetails = strSendDetails + "\n\t\t<medicine id=\"" + medicince.getId() + "\">";
		strSendDetails = strSendDetails + "\n\t\t\t<name>" + UDF.convertFromUTF8(medicince.getName()) + "</name>";
		strSendDetails = strSendDetails + "\n\t\t\t<quantity>" + medicince.getQuantity() + "</quantity>";
		strSendDetails = strSendDetails + "\n\t\t\t<numberofdays>" + medicince.getNumberOfDays() + "</numberofdays>";
		strSendDetails = strSendDetails + "\n\t\t\t<daysofweek>" + UDF.ConvertDAYOFWEEK(medicince.getDaysOfWeek()) + "</daysofweek>";
		// daily and deleteflag are derived values. daily comes from the same days-of-week value
		// sent above it, and deleteflag comes from the end date that is also sent unchanged in
		// endeffdate.
		strSendDetails = strSendDetails + "\n\t\t\t<daily>" + UDF.CheckDailyvalue(medicince.getDaysOfWeek()) + "</daily>";
		strSendDetails = strSendDetails + "\n\t\t\t<takenwhenneeded>" + UDF.ConvertTrueFalse_To_NF(medicince.isTakenWhenNeeded())
				+ "</takenwhenneeded>";
		strSendDetails = strSendDetails + "\n\t\t\t<createddatetime>" + medicince.getCreatetime() + "</createddatetime>";
		strSendDetails = strSendDetails + "\n\t\t\t<startdate>" + UDF.SendStatingdate(medicince.getStartDate()) + "</startdate>";
		strSendDetails = strSendDetails + "\n\t\t\t<endeffdate>" + medicince.getendeffdate() + "</endeffdate>";
		strSendDetails = strSendDetails + "\n\t\t\t<deleteflag>" + UDF.CheckEndEffectDate(medicince.getendeffdate()) + "</deleteflag>";
		strSendDetails = strSendDetails + "\n\t\t\t<infiniteflag>" + medicince.getindefinite_time() + "</infiniteflag>";
		strSendDetails = strSendDetails + "\n\t\t\t<times>" + UDF.AddTiemsvaluecomma(medicince.getTimes()) + "</times>";
		strSendDetails = strSendDetails + "\n\t\t\t<synchronize>" + medicince.getsync() + "</synchronize>";
		strSendDetails = strSendDetails + "\n\t\t</medicine>";
		return strSendDetails;
	}

	/**
	 * Appends one medicinedate element. Unlike the medicine element it has no id attribute; the
	 * medicine's name and creation time from the join identify it instead.
	 */
	private String CreateStrXmlsendMedicineDate(MedicineDate medicinedate, String strSendDetails) {
		strSendDetails = strSendDetails + "\n\t\t<medicinedate>";
		strSendDetails = strSendDetails + "\n\t\t\t<name>" + UDF.convertFromUTF8(medicinedate.getMedName()) + "</name>";
		strSendDetails = strSendDetails + "\n\t\t\t<reminderdate>" + medicinedate.getDate() + "</reminderdate>";
		strSendDetails = strSendDetails + "\n\t\t\t<mdcreateddatetime>" + medicinedate.getMedcreatedatetime() + "</mdcreateddatetime>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm1>" + medicinedate.getA1() + "</alarm1>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm1sync>" + medicinedate.getAlarm1Sync() + "</alarm1sync>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm2>" + medicinedate.getA2() + "</alarm2>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm2sync>" + medicinedate.getAlarm2Sync() + "</alarm2sync>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm3>" + medicinedate.getA3() + "</alarm3>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm3sync>" + medicinedate.getAlarm3Sync() + "</alarm3sync>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm4>" + medicinedate.getA4() + "</alarm4>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm4sync>" + medicinedate.getAlarm4Sync() + "</alarm4sync>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm5>" + medicinedate.getA5() + "</alarm5>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm5sync>" + medicinedate.getAlarm5Sync() + "</alarm5sync>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm6>" + medicinedate.getA6() + "</alarm6>";
		strSendDetails = strSendDetails + "\n\t\t\t<alarm6sync>" + medicinedate.getAlarm6Sync() + "</alarm6sync>";

		/* Alert time: only the time part after the space is sent */
		if (medicinedate.getalert_time() != null && medicinedate.getalert_time().length() > 0) {
			// The value must contain a space when non-empty: for a stored value made of a date
			// part, one space and a time part, index 1 is the time part, and only that part is
			// sent.
			String alert_time = medicinedate.getalert_time().split(" ")[1];
			strSendDetails = strSendDetails + "\n\t\t\t<alerttime>" + alert_time + "</alerttime>";
		} else {
			strSendDetails = strSendDetails + "\n\t\t\t<alerttime></alerttime>";
		}

		strSendDetails = strSendDetails + "\n\t\t\t<alarmtimesync>" + medicinedate.getAlarmSync() + "</alarmtimesync>";
		strSendDetails = strSendDetails + "\n\t\t</medicinedate>";
		return strSendDetails;
	}

	/**
	 * Appends one prescription element. Free-text fields pass through UDF.convertFromUTF8, while
	 * date of birth, phone, send-to, codes and ids are concatenated as stored.
	 */
	private String CreateStrXmlsendprescriptionDetail(Prescription prescription, String strSendhistory) {

		strSendhistory = strSendhistory + "\n\t\t<prescription id=\"" + prescription.getrecid() + "\">";
		strSendhistory = strSendhistory + "\n\t\t\t<firstname>" + UDF.convertFromUTF8(prescription.getfirstname()) + "</firstname>";
		strSendhistory = strSendhistory + "\n\t\t\t<lastname>" + UDF.convertFromUTF8(prescription.getlastname()) + "</lastname>";
		strSendhistory = strSendhistory + "\n\t\t\t<dateofbirth>" + prescription.getdateofbirth() + "</dateofbirth>";
		strSendhistory = strSendhistory + "\n\t\t\t<address>" + UDF.convertFromUTF8(prescription.getaddress()) + "</address>";
		strSendhistory = strSendhistory + "\n\t\t\t<email>" + UDF.convertFromUTF8(prescription.getemail()) + "</email>";
		strSendhistory = strSendhistory + "\n\t\t\t<phone>" + prescription.getphone() + "</phone>";
		strSendhistory = strSendhistory + "\n\t\t\t<postcode>" + UDF.convertFromUTF8(prescription.getpostcode()) + "</postcode>";
		strSendhistory = strSendhistory + "\n\t\t\t<doctorname>" + UDF.convertFromUTF8(prescription.getdoctorname()) + "</doctorname>";
		strSendhistory = strSendhistory + "\n\t\t\t<doctoraddress>" + UDF.convertFromUTF8(prescription.getdoctoraddress()) + "</doctoraddress>";
		strSendhistory = strSendhistory + "\n\t\t\t<doctoremail>" + UDF.convertFromUTF8(prescription.getdoctoremail()) + "</doctoremail>";
		strSendhistory = strSendhistory + "\n\t\t\t<pharmacyname>" + UDF.convertFromUTF8(prescription.getpharmacyname()) + "</pharmacyname>";
		strSendhistory = strSendhistory + "\n\t\t\t<pharmacyaddress>" + UDF.convertFromUTF8(prescription.getpharmacyaddress()) + "</pharmacyaddress>";
		strSendhistory = strSendhistory + "\n\t\t\t<pharmacyemail>" + UDF.convertFromUTF8(prescription.getpharmacyemail()) + "</pharmacyemail>";
		strSendhistory = strSendhistory + "\n\t\t\t<prescriptiondetail>" + UDF.convertFromUTF8(prescription.getprescriptiondetail())
				+ "</prescriptiondetail>";
		strSendhistory = strSendhistory + "\n\t\t\t<comment>" + UDF.convertFromUTF8(prescription.getcomment()) + "</comment>";
		strSendhistory = strSendhistory + "\n\t\t\t<sendto>" + prescription.getsendto() + "</sendto>";
		strSendhistory = strSendhistory + "\n\t\t\t<createddatetime>" + prescription.getcreateddatetime() + "</createddatetime>";
		strSendhistory = strSendhistory + "\n\t\t\t<pharmacycode>" + prescription.getpharmacycode() + "</pharmacycode>";
		strSendhistory = strSendhistory + "\n\t\t\t<pharmacyid>" + prescription.getpharmacyid() + "</pharmacyid>";
		// pushid carries the integer prescriptiondataid column.
		strSendhistory = strSendhistory + "\n\t\t\t<pushid>" + prescription.getpre_valueprescriptiondataid() + "</pushid>";
		strSendhistory = strSendhistory + "\n\t\t\t<synchronize>" + prescription.getsync() + "</synchronize>";

		strSendhistory = strSendhistory + "\n\t\t</prescription >";
		return strSendhistory;
	}

	/**
	 * Body of every finalise call: the XML declaration and an empty root with status 1.
	 */
	String CreateStrXmllCompleted() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<root status=\"1\">" + "\n" + "</root>";
	}

	/**
	 * Blood pressure version of the builder pattern: a bloodpressures wrapper with a count only
	 * when rows exist, then the root is closed.
	 */
	private String SendBloodPressureHistoryTOdb() {
		GetBloodPressureHistorytodb();
		String strSendhistory = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		strSendhistory += "<root status=\"1\">";
		if (arrBloodpressuredetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t<bloodpressures count=\"" + arrBloodpressuredetial.size() + "\">";
		}
		for (int i = 0; i < arrBloodpressuredetial.size(); i++) {
			Bloodpressureentity BloodPressure = new Bloodpressureentity();
			BloodPressure = arrBloodpressuredetial.get(i);
			strSendhistory = CreateStrXmlBloodPressureDetail(BloodPressure, strSendhistory);
		}
		if (arrBloodpressuredetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t</bloodpressures>\n";
		}
		strSendhistory = strSendhistory + "</root>";
		return strSendhistory;
	}

	/**
	 * Reads blood_pressure rows not marked S. recid is read as a long and the readings as text,
	 * into a fresh list.
	 */
	private void GetBloodPressureHistorytodb() {
		Bloodpressureentity bloodpressure;
		String StrgetBloodPressuredetail = "SELECT * FROM blood_pressure WHERE synchronous!='S'";
		BloodPressureHelper bloodpressurehelp = new BloodPressureHelper(mActivity);
		bloodpressurehelp.open();
		arrBloodpressuredetial = new ArrayList<Bloodpressureentity>();
		Cursor cursor = bloodpressurehelp.executeQuery(StrgetBloodPressuredetail);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int cpretableID = cursor.getColumnIndex("recid");
				int csystolic = cursor.getColumnIndex("systolic");
				int cdiastolic = cursor.getColumnIndex("diastolic");
				int cheart_rate = cursor.getColumnIndex("heart_rate");
				int ccreateddate = cursor.getColumnIndex("createddate");
				int ccreatedtime = cursor.getColumnIndex("createdtime");
				int csync = cursor.getColumnIndex("synchronous");
				while (!cursor.isAfterLast()) {
					bloodpressure = new Bloodpressureentity();
					bloodpressure.setrecid(cursor.getLong(cpretableID));
					bloodpressure.setcreatedtime(cursor.getString(ccreatedtime));
					bloodpressure.setcreateddate(cursor.getString(ccreateddate));
					bloodpressure.setsystolic(cursor.getString(csystolic));
					bloodpressure.setdiastolic(cursor.getString(cdiastolic));
					bloodpressure.setheart_rate(cursor.getString(cheart_rate));
					bloodpressure.setSync(cursor.getString(csync));
					arrBloodpressuredetial.add(bloodpressure);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		bloodpressurehelp.close();
	}

	/**
	 * The weight element is always empty for blood pressure. The date and time columns are joined
	 * with one space and reformatted by UDF.formatDateFullYEARMONTHDAY into createddatetime.
	 */
	private String CreateStrXmlBloodPressureDetail(Bloodpressureentity bloodpressure, String strSendhistory) {
		strSendhistory = strSendhistory + "\n\t\t<bloodpressure id=\"" + bloodpressure.getId() + "\">";
		strSendhistory = strSendhistory + "\n\t\t\t<systolic>" + bloodpressure.getsystolic() + "</systolic>";
		strSendhistory = strSendhistory + "\n\t\t\t<diastolic>" + bloodpressure.getdiastolic() + "</diastolic>";
		strSendhistory = strSendhistory + "\n\t\t\t<heartrate>" + bloodpressure.getheart_rate() + "</heartrate>";
		strSendhistory = strSendhistory + "\n\t\t\t<weight></weight>";
		strSendhistory = strSendhistory + "\n\t\t\t<createddatetime>"
				+ UDF.formatDateFullYEARMONTHDAY(bloodpressure.getcreateddate() + " " + bloodpressure.getcreatedtime()) + "</createddatetime>";
		strSendhistory = strSendhistory + "\n\t\t\t<synchronize>" + bloodpressure.getSync() + "</synchronize>";
		strSendhistory = strSendhistory + "\n\t\t</bloodpressure >";
		return strSendhistory;
	}

	/** Builds the blood glucose XML for rows not yet synchronised. */
	private String SendBloodGlucoseHistoryTOdb() {
		// The payload is built once on the registration thread and sent as-is by the task's
		// Bloodglucose stage.
		GetBloodGlucoseHistorytodb();
		String strSendhistory = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		strSendhistory += "<root status=\"1\">";
		if (arrBloodGlucosedetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t<bloodglucoses count=\"" + arrBloodGlucosedetial.size() + "\">";
		}
		for (int i = 0; i < arrBloodGlucosedetial.size(); i++) {
			BloodGlucoseentity BloodGlucose = new BloodGlucoseentity();
			BloodGlucose = arrBloodGlucosedetial.get(i);
			strSendhistory = CreateStrXmlBloodGlucoseDetail(BloodGlucose, strSendhistory);
		}
		if (arrBloodGlucosedetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t</bloodglucoses>\n";
		}
		strSendhistory = strSendhistory + "</root>";
		return strSendhistory;
	}

	/**
	 * Reads blood_glucose rows not marked S. The unit column index is looked up inside the loop on
	 * every row instead of once before it; the index is the same each time.
	 */
	private void GetBloodGlucoseHistorytodb() {
		BloodGlucoseentity bloodglucose;
		String StrgetBloodGlucosedetail = "SELECT * FROM blood_glucose WHERE synchronous!='S'";
		BloodGlucoseHelper bloodglucosehelp = new BloodGlucoseHelper(mActivity);
		bloodglucosehelp.open();
		arrBloodGlucosedetial = new ArrayList<BloodGlucoseentity>();
		Cursor cursor = bloodglucosehelp.executeQuery(StrgetBloodGlucosedetail);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int cpretableID = cursor.getColumnIndex("recid");
				int clevel = cursor.getColumnIndex("blood_glucose_leve");
				int cmeal_type = cursor.getColumnIndex("meal_type");
				int ccreateddate = cursor.getColumnIndex("createddate");
				int ccreatedtime = cursor.getColumnIndex("createdtime");
				int csync = cursor.getColumnIndex("synchronous");
				while (!cursor.isAfterLast()) {
					int cbg_type;
					bloodglucose = new BloodGlucoseentity();
					bloodglucose.setrecid(cursor.getLong(cpretableID));
					cbg_type = cursor.getColumnIndex("unit");
					bloodglucose.setcreatedtime(cursor.getString(ccreatedtime));
					bloodglucose.setcreateddate(cursor.getString(ccreateddate));
					bloodglucose.setGlucoselevel(cursor.getString(clevel));
					bloodglucose.setMeal_Type(cursor.getString(cmeal_type));
					bloodglucose.setUnit(cursor.getString(cbg_type));
					bloodglucose.setSync(cursor.getString(csync));
					arrBloodGlucosedetial.add(bloodglucose);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		bloodglucosehelp.close();
	}

	/**
	 * Meal type and unit are mapped from local codes to server codes by UDF before sending, and
	 * the unit is sent under the bgtype element.
	 */
	private String CreateStrXmlBloodGlucoseDetail(BloodGlucoseentity bloodglucose, String strSendhistory) {
		strSendhistory = strSendhistory + "\n\t\t<bloodglucose id=\"" + bloodglucose.getId() + "\">";
		strSendhistory = strSendhistory + "\n\t\t\t<bloodglucoselevel>" + bloodglucose.getGlucoselevel() + "</bloodglucoselevel>";
		strSendhistory = strSendhistory + "\n\t\t\t<mealtype>" + UDF.COnvertMealTypeCodeLocaltoserver(bloodglucose.getMeal_Type())
				+ "</mealtype>";
		strSendhistory = strSendhistory + "\n\t\t\t<bgtype>" + UDF.ConvertLevelVaccinationyunitLocaltoserver(bloodglucose.getUnit())
				+ "</bgtype>";
		strSendhistory = strSendhistory + "\n\t\t\t<createddatetime>"
				+ UDF.formatDateFullYEARMONTHDAY(bloodglucose.getcreateddate() + " " + bloodglucose.getcreatedtime()) + "</createddatetime>";
		strSendhistory = strSendhistory + "\n\t\t\t<synchronize>" + bloodglucose.getSync() + "</synchronize>";
		strSendhistory = strSendhistory + "\n\t\t</bloodglucose >";
		return strSendhistory;
	}

	/** Builds the BMI XML for rows not yet synchronised. */
	private String SendBMIReadingHistoryTOdb() {
		// An empty bmi result still yields a valid document: the declaration and an empty root.
		GetBMIReadingHistorytodb();
		String strSendhistory = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		strSendhistory += "<root status=\"1\">";
		if (arrBMIReadingdetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t<bmis count=\"" + arrBMIReadingdetial.size() + "\">";
		}
		for (int i = 0; i < arrBMIReadingdetial.size(); i++) {
			BMIReadingentity bmi = new BMIReadingentity();
			bmi = arrBMIReadingdetial.get(i);
			strSendhistory = CreateStrXmlBMIReadingDetail(bmi, strSendhistory);
		}
		if (arrBMIReadingdetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t</bmis>\n";
		}
		strSendhistory = strSendhistory + "</root>";
		return strSendhistory;
	}

	/**
	 * Reads bmi rows not marked S into a fresh arrBMIReadingdetial, copying gender, age, height,
	 * weight and the stored BMI value as text.
	 */
	private void GetBMIReadingHistorytodb() {
		BMIReadingentity Bmireading;
		String StrgetBMIReadingdetail = "SELECT * FROM bmi WHERE synchronous!='S'";
		BmiReadingHelper bloodglucosehelp = new BmiReadingHelper(mActivity);
		bloodglucosehelp.open();
		arrBMIReadingdetial = new ArrayList<BMIReadingentity>();
		Cursor cursor = bloodglucosehelp.executeQuery(StrgetBMIReadingdetail);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int cpretableID = cursor.getColumnIndex("recid");
				int cgender = cursor.getColumnIndex("gender");
				int cgendertype = cursor.getColumnIndex("gender_type");
				int cage = cursor.getColumnIndex("age");
				int cheight = cursor.getColumnIndex("height");
				int cweight = cursor.getColumnIndex("weight");
				int cbmicalculation = cursor.getColumnIndex("bmi_calculation");
				int ccreateddate = cursor.getColumnIndex("createddate");
				int ccreatedtime = cursor.getColumnIndex("createdtime");
				int csync = cursor.getColumnIndex("synchronous");

				while (!cursor.isAfterLast()) {
					Bmireading = new BMIReadingentity();
					Bmireading.setrecid(cursor.getLong(cpretableID));
					Bmireading.setcreatedtime(cursor.getString(ccreatedtime));
					Bmireading.setcreateddate(cursor.getString(ccreateddate));
					Bmireading.setgender(cursor.getString(cgender));
					Bmireading.setgender_type(cursor.getString(cgendertype));
					Bmireading.setage(cursor.getString(cage));
					Bmireading.setheight(cursor.getString(cheight));
					Bmireading.setweight(cursor.getString(cweight));
					Bmireading.setbmi_calculation(cursor.getString(cbmicalculation));
					Bmireading.setSync(cursor.getString(csync));
					arrBMIReadingdetial.add(Bmireading);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		bloodglucosehelp.close();
	}

	/**
	 * Height and weight pass through UDF local-to-server converters. Gender, gender type and the
	 * stored BMI value are sent as they are.
	 */
	private String CreateStrXmlBMIReadingDetail(BMIReadingentity bmi, String strSendhistory) {
		strSendhistory = strSendhistory + "\n\t\t<bmi id=\"" + bmi.getId() + "\">";
		strSendhistory = strSendhistory + "\n\t\t\t<gender>" + bmi.getgender() + "</gender>";
		strSendhistory = strSendhistory + "\n\t\t\t<gendertype>" + bmi.getgender_type() + "</gendertype>";
		strSendhistory = strSendhistory + "\n\t\t\t<height>" + UDF.ConvertHeightLocaltoServer(bmi.getheight()) + "</height>";
		strSendhistory = strSendhistory + "\n\t\t\t<weight>" + UDF.ConvertWeightLocaltoServer(bmi.getweight()) + "</weight>";
		strSendhistory = strSendhistory + "\n\t\t\t<bmicalculation>" + bmi.getbmi_calculation() + "</bmicalculation>";
		strSendhistory = strSendhistory + "\n\t\t\t<createddatetime>"
				+ UDF.formatDateFullYEARMONTHDAY(bmi.getcreateddate() + " " + bmi.getcreatedtime()) + "</createddatetime>";

		strSendhistory = strSendhistory + "\n\t\t\t<synchronize>" + bmi.getSync() + "</synchronize>";

		strSendhistory = strSendhistory + "\n\t\t</bmi>";
		return strSendhistory;
	}

	/** Builds the INR XML for rows not yet synchronised. */
	private String SendINRReadingHistoryTOdb() {
		// The builder takes its rows from GetINRReadingHistorytodb, which must run first to
		// refresh the list.
		GetINRReadingHistorytodb();
		String strSendhistory = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		strSendhistory += "<root status=\"1\">";
		if (arrINRReadingdetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t<inrs count=\"" + arrINRReadingdetial.size() + "\">";
		}
		for (int i = 0; i < arrINRReadingdetial.size(); i++) {
			INRReadingentity BloodGlucose = new INRReadingentity();
			BloodGlucose = arrINRReadingdetial.get(i);
			strSendhistory = CreateStrXmlINRReadingDetail(BloodGlucose, strSendhistory);
		}
		if (arrINRReadingdetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t</inrs>\n";
		}
		strSendhistory = strSendhistory + "</root>";
		return strSendhistory;
	}

	/**
	 * @category INR Reading Detail
	 */
	private void GetINRReadingHistorytodb() {
		// Reads inr rows not marked S. The takenwhere column is kept as text here and converted
		// for the server only when the XML is written.
		INRReadingentity inrreading;
		String StrgetINRReadingdetail = "SELECT * FROM inr WHERE synchronous!='S'";
		INRReadingHelper bloodglucosehelp = new INRReadingHelper(mActivity);
		bloodglucosehelp.open();
		arrINRReadingdetial = new ArrayList<INRReadingentity>();
		Cursor cursor = bloodglucosehelp.executeQuery(StrgetINRReadingdetail);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int cpretableID = cursor.getColumnIndex("recid");
				int creading = cursor.getColumnIndex("reading");
				int cdosages = cursor.getColumnIndex("dosage");
				int ctakenwhen = cursor.getColumnIndex("takenwhere");
				int ccreateddate = cursor.getColumnIndex("createddate");
				int ccreatedtime = cursor.getColumnIndex("createdtime");
				int csync = cursor.getColumnIndex("synchronous");
				while (!cursor.isAfterLast()) {
					inrreading = new INRReadingentity();
					inrreading.setrecid(cursor.getLong(cpretableID));
					inrreading.setcreatedtime(cursor.getString(ccreatedtime));
					inrreading.setcreateddate(cursor.getString(ccreateddate));
					inrreading.setreading(cursor.getString(creading));
					inrreading.setdosage(cursor.getString(cdosages));
					inrreading.settakenwhere(cursor.getString(ctakenwhen));
					inrreading.setSync(cursor.getString(csync));
					arrINRReadingdetial.add(inrreading);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		bloodglucosehelp.close();
	}

	/**
	 * takenwhere is the only field mapped by UDF; reading and dosage are sent as stored. The date
	 * and time are joined with a space as in the other readings.
	 */
	private String CreateStrXmlINRReadingDetail(INRReadingentity bloodglucose, String strSendhistory) {
		strSendhistory = strSendhistory + "\n\t\t<inr id=\"" + bloodglucose.getId() + "\">";
		strSendhistory = strSendhistory + "\n\t\t\t<reading>" + bloodglucose.getreading() + "</reading>";
		strSendhistory = strSendhistory + "\n\t\t\t<dosage>" + bloodglucose.getdosage() + "</dosage>";
		strSendhistory = strSendhistory + "\n\t\t\t<takenwhere>" + UDF.ConvertTakenwhereLocalTOServer(bloodglucose.gettakenwhere())
				+ "</takenwhere>";
		strSendhistory = strSendhistory + "\n\t\t\t<createddatetime>"
				+ UDF.formatDateFullYEARMONTHDAY(bloodglucose.getcreateddate() + " " + bloodglucose.getcreatedtime()) + "</createddatetime>";
		strSendhistory = strSendhistory + "\n\t\t\t<synchronize>" + bloodglucose.getSync() + "</synchronize>";
		strSendhistory = strSendhistory + "\n\t\t</inr>";
		return strSendhistory;
	}

	/** Builds the vaccination XML for rows not yet synchronised. */
	private String SendvaccinationsHistoryTOdb() {
		// The vaccinations tag has two spaces before count, as in the notes builder; XML treats
		// that as the same attribute.
		GetVaccinationHistorytodb();
		String strSendhistory = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		strSendhistory += "<root status=\"1\">";

		if (arrVaccinationdetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t<vaccinations  count=\"" + arrVaccinationdetial.size() + "\">";
		}
		for (int i = 0; i < arrVaccinationdetial.size(); i++) {
			VaccinationReadingentity BloodGlucose = new VaccinationReadingentity();
			BloodGlucose = arrVaccinationdetial.get(i);
			strSendhistory = CreateStrXmlVaccinationDetail(BloodGlucose, strSendhistory);
		}
		if (arrVaccinationdetial.size() > 0) {
			strSendhistory = strSendhistory + "\n\t</vaccinations>\n";
		}

		return strSendhistory += "</root>";
	}

	/**
	 * @category Vaccination Detail
	 */
	private void GetVaccinationHistorytodb() {
		VaccinationReadingentity vaccine;
		// Reads Vaccination rows not marked S, including their reminder date and end date, which
		// the XML writer reshapes.
		String StrgetVaccinationdetail = "SELECT * FROM Vaccination WHERE synchronous!='S'";
		VaccinationReadingHelper bloodglucosehelp = new VaccinationReadingHelper(mActivity);
		bloodglucosehelp.open();
		arrVaccinationdetial = new ArrayList<VaccinationReadingentity>();
		Cursor cursor = bloodglucosehelp.executeQuery(StrgetVaccinationdetail);
		if (cursor != null) {
			if (cursor.moveToFirst()) {

				int cpretableID = cursor.getColumnIndex("recid");
				int cvaccination = cursor.getColumnIndex("vaccin");
				int ccreateddate = cursor.getColumnIndex("createddate");
				int ccreatedtime = cursor.getColumnIndex("createdtime");
				int cendeffective = cursor.getColumnIndex("endeffdate");
				int creminderdate = cursor.getColumnIndex("reminderdate");
				int csync = cursor.getColumnIndex("synchronous");
				while (!cursor.isAfterLast()) {
					vaccine = new VaccinationReadingentity();
					vaccine.setrecid(cursor.getLong(cpretableID));
					vaccine.setcreatedtime(cursor.getString(ccreatedtime));
					vaccine.setcreateddate(cursor.getString(ccreateddate));
					vaccine.setvaccination(cursor.getString(cvaccination));
					vaccine.setReminderdate(cursor.getString(creminderdate));
					vaccine.setEndeffective(cursor.getString(cendeffective));
					vaccine.setSync(cursor.getString(csync));
					arrVaccinationdetial.add(vaccine);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		bloodglucosehelp.close();
	}

	/**
	 * reminderdate keeps only the part before the first space, so a date-and-time value is sent as
	 * its date alone, and an empty value stays empty. An end date equal to the all-zero datetime
	 * text is sent as an empty reminderendtime. Both getters must return non-null strings here.
	 */
	private String CreateStrXmlVaccinationDetail(VaccinationReadingentity bloodglucose, String strSendhistory) {
		strSendhistory = strSendhistory + "\n\t\t<vaccination id=\"" + bloodglucose.getId() + "\">";
		strSendhistory = strSendhistory + "\n\t\t\t<vaccin>" + bloodglucose.getvaccination() + "</vaccin>";
		strSendhistory = strSendhistory + "\n\t\t\t<createddatetime>"
				+ UDF.formatDateFullYEARMONTHDAY(bloodglucose.getcreateddate() + " " + bloodglucose.getcreatedtime()) + "</createddatetime>";
		strSendhistory = strSendhistory + "\n\t\t\t<reminderdate>"
				+ (bloodglucose.getReminderdate().length() > 0 ? bloodglucose.getReminderdate().split(" ")[0] : "") + "</reminderdate>";
		strSendhistory = strSendhistory + "\n\t\t\t<reminderendtime>"
				+ (bloodglucose.getEndeffective().equalsIgnoreCase("0000-00-00 00:00:00") ? "" : bloodglucose.getEndeffective()) + "</reminderendtime>";

		strSendhistory = strSendhistory + "\n\t\t\t<synchronize>" + bloodglucose.getSync() + "</synchronize>";

		strSendhistory = strSendhistory + "\n\t\t</vaccination>";
		return strSendhistory;
	}

	/** Builds the notes XML for rows not yet synchronised. */
	private String SendNotesHistoryTOdb() {
		// Notes version of the builder: a notes wrapper with a count only when rows exist.
		GetNotesHistorytodb();
		String strSendhistory = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		strSendhistory += "<root status=\"1\">";
		if (arrNotesdetial.size() > 0)
			strSendhistory = strSendhistory + "\n\t<notes  count=\"" + arrNotesdetial.size() + "\">";
		for (int i = 0; i < arrNotesdetial.size(); i++) {
			Note BloodGlucose = new Note();
			BloodGlucose = arrNotesdetial.get(i);
			strSendhistory = CreateStrXmlNotesDetail(BloodGlucose, strSendhistory);
		}
		if (arrNotesdetial.size() > 0)
			strSendhistory = strSendhistory + "\n\t</notes>\n";
		strSendhistory = strSendhistory + "</root>";
		return strSendhistory;
	}

	private void GetNotesHistorytodb() {
		Note notes;
		// Reads notes rows not marked S, including the last modify date, which is sent as
		// updatedatetime.
		String StrgetNotesdetail = "SELECT * FROM notes WHERE synchronous!='S'";
		NoteHelper noteshelp = new NoteHelper(mActivity);
		noteshelp.open();
		arrNotesdetial = new ArrayList<Note>();
		Cursor cursor = noteshelp.executeQuery(StrgetNotesdetail);
		if (cursor != null) {
			if (cursor.moveToFirst()) {

				int cpretableID = cursor.getColumnIndex("recid");
				int cvaccination = cursor.getColumnIndex("note");
				int ccreateddate = cursor.getColumnIndex("createddate");
				int cmodifytime = cursor.getColumnIndex("modifydate");
				int cendeffective = cursor.getColumnIndex("endeffectivedate");
				int csync = cursor.getColumnIndex("synchronous");
				while (!cursor.isAfterLast()) {
					notes = new Note();
					notes.setId(cursor.getString(cpretableID));
					notes.setCreatedDate(cursor.getString(ccreateddate));
					notes.setLastUpdateDate(cursor.getString(cmodifytime));
					notes.setNote(cursor.getString(cvaccination));
					notes.setEndeffectiveDate(cursor.getString(cendeffective));
					notes.setSync(cursor.getString(csync));
					arrNotesdetial.add(notes);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		noteshelp.close();
	}

	/**
	 * Unlike the medicine and prescription builders, the note text is concatenated without
	 * UDF.convertFromUTF8. An end date equal to the all-zero datetime text becomes an empty
	 * endeffdate element.
	 */
	private String CreateStrXmlNotesDetail(Note notes, String strSendhistory) {

		strSendhistory = strSendhistory + "\n\t\t<note id=\"" + notes.getId() + "\">";
		strSendhistory = strSendhistory + "\n\t\t\t<notedetail>" + notes.getNote() + "</notedetail>";
		strSendhistory = strSendhistory + "\n\t\t\t<createddatetime>" + notes.getCreatedDate() + "</createddatetime>";
		strSendhistory = strSendhistory + "\n\t\t\t<updatedatetime>" + notes.getLastUpdateDate() + "</updatedatetime>";
		strSendhistory = strSendhistory + "\n\t\t\t<endeffdate>"
				+ (notes.getEndeffectiveDate().equalsIgnoreCase("0000-00-00 00:00:00") ? "" : notes.getEndeffectiveDate()) + "</endeffdate>";
		strSendhistory = strSendhistory + "\n\t\t\t<synchronize>" + notes.getSync() + "</synchronize>";

		strSendhistory = strSendhistory + "\n\t\t</note>";
		return strSendhistory;
	}

	/**
	 * Updates the in-memory priority and stores it with commit, which writes synchronously before
	 * returning, so the choice is on disk before the next server call reads the field.
	 */
	private void FillValuepreferences(String PriorityPrefValue1) {
		PriorityPrefValue = PriorityPrefValue1;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Priority, PriorityPrefValue);
		editor.commit();
	}

	/**
	 * Persists the current export counter under NoSyncCount.
	 */
	private void FillSynvalueprefereces() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("NoSyncCount", syncount);
		editor.commit();
	}

	/**
	 * Advances the rotating export slot and exports the database into it before each sync. Worked
	 * example: a stored 3 resets to 0 and becomes 1; a stored 1 becomes 2. With no stored value,
	 * the field's current value is the default, which is 0 on a fresh activity and so gives 1. The
	 * exportDB result leads to no action, and the new count is saved either way.
	 */
	private void OnPreAsyncTaskFuncation() {
		syncount = preferences.getInt("NoSyncCount", syncount);
		if (syncount >= 3) {
			syncount = 0;
		}
		syncount = syncount + 1;
		if (UDF.exportDB(mActivity, syncount)) {
		}
		FillSynvalueprefereces();
	}

	private void SDcardTouseResource() {
		// Loads idle and pressed images for the sync, next and back buttons by name through
		// UDF.getDynamicDrawable and applies the idle ones. onTouch swaps between each pair.
		SyncDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
		SyncDrawablearr[1] = UDF.getDynamicDrawable("signinhover", mActivity);
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		BtnsyncBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsyncoptionBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsyncoptionSave.setBackgroundDrawable(NextDrawablearr[0]);
		Btnsynchronous.setBackgroundDrawable(SyncDrawablearr[0]);
		btnsyncstodata.setBackgroundDrawable(SyncDrawablearr[0]);
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Shows the pressed image on ACTION_DOWN and restores the idle one on ACTION_UP. Returning
		// false leaves the event unconsumed, so the button still receives its click.
		if (view == Btnsynchronous || view == btnsyncstodata) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundDrawable(SyncDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundDrawable(SyncDrawablearr[0]);
			}
		} else if (view == btnsyncoptionSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnsyncoptionSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnsyncoptionSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (view == BtnsyncBack || view == btnsyncoptionBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}

	/*
	 * The run method
	 */

	private Runnable mLaunchTask1 = new Runnable() {
		// Closes the drawer at once; it is posted with a delay after the closing animation starts
		// so the animation can play first.
		public void run() {
			SlidingDrawer.close();
		}
	};

	/**
	 * Handler
	 */

	Handler handler = new Handler() {
		// Runs on the UI thread with the registration code and dismisses the connecting dialog
		// first. Code 1 exports and starts the task. Code 2 offers a yes/no dialog with the
		// account's error message, and yes does the same as 1. Codes 4 and 3 show the internet and
		// server messages. Any other code shows nothing further.
		public void handleMessage(Message msg) {
			PD.dismiss();
			if (msg.what == 1) {
				OnPreAsyncTaskFuncation();
				// Resets the stage so the task's loop begins with the session request.
				type = "Session";
				aynctaskmultiplethread = new AsyncTaskMultipleThread(mActivity);
				aynctaskmultiplethread.execute();
			} else if (msg.what == 2) {
				showDialogoCancel_OK(createaccount.getErrormsg(), mActivity);
			} else if (msg.what == 4) {
				UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
			} else if (msg.what == 3) {
				UDF.showDialog(getString(R.string.msg_Server_Error), mActivity);
			}
		}
	};

	/**
	 * Runs the stage chain in the background. Response always holds the last code returned by an
	 * HTTPClient call, or the 3 forced on a missing session. onPostExecute decides success from
	 * that value alone, so the final call of the run decides the outcome.
	 */
	public class AsyncTaskMultipleThread extends AsyncTask<Void, Integer, Void> {
		int Response;
		private Activity context;
		/**
		 * message is written on the worker thread just before each publishProgress and read on the
		 * UI thread in onProgressUpdate.
		 */
		String sendingdata1 = "", sendingdata2 = "", message = "";

		public AsyncTaskMultipleThread(Activity context) {
			// The activity is kept as context for strings, dialogs, helpers and every HTTPClient
			// call.
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Creates a new non-cancelable progress dialog in PD, replacing the one the Handler
			// dismissed, so back presses cannot close it while the task runs.
			super.onPreExecute();
			message = getString(R.string.msg_sync_establishing_connection);
			PD = new ProgressDialog(Syncprocess.this);
			PD.setMessage(message);
			PD.setCancelable(false);
			PD.show();
		}

		/** Steps through each data type in turn until a step fails or all are done. */
		@Override
		protected Void doInBackground(Void... unused) {
			// Flag ends the loop. Every branch ends with continue, so each pass runs exactly one
			// stage chosen by type and then either advances type or clears Flag. Cancellation is
			// checked only between stages, not during an HTTP call.
			boolean Flag = true;
			while (Flag && !isCancelled()) {
				if (type.equalsIgnoreCase("Session")) {
					message = getString(R.string.msg_sync_establishing_connection);
					publishProgress(0);
					// A session value of 0 after this call ends the run with Response forced to 3,
					// which onPostExecute reports with its generic failure message.
					Response = HTTPClient.GetSessionForsync(context, createaccount);
					if (createaccount.getSession() == 0) {
						Flag = false;
						Response = 3;// No session: treated as server error
						continue;
					}
					type = "Medicine";
					continue;
				}
				// Medicine is compared case-sensitively, while the other stages use
				// equalsIgnoreCase. The stage names are always assigned with exactly the case they
				// are compared against.
				if (type.equals("Medicine")) {
					if (arrsyncoption.get(0).getSelected().equalsIgnoreCase("TRUE")) {
						// The option's first-time flag is copied into the account before the
						// calls, so HTTPClient receives it together with the account.
						createaccount.setFirsttime(arrsyncoption.get(0).getFirstTimeSyncProcess());
						// On a first sync (Y), the server copy is received first in mode 1 and the
						// local payload is sent after it in mode 0. Otherwise the send comes
						// first. Either order ends with a finalise call in mode 2 that carries the
						// empty completion body.
						if (arrsyncoption.get(0).getFirstTimeSyncProcess().equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_medicine);
							publishProgress(1);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/syncwebsite.php", context, "", PriorityPrefValue, 1, type, createaccount);
							// The send runs only when the receive returned 12, and finalising runs
							// only when Response is then 11. For example, receive 12 then send 11
							// finalises the stage. A receive returning neither 12 nor 11 stops the
							// loop with that code in Response.
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_medicine);
								publishProgress(2);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/syncdeviceapps.php", context, SendMedicineDetailTOdb, PriorityPrefValue, 0, type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_medicine);
								publishProgress(3);
								// After the finalise call, UDF.UpdateSyncTable marks the local
								// rows S and the stage moves to ReOrder. Response keeps the
								// finalise code for the next stage or for onPostExecute.
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/synccomplete.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								/**
								 * UPDATE MEDICINE DETAILS TABLE BY
								 * S(synchronous)
								 */
								UDF.UpdateSyncTable(context, "S");
								type = "ReOrder";
							} else {
								Flag = false;
							}
						} else {
							// Send-first order for later syncs: 11 from the send leads to the
							// receive, and 12 from the receive leads to finalising.
							message = getString(R.string.msg_sync_sending_medicine);
							publishProgress(1);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/syncdeviceapps.php", context, SendMedicineDetailTOdb, PriorityPrefValue, 0, type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_medicine);
								publishProgress(2);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/syncwebsite.php", context, "", PriorityPrefValue, 1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_medicine);
								publishProgress(3);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/synccomplete.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								/**
								 * UPDATE MEDICINE DETAILS TABLE BY
								 * S(synchronous)
								 */
								UDF.UpdateSyncTable(context, "S");
								type = "ReOrder";
							} else {
								Flag = false;
							}
						}

					} else {
						// Unselected medicines go straight to ReOrder, which tests the same option
						// again and moves on.
						type = "ReOrder";
					}
					continue;
				} else if (type.equalsIgnoreCase("ReOrder")) {
					// As for the medicines: receive-first on the first sync, else send-first. When
					// option 0 is not selected, the stage moves straight to Bloodpressure.
					if (arrsyncoption.get(0).getFirstTimeSyncProcess().equalsIgnoreCase("Y")) {
						// This stage tests the first-time flag before the selection, the reverse
						// of the other stages. The outcome matches them, because an unselected
						// option leads to Bloodpressure in both branches.
						createaccount.setFirsttime(arrsyncoption.get(0).getFirstTimeSyncProcess());
						if (arrsyncoption.get(0).getSelected().equalsIgnoreCase("TRUE")) {
							message = getString(R.string.msg_sync_receiving_re_order);
							publishProgress(4);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receivereordersync.php", context, "", PriorityPrefValue, 1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_re_order);
								publishProgress(5);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendreordersync.php", context, SendReorderHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_re_order);
								publishProgress(6);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/reordertransactionstatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								// The first-sync path marks re-orders through UDF.updateRemender,
								// while the later-sync path below uses UDF.updatePendingRemender.
								UDF.updateRemender(context, "S");
								type = "Bloodpressure";
							} else {
								Flag = false;
							}
						} else {
							type = "Bloodpressure";
						}
					} else {
						if (arrsyncoption.get(0).getSelected().equalsIgnoreCase("TRUE")) {
							message = getString(R.string.msg_sync_sending_re_order);
							publishProgress(4);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendreordersync.php", context, SendReorderHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_re_order);
								publishProgress(5);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receivereordersync.php", context, "", PriorityPrefValue, 1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_re_order);
								publishProgress(6);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/reordertransactionstatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updatePendingRemender(context, "S");
								type = "Bloodpressure";
							} else {
								Flag = false;
							}
						} else {
							type = "Bloodpressure";
						}
					}
					continue;
				} else if (type.equalsIgnoreCase("Bloodpressure")) {
					// Blood pressure copies its first-time flag before checking selection, as
					// glucose, BMI and INR do. Medicines, vaccinations and notes copy it only when
					// selected.
					createaccount.setFirsttime(arrsyncoption.get(1).getFirstTimeSyncProcess());
					if (arrsyncoption.get(1).getSelected().equalsIgnoreCase("TRUE")) {
						if (arrsyncoption.get(1).getFirstTimeSyncProcess().equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_blood_pressure);
							publishProgress(7);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receivebloodpressure.php", context, "", PriorityPrefValue, 1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_blood_pressure);
								publishProgress(8);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendbloodpressure.php", context, SendBloodPressureHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_blood_pressure);
								publishProgress(9);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/bloodpressurestatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								// Marks local blood pressure rows S after finalising and moves on
								// to blood glucose.
								UDF.updateBloodPressure(context, "S");
								type = "Bloodglucose";
							} else {
								Flag = false;
							}
						} else {
							message = getString(R.string.msg_sync_sending_blood_pressure);
							publishProgress(7);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendbloodpressure.php", context, SendBloodPressureHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_blood_pressure);
								publishProgress(8);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receivebloodpressure.php", context, "", PriorityPrefValue, 1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_blood_pressure);
								publishProgress(9);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/bloodpressurestatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateBloodPressure(context, "S");
								type = "Bloodglucose";
							} else {
								Flag = false;
							}
						}
					} else {
						type = "Bloodglucose";
					}
					continue;
				} else if (type.equalsIgnoreCase("Bloodglucose")) {
					// Same three-call pattern as blood pressure, on option 2, with progress steps
					// 10 to 12 and UDF.updateBloodGlucose marking rows.
					createaccount.setFirsttime(arrsyncoption.get(2).getFirstTimeSyncProcess());
					if (arrsyncoption.get(2).getSelected().equalsIgnoreCase("TRUE")) {
						if (arrsyncoption.get(2).getFirstTimeSyncProcess().equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_blood_glucose);
							publishProgress(10);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receivebloodglucose.php", context, "", PriorityPrefValue, 1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_blood_glucose);
								publishProgress(11);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendbloodglucose.php", context, SendBloodGlucoseHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_blood_glucose);
								publishProgress(12);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/bloodglucosestatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateBloodGlucose(context, "S");
								type = "BMIReading";
							} else {
								Flag = false;
							}
						} else {
							message = getString(R.string.msg_sync_sending_blood_glucose);
							publishProgress(10);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendbloodglucose.php", context, SendBloodGlucoseHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_blood_glucose);
								publishProgress(11);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receivebloodglucose.php", context, "", PriorityPrefValue, 1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_blood_glucose);
								publishProgress(12);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/bloodglucosestatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateBloodGlucose(context, "S");
								type = "BMIReading";
							} else {
								Flag = false;
							}
						}
					} else {
						type = "BMIReading";
					}
					continue;
				} else if (type.equalsIgnoreCase("BMIReading")) {
					// Same pattern on option 3 for BMI, with progress steps 13 to 15; success
					// moves to INRReading.
					createaccount.setFirsttime(arrsyncoption.get(3).getFirstTimeSyncProcess());
					if (arrsyncoption.get(3).getSelected().equalsIgnoreCase("TRUE")) {
						if (arrsyncoption.get(3).getFirstTimeSyncProcess().equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_bmi);
							publishProgress(13);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receivebmi.php", context, "", PriorityPrefValue, 1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_bmi);
								publishProgress(14);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendbmi.php", context, SendBMIReadingHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_bmi);
								publishProgress(15);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/bmistatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateBmireading(context, "S");
								type = "INRReading";
							} else {
								Flag = false;
							}
						} else {
							message = getString(R.string.msg_sync_sending_bmi);
							publishProgress(13);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendbmi.php", context, SendBMIReadingHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_bmi);
								publishProgress(14);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receivebmi.php", context, "", PriorityPrefValue, 1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_bmi);
								publishProgress(15);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/bmistatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateBmireading(context, "S");
								type = "INRReading";
							} else {
								Flag = false;
							}
						}
					} else {
						type = "INRReading";
					}
					continue;
				} else if (type.equalsIgnoreCase("INRReading")) {
					// Same pattern on option 4 for INR, with progress steps 16 to 18; success
					// moves to Vaccination.
					createaccount.setFirsttime(arrsyncoption.get(4).getFirstTimeSyncProcess());
					if (arrsyncoption.get(4).getSelected().equalsIgnoreCase("TRUE")) {
						if (arrsyncoption.get(4).getFirstTimeSyncProcess().equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_inr);
							publishProgress(16);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receiveinr.php", context, "", PriorityPrefValue, 1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_inr);
								publishProgress(17);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendinr.php", context, SendINRReadingHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_inr);
								publishProgress(18);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/inrstatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateInrreading(context, "S");
								type = "Vaccination";
							} else {
								Flag = false;
							}
						} else {
							message = getString(R.string.msg_sync_sending_inr);
							publishProgress(16);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendinr.php", context, SendINRReadingHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_inr);
								publishProgress(17);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receiveinr.php", context, "", PriorityPrefValue, 1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_inr);
								publishProgress(18);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/inrstatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateInrreading(context, "S");
								type = "Vaccination";
							} else {
								Flag = false;
							}
						}
					} else {
						type = "Vaccination";
					}
					continue;
				} else if (type.equalsIgnoreCase("Vaccination")) {
					// Same pattern on option 5 for vaccinations, with progress steps 19 to 21;
					// success, or the option being unselected, moves to Notes.
					if (arrsyncoption.get(5).getSelected().equalsIgnoreCase("TRUE")) {
						createaccount.setFirsttime(arrsyncoption.get(5).getFirstTimeSyncProcess());
						if (arrsyncoption.get(5).getFirstTimeSyncProcess().equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_vaccination);
							publishProgress(19);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receivevaccinations.php", context, "", PriorityPrefValue, 1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_vaccination);
								publishProgress(20);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendvaccinations.php", context, SendvaccinationsHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_vaccination);
								publishProgress(21);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/vaccinationsstatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateVaccination(context, "S");
								type = "Notes";
							} else {
								Flag = false;
							}
						} else {
							message = getString(R.string.msg_sync_sending_vaccination);
							publishProgress(19);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendvaccinations.php", context, SendvaccinationsHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_vaccination);
								publishProgress(20);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/receivevaccinations.php", context, "", PriorityPrefValue, 1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_vaccination);
								publishProgress(21);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/vaccinationsstatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateVaccination(context, "S");
								type = "Notes";
							} else {
								Flag = false;
							}
						}
					} else {
						type = "Notes";
					}
					continue;
				} else if (type.equalsIgnoreCase("Notes")) {
					// Notes is the last stage. Every path here clears Flag, so the loop ends
					// whether the calls succeed or fail, or the option is unselected.
					if (arrsyncoption.get(6).getSelected().equalsIgnoreCase("TRUE")) {
						createaccount.setFirsttime(arrsyncoption.get(6).getFirstTimeSyncProcess());
						if (arrsyncoption.get(6).getFirstTimeSyncProcess().equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_notes);
							publishProgress(22);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/recievenotes.php", context, "", PriorityPrefValue, 1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_notes);
								publishProgress(23);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendnotes.php", context, SendNotesHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_notes);
								publishProgress(24);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/notesstatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateNotes(context, "S");
								Flag = false;
								// publishProgress only refreshes the dialog with the current
								// message; onProgressUpdate does not read the integer.
								publishProgress(1);
							} else {
								Flag = false;
							}
						} else {
							message = getString(R.string.msg_sync_sending_notes);
							publishProgress(22);
							Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/sendnotes.php", context, SendNotesHistoryTOdb, PriorityPrefValue, 0, type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_notes);
								publishProgress(23);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/recievenotes.php", context, "", PriorityPrefValue, 1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_notes);
								publishProgress(24);
								Response = HTTPClient.GetServerDataToRecord("https://www.medsync.example/pc/notesstatus.php", context, CreateStrXmllCompleted(), PriorityPrefValue, 2, type, createaccount);
								UDF.updateNotes(context, "S");
								Flag = false;
								publishProgress(1);
							} else {
								Flag = false;
							}
						}
					} else {
						// With notes unselected, Response still holds the code set by an earlier
						// stage, and that code decides the result in onPostExecute.
						Flag = false;
						publishProgress(1);
					}
					continue;
				}
			}
			// Nothing is returned; the outcome travels to onPostExecute in Response.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Shows the message the worker wrote before it published this update.
			PD.setMessage(message);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute when the task is cancelled. onPause later sees
			// isCancelled and calls UDF.importDB.
			Flag_Cancell = true;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Response 1 is the only success code. It dismisses the dialog and flips each selected
			// option's first-time flag to N, so later syncs use the send-first order, while
			// unselected options keep their flag. It then records FirstTimeSync as true and closes
			// the screen.
			if (Response == 1) {
				PD.dismiss();
				Flag_Cancell = false;
				SyncselectionHelper helper = new SyncselectionHelper(context);
				helper.open();
				for (Sync_Optionentity syncprocess : arrsyncoption) {
					if (syncprocess.getSelected().equalsIgnoreCase("TRUE"))
						helper.Update_FirstSyncProcess(syncprocess.getId(), "N");
				}
				helper.close();

				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("FirstTimeSync", true);
				editor.commit();
				finish();
			} else {
				errortypefuncation();
			}
			super.onPostExecute(result);
		}

		private void errortypefuncation() {
			// Codes 2 and 3 show the same message, as does any other unexpected code. The progress
			// dialog is dismissed for every code.
			if (Response == 4) {
				// Code 4 is the only code with its own message, the missing-internet string; every
				// path dismisses PD first.
				PD.dismiss();
				UDF.showDialog(context.getString(R.string.error_internetnotavailable), context);
			} else if (Response == 2) {
				PD.dismiss();
				UDF.showDialog(context.getString(R.string.Sync_No_Send_data_server), context);
			} else if (Response == 3) {
				PD.dismiss();
				UDF.showDialog(context.getString(R.string.Sync_No_Send_data_server), context);
			} else {
				PD.dismiss();
				UDF.showDialog(context.getString(R.string.Sync_No_Send_data_server), context);
			}
		}
	}

	/**
	 * Adapter for the sync option list (lvselectsyncoption).
	 */
	private class SyncOptionSellectedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads arrsyncoption live, so replacing that list and calling notifyDataSetChanged is
			// enough to refresh the rows.
			return arrsyncoption.size();
		}

		@Override
		public Object getItem(int position) {
			return arrsyncoption.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The row position doubles as its id.
			return id;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// Reuses a recycled row when one is given and rebinds the name and check state each
			// time, so a recycled row never keeps the previous option's tick. Any selected value
			// other than exactly FALSE shows as ticked.
			final Sync_Optionentity entity = arrsyncoption.get(position);
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			if (v == null) {
				v = inflater.inflate(R.layout.genrateimage_list_row, null);
			}
			final CheckBox chkMedicineName = (CheckBox) v.findViewById(R.id.chkimageselectname);
			final TextView tvMedicineName = (TextView) v.findViewById(R.id.tvimageselectname);
			tvMedicineName.setText(entity.getName());
			v.setTag(entity);
			if (entity.getSelected().equals("FALSE")) {
				chkMedicineName.setChecked(false);
			} else {
				chkMedicineName.setChecked(true);
			}
			// The whole row is clickable. A click toggles the checkbox, mirrors the new state into
			// the entity as TRUE or FALSE and redraws the list. Nothing is saved until the
			// drawer's Save button writes the list through the helper.
			OnClickListener clickListener = new OnClickListener() {
				public void onClick(View v) {
					if (chkMedicineName.isChecked()) {
						chkMedicineName.setChecked(false);
					} else {
						chkMedicineName.setChecked(true);
					}
					if (chkMedicineName.isChecked()) {
						entity.setSelected("TRUE");
					} else {
						entity.setSelected("FALSE");
					}
					arrsyncoption.set(position, entity);
					adapter.notifyDataSetChanged();
				}
			};
			v.setOnClickListener(clickListener);
			return v;
		}
	}

	/**
	 * @category Shows a yes/no dialog; yes starts the sync
	 * @param msg
	 * @param activity
	 */
	public void showDialogoCancel_OK(String msg, final Activity activity) {
		// A translucent dialog without a title bar. No only dismisses it; Yes runs the same start
		// sequence as the Handler's code 1: export, reset the stage to Session, then start a new
		// task.
		final Dialog lDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		TextView ititle = (TextView) (lDialog.findViewById(R.id.dialog_title));
		ititle.setText(getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(activity));
		TextView msgtext = (TextView) (lDialog.findViewById(R.id.dialog_message));
		msgtext.setTypeface(UDF.getTypeface(activity));
		msgtext.setText(msg);
		Button ok = (Button) (lDialog.findViewById(R.id.ok));
		Button cancel = (Button) (lDialog.findViewById(R.id.cancel));
		cancel.setText(getString(R.string.label_No));
		ok.setTypeface(UDF.getTypeface(activity));
		ok.setText(activity.getString(R.string.label_yes));
		cancel.setTypeface(UDF.getTypeface(activity));
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				lDialog.dismiss();
				OnPreAsyncTaskFuncation();
				type = "Session";
				aynctaskmultiplethread = new AsyncTaskMultipleThread(mActivity);
				aynctaskmultiplethread.execute();
			}
		});
		lDialog.show();
	}

	/**
	 * @category Shows a message dialog; OK opens the sync option drawer
	 * @param msg
	 * @param activity
	 */
	private void showDialog(String msg, final Activity activity) {
		// OK reloads the options from the helper and opens the drawer, which takes the user
		// straight to the selection list that the failed check asked for.
		final Dialog lDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		TextView ititle = (TextView) (lDialog.findViewById(R.id.dialog_title));
		ititle.setText(activity.getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(activity));
		TextView msgtext = (TextView) (lDialog.findViewById(R.id.dialog_message));
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(activity));
		Button ok = (Button) (lDialog.findViewById(R.id.ok));
		ok.setTypeface(UDF.getTypeface(activity));
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				lDialog.dismiss();
				SyncselectionHelper helper = new SyncselectionHelper(mActivity);
				helper.open();
				arrsyncoption = helper.retivegenrateimage();
				helper.close();
				adapter.notifyDataSetChanged();
				SlidingDrawer.startAnimation(showBanneropen);
				SlidingDrawer.animateToggle();
			}
		});
		lDialog.show();
	}
}
