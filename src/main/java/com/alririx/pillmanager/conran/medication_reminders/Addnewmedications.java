/*
 * Lets the user create or edit one medication reminder: name, dose count in half steps, number of
 * days, the value stored as reminder_reorder, chosen times of day, chosen weekdays, or an
 * as-needed flag. onCreate takes a record id from saved state or from the intent. With an id,
 * displayDataFromDB fills the widgets from the database and snapshots the loaded values into the
 * BU_ fields; without one the screen starts on defaults. Clicks edit the counters and the shared
 * arrDaysOfWeek and arrPillTimes. Save runs checkValidations, then checkChanges, and only if both
 * pass starts SaveMedicineBack, whose background saveMedicineDetails writes the medicine row and
 * its per-day dose rows before the activity closes.
 */
package com.alririx.pillmanager.conran.medication_reminders;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.DateHelper;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.conran.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.conran.entity.Medicine;
import com.alririx.pillmanager.conran.entity.PillTime;
import com.alririx.pillmanager.conran.settings.SelectCountry;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click and touch listener: onClick dispatches by comparing the clicked view with
 * the stored widget fields, and onTouch only swaps the Save and Cancel backgrounds.
 */
public class Addnewmedications extends AppBaseActivity implements
		OnClickListener, OnTouchListener {

	Button btnSaveMediaction, cbaddMonday, cbaddTuesday, cbaddWednesday,
			cbaddThursday, cbaddFriday, cbaddSaturday, cbaddSunday,
			cbaddSelectAll, btnMedicineName, btnCancelMedication;
	LinearLayout ll_containtimesofday, ll_enableview03, ll_enableview01,
			ll_enableview04;
	EditText etMedicineName;
	private CheckBox cbTakenWhenNeeded;
	TextView txt_noofdosage, txt_NumberOfDays, tvEnterDosesLabel,
			txt_noofweek, Tv_01, Tv_011, TV_02, TV_021, TV_03, TV_04;
	Button btnplus_noofdosage, btnminus_noofdosage;
	Button btnplus_NumberOfDays, btnminus_NumberOfDays, btnplus_noofweek,
			btnminus_noofweek;
	/**
	 * Dose count, kept between 0.5 and 10 in steps of 0.5 by the plus and minus buttons. Each step
	 * is exactly representable as a double, so the == checks against 0.5 and 10.0 match.
	 */
	private Double noofdosage = 1.0;
	/**
	 * Times chosen for this medicine. The populateList listeners never add an id that is already
	 * present.
	 */
	public ArrayList<PillTime> arrPillTimes = new ArrayList<PillTime>();
	/**
	 * All configured times of day from TimeSettingHelper. populateList draws one row per entry, so
	 * this list must be loaded before displayDataFromDB or populateList runs.
	 */
	public ArrayList<PillTime> arrPillTimestotal = new ArrayList<PillTime>();
	/**
	 * While the screen is in use, arrDaysOfWeek holds the selected weekdays Monday-first (index 0
	 * Monday, 6 Sunday), matching the button tags. arrDaysOfTemp is scratch space for rotating it
	 * to and from the Sunday-first stored order.
	 */
	boolean[] arrDaysOfWeek, arrDaysOfTemp;
	/**
	 * Record id being edited; null means a new medicine. After a successful save it is replaced
	 * with the id returned by addMedicine.
	 */
	String medicineId;	
	Addnewmedications mActivity;
	String Tag = "Addnewmedications";
	private int noOfDays = 0;
	private int noofweek = 0;
	protected Drawable[] AddSelectedDrawablearr = new Drawable[2];
	protected Drawable[] AddDailyDrawablearr = new Drawable[12];
	//Final data value for check any changes or not
	String BU_MedName, BU_NumDay, BU_NumDos, BU_NumWeek;
	/**
	 * Filled only by displayDataFromDB. For a new medicine the BU_ strings stay null and
	 * checkChanges skips them, while the list, the day array and the flag compare against empty,
	 * all false and false.
	 */
	ArrayList<PillTime> BU_arrPillTimes = new ArrayList<PillTime>();
	boolean[] BU_arrDaysOfWeek = new boolean[7];
	boolean BU_TakenWhenNeeded;

	/**
	 * The recid lookup prefers the saved state over the intent. mappingWidgets must run first,
	 * because it loads the drawables that selectAllDaysOfWeek and displayDataFromDB paint with.
	 * arrDaysOfWeek and arrDaysOfTemp are allocated before either branch writes them.
	 */
	@Override
	protected void onCreate(Bundle null_string) {
		super.onCreate(null_string);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newaddpilminder);
		mActivity = this;
		mappingWidgets();
		arrDaysOfWeek = new boolean[7];
		arrDaysOfTemp = new boolean[7];
		if (null_string != null && null_string.containsKey("recid")) {
			medicineId = null_string.getString("recid");
		} else {
			medicineId = getIntent().getStringExtra("recid");
		}
		// Both branches load the full time list first, because displayDataFromDB and populateList
		// build the rows from arrPillTimestotal.
		if (medicineId != null) {
			TimeSettingHelper settingHelper = new TimeSettingHelper(mActivity);
			settingHelper.open();
			arrPillTimestotal = settingHelper.getTimes();
			settingHelper.close();
			displayDataFromDB();
		} else {
			// New medicine: one dose, zero for the day and week counters, no days selected and no
			// times checked.
			txt_noofdosage.setText(UDF.DoubleToStringonehalf(noofdosage));
			txt_noofweek.setText(String.valueOf(noofweek));
			txt_NumberOfDays.setText(String.valueOf(noOfDays));
			selectAllDaysOfWeek(false);
			TimeSettingHelper settingHelper = new TimeSettingHelper(mActivity);
			settingHelper.open();
			arrPillTimestotal = settingHelper.getTimes();
			settingHelper.close();
			populateList(arrPillTimestotal, true);
		}
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	/**
	 * Looks up every widget, picks the name entry mode, tags the day buttons, and attaches
	 * listeners and typefaces. SCardToUseResource is called here so the day-button drawables exist
	 * before anything paints them.
	 */
	private void mappingWidgets() {
		txt_NumberOfDays = (TextView) findViewById(R.id.txt_NumberOfDays);
		txt_noofdosage = (TextView) findViewById(R.id.txt_noofdosage);
		txt_noofweek = (TextView) findViewById(R.id.txt_noofweek);
		btnSaveMediaction = (Button) findViewById(R.id.btnSaveMediaction);
		btnCancelMedication = (Button) findViewById(R.id.btnCancelMediaction);
		btnminus_NumberOfDays = (Button) findViewById(R.id.btnminus_NumberOfDays);;
		btnminus_noofdosage = (Button) findViewById(R.id.btnminus_noofdosage);
		btnminus_noofweek = (Button) findViewById(R.id.btnminus_noofweek);
		btnplus_NumberOfDays = (Button) findViewById(R.id.btnplus_NumberOfDays);
		btnplus_noofdosage = (Button) findViewById(R.id.btnlpus_noofdosage);
		btnplus_noofweek = (Button) findViewById(R.id.btnplus_noofweek);
		tvEnterDosesLabel = (TextView) findViewById(R.id.tvEnterDosesLabel);
		Tv_01 = (TextView) findViewById(R.id.Tv_01);
		TV_02 = (TextView) findViewById(R.id.TV_02);
		TV_03 = (TextView) findViewById(R.id.Tv_03);
		TV_04 = (TextView) findViewById(R.id.tv_04);
		TV_021 = (TextView) findViewById(R.id.TV_021);
		Tv_011 = (TextView) findViewById(R.id.Tv_011);
		cbTakenWhenNeeded = (CheckBox) findViewById(R.id.cbTakenWhenNeeded);
		btnMedicineName = (Button) findViewById(R.id.btnMedicineName);
		etMedicineName = (EditText) findViewById(R.id.etpostcodesearch);

		// Reads the saved country into the shared static SelectCountry.countryId, keeping its
		// current value when no preference is stored.
		SelectCountry.countryId = UDF.getPreference(mActivity).getInt(
				SelectCountry.pre_Countryname, SelectCountry.countryId);

		// Depending on the country, the name comes either from a picker screen (the button) or
		// from free text. In free-text mode the watcher copies every edit into the hidden button,
		// so validation and saving read btnMedicineName in both modes.
		if (UDF.compareRegisterpharmacy(SelectCountry.countryId)) {
			btnMedicineName.setVisibility(View.VISIBLE);
			etMedicineName.setVisibility(View.GONE);
		} else {
			etMedicineName.setVisibility(View.VISIBLE);
			btnMedicineName.setVisibility(View.GONE);
			etMedicineName.addTextChangedListener(new CostomTextWatcher());
		}

		cbaddMonday = (Button) findViewById(R.id.cbaddMonday);
		cbaddTuesday = (Button) findViewById(R.id.cbaddTuesday);
		cbaddWednesday = (Button) findViewById(R.id.cbaddWednesday);
		cbaddThursday = (Button) findViewById(R.id.cbaddThursday);
		cbaddFriday = (Button) findViewById(R.id.cbaddFriday);
		cbaddSaturday = (Button) findViewById(R.id.cbaddSaturday);
		cbaddSunday = (Button) findViewById(R.id.cbaddSunday);
		cbaddSelectAll = (Button) findViewById(R.id.cbaddSelectAll);
		ll_enableview01 = (LinearLayout) findViewById(R.id.ll_enableview01);
		ll_enableview03 = (LinearLayout) findViewById(R.id.ll_enableview03);
		ll_enableview04 = (LinearLayout) findViewById(R.id.ll_enableview04);
		// These tags are the Monday-first indexes into arrDaysOfWeek that
		// onDaysOfWeekClickListener reads back.
		cbaddMonday.setTag(0);
		cbaddTuesday.setTag(1);
		cbaddWednesday.setTag(2);
		cbaddThursday.setTag(3);
		cbaddFriday.setTag(4);
		cbaddSaturday.setTag(5);
		cbaddSunday.setTag(6);
		cbaddMonday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddTuesday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddWednesday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddThursday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddFriday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddSaturday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddSunday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddSelectAll.setOnClickListener(onSelectAllDaysOfWeekClickListener);
		cbTakenWhenNeeded.setOnClickListener(mActivity);
		ll_containtimesofday = (LinearLayout) findViewById(R.id.ll_containtimesofday);
		btnMedicineName.setOnClickListener(this);
		btnminus_NumberOfDays.setOnClickListener(this);
		btnplus_NumberOfDays.setOnClickListener(this);
		btnminus_noofdosage.setOnClickListener(this);
		btnplus_noofdosage.setOnClickListener(this);
		btnminus_noofweek.setOnClickListener(this);
		btnplus_noofweek.setOnClickListener(this);
		btnSaveMediaction.setOnClickListener(this);
		btnCancelMedication.setOnClickListener(this);
		// The touch listeners only change the pressed background. onTouch returns false, so the
		// click listeners still fire.
		btnSaveMediaction.setOnTouchListener(this);
		btnCancelMedication.setOnTouchListener(this);
		SCardToUseResource();

		Typeface type = UDF.getTypeface(mActivity);
		cbaddMonday.setTypeface(type);
		cbaddMonday.setTypeface(type);
		cbaddTuesday.setTypeface(type);
		cbaddWednesday.setTypeface(type);
		cbaddThursday.setTypeface(type);
		cbaddFriday.setTypeface(type);
		cbaddSaturday.setTypeface(type);
		cbaddSunday.setTypeface(type);
		cbaddSelectAll.setTypeface(type);
		btnSaveMediaction.setTypeface(type);
		tvEnterDosesLabel.setTypeface(type);
		Tv_01.setTypeface(type);
		TV_02.setTypeface(type);
		Tv_011.setTypeface(type);
		TV_03.setTypeface(type);
		TV_04.setTypeface(type);
		TV_021.setTypeface(type);
	}
	
	/**
	 * Disables the week and day minus buttons when their counter already sits at zero, since
	 * neither can go lower.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (noofweek == 0) {
			enableDisableView(btnminus_noofweek, false);
		}
		if (noOfDays == 0) {
			enableDisableView(btnminus_NumberOfDays, false);
		}
		if (noofdosage == 0) {
			enableDisableView(btnminus_noofweek, false);
		}
	}

	/**
	 * Rebuilds the time rows from scratch, one per entry of listitems. A row's checkbox is ticked
	 * when arrPillTimes holds the same id. falg only chooses between normal and disabled text
	 * colours.
	 */
	private void populateList(ArrayList<PillTime> listitems,
			boolean falg) {
		if (ll_containtimesofday.getChildCount() > 0) {
			ll_containtimesofday.removeAllViews();
		}
		LayoutInflater myInflater = LayoutInflater.from(mActivity);

		// Each listener below captures its own pillTime and cbtime through these final locals.
		for (final PillTime pillTime : listitems) {
			final LinearLayout row = (LinearLayout) myInflater.inflate(
					R.layout.addselect_time_row, null);

			TextView tvTitle = (TextView) row.findViewById(R.id.tvTitle);
			TextView tvTime = (TextView) row.findViewById(R.id.tvTime);
			tvTitle.setText(pillTime.getTitle());
			tvTime.setText(pillTime.getTime());

			UDF.textviewtypefont(tvTitle, UDF.getTypeface(mActivity));
			UDF.textviewtypefont(tvTime, UDF.getTypeface(mActivity));
			if (falg == true) {
				tvTitle.setTextColor(getResources().getColor(
						R.color.dark_gray));
				tvTime.setTextColor(getResources()
						.getColor(R.color.dark_gray));
			} else {
				tvTitle.setTextColor(getResources().getColor(
						R.color.disable_text));
				tvTime.setTextColor(getResources().getColor(
						R.color.disable_text));
			}

			final CheckBox cbtime = (CheckBox) row.findViewById(R.id.cbtime);
			cbtime.setChecked(false);
			// Membership is matched by id.
			for (PillTime pillTime2 : arrPillTimes) {
				if (pillTime2.getId().equals(pillTime.getId())) {
					cbtime.setChecked(true);
					break;
				}
			}

			// The checkbox has already toggled itself when this runs, so the list is synced to the
			// new state: the time is added if checked and absent, and the matching id is removed
			// if unchecked.
			cbtime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cbtime.isChecked()) {
						boolean contains = false;
						for (PillTime pillTime2 : arrPillTimes) {
							if (pillTime2.getId()
									.equals(pillTime.getId())) {
								contains = true;
								break;
							}
						}
						if (!contains) {
							arrPillTimes.add(pillTime);
						}
					} else {
						for (PillTime pillTime2 : arrPillTimes) {
							if (pillTime2.getId()
									.equals(pillTime.getId())) {
								// Breaking right after remove keeps the for-each iterator from
								// advancing over the changed list.
								arrPillTimes.remove(pillTime2);
								break;
							}
						}
					}
				}
			});

			// A tap anywhere on the row flips the checkbox by hand, then applies the same
			// add-or-remove rule as the checkbox listener.
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cbtime.isChecked()) {
						cbtime.setChecked(false);
					} else {
						cbtime.setChecked(true);
					}

					if (cbtime.isChecked()) {
						boolean contains = false;
						for (PillTime pillTime2 : arrPillTimes) {
							if (pillTime2.getId()
									.equals(pillTime.getId())) {
								contains = true;
								break;
							}
						}
						if (!contains) {
							arrPillTimes.add(pillTime);
						}
					} else {
						for (PillTime pillTime2 : arrPillTimes) {
							if (pillTime2.getId()
									.equals(pillTime.getId())) {
								arrPillTimes.remove(pillTime2);
								break;
							}
						}
					}
				}
			});
			ll_containtimesofday.addView(row);
		}
	}

	/**
	 * Fills the widgets from the medicine row and records each shown value in the BU_ fields for
	 * checkChanges. It needs arrDaysOfWeek, arrDaysOfTemp and arrPillTimestotal set, as onCreate
	 * does. If the cursor has no row, nothing is shown.
	 */
	private void displayDataFromDB() {
		MedicineHelper medicineHelper = new MedicineHelper(this);
		medicineHelper.open();
		Cursor c = medicineHelper.getMedicine(medicineId);
		if (c != null && c.moveToFirst()) {
			btnMedicineName.setText(c.getString(c.getColumnIndex("name")));
			etMedicineName.setText(c.getString(c.getColumnIndex("name")));
			BU_MedName = btnMedicineName.getText().toString();

			// number_of_days is stored as text. An unparsable, empty or non-positive value is
			// shown as 0; for example, "abc" leaves q at 0 and displays "0". noOfDays is then read
			// back from the displayed text.
			String noOfDaysToTakeMedicine = c.getString(c.getColumnIndex("number_of_days"));
			noofweek = c.getInt(c.getColumnIndex("reminder_reorder"));

			int q = 0;
			try {
				q = Integer.parseInt(noOfDaysToTakeMedicine);
			} catch (Exception e) {
			}

			if (!TextUtils.isEmpty(noOfDaysToTakeMedicine) && q > 0) {
				txt_NumberOfDays.setText(c.getString(c
						.getColumnIndex("number_of_days")));
			} else {
				txt_NumberOfDays.setText("0");
			}

			BU_NumDay = txt_NumberOfDays.getText().toString();
			txt_noofweek.setText(String.valueOf(noofweek));
			BU_NumWeek = txt_noofweek.getText().toString();
			noOfDays = Integer.valueOf(txt_NumberOfDays.getText().toString());

			// Boolean.parseBoolean is true only for "true", ignoring case. Any other value, or
			// null, means a scheduled medicine.
			String takenWhenNeeded = c.getString(c.getColumnIndex("takenwhenneeded"));
			boolean isTakenWhenNeeded = Boolean.parseBoolean(takenWhenNeeded);

			BU_TakenWhenNeeded = isTakenWhenNeeded;

			// Quantity is stored either as "1/2" or as a decimal string such as "1.5", the form
			// that saveMedicineDetails writes.
			String strQty = c.getString(c.getColumnIndex("quantity"));

			if (strQty.equalsIgnoreCase("1/2")) {
				noofdosage = 0.5;
			} else {
				noofdosage = Double.valueOf(strQty);
			}

			txt_noofdosage.setText(UDF.DoubleToStringonehalf(noofdosage));
			BU_NumDos = txt_noofdosage.getText().toString();
			if (!isTakenWhenNeeded) {
				String daysOfWeekString = c.getString(c.getColumnIndex("days_of_week"));

				// Stored days are seven '0'/'1' characters starting on Sunday; for example,
				// "0111110" is Monday to Friday. A string of six or fewer characters leaves every
				// day as it was, which is all false on first load.
				if (daysOfWeekString.length() > 6) {
					for (int i = 0; i < 7; i++) {
						if (daysOfWeekString.charAt(i) == '1') {
							arrDaysOfWeek[i] = true;
						} else {
							arrDaysOfWeek[i] = false;
						}
					}
				}
				// Stored order starts on Sunday, the buttons start on Monday
				arrDaysOfTemp[0] = arrDaysOfWeek[1];//monday value
				arrDaysOfTemp[1] = arrDaysOfWeek[2];//tuesday value
				arrDaysOfTemp[2] = arrDaysOfWeek[3];//wednesday value
				arrDaysOfTemp[3] = arrDaysOfWeek[4];//thursday value
				arrDaysOfTemp[4] = arrDaysOfWeek[5];//friday value
				arrDaysOfTemp[5] = arrDaysOfWeek[6];//saturday value
				arrDaysOfTemp[6] = arrDaysOfWeek[0];//sunday value
				arrDaysOfWeek[0] = arrDaysOfTemp[0];
				arrDaysOfWeek[1] = arrDaysOfTemp[1];
				arrDaysOfWeek[2] = arrDaysOfTemp[2];
				arrDaysOfWeek[3] = arrDaysOfTemp[3];
				arrDaysOfWeek[4] = arrDaysOfTemp[4];
				arrDaysOfWeek[5] = arrDaysOfTemp[5];
				arrDaysOfWeek[6] = arrDaysOfTemp[6];
				// After the rotation the example above sits at indexes 0 to 4 (Monday to Friday).
				// This copy is the baseline that checkChanges compares against.
				for (int i = 0; i < arrDaysOfWeek.length; i++) {
					BU_arrDaysOfWeek[i] = arrDaysOfWeek[i];
				}
				// Repaints each day button. FillCheckForinbetween also updates the select-all
				// button once all seven days, or none, are set.
				for (int i = 0; i < 7; i++) {
					FillCheckForinbetween(i);
				}
				DateHelper dateHelper = new DateHelper(this);
				dateHelper.open();
				// The medicine's own chosen times replace arrPillTimes. The baseline gets the same
				// entries before populateList ticks the matching rows.
				arrPillTimes = dateHelper.getTimes(medicineId);
				dateHelper.close();

				for (PillTime pillTime : arrPillTimes) {
					BU_arrPillTimes.add(pillTime);
				}
				populateList(arrPillTimestotal, true);
			} else {
				// As-needed: no days and no times. performClick toggles the checkbox and runs
				// onClick, which, once the box is checked, greys out the schedule sections and
				// draws the time rows as disabled.
				for (int i = 0; i < 7; i++) {
					arrDaysOfWeek[i] = false;
				}
				arrPillTimes.clear();
				cbTakenWhenNeeded.performClick();
			}
		}
		c.close();
		medicineHelper.close();
	}

	/**
	 * Repaints the day button at index, then sets the select-all button from the count of selected
	 * days. A count of 7 paints it with the daily drawable and repaints all days, 0 clears all
	 * days, and anything else shows it unselected. Example: ticking Sunday while Monday to
	 * Saturday are set gives a count of 7.
	 */
	private void FillCheckForinbetween(int index) {
		int count = 0;
		switch (index) {
		case 0:
			SlelectedColorImage(cbaddMonday, arrDaysOfWeek[0]);
			break;
		case 1:
			SlelectedColorImage(cbaddTuesday, arrDaysOfWeek[1]);
			break;
		case 2:
			SlelectedColorImage(cbaddWednesday, arrDaysOfWeek[2]);
			break;
		case 3:
			SlelectedColorImage(cbaddThursday, arrDaysOfWeek[3]);
			break;
		case 4:
			SlelectedColorImage(cbaddFriday, arrDaysOfWeek[4]);
			break;
		case 5:
			SlelectedColorImage(cbaddSaturday, arrDaysOfWeek[5]);
			break;
		case 6:
			SlelectedColorImage(cbaddSunday, arrDaysOfWeek[6]);
			break;
		}
		for (int i = 0; i < 7; i++) {
			if (arrDaysOfWeek[i]) {
				count = count + 1;
			}
		}
		if (count == 7) {
			cbaddSelectAll.setBackgroundDrawable(AddDailyDrawablearr[0]);
			cbaddSelectAll
					.setTextColor(getResources().getColor(R.color.white));
			selectAllDaysOfWeek(true);
		} else if (count == 0) {
			SlelectedColorImage(cbaddSelectAll, false);
			selectAllDaysOfWeek(false);
		} else {
			SlelectedColorImage(cbaddSelectAll, false);
		}
	}

	/**
	 * Index 0 of AddSelectedDrawablearr is the selected look with white text; index 1 is the
	 * unselected look with dark grey text.
	 */
	private void SlelectedColorImage(Button button, boolean flagvalue) {
		if (flagvalue) {
			button.setBackgroundDrawable(AddSelectedDrawablearr[0]);
			SetButtonTextColor(
					button,
					getResources().getColor(
							R.color.white));
		} else {
			button.setBackgroundDrawable(AddSelectedDrawablearr[1]);
			SetButtonTextColor(
					button,
					getResources().getColor(
							R.color.dark_gray));
		}
	}

	/**
	 * Select-all toggles by the current state: when all seven days are set it clears them,
	 * otherwise (including a partial selection) it sets all seven.
	 */
	OnClickListener onSelectAllDaysOfWeekClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int count = 0;
			for (int i = 0; i < 7; i++) {
				if (arrDaysOfWeek[i]) {
					count = count + 1;
				}
			}
			if (count == 7) {
				cbaddSelectAll
						.setBackgroundDrawable(AddSelectedDrawablearr[1]);
				cbaddSelectAll.setTextColor(getResources().getColor(
						R.color.dark_gray));
				selectAllDaysOfWeek(false);
			} else {
				cbaddSelectAll
						.setBackgroundDrawable(AddDailyDrawablearr[0]);
				cbaddSelectAll.setTextColor(getResources().getColor(
						R.color.white));
				selectAllDaysOfWeek(true);
			}
		}
	};

	/**
	 * Sets every day to value and repaints the seven day buttons, but not the select-all button;
	 * callers paint that themselves.
	 */
	private void selectAllDaysOfWeek(boolean value) {
		for (int i = 0; i < 7; i++) {
			arrDaysOfWeek[i] = value;
		}
		SlelectedColorImage(cbaddMonday, value);
		SlelectedColorImage(cbaddTuesday, value);
		SlelectedColorImage(cbaddWednesday, value);
		SlelectedColorImage(cbaddThursday, value);
		SlelectedColorImage(cbaddFriday, value);
		SlelectedColorImage(cbaddSaturday, value);
		SlelectedColorImage(cbaddSunday, value);
	}

	/**
	 * The tag set in mappingWidgets is the Monday-first index to flip.
	 */
	OnClickListener onDaysOfWeekClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Button checkBox = (Button) v;
			int tag = (Integer) checkBox.getTag();
			if (arrDaysOfWeek[tag]) {
				arrDaysOfWeek[tag] = false;
			} else {
				arrDaysOfWeek[tag] = true;
			}
			FillCheckForinbetween(tag);

		}
	};

	/**
	 * The Cancel button also ends up here through onClick.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(mActivity);
	}

	/**
	 * Save only runs when validation passes, and only writes when something differs from the
	 * loaded state; an unchanged edit just closes.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnSaveMediaction) {
			if (checkValidations()) {
				if (checkChanges()) {
					new SaveMedicineBack().execute();
				} else {
					finish();
				}
			}
		} else if (v == cbTakenWhenNeeded) {
			// Checking as-needed clears the chosen times, redraws the time rows as disabled,
			// disables the three schedule sections, clears all days and resets the day count to 0,
			// then greys the related labels and buttons.
			if (cbTakenWhenNeeded.isChecked()) {
				arrPillTimes.clear();
				populateList(arrPillTimestotal, false);
				enableDisableView(ll_enableview01, false);
				enableDisableView(ll_enableview03, false);
				enableDisableView(ll_enableview04, false);
				Tv_01.setTextColor(getResources().getColor(
						R.color.disable_text));
				TV_03.setTextColor(getResources().getColor(
						R.color.disable_text));
				TV_04.setTextColor(getResources().getColor(
						R.color.disable_text));
				Tv_011.setTextColor(getResources().getColor(
						R.color.disable_text));
				selectAllDaysOfWeek(false);
				noOfDays = 0;
				txt_NumberOfDays.setText(String.valueOf(noOfDays));
				txt_NumberOfDays.setTextColor(getResources().getColor(
						R.color.disable_text));
				cbaddSelectAll
						.setBackgroundDrawable(AddSelectedDrawablearr[1]);
				cbaddSelectAll.setTextColor(getResources().getColor(
						R.color.disable_text));
				SetButtonTextColor(
						cbaddMonday,
						getResources().getColor(
								R.color.disable_text));
				SetButtonTextColor(
						cbaddTuesday,
						getResources().getColor(
								R.color.disable_text));
				SetButtonTextColor(
						cbaddWednesday,
						getResources().getColor(
								R.color.disable_text));
				SetButtonTextColor(
						cbaddThursday,
						getResources().getColor(
								R.color.disable_text));
				SetButtonTextColor(
						cbaddFriday,
						getResources().getColor(
								R.color.disable_text));
				SetButtonTextColor(
						cbaddSaturday,
						getResources().getColor(
								R.color.disable_text));
				SetButtonTextColor(
						cbaddSunday,
						getResources().getColor(
								R.color.disable_text));

			} else {
				// Unchecking re-enables the sections and clears arrPillTimes again, so times must
				// be picked again before validation passes.
				populateList(arrPillTimestotal, true);
				enableDisableView(ll_enableview01, true);
				enableDisableView(ll_enableview03, true);
				enableDisableView(ll_enableview04, true);
				Tv_01.setTextColor(getResources().getColor(
						R.color.dark_gray));
				TV_03.setTextColor(getResources().getColor(
						R.color.dark_gray));
				TV_04.setTextColor(getResources().getColor(
						R.color.dark_gray));
				Tv_011.setTextColor(getResources().getColor(
						R.color.dark_gray));
				arrPillTimes.clear();
				cbaddSelectAll
						.setBackgroundDrawable(AddSelectedDrawablearr[1]);
				txt_NumberOfDays.setTextColor(getResources().getColor(
						R.color.silver_text));
				cbaddSelectAll.setTextColor(getResources().getColor(
						R.color.dark_gray));
				SetButtonTextColor(
						cbaddMonday,
						getResources().getColor(
								R.color.dark_gray));
				SetButtonTextColor(
						cbaddTuesday,
						getResources().getColor(
								R.color.dark_gray));
				SetButtonTextColor(
						cbaddWednesday,
						getResources().getColor(
								R.color.dark_gray));
				SetButtonTextColor(
						cbaddThursday,
						getResources().getColor(
								R.color.dark_gray));
				SetButtonTextColor(
						cbaddFriday,
						getResources().getColor(
								R.color.dark_gray));
				SetButtonTextColor(
						cbaddSaturday,
						getResources().getColor(
								R.color.dark_gray));
				SetButtonTextColor(
						cbaddSunday,
						getResources().getColor(
								R.color.dark_gray));
			}
		} else if (v == btnCancelMedication) {
			onBackPressed();
		} else if (v == btnMedicineName) {
			// Opens the name picker with request code 1, passing the current name.
			// onActivityResult writes the result back into the button.
			Intent intent = new Intent(this, SelectMedicineName.class);
			intent.putExtra("medName", btnMedicineName.getText().toString()
					.trim());
			startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else if (btnplus_noofdosage == v) {
			// Plus stops at 10: from 9.5, one tap gives 10.0 and disables the button. Minus
			// mirrors this at 0.5.
			if (noofdosage < 10) {
				noofdosage = noofdosage + 0.5;
				enableDisableView(btnminus_noofdosage, true);
				txt_noofdosage.setText(UDF.DoubleToStringonehalf(noofdosage));
				if (noofdosage == 10.0) {
					enableDisableView(btnplus_noofdosage, false);
				}
			} else {
				enableDisableView(btnplus_noofdosage, false);
			}
		} else if (btnminus_noofdosage == v) {
			if (noofdosage > 0.5) {
				noofdosage = noofdosage - 0.5;
				enableDisableView(btnplus_noofdosage, true);
				txt_noofdosage.setText(UDF.DoubleToStringonehalf(noofdosage));
				if (noofdosage == 0.5) {
					enableDisableView(btnminus_noofdosage, false);
				}
			} else {
				enableDisableView(btnminus_noofdosage, false);
			}	
		} else if (btnplus_NumberOfDays == v) {
			// The day and week counters have no upper limit, and minus stops at 0. A day count of
			// 0 is saved as an open-ended schedule.
			noOfDays++;
			enableDisableView(btnminus_NumberOfDays, true);
			txt_NumberOfDays.setText(String.valueOf(noOfDays));		
		} else if (btnminus_NumberOfDays == v) {
			if (noOfDays > 0) {
				noOfDays--;
				enableDisableView(btnplus_NumberOfDays, true);
				txt_NumberOfDays.setText(String.valueOf(noOfDays));
				if (noOfDays == 0) {
					enableDisableView(btnminus_NumberOfDays, false);
				}
			} else {
				enableDisableView(btnminus_NumberOfDays, false);
			}
			
		} else if (btnplus_noofweek == v) {
			noofweek++;
			enableDisableView(btnminus_noofweek, true);
			txt_noofweek.setText(String.valueOf(noofweek));	
		} else if (btnminus_noofweek == v) {
			if (noofweek > 0) {
				noofweek--;
				enableDisableView(btnplus_noofweek, true);
				txt_noofweek.setText(String.valueOf(noofweek));
				if (noofweek == 0) {
					enableDisableView(btnminus_noofweek, false);
				}
			} else {
				enableDisableView(btnminus_noofweek, false);
			}
		}	
	}
	
	/**
	 * True when any shown value differs from the BU_ snapshot. Day arrays are compared in
	 * Monday-first order. For a new medicine the null string checks are skipped, yet any input
	 * that passed checkValidations still differs: either times were chosen (the list is no longer
	 * empty) or the as-needed box is checked (the flag is no longer false).
	 */
	public boolean checkChanges() {		
		return
				//MedicineName
				(BU_MedName != null && ( !BU_MedName.equalsIgnoreCase(btnMedicineName.getText().toString())))
				//MedicineDays				
				|| (BU_NumDay != null && (!BU_NumDay.equalsIgnoreCase(txt_NumberOfDays.getText().toString())))
				//MedicineWeek				
				|| (BU_NumWeek != null &&(!BU_NumWeek.equalsIgnoreCase(txt_noofweek.getText().toString())))
				//NumberedDoses		
				|| (BU_NumDos != null && (!BU_NumDos.equalsIgnoreCase(txt_noofdosage.getText().toString())))
				||  BU_TakenWhenNeeded != cbTakenWhenNeeded.isChecked()				
				|| !(equalLists(BU_arrPillTimes, arrPillTimes))
				|| !Arrays.equals(arrDaysOfWeek, BU_arrDaysOfWeek);
	}

	/**
	 * Order-insensitive comparison. Both lists are copied, sorted by id and compared element by
	 * element with PillTime.equals, so the caller's lists keep their order. Two nulls are equal;
	 * one null is not.
	 */
	public boolean equalLists(List<PillTime> one, List<PillTime> two) {
		if (one == null && two == null) {
			return true;
		}

		// The size check returns early before any sorting, for example two selected times against
		// three.
		if ((one == null && two != null) || one != null && two == null
				|| one.size() != two.size()) {
			return false;
		}

		List<PillTime> one1 = new ArrayList<PillTime>(one);
		List<PillTime> two1 = new ArrayList<PillTime>(two);

		Collections.sort(one1, new Comparator<PillTime>() {
			@Override
			public int compare(PillTime p1, PillTime p2) {
				return p1.getId().compareTo(p2.getId());
			}
		});
		Collections.sort(two1, new Comparator<PillTime>() {
			@Override
			public int compare(PillTime p1, PillTime p2) {
				return p1.getId().compareTo(p2.getId());
			}
		});

		return one1.equals(two1);
	}
	
	private void SetButtonTextColor(Button button, int color) {
		button.setTextColor(color);
	}
	
	/**
	 * Runs on the SaveMedicineBack background thread. Builds a Medicine from the widgets and
	 * writes it with addMedicine. On success it clears existing prescription reminders, if any,
	 * and writes one DateHelper row per scheduled day. Returns true only when addMedicine did not
	 * return -1. On success arrDaysOfWeek is left in Sunday-first order, and onPostExecute then
	 * finishes the activity.
	 */
	private boolean saveMedicineDetails() {
		boolean result = false;
		Medicine medicine = new Medicine();
		medicine.setName(btnMedicineName.getText().toString().trim());
		// String.valueOf gives forms such as "0.5", "1.0" or "2.5", which displayDataFromDB reads
		// back with Double.valueOf.
		String strQty = String.valueOf(noofdosage);
		medicine.setQuantity(strQty);

		// Half and single doses are labelled "Dose"; anything else is "Doses".
		String strType = ((noofdosage == 1 || noofdosage == 0.5) ? "Dose" : "Doses");
		medicine.setType(strType);
		medicine.setReminderOfReorder(noofweek);

		boolean isTakenWhenNeeded = cbTakenWhenNeeded.isChecked();
		medicine.setTakenWhenNeeded(isTakenWhenNeeded);

		String daysOfWeek = "";
		// Buttons start on Monday, the stored order starts on Sunday
		arrDaysOfTemp[0] = arrDaysOfWeek[6];//sunday value
		arrDaysOfTemp[1] = arrDaysOfWeek[0];//monday value
		arrDaysOfTemp[2] = arrDaysOfWeek[1];//tuesday value
		arrDaysOfTemp[3] = arrDaysOfWeek[2];//wednesday value
		arrDaysOfTemp[4] = arrDaysOfWeek[3];//thursday value
		arrDaysOfTemp[5] = arrDaysOfWeek[4];//friday value
		arrDaysOfTemp[6] = arrDaysOfWeek[5];//saturday value
		arrDaysOfWeek[0] = arrDaysOfTemp[0];
		arrDaysOfWeek[1] = arrDaysOfTemp[1];
		arrDaysOfWeek[2] = arrDaysOfTemp[2];
		arrDaysOfWeek[3] = arrDaysOfTemp[3];
		arrDaysOfWeek[4] = arrDaysOfTemp[4];
		arrDaysOfWeek[5] = arrDaysOfTemp[5];
		arrDaysOfWeek[6] = arrDaysOfTemp[6];

		// The Sunday-first index matches Calendar.DAY_OF_WEEK - 1, which the start-date and
		// scheduling loops use. Example: Monday to Friday yields "0111110".
		for (int i = 0; i < 7; i++) {
			if (arrDaysOfWeek[i]) {
				daysOfWeek = daysOfWeek + "1";
			} else {
				daysOfWeek = daysOfWeek + "0";
			}
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		if (!isTakenWhenNeeded) {
			medicine.setDaysOfWeek(daysOfWeek);
		} else {
			medicine.setDaysOfWeek("");
		}

		if (!isTakenWhenNeeded) {
			medicine.setNumberOfDays(String.valueOf(noOfDays));
		} else {
			medicine.setNumberOfDays(String.valueOf(0));
		}

		// Finds the first selected weekday from today onward and uses it as the start date.
		// checkValidations guarantees at least one selected day for a scheduled medicine, which
		// this loop needs in order to end within seven steps.
		int cnt = 0;
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		String strCurrentDate = dateFormat.format(calendar.getTime());
		String strStartDate = strCurrentDate;
		if (!isTakenWhenNeeded) {
			while (cnt == 0) {
				dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
				if (arrDaysOfWeek[dayOfWeek - 1]) {
					strStartDate = dateFormat.format(calendar.getTime());
					cnt = 1;
				}
				calendar.add(Calendar.DATE, 1);
			}
		}
		if (!isTakenWhenNeeded) {
			medicine.setStartDate(strStartDate);
		} else {
			medicine.setStartDate(strCurrentDate);
		}

		// One character per configured time slot: '1' where a chosen PillTime's time text equals
		// that slot, otherwise '0'. Example with six slots and the second and fifth chosen:
		// "010010".
		String[] arrTimes = UDF.getTimes(mActivity);
		ArrayList<String> arrSelectedTimes = new ArrayList<String>();
		for (PillTime time : arrPillTimes) {
			arrSelectedTimes.add(time.getTime());
		}

		String strTimes = "";
		for (String string : arrTimes) {
			if (arrSelectedTimes.contains(string)) {
				strTimes = strTimes + "1";
			} else {
				strTimes = strTimes + "0";
			}
		}

		// As-needed medicines are stored with no times string and, as set above, an empty day
		// string and 0 days.
		MedicineHelper helper = new MedicineHelper(this);
		helper.open();
		long id = 0;
		if (!isTakenWhenNeeded) {
			id = helper.addMedicine(medicineId, medicine, strTimes, "N");
		} else {
			id = helper.addMedicine(medicineId, medicine, "", "N");
		}
		helper.close();

		// A return of -1 from addMedicine is treated as failure: no dose rows are written and
		// false is returned.
		if (id == -1) {
			UDF.showToast(mActivity, getString(R.string.error_medicine_add));
			// Back to Monday-first so the buttons and the next save read the days as shown.
			for (int i = 0; i < 7; i++) {
				// Example: i = 0 reads arrDaysOfTemp[1] (Monday), and i = 6 reads arrDaysOfTemp[0]
				// (Sunday).
				arrDaysOfWeek[i] = arrDaysOfTemp[(i + 1) % 7];
			}
		} else {
			// If any prescription_reminder row exists for the saved id, DeletedPresciption is
			// called with that id and the current calendar.
			PrescriptionReminderHelper reminderhelper = new PrescriptionReminderHelper(mActivity);
			reminderhelper.open();
			String qtr = "SELECT * FROM prescription_reminder WHERE medicine_id='"+ id +"'";
			Cursor cursor = reminderhelper.executeQuery(qtr);			
			if (cursor != null && cursor.moveToLast()) {
				reminderhelper.DeletedPresciption(mActivity, String.valueOf(id), calendar);
			}
			if (cursor != null) {
				cursor.close();
			}
			// From here on medicineId is the saved id, which the DateHelper rows below use.
			medicineId = String.valueOf(id);
			reminderhelper.close();
			
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
			DateHelper dateHelper = new DateHelper(this);
			dateHelper.open();
			String strDate = dateFormat1.format(Calendar.getInstance().getTime());

			// Worked example: 3 days with one chosen time already past on a dosing day writes 4
			// scheduled days. On the first, the slots already past are marked -1. On the last, the
			// slots not yet reached today are marked -1. The total is still three days of doses.
			if (!isTakenWhenNeeded) {
				// A day count of 0 means open-ended: one day is scheduled, and the last-day
				// trimming below is skipped so no slots of that day are dropped. Example: 0 days
				// with one time already past today schedules today with the past slots at -1, plus
				// the next selected day in full.
				boolean infiniteCase = false;
				if (noOfDays == 0) {
					infiniteCase = true;
				}

				if (noOfDays == 0) {
					noOfDays = 1;
				}

				// Comparing as strings gives time order when the stored times use the same
				// zero-padded 24-hour HH:mm form, for example "09:30" before "14:00".
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
				String strCurrentTime = simpleDateFormat.format(new Date());

				boolean todaySomeReminderPassed = false;

				for (PillTime time : arrPillTimes) {
					if (strCurrentTime.compareTo(time.getTime()) > 0) {
						todaySomeReminderPassed = true;
						break;
					}
				}

				// A passed time only counts when today is a selected day, since otherwise today
				// gets no row. The Sunday-first index here relies on the rotation above.
				if (todaySomeReminderPassed
						&& !arrDaysOfWeek[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]) {
					todaySomeReminderPassed = false;
				}

				// One extra day is scheduled so that the slots lost today are made up on the last
				// day.
				if (todaySomeReminderPassed) {
					noOfDays++;
				}

				cnt = 0;
				// Six slot states: 0 for chosen, -1 for not chosen. This expects UDF.getTimes to
				// return six slots, since arrTimes[0] to arrTimes[5] are read below.
				int[] arr = new int[]{-1, -1, -1, -1, -1, -1};
				for (int i = 0; i < arrTimes.length; i++) {
					if (arrSelectedTimes.contains(arrTimes[i])) {
						arr[i] = 0;
					}
				}

				// Scheduling restarts from today. cnt counts only selected days, so the loop walks
				// calendar days until noOfDays rows are written.
				calendar = Calendar.getInstance();
				UDF.DeletedLocalNotificationReminder(mActivity, calendar);
				while (cnt < noOfDays) {
					dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
					if (arrDaysOfWeek[dayOfWeek - 1]) {
						int a1 = arr[0];
						int a2 = arr[1];
						int a3 = arr[2];
						int a4 = arr[3];
						int a5 = arr[4];
						int a6 = arr[5];

						strDate = dateFormat1.format(calendar.getTime());

						// Here cnt == 0 is today, because todaySomeReminderPassed is true only
						// when today is a selected day. "=- 1" assigns -1, marking the slots at or
						// before the current time as skipped.
						if (todaySomeReminderPassed && cnt == 0) {
							if (strCurrentTime.compareTo(arrTimes[0]) >= 0) {
								a1 =- 1;
							}
							if (strCurrentTime.compareTo(arrTimes[1]) >= 0) {
								a2 =- 1;
							}
							if (strCurrentTime.compareTo(arrTimes[2]) >= 0) {
								a3 =- 1;
							}
							if (strCurrentTime.compareTo(arrTimes[3]) >= 0) {
								a4 =- 1;
							}
							if (strCurrentTime.compareTo(arrTimes[4]) >= 0) {
								a5 =- 1;
							}
							if (strCurrentTime.compareTo(arrTimes[5]) >= 0) {
								a6 =- 1;
							}
							dateHelper.addDate(medicineId, strDate, a1, a2, a3, a4, a5, a6, "", "N", true);
						} else {
							// Last day of a bounded run that got an extra day: slots later than
							// the current time are set to -1, so only the slots that were missed
							// on the first day remain.
							if (!infiniteCase && todaySomeReminderPassed && cnt == noOfDays - 1) {
								if (strCurrentTime.compareTo(arrTimes[0]) < 0) {
									a1 =- 1;
								}
								if (strCurrentTime.compareTo(arrTimes[1]) < 0) {
									a2 =- 1;
								}
								if (strCurrentTime.compareTo(arrTimes[2]) < 0) {
									a3 =- 1;
								}
								if (strCurrentTime.compareTo(arrTimes[3]) < 0) {
									a4 =- 1;
								}
								if (strCurrentTime.compareTo(arrTimes[4]) < 0) {
									a5 =- 1;
								}
								if (strCurrentTime.compareTo(arrTimes[5]) < 0) {
									a6 =- 1;
								}
								dateHelper.addDate(medicineId, strDate, a1, a2, a3, a4, a5, a6, "", "N", true);
							} else {
								dateHelper.addDate(medicineId, strDate, a1, a2, a3, a4, a5, a6, "", "N", true);
							}
						}
						cnt++;
					}
					calendar.add(Calendar.DATE, 1);
				}
			} else {
				// An as-needed medicine gets a single row for today with every slot at -1.
				dateHelper.addDate(medicineId, strDate, -1, -1, -1, -1, -1, -1, "", "N", true);
			}
			dateHelper.close();
			result = true;
		}
		return result;
	}
	
	/**
	 * Shows a non-cancelable progress dialog and runs saveMedicineDetails off the main thread. On
	 * success it refreshes the reminder pending intents and closes. On failure the dialog is
	 * dismissed and the screen stays open for another try.
	 */
	private class SaveMedicineBack extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(mActivity);
			mDialog.setMessage("Saving...");
			mDialog.show();
			mDialog.setCancelable(false);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return saveMedicineDetails();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result) {
				UDF.updatePendingIntents(mActivity);
				UDF.updatePendingIntentsForPrescription(mActivity);
				finish();
			}
		}
	}

	/**
	 * Requires a name; unless the medicine is as-needed, it also requires at least one chosen time
	 * and at least one day. Shows a dialog only for the first unmet check and returns true only
	 * when all checks pass.
	 */
	private boolean checkValidations() {
		boolean validate = false;
		if (btnMedicineName.getText().toString().trim().length() == 0) {
			UDF.showDialog(
					getString(R.string.error_enter_medicine_name),
					mActivity);
		} else if (!cbTakenWhenNeeded.isChecked()) {
			if (arrPillTimes.size() == 0) {
				UDF.showDialog(getString(R.string.error_select_medicine_time), mActivity);
			} else {
				int count = 0;
				for (int i = 0; i < 7; i++) {
					if (arrDaysOfWeek[i]) {
						count = count + 1;
					}
				}
				if (count == 0) {
					UDF.showDialog(getString(R.string.error_select_days), mActivity);
				} else {
					validate = true;
				}
			}
		} else {
			validate = true;
		}

		return validate;
	}

	/**
	 * Applies enabled and focusable to the view and, recursively, to every descendant, so passing
	 * a layout switches everything inside it.
	 */
	private void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		view.setFocusable(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}

	/**
	 * Request code 1 is the name picker. A null intent, a null "medName" extra, or any result
	 * other than RESULT_OK leaves the name unchanged.
	 */
	@Override
	protected void onActivityResult(int McareID, int resultCode, Intent data) {
		super.onActivityResult(McareID, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (McareID) {
			case 1:
				if (data != null) {
					String s = data.getStringExtra("medName");
					if (s != null) {
						btnMedicineName.setText(s);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Loads the button drawables by resource name: index 0 is the normal look and index 1 the
	 * pressed or unselected one. This must run before any day button is painted. It then sets the
	 * initial Save and Cancel backgrounds.
	 */
	private void SCardToUseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		AddSelectedDrawablearr[0] = UDF.getDynamicDrawable(
				"addselectedbtn", mActivity);
		AddSelectedDrawablearr[1] = UDF.getDynamicDrawable(
				"addunselectedbtn", mActivity);
		AddDailyDrawablearr[0] = UDF.getDynamicDrawable(
				"adddailybtn", mActivity);

		btnCancelMedication.setBackgroundDrawable(backDrawablearr[0]);
		btnSaveMediaction.setBackgroundDrawable(NextDrawablearr[0]);

	}

	/**
	 * Shows the pressed background on ACTION_DOWN and restores the normal one on ACTION_UP.
	 * Returning false leaves the event to the click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSaveMediaction) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSaveMediaction.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSaveMediaction.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnCancelMedication) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnCancelMedication.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnCancelMedication.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}

	/**
	 * Mirrors the free-text name into btnMedicineName after every edit, so the rest of the code
	 * reads one field whichever entry mode is shown.
	 */
	private class CostomTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println(" : " + s + " : ");
			btnMedicineName.setText(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
