/*
 * Records blood glucose readings. A collapsible form takes a level, a unit picked from a drop-down
 * and a meal type picked from a radio-button grid, and saves them through BloodGlucoseHelper. The
 * list below shows the five newest records (highest recid first), sectioned by created date, and
 * marks readings outside the minimum and maximum limits kept in preferences. The shared fields
 * Flagvisiblity, idrecord and MealType tie the parts together: in edit mode a tapped row sets
 * idrecord and reopens the form with that record, and after a save idrecord is reset to 0 by a
 * delayed task. Limits are compared in mg/dl, so mmol/l values are divided by 0.0555 first.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.ExpandCollapseAnimation;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.conran.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.conran.entity.BloodGlucoseentity;
import com.alririx.pillmanager.conran.pillactivity.BloodGlucoseActivity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class BloodGlucose extends BloodGlucoseActivity implements
		View.OnClickListener {

	/**
	 * Meal type label chosen in the radio grid. checkValidations refuses to save while it is
	 * blank, and openaddview sets it from the loaded record or to the first label.
	 */
	String MealType = "";
	/**
	 * Meal type labels, read two slots per grid row by CreateCustomtableforMealtype.
	 */
	String[] MealTypeArr;
	ArrayList<BloodGlucose> arrSelectedHistory;
	private SectionedAdapter adapter;
	Button btnAddbloodGlucose, btnDeletebloodGlucose, btn_Deleterecord,
			btn_plusrecord, btnunit;
	EditText ed_glucoselevel;
	ExpandCollapseAnimation animation = null;
	LinearLayout Adblooddview, LinearLayout05, ll_listviewaddgluose;
	TextView Txt_unit;
	/**
	 * Animation length in milliseconds, also used as the delay before mLaunchTask after the form
	 * is cancelled.
	 */
	int duration = 500;
	/**
	 * Delay in milliseconds before mLaunchTask1 runs after a save, slightly shorter than the 500
	 * ms collapse.
	 */
	int dealaytime = 450;
	/**
	 * recid of the record being edited; 0 means the form adds a new record. It is set from a
	 * tapped history row, replaced by the id a save returns, and reset to 0 by mLaunchTask1.
	 */
	long idrecord = 0;
	/**
	 * Units offered by the drop-down; the conversion and limit code compare the shown unit against
	 * the literal "mg/dl".
	 */
	private ArrayList<String> mListunit = new ArrayList<String>();
	PopupWindow pw;

	// On creation of method
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bloodglucose);

		// Set before the calls below, which pass it to preferences, helpers and inflaters.
		parentActivity = BloodGlucose.this;
		AddMealtype();
		Flagmyhealth = true;

		registerBaseActivityReceiver();

		mListunit.clear();
		// Row order of the drop-down: position 0 is mg/dl, position 1 is mmol/l.
		mListunit.add("mg/dl");
		mListunit.add("mmol/l");

		mappingWidgets();
		handleBackgrounds(rb_bloodpressurereading);

		rb_bloodpressurereading.setClickable(false);

		// The sectioned adapter must exist before displayDailyHistory runs, because that method
		// clears and refills it. Each header is inflated fresh and shows its caption, which is a
		// record's created date.
		adapter = new SectionedAdapter() {
			@Override
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {

				View view = getLayoutInflater().inflate(
						R.layout.section_listview_header, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				tvTitle.setText(caption);

				return (view);
			}
		};
		lvHostory.setAdapter(adapter);
		// The "data" extra picks the starting mode; without it the inherited Flagvisiblity value
		// is kept.
		Flagvisiblity = getIntent().getBooleanExtra("data", Flagvisiblity);
		displayDailyHistory(Flagvisiblity);
		UpdateFootervalue();

	}

	// Created method for add meal type
	private void AddMealtype() {
		// The array has ten slots, but the loop fills only slots 0 to 8. Slot 9 stays null, so the
		// last grid button gets an empty label and is hidden by the length check in
		// CreateCustomtableforMealtype.
		MealTypeArr = new String[10];
		for (int i = 0; i < 9; i++) {
			if (i == 0) {
				MealTypeArr[i] = getString(R.string.label_Meattype1);
			} else if (i == 1) {
				MealTypeArr[i] = getString(R.string.label_Meattype2);
			} else if (i == 2) {
				MealTypeArr[i] = getString(R.string.label_Meattype3);
			} else if (i == 3) {
				MealTypeArr[i] = getString(R.string.label_Meattype4);
			} else if (i == 4) {
				MealTypeArr[i] = getString(R.string.label_Meattype5);
			} else if (i == 5) {
				MealTypeArr[i] = getString(R.string.label_Meattype6);
			} else if (i == 6) {
				MealTypeArr[i] = getString(R.string.label_Meattype7);
			} else if (i == 7) {
				MealTypeArr[i] = getString(R.string.label_Meattype8);
			} else if (i == 8) {
				MealTypeArr[i] = getString(R.string.label_Meattype9);
			}

		}
	}

	// On resume of method
	@Override
	protected void onResume() {
		super.onResume();
		// Opens the help screen on each resume while the "BloodGlucoseHelp" preference is true,
		// which is also its value when unset.
		if (UDF.getPreference(parentActivity).getBoolean("BloodGlucoseHelp",
				true)) {
			Intent intent = new Intent(BloodGlucose.this, HelpScreen.class);
			intent.putExtra("classname", "BloodGlucose");
			startActivity(intent);
			UDF.setAnimation_B_T(parentActivity);
		}
	}

	// On destory of method
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the base class tears down.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	// Mapping of objects
	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		// Clears the inherited date range values.
		dateFrom = "";
		dateto = "";

		btn_plusrecord = (Button) findViewById(R.id.btn_plusrecord);
		Adblooddview = (LinearLayout) findViewById(R.id.Adblooddview);
		btnunit = (Button) findViewById(R.id.btnunit);
		Txt_unit = (TextView) findViewById(R.id.Txt_unit);
		LinearLayout05 = (LinearLayout) findViewById(R.id.LinearLayout05);
		ll_listviewaddgluose = (LinearLayout) findViewById(R.id.ll_listviewaddgluose);

		btn_Deleterecord = (Button) findViewById(R.id.btn_Deleterecord);

		ed_glucoselevel = (EditText) findViewById(R.id.ed_glucoselevel);
		btnAddbloodGlucose = (Button) findViewById(R.id.btnAddbloodpressure);
		btnDeletebloodGlucose = (Button) findViewById(R.id.btnDeletebloodpressure);
		btnAddbloodGlucose.setOnClickListener(this);
		btnDeletebloodGlucose.setOnClickListener(this);
		// The touch listeners on btn_Deleterecord and btnAddbloodGlucose only swap pressed
		// backgrounds. onTouch returns false, so the click handlers still run.
		btn_Deleterecord.setOnTouchListener(this);
		btn_plusrecord.setOnClickListener(this);
		btn_Deleterecord.setOnClickListener(this);
		btnAddbloodGlucose.setOnTouchListener(this);
		btnunit.setOnClickListener(this);
		LinearLayout05.setOnClickListener(this);

		// Calling method for loading the button drawables
		SDcardTouseResource();
	}

	// On click of buttons
	@Override
	public void onClick(View v) {

		super.onClick(v);
		if (btn_plusrecord == v) {
			// Calling method for open add view
			openaddview();
		}
		if (btn_Deleterecord == v) {

			// Toggles the mode. While the button reads the modify label the list is in view mode,
			// so a press switches to edit mode, and the reverse.
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = true;
			} else {
				Flagvisiblity = false;
			}
			UpdateclassforKeyboardhidden();

		} else if (btnAddbloodGlucose == v) {

			// Builds an entity from the form and marks it "N" when idrecord is 0 (new entry) or
			// "U" when editing. The id returned by addBloodGlucose is kept in idrecord. Only a
			// positive id collapses the form and schedules mLaunchTask1 450 ms later.
			if (checkValidations()) {
				BloodGlucoseentity bloodglucose = new BloodGlucoseentity();

				bloodglucose
						.setGlucoselevel(ed_glucoselevel.getText().length() > 0 ? ed_glucoselevel
								.getText().toString() : "");
				bloodglucose.setMeal_Type(MealType);
				bloodglucose.setUnit(Txt_unit.getText().toString());
				bloodglucose.setrecid(idrecord);

				if (idrecord == 0) {
					bloodglucose.setSync("N");
				} else {
					bloodglucose.setSync("U");
				}

				BloodGlucoseHelper helper = new BloodGlucoseHelper(
						parentActivity);
				helper.open();
				idrecord = helper.addBloodGlucose(bloodglucose);
				helper.close();
				if (idrecord > 0) {
					// Calling method for execute button animation
					Animationfuncationdowntoup();
					// Using handler for open the list view
					mHandler.postDelayed(mLaunchTask1, dealaytime);
				}
			}

		} else if (btnDeletebloodGlucose == v) {
			// Calling method for execute button animation
			Animationfuncationdowntoup();
			// Using handler for open the list view
			mHandler.postDelayed(mLaunchTask, duration);

		}

		else if (LinearLayout05 == v) {
			// Calling method for execute the drop down
			initiatePopUp();
		}

	}

	// Initiated the drop down list
	private void initiatePopUp() {
		// Shows a drop-down of units under Txt_unit, as wide as LinearLayout05.
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.pop_up_window,
				(ViewGroup) findViewById(R.id.PopUpView));
		pw = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		pw = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pw.setWidth(LinearLayout05.getWidth());

		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		pw.setHeight(LayoutParams.WRAP_CONTENT);
		// The interceptor dismisses the popup on ACTION_OUTSIDE and returns false for other
		// touches, so the list rows still receive them.
		pw.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pw.dismiss();
					return true;
				}
				return false;
			}
		});
		pw.setContentView(layout);
		pw.showAsDropDown(Txt_unit);
		ListView list = (ListView) layout.findViewById(R.DropDownList.dropDownList);

		DropDownListAdapter adapter = new DropDownListAdapter();
		list.setAdapter(adapter);

	}

	// Adapter class for dropdown
	public class DropDownListAdapter extends BaseAdapter {

		/**
		 * ViewHolder keeps the row's TextView in the view tag, so recycled rows skip findViewById.
		 */
		private LayoutInflater mInflater;
		private ViewHolder holder;

		public DropDownListAdapter() {
			mInflater = LayoutInflater.from(parentActivity);
		}

		public int getCount() {
			return mListunit.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.drop_down_list_row,
						null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.DropDownList.SelectOption);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(mListunit.get(position) + "");

			final int position1 = position;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Converts the entered value only when the field has text and the unit
					// actually changed, so picking the same unit again leaves the number
					// untouched.
					String oldvalue = Txt_unit.getText().toString();
					Txt_unit.setText(mListunit.get(position1));
					if (ed_glucoselevel.getText().length() > 0
							&& !oldvalue.equalsIgnoreCase(Txt_unit.getText()
									.toString())) {
						convertglucosevalue();
					}
					pw.dismiss();
				}
			});

			return convertView;
		}

		/**
		 * Rescales the field to the unit now shown in Txt_unit, with at most two decimals and a
		 * '.' separator through Locale.US. Example: 5.5 mmol/l switched to mg/dl gives 5.5 ×
		 * 18.0182 = 99.1001, shown as "99.1"; 100 mg/dl switched to mmol/l gives 100 × 0.0555,
		 * shown as "5.55".
		 */
		protected void convertglucosevalue() {

			if (Txt_unit.getText().toString().equalsIgnoreCase("mg/dl")) {
				ed_glucoselevel.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
						.format(Double.parseDouble(ed_glucoselevel.getText()
								.toString()) * 18.0182));
			} else {
				ed_glucoselevel.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
						.format(Double.parseDouble(ed_glucoselevel.getText()
								.toString()) * 0.0555));
			}
		}

		private class ViewHolder {
			TextView tv;
		}
	};

	// Runnable called the returnmethod
	private Runnable mLaunchTask = new Runnable() {
		// Runs after the form is cancelled. The flag is set to match the current button label
		// rather than toggled, so the list keeps its present mode.
		public void run() {

			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = false;
			} else {
				Flagvisiblity = true;
			}
			UpdateclassforKeyboardhidden();

		}
	};

	// Runnable called the returnmethod
	private Runnable mLaunchTask1 = new Runnable() {
		// Runs after a successful save. Resetting idrecord makes the next opened form a new
		// record. The mode is kept as in mLaunchTask, and the limit check then refreshes the view.
		public void run() {
			idrecord = 0;
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = false;
			} else {
				Flagvisiblity = true;
			}
			CheckLimitOfBloodGlucose();
		}
	};

	// Created method check the limit of blood glucose
	private void CheckLimitOfBloodGlucose() {

		// Converts the saved value to mg/dl and treats an empty field as 0. mmol/l is divided by
		// 0.0555, so 3.0 mmol/l gives about 54.05.
		Double levelint = Double.valueOf(0);
		if (Txt_unit.getText().toString().equalsIgnoreCase("mg/dl")) {
			levelint = Double
					.parseDouble(ed_glucoselevel.getText().toString().length() > 0 ? ed_glucoselevel
							.getText().toString() : "0");
		} else {

			levelint = Double
					.parseDouble(ed_glucoselevel.getText().toString().length() > 0 ? ed_glucoselevel
							.getText().toString() : "0")
					/ (0.0555);

		}
		// Limits are read from preferences as text and rounded to whole numbers, and a blank limit
		// is skipped. The minimum is tested first, so the maximum alert shows only when the value
		// is not below the minimum. Example: a minimum of "69.6" rounds to 70, so 54.05 refreshes
		// the list and then shows the minimum alert.
		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.BGLEVELMINLIMIT, ""))
				&& levelint < Double.valueOf(Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.BGLEVELMINLIMIT, "").toString())))) {
			displayDailyHistory(Flagvisiblity);
			UDF.showDialog(
					getString(R.string.Alert_Text_msg_Limit_Min_GL_level_Limit),
					parentActivity);

		} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
				.getString(Tags.BGLEVELMAXLIMIT, ""))
				&& levelint > Double.valueOf(Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.BGLEVELMAXLIMIT, "").toString())))) {
			displayDailyHistory(Flagvisiblity);
			UDF.showDialog(
					getString(R.string.Alert_Text_msg_Limit_Max_GL_level_Limit),
					parentActivity);

		} else {
			// Within range: no alert, only the inherited refresh step.
			UpdateclassforKeyboardhidden();

		}
	}

	// On back pressed of methods
	@Override
	public void onBackPressed() {
		// Returns to MyHealth; FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
		// MyHealth instance.
		Intent intent = new Intent(parentActivity, MyHealth.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_L_R(parentActivity);
	}

	// Created method for open add view
	private void openaddview() {

		// Loads the record whose recid equals idrecord, taking the last matching row. When no row
		// matches, the form is blanked and the first meal label is preselected, while the unit
		// keeps its current text.
		String strQery = "SELECT * FROM blood_glucose WHERE recid='" + idrecord
				+ "'";
		BloodPressureHelper helper = new BloodPressureHelper(parentActivity);
		helper.open();
		Cursor cursor = helper.executeQuery(strQery);

		if (cursor != null && cursor.moveToLast()) {
			int clevel = cursor.getColumnIndex("blood_glucose_leve");
			int cmeettype = cursor.getColumnIndex("meal_type");
			int cunit = cursor.getColumnIndex("unit");

			ed_glucoselevel.setText(cursor.getString(clevel));
			Txt_unit.setText(cursor.getString(cunit));
			MealType = cursor.getString(cmeettype);

		} else {
			ed_glucoselevel.setText("");
			MealType = getString(R.string.label_Meattype1);
		}
		cursor.close();

		helper.close();

		// Hides the list and header buttons while the form is open. The toggle animation then
		// expands the form, because it is hidden whenever the list has records.
		lvHostory.setVisibility(View.GONE);
		btn_plusrecord.setVisibility(View.GONE);
		btn_Deleterecord.setVisibility(View.GONE);
		// Calling method for execute button animation
		Animationfuncationdowntoup();
		CreateCustomtableforMealtype();

	}

	// Created method for create custom table
	private void CreateCustomtableforMealtype() {

		// Rebuilds the whole grid on every call, including each time a radio button is picked.
		if (ll_listviewaddgluose.getChildCount() > 0)
			ll_listviewaddgluose.removeAllViews();

		LinearLayout row;
		int index = 0;
		LayoutInflater myInflater = LayoutInflater.from(parentActivity);

		// MealTypeArr.length / 2 = 10 / 2 = 5 rows. index walks both slots, so row i shows labels
		// 2i and 2i+1.
		for (int i = 0; i < MealTypeArr.length / 2; i++) {

			row = (LinearLayout) myInflater.inflate(R.layout.listaddglucose,
					null);
			final RadioButton RD_before = (RadioButton) row
					.findViewById(R.id.RD_AddGlucose1);
			final RadioButton RD_after = (RadioButton) row
					.findViewById(R.id.RD_AddGlucose2);

			RD_before.setPadding(25, 0, 0, 0);
			RD_after.setPadding(25, 0, 0, 0);

			RD_before.setText(MealTypeArr[index]);
			index++;
			RD_after.setText(MealTypeArr[index]);
			index++;

			// Buttons in different rows share no radio group. The checked state is recomputed from
			// MealType on each rebuild, which keeps a single selection across the grid.
			if (RD_before.getText().equals(MealType)) {
				RD_before.setChecked(true);
			} else {
				RD_before.setChecked(false);
			}
			if (RD_after.getText().equals(MealType)) {
				RD_after.setChecked(true);
			} else {
				RD_after.setChecked(false);
			}

			// A button whose label is empty is hidden.
			if (RD_before.getText().toString().length() <= 0) {
				RD_before.setVisibility(View.GONE);
			}

			if (RD_after.getText().toString().length() <= 0) {
				RD_after.setVisibility(View.GONE);
			}

			ll_listviewaddgluose.addView(row);
			// Listeners are attached after setChecked, so the initial state does not trigger a
			// rebuild. A user change stores the label and rebuilds, which unchecks every other
			// button.
			RD_before
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							MealType = RD_before.getText().toString();
							CreateCustomtableforMealtype();

						}
					});

			RD_after.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					MealType = RD_after.getText().toString();
					CreateCustomtableforMealtype();
				}
			});

		}
	}

	// Created method for execute button animations (1 collapses, 0 expands)
	private void Animationfuncationdowntoup() {
		if ((Adblooddview.getVisibility() == View.VISIBLE)) {
			animation = new ExpandCollapseAnimation(Adblooddview, duration, 1);
		} else {
			animation = new ExpandCollapseAnimation(Adblooddview, duration, 0);
		}

		Adblooddview.startAnimation(animation);
	}

	// Created method for validation of while add the data
	private boolean checkValidations() {
		// Requires a non-blank level and then a non-blank meal type. Each failure shows its own
		// dialog and returns false, and a missing level also moves focus to the level field.
		if (ed_glucoselevel.getText().toString().trim().length() > 0
				&& !TextUtils.isEmpty(ed_glucoselevel.getText().toString())) {
			if (MealType.trim().length() > 0 && !TextUtils.isEmpty(MealType)) {
				return true;
			} else {
				UDF.showDialog(
						getString(R.string.error_enterblood_glucose_meal_type),
						parentActivity);
			}

		} else {
			UDF.showDialog(getString(R.string.error_enterblood_glucose_level),
					parentActivity);
			ed_glucoselevel.requestFocus();
		}

		return false;
	}

	// Created method for display the history
	private void displayDailyHistory(boolean flag) {

		// true means edit mode: the button shows the done label, and the plus button is disabled
		// and dimmed. false restores view mode with the modify label.
		if (flag) {
			btn_Deleterecord.setText(getString(R.string.label_done));
			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);

			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.addnewhover));
			btn_plusrecord.setClickable(false);
			btn_plusrecord.setTextColor(getResources().getColor(
					R.color.disable_text));
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.white));

		} else {
			btn_Deleterecord.setText(getString(R.string.label_modify));
			btn_Deleterecord.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.addnew));
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.addnewactive));
			btn_plusrecord.setClickable(true);

			btn_Deleterecord.setTextColor(getResources()
					.getColor(R.color.dark_gray));
			btn_plusrecord.setTextColor(getResources().getColor(
					R.color.dark_gray));
		}
		// The sections are cleared and rebuilt from the database on every call.
		adapter.clear();

		lvHostory.setVisibility(View.VISIBLE);

		arrSelectedHistory = new ArrayList<BloodGlucose>();

		ArrayList<BloodGlucoseentity> arrBloodGlucoseeentity = new ArrayList<BloodGlucoseentity>();
		HistoryBloodGlucoseAdapter BloodGlucosehistoryadapter;
		boolean isEmpty = true;

		BloodPressureHelper helper = new BloodPressureHelper(this);
		helper.open();

		// Only the five newest records by recid are shown.
		String Query = "SELECT * FROM blood_glucose ORDER BY recid DESC LIMIT 5";

		Cursor cursor = helper.executeQuery(Query);

		if (cursor != null && cursor.moveToFirst()) {
			int cpretableID = cursor.getColumnIndex("recid");
			int clevel = cursor.getColumnIndex("blood_glucose_leve");
			int cmeal_type = cursor.getColumnIndex("meal_type");
			int cunit = cursor.getColumnIndex("unit");
			int ccreateddate = cursor.getColumnIndex("createddate");
			int ccreatedtime = cursor.getColumnIndex("createdtime");

			String strdate = "";
			String StrID = "";
			while (!cursor.isAfterLast()) {

				System.out.println("strQuery ");
				// A new section starts whenever recid changes, and the previous group is added
				// under its date. For example, rows with recid 9, 8, 7 give three one-row
				// sections, the last one added after the loop.
				if (!StrID.equals(cursor.getString(cpretableID))) {

					if (!StrID.equals("") && arrBloodGlucoseeentity.size() > 0) {
						BloodGlucosehistoryadapter = new HistoryBloodGlucoseAdapter(
								arrBloodGlucoseeentity, flag);
						adapter.addSection(strdate, BloodGlucosehistoryadapter);
					}
					strdate = cursor.getString(ccreateddate);
					StrID = cursor.getString(cpretableID);
					arrBloodGlucoseeentity = new ArrayList<BloodGlucoseentity>();
				}

				BloodGlucoseentity Bloodglucose = new BloodGlucoseentity();
				Bloodglucose.setrecid(cursor.getLong(cpretableID));
				Bloodglucose.setcreatedtime(cursor.getString(ccreatedtime));
				Bloodglucose.setcreateddate(cursor.getString(ccreateddate));

				Bloodglucose.setGlucoselevel(cursor.getString(clevel));
				Bloodglucose.setMeal_Type(cursor.getString(cmeal_type));
				Bloodglucose.setUnit(cursor.getString(cunit));

				arrBloodGlucoseeentity.add(Bloodglucose);

				cursor.moveToNext();
			}

			// The last group is added here. Reaching this block means there was at least one row,
			// so the form is hidden and both header buttons are shown.
			if (!StrID.equals("") && arrBloodGlucoseeentity.size() > 0) {

				isEmpty = false;
				btn_Deleterecord.setVisibility(View.VISIBLE);
				btn_plusrecord.setVisibility(View.VISIBLE);

				if (btn_Deleterecord
						.getText()
						.toString()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.label_modify))) {
					btn_Deleterecord.setTextColor(getResources().getColor(
							R.color.dark_gray));
				} else {
					btn_Deleterecord.setTextColor(getResources().getColor(
							R.color.white));
				}

				Adblooddview.setVisibility(View.GONE);
				BloodGlucosehistoryadapter = new HistoryBloodGlucoseAdapter(
						arrBloodGlucoseeentity, flag);
				adapter.addSection(strdate, BloodGlucosehistoryadapter);
			}

		}

		// With no rows the modify button stays visible but is unclickable and dimmed, since there
		// is nothing to edit.
		if (isEmpty) {
			btn_plusrecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setVisibility(View.VISIBLE);

			btn_Deleterecord.setClickable(false);
			btn_Deleterecord.setTextColor(getResources().getColor(
					R.color.disable_text));

		}

		cursor.close();
		helper.close();

		// Refreshes the list once all sections are added.
		adapter.notifyDataSetChanged();

	}

	// Show the blood glucose list view
	private class HistoryBloodGlucoseAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();
		ArrayList<BloodGlucoseentity> arrHistory;
		/**
		 * Copies the mode at construction, so a mode change takes effect only through a new
		 * adapter built by displayDailyHistory.
		 */
		Boolean flag;

		public HistoryBloodGlucoseAdapter(
				ArrayList<BloodGlucoseentity> arrHistory, boolean flag) {
			this.arrHistory = arrHistory;
			this.flag = flag;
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
			final BloodGlucoseentity Bloodpressu = arrHistory.get(position);
			// A new row is inflated on every call, without reusing convertView.
			View view = inflater.inflate(R.layout.historyglucose_listview_row,
					null);

			TextView txt_lvbloodglucoselevel = (TextView) view
					.findViewById(R.id.txt_lvbloodglucoselevel);
			TextView lvbloodglucoselevelqty = (TextView) view
					.findViewById(R.id.lvbloodglucoselevelqty);
			TextView text_lvbloodglucose = (TextView) view
					.findViewById(R.id.text_lvbloodglucose);
			TextView lvbloodglucoseltime = (TextView) view
					.findViewById(R.id.lvbloodglucoseltime);
			TextView txt_lvlvbloodglucosemeal = (TextView) view
					.findViewById(R.id.txt_lvlvbloodglucosemeal);
			ImageView imageView1 = (ImageView) view
					.findViewById(R.id.imageView1);

			TextView view_critial = (TextView) view
					.findViewById(R.id.view_critial);

			txt_lvbloodglucoselevel.setTypeface(UDF
					.getTypeface(parentActivity));
			lvbloodglucoselevelqty.setTypeface(UDF
					.getTypeface(parentActivity));
			text_lvbloodglucose.setTypeface(UDF.getTypeface(parentActivity));
			lvbloodglucoseltime.setTypeface(UDF.getTypeface(parentActivity));
			txt_lvlvbloodglucosemeal.setTypeface(UDF
					.getTypeface(parentActivity));

			imageView1.setVisibility(View.GONE);

			if (lvbloodglucoseltime != null) {
				Bloodpressu.getcreatedtime().split(":");
				lvbloodglucoseltime.setText(UDF.covertimehourmin(Bloodpressu
						.getcreatedtime().toString()));

			}

			if (lvbloodglucoselevelqty != null) {

				// Shows the level with its unit in brackets, such as "5.5(mmol/l)", or "0(unit)"
				// when the level is empty.
				lvbloodglucoselevelqty
						.setText(Bloodpressu.getGlucoselevel().length() > 0 ? Bloodpressu
								.getGlucoselevel().toString()
								+ "(" + Bloodpressu.getUnit() + ")"
								: "0" + "(" + Bloodpressu.getUnit() + ")");
			}

			if (txt_lvlvbloodglucosemeal != null) {
				txt_lvlvbloodglucosemeal.setText(Bloodpressu.getMeal_Type());
			}

			// Overwrites the shared MealType with the meal of each row drawn; openaddview sets it
			// again before the form is used.
			MealType = Bloodpressu.getMeal_Type().toString();

			// Same rule as CheckLimitOfBloodGlucose: mmol/l values are divided by 0.0555 before
			// they are compared with the rounded mg/dl limits. A value out of range shows
			// view_critial; otherwise INVISIBLE keeps its space in the row.
			if (Bloodpressu.getUnit().equalsIgnoreCase("mg/dl")) {
				Double levelint = Double.parseDouble(Bloodpressu.getGlucoselevel()
						.length() > 0 ? Bloodpressu.getGlucoselevel() : "0");

				if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.BGLEVELMINLIMIT, ""))
						&& levelint < Double.valueOf(Math.round(Float.valueOf(UDF
								.getPreference(parentActivity).getString(
										Tags.BGLEVELMINLIMIT, ""))))) {

					view_critial.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.BGLEVELMAXLIMIT, ""))
						&& levelint > Double.valueOf(Math.round(Float.valueOf(UDF
								.getPreference(parentActivity).getString(
										Tags.BGLEVELMAXLIMIT, ""))))) {

					view_critial.setVisibility(View.VISIBLE);
				} else {
					view_critial.setVisibility(View.INVISIBLE);
				}

			} else {

				Double levelint = Double.parseDouble(Bloodpressu.getGlucoselevel()
						.length() > 0 ? Bloodpressu.getGlucoselevel() : "0")
						/ (0.0555);
				if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.BGLEVELMINLIMIT, ""))
						&& levelint < Double.valueOf(Math.round(Float.valueOf(UDF
								.getPreference(parentActivity).getString(
										Tags.BGLEVELMINLIMIT, ""))))) {

					view_critial.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.BGLEVELMAXLIMIT, ""))
						&& levelint > Double.valueOf(Math.round(Float.valueOf(UDF
								.getPreference(parentActivity).getString(
										Tags.BGLEVELMAXLIMIT, ""))))) {

					view_critial.setVisibility(View.VISIBLE);
				} else {
					view_critial.setVisibility(View.INVISIBLE);
				}
			}
			// imageView1 is shown only in edit mode.
			if (flag) {
				imageView1.setVisibility(View.VISIBLE);
			} else {
				imageView1.setVisibility(View.GONE);
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In edit mode a tap stores the entity's id in idrecord and opens the form
					// filled from that record. In view mode taps do nothing.
					if (flag) {
						idrecord = Bloodpressu.getId();
						openaddview();

					}
				}
			});

			return view;
		}

	}

	// Call the method for display resource
	private void SDcardTouseResource() {

		// Slot 0 holds the normal background and slot 1 the pressed one, which onTouch swaps
		// between.
		NextDrawablearr[0] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressurehover", parentActivity);

		btnAddbloodGlucose.setBackgroundDrawable(NextDrawablearr[0]);

		// The modify button gets the drawable only while it reads the modify label.
		if (btn_Deleterecord.getText().toString()
				.equalsIgnoreCase(getString(R.string.label_modify))) {
			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
		}

	}

	// On touch of buttons
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Swaps backgrounds on press and release. The delete button is handled only in view mode
		// and only while arrSelectedHistory has items. Returning false leaves the event to click
		// handling.
		if (arg0 == btnAddbloodGlucose) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnAddbloodGlucose.setBackgroundDrawable(NextDrawablearr[1]);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnAddbloodGlucose.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (arg0 == btn_Deleterecord && arrSelectedHistory != null
				&& arrSelectedHistory.size() > 0) {
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[1]);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
				}
			}
		}

		return false;
	}
}
