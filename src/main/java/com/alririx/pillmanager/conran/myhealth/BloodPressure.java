/*
 * Activity for recording blood pressure readings. A collapsible form takes systolic, diastolic and
 * an optional heart rate, saves them through BloodPressureHelper, and a sectioned list shows the
 * five newest rows. The field idrecord decides whether a save inserts (0) or updates a row:
 * openaddview loads that row into the form, and the post-save runnable resets it to 0.
 * Flagvisiblity, mirrored by the modify/done button label, switches between view mode and edit
 * mode; in edit mode rows show a marker and tapping one opens it for editing. Saves and cancels
 * collapse the form first, then run their follow-up through delayed runnables on mHandler.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.content.Intent;
import android.database.Cursor;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.ExpandCollapseAnimation;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.conran.entity.Bloodpressureentity;
import com.alririx.pillmanager.conran.pillactivity.BloodpressureActivity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

public class BloodPressure extends BloodpressureActivity implements
		View.OnClickListener {

	/**
	 * Container of the entry form; Animationfuncationdowntoup expands or collapses it, and
	 * displayDailyHistory hides it whenever at least one reading exists.
	 */
	LinearLayout Adblooddview;
	EditText ed_blooddiastomic, ed_bloodsytomic, ed_bloodhearrate;
	Button btnAddbloodpressure, btnDeletebloodpressure;
	Button btn_Deleterecord, btn_plusrecord;

	/**
	 * displayDailyHistory replaces this with an empty list and nothing here adds to it, so onTouch
	 * swaps the delete button background only when other code fills it.
	 */
	ArrayList<Bloodpressureentity> arrSelectedHistory;
	ExpandCollapseAnimation animation = null;
	private SectionedAdapter adapter;
	/**
	 * Used both as the form animation length and as the delay before the cancel runnable, so the
	 * list comes back after the collapse ends; the save delay below is slightly shorter.
	 */
	int duration = 500;
	int dealaytime = 450;
	/**
	 * Record id the form is editing; 0 means the next save is a new reading.
	 */
	long idrecord = 0;

	protected Drawable[] SaveDrawablearr = new Drawable[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bloodpressure);

		parentActivity = BloodPressure.this;
		registerBaseActivityReceiver();

		Flagmyhealth = true;
		mappingWidgets();

		handleBackgrounds(rb_bloodpressurereading);
		rb_bloodpressurereading.setClickable(false);

		// Section headers are inflated fresh for each call and show the caption passed to
		// addSection, which displayDailyHistory sets to the record's createddate.
		adapter = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {
				View lview1 = getLayoutInflater().inflate(
						R.layout.section_listview_header, null);
				TextView txtview = (TextView) lview1.findViewById(R.id.tvTitle);
				txtview.setText(caption);

				return lview1;
			}
		};

		lvHostory.setAdapter(adapter);

		// The "data" extra chooses the starting mode; without it the inherited value is kept.
		Flagvisiblity = getIntent().getBooleanExtra("data", Flagvisiblity);
		displayDailyHistory(Flagvisiblity);
		UpdateFootervalue();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the help screen on each resume while this preference is true, and it reads as true
		// when never set.
		if (UDF.getPreference(parentActivity).getBoolean(
				"BloodPressureHelp", true)) {
			Intent i = new Intent(BloodPressure.this, HelpScreen.class);
			i.putExtra("classname", "BloodPressure");
			startActivity(i);
			UDF.setAnimation_B_T(parentActivity);
		}
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();

		// Clears the inherited date range before the widgets are bound.
		dateFrom = "";
		dateto = "";
		classflag = true;

		lvHostory = (ListView) findViewById(R.id.lvHostory);
		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);
		btn_plusrecord = (Button) findViewById(R.id.btn_plusrecord);
		Adblooddview = (LinearLayout) findViewById(R.id.Adblooddview);
		btn_Deleterecord = (Button) findViewById(R.id.btn_Deleterecord);
		ed_bloodsytomic = (EditText) findViewById(R.id.ed_bloodsytomic);
		ed_blooddiastomic = (EditText) findViewById(R.id.ed_blooddiastomic);
		ed_bloodhearrate = (EditText) findViewById(R.id.ed_bloodhearrate);
		btnAddbloodpressure = (Button) findViewById(R.id.btnAddbloodpressure);
		btnDeletebloodpressure = (Button) findViewById(R.id.btnDeletebloodpressure);

		btnAddbloodpressure.setOnClickListener(this);
		// The add button gets a touch listener only to swap its pressed background; onTouch
		// returns false, so the click still arrives in onClick.
		btnAddbloodpressure.setOnTouchListener(this);
		btnDeletebloodpressure.setOnClickListener(this);
		btn_Deleterecord.setOnTouchListener(this);
		btn_plusrecord.setOnClickListener(this);
		btn_Deleterecord.setOnClickListener(this);

		// Must run after the buttons are found, because it sets their backgrounds.
		SDcardTouseResource();
	}

	public void onClick(View v) {
		super.onClick(v);
		// This check is separate from the else-if chain below, so a plus click also runs through
		// those checks, and none of them match it.
		if (btn_plusrecord == v) {
			openaddview();
		}

		if (btn_Deleterecord == v) {
			// A "modify" label means the screen is in view mode, so this click switches to edit
			// mode; a "done" label switches back.
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = true;
				
			} else {
				Flagvisiblity = false;
				
			}

			UpdateclassforKeyboardhidden();

		} else if (btnAddbloodpressure == v) {

			if (checkValidations()) {
				Bloodpressureentity objbloodpressure = new Bloodpressureentity();
				// Blank fields are stored as empty strings; only heart rate can reach here blank,
				// because validation requires the other two.
				objbloodpressure
						.setsystolic(ed_bloodsytomic.getText().length() > 0 ? ed_bloodsytomic
								.getText().toString() : "");
				objbloodpressure
						.setdiastolic(ed_blooddiastomic.getText().length() > 0 ? ed_blooddiastomic
								.getText().toString() : "");
				objbloodpressure
						.setheart_rate(ed_bloodhearrate.getText().length() > 0 ? ed_bloodhearrate
								.getText().toString() : "");

				BloodPressureHelper helper = new BloodPressureHelper(
						parentActivity);
				objbloodpressure.setrecid(idrecord);
				// Sync marker: "N" for a new reading, "U" when an existing record id is being
				// saved again.
				if (idrecord == 0) {
					objbloodpressure.setSync("N");
				} else {
					objbloodpressure.setSync("U");
				}
				helper.open();
				// The id returned by the helper is held only until mLaunchTask1 resets idrecord to
				// 0.
				idrecord = helper.addBloodPressure(objbloodpressure);
				helper.close();
				Animationfuncationdowntoup();
				// The 450 ms delay lets the 500 ms collapse mostly finish before the list is
				// refreshed.
				mHandler.postDelayed(mLaunchTask1, dealaytime);
			}
		} else if (btnDeletebloodpressure == v) {
			// This button cancels the form: nothing is written, the form collapses and the list is
			// restored after the full animation time.
			Animationfuncationdowntoup();
			mHandler.postDelayed(mLaunchTask, duration);

		}

	}

	@Override
	public void onBackPressed() {
		// Back always returns to MyHealth with the activities above it cleared, instead of popping
		// this screen.
		Intent i = new Intent(parentActivity, MyHealth.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		UDF.setAnimation_L_R(parentActivity);
		this.finish();

	}

	private void openaddview() {
		Cursor cursor1;

		// Loads the record being edited; when no row matches, the fields are cleared so the form
		// starts blank.
		String strQery = "SELECT * FROM blood_pressure WHERE recid='"
				+ idrecord + "'";

		BloodPressureHelper helper = new BloodPressureHelper(parentActivity);
		helper.open();
		cursor1 = helper.executeQuery(strQery);

		int csystolic, cdiastolic, cheart_rate;

		// If several rows share the id, the last one fills the form.
		if (cursor1 != null && cursor1.moveToLast()) {
			csystolic = cursor1.getColumnIndex("systolic");
			cdiastolic = cursor1.getColumnIndex("diastolic");
			cheart_rate = cursor1
					.getColumnIndex("heart_rate");

			ed_bloodsytomic.setText(cursor1.getString(csystolic));
			ed_blooddiastomic.setText(cursor1.getString(cdiastolic));
			ed_bloodhearrate.setText(cursor1.getString(cheart_rate));
		} else {
			ed_bloodsytomic.setText("");
			ed_blooddiastomic.setText("");
			ed_bloodhearrate.setText("");

		}

		cursor1.close();
		helper.close();
		// The list and both buttons stay hidden while the form is open; displayDailyHistory shows
		// them again.
		lvHostory.setVisibility(View.GONE);
		btn_plusrecord.setVisibility(View.GONE);
		btn_Deleterecord.setVisibility(View.GONE);
		Animationfuncationdowntoup();
	}

	private void Animationfuncationdowntoup() {
		// 1 collapses the visible form, 0 expands the hidden one
		if (Adblooddview.getVisibility() == View.VISIBLE) {
			// The direction follows the current visibility, so this one method both opens and
			// closes the form.
			animation = new ExpandCollapseAnimation(Adblooddview, duration,
					1);

		} else {
			animation = new ExpandCollapseAnimation(Adblooddview, duration,
					0);

		}
		Adblooddview.startAnimation(animation);
	}

	private boolean checkValidations() {

		// Whitespace-only input fails the trim check; systolic is checked before diastolic, so
		// only the first missing value is reported and focused.
		if (ed_bloodsytomic.getText().toString().trim().length() > 0
				&& !TextUtils.isEmpty(ed_bloodsytomic.getText().toString())) {

			if (ed_blooddiastomic.getText().toString().trim().length() > 0
					&& !TextUtils.isEmpty(ed_blooddiastomic.getText()
							.toString())) {

				return true;

			} else {
				UDF.showDialog(
						getString(R.string.error_enterblood_Diastolic),
						parentActivity);
				ed_blooddiastomic.requestFocus();
			}

		} else {
			UDF.showDialog(getString(R.string.error_enterblood_Systolic),
					parentActivity);
			ed_bloodsytomic.requestFocus();
		}
		return false;
	}

	// Shows the five latest readings, one section per record id
	private void displayDailyHistory(boolean flagvalue) {

		// Edit mode: the label turns to "done" and the add button is disabled and greyed until the
		// user leaves edit mode.
		if (flagvalue) {
			btn_Deleterecord.setText(getString(R.string.label_done));
			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);

			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.addnewhover));
			btn_plusrecord.setClickable(false);
			btn_plusrecord.setTextColor(getResources().getColor(
					R.color.disable_text));
			btn_Deleterecord.setTextColor(getResources()
					.getColor(R.color.white));
		} else {
			btn_Deleterecord.setText(getString(R.string.label_modify));
			btn_Deleterecord.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.addnew));
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.addnewactive));
			btn_plusrecord.setClickable(true);
			btn_Deleterecord.setTextColor(getResources().getColor(
					R.color.dark_gray));
			btn_plusrecord.setTextColor(getResources().getColor(
					R.color.dark_gray));

		}
		// The adapter is cleared first so that repeated calls rebuild the list instead of adding
		// duplicate sections.
		adapter.clear();
		lvHostory.setVisibility(View.VISIBLE);
		arrSelectedHistory = new ArrayList<Bloodpressureentity>();
		ArrayList<Bloodpressureentity> arrBloodpressureentity = new ArrayList<Bloodpressureentity>();

		boolean Flagfocus = true;

		int csystolic, cdiastolic, cheart_rate, cpretableID, ccreateddate, ccreatedtime;

		Bloodpressureentity Bloodpres;
		Cursor cursor;
		BloodPressureHelper helper = new BloodPressureHelper(this);
		helper.open();

		String strdate = "";
		String strQuery = "";
		String StrID = "";

		// Newest record ids first, and at most five rows.
		strQuery = "SELECT * FROM blood_pressure ORDER BY recid DESC LIMIT 5";

		cursor = helper.executeQuery(strQuery);

		if (cursor != null && cursor.moveToFirst()) {

			cpretableID = cursor.getColumnIndex("recid");
			csystolic = cursor.getColumnIndex("systolic");
			cdiastolic = cursor.getColumnIndex("diastolic");
			cheart_rate = cursor.getColumnIndex("heart_rate");
			ccreateddate = cursor
					.getColumnIndex("createddate");
			ccreatedtime = cursor
					.getColumnIndex("createdtime");

			while (!cursor.isAfterLast()) {
				System.out.println("strQuery ");
				// A section is flushed when the record id changes. For rows 9, 8, 7, group 9 is
				// added on reaching 8, group 8 on reaching 7, and group 7 after the loop.
				if (!StrID.equals(cursor.getString(cpretableID))) {
					if (!StrID.equals("")) {
						if (arrBloodpressureentity.size() > 0) {
							HistoryBloodpressureAdapter historyAdapter = new HistoryBloodpressureAdapter(
									arrBloodpressureentity, flagvalue);
							adapter.addSection(strdate, historyAdapter);
						}
					}
					strdate = cursor.getString(ccreateddate);
					StrID = cursor.getString(cpretableID);

					arrBloodpressureentity = new ArrayList<Bloodpressureentity>();

				}
				Bloodpres = new Bloodpressureentity();
				Bloodpres.setrecid(cursor.getLong(cpretableID));
				Bloodpres.setcreatedtime(cursor.getString(ccreatedtime));
				Bloodpres.setcreateddate(cursor.getString(ccreateddate));
				Bloodpres.setsystolic(cursor.getString(csystolic));
				Bloodpres.setdiastolic(cursor.getString(cdiastolic));
				Bloodpres.setheart_rate(cursor.getString(cheart_rate));

				arrBloodpressureentity.add(Bloodpres);
				cursor.moveToNext();

			}
			// Adds the last open group, which the loop itself never flushes.
			if (!StrID.equals("")) {
				if (arrBloodpressureentity.size() > 0) {
					// Flagfocus stays true only when the query returned no rows.
					Flagfocus = false;

					btn_Deleterecord.setVisibility(View.VISIBLE);
					btn_plusrecord.setVisibility(View.VISIBLE);

					// Text colour follows the label: dark grey in view mode, white in edit mode.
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
					HistoryBloodpressureAdapter historyAdapter = new HistoryBloodpressureAdapter(
							arrBloodpressureentity, flagvalue);
					adapter.addSection(strdate, historyAdapter);
				}

			}
		}
		// With no readings, both buttons stay visible but modify cannot be clicked and is drawn
		// greyed out.
		if (Flagfocus) {

			btn_plusrecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setClickable(false);
			btn_Deleterecord.setTextColor(getResources().getColor(
					R.color.disable_text));
		}
		cursor.close();
		helper.close();
		

		adapter.notifyDataSetChanged();
	}

	

		private void SDcardTouseResource() {
			// [0] is the normal background and [1] the pressed one; onTouch swaps between them.
			NextDrawablearr[0] = UDF.getDynamicDrawable(
					"imgbtnbluebloodpressureactive", parentActivity);
			NextDrawablearr[1] = UDF.getDynamicDrawable(
					"imgbtnbluebloodpressurehover", parentActivity);

			btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[0]);
			// The modify button gets the image background only while it reads "modify"; in edit
			// mode displayDailyHistory sets it.
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}

	private Runnable mLaunchTask1 = new Runnable() {
		public void run() {
			// Resets the edit target so the next save inserts a new record.
			idrecord = 0;
			// The mode is kept: a "modify" label means view mode (false), any other label means
			// edit mode (true).
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = false;
			} else {
				Flagvisiblity = true;
			}
			// The form fields still hold the saved values here; a blank heart rate is passed as 0.
			String Criticalvalue = CheckLimitOfBloodPressure(
					Integer.valueOf(ed_bloodsytomic.getText().toString()),
					Integer.valueOf(ed_blooddiastomic.getText().toString()),
					Integer.valueOf((ed_bloodhearrate.getText().toString()
							.equals("")) ? "0" : ed_bloodhearrate.getText()
							.toString()));
			// A non-empty warning refreshes the list and shows the message as a dialog; otherwise
			// the inherited refresh path runs.
			if (!TextUtils.isEmpty(Criticalvalue) && Criticalvalue.length() > 0) {
				displayDailyHistory(Flagvisiblity);
				UDF.showDialog(Criticalvalue, parentActivity);
			}
			else{
				UpdateclassforKeyboardhidden();
			}
		}

	};

	private Runnable mLaunchTask = new Runnable() {
		public void run() {

			// Same mode rule as after a save, but idrecord is left unchanged.
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = false;
			} else {
				Flagvisiblity = true;
			}
			UpdateclassforKeyboardhidden();
		}

	};

	/**
	 * Returning false leaves the event unconsumed, so click handling still happens.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
		if (arg0 == btnAddbloodpressure) {

			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[1]);
			}

			if (arg1.getAction() == MotionEvent.ACTION_UP) {
				btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[0]);
			}

		} else if (arg0 == btn_Deleterecord) {

			if (arrSelectedHistory != null && arrSelectedHistory.size() > 0) {
				if (btn_Deleterecord.getText().toString()
						.equalsIgnoreCase(getString(R.string.label_modify))) {

					if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
						btn_Deleterecord
								.setBackgroundDrawable(NextDrawablearr[1]);
					}

					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						btn_Deleterecord
								.setBackgroundDrawable(NextDrawablearr[0]);
					}

				}
			}

		}
		return false;
	}

	/**
	 * Adapter for one list section. flag is the edit-mode state from when the section was built,
	 * and it controls both the marker and whether rows can be tapped.
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter {
		ArrayList<Bloodpressureentity> arrHistory;
		LayoutInflater inflater = getLayoutInflater();
		Boolean flag;

		public HistoryBloodpressureAdapter(ArrayList<Bloodpressureentity> list,
				boolean flag) {
			this.arrHistory = list;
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

		/**
		 * A new row is inflated on every call and convertView is never reused.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Bloodpressureentity Bloodpressu = arrHistory.get(position);
			int levelsytolic, leveldiasqty, levelheartratqty;
			
			View view = inflater.inflate(R.layout.historyblood_listview_row,
					null);

			TextView text_lvblood = (TextView) view
					.findViewById(R.id.text_lvblood);
			TextView text_tvbloodtime = (TextView) view
					.findViewById(R.id.text_tvbloodtime);
			TextView txt_lvbloodsys = (TextView) view
					.findViewById(R.id.txt_lvbloodsys);
			TextView txt_lvbloodsysqty = (TextView) view
					.findViewById(R.id.txt_lvbloodsysqty);

			TextView txt_lvdias = (TextView) view
					.findViewById(R.id.txt_lvdias);
			TextView txt_lvdiasqty = (TextView) view
					.findViewById(R.id.txt_lvdiasqty);
			
			TextView txt_lvheartrat = (TextView) view
					.findViewById(R.id.txt_lvheartrat);
			TextView txt_lvheartratqty = (TextView) view
					.findViewById(R.id.txt_lvheartratqty);

			

			ImageView imageView1 = (ImageView) view
					.findViewById(R.id.imageView1);
			final TextView view_critial = (TextView) view
					.findViewById(R.id.view_critial);
			text_lvblood.setTypeface(UDF.getTypeface(parentActivity));
			text_tvbloodtime.setTypeface(UDF.getTypeface(parentActivity));
			txt_lvbloodsys.setTypeface(UDF.getTypeface(parentActivity));	
			txt_lvbloodsysqty.setTypeface(UDF.getTypeface(parentActivity));
			txt_lvdias.setTypeface(UDF.getTypeface(parentActivity));
			txt_lvdiasqty.setTypeface(UDF.getTypeface(parentActivity));
			txt_lvheartrat.setTypeface(UDF.getTypeface(parentActivity));
			txt_lvheartratqty.setTypeface(UDF.getTypeface(parentActivity));
			
			
			
			// Empty stored values become 0 before they are displayed and checked.
			levelsytolic = (Bloodpressu.getsystolic().length() > 0 ? Integer
					.valueOf(Bloodpressu.getsystolic()) : 0);
			leveldiasqty = (Bloodpressu.getdiastolic().length() > 0 ? Integer
					.valueOf(Bloodpressu.getdiastolic()) : 0);
			levelheartratqty = (Bloodpressu.getheart_rate().length() > 0 ? Integer
					.valueOf(Bloodpressu.getheart_rate()) : 0);
			
			if (text_tvbloodtime != null) {
				text_tvbloodtime.setText(UDF.covertimehourmin(Bloodpressu
						.getcreatedtime().toString()));
			}
			if (txt_lvbloodsysqty != null) {
				txt_lvbloodsysqty.setText(String.valueOf(levelsytolic)
						+ " (mm Hg)");
			}
			if (txt_lvdiasqty != null) {
				txt_lvdiasqty.setText(String.valueOf(leveldiasqty)
						+ " (mm Hg)");
			}
			if (txt_lvheartratqty != null) {
				// A heart rate of 0, including one stored blank, is shown as " - " instead of a
				// number.
				txt_lvheartratqty.setText((levelheartratqty) > 0 ? String
						.valueOf(levelheartratqty) + " (per min)" : " - ");
			}
			
			

			// Uses the same limit check as the post-save runnable; any non-empty result shows the
			// warning marker on the row.
			String Criticalvalue = CheckLimitOfBloodPressure(levelsytolic,
					leveldiasqty, levelheartratqty);

			if (!TextUtils.isEmpty(Criticalvalue) && Criticalvalue.length() > 0) {
				view_critial.setVisibility(View.VISIBLE);
			}

			else {
				view_critial.setVisibility(View.INVISIBLE);
			}

			if (flag) {
				imageView1.setVisibility(View.VISIBLE);
			} else {
				imageView1.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Only in edit mode does tapping a row set the edit target from the entity's
					// id and open the form prefilled with that record.
					if (flag) {

						idrecord = Bloodpressu.getId();
						openaddview();

					}

				}

			});

			return view;
		}
	}

}
