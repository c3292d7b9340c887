/*
 * Lets the user choose which stored medicines a side-effect report is about, then saves that
 * choice and opens SideEffect2. On each resume, loadMedicines fills listItemstemp from the
 * medicine table. If the static arrsideeffectTimes is empty, DatabaseFormatevalue rebuilds it from
 * the stored report, keeping only entries whose name matches a loaded medicine. populateList then
 * draws one checkbox row per medicine and ticks the ones already selected; taps on a row or its
 * checkbox add entries to or remove them from arrsideeffectTimes. Save inserts a report when
 * RecordID is 0 and otherwise updates that record, and the back action clears the selection.
 */
package com.alririx.pillmanager.conran.sideeffect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper.Side_effectHelper;
import com.alririx.pillmanager.conran.entity.sideeffectclassentry;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Handles clicks and touches for both the back and save buttons itself, so the same listeners are
 * set on each.
 */
public class SideEffect1 extends AppBaseActivity implements
		OnClickListener, OnTouchListener {

	Button btnBack, btnSave;
	private LinearLayout listLayout;
	sideeffectclassentry sideeffect;
	public ArrayList<sideeffectclassentry> listItemstemp;
	/**
	 * Static, so the selection outlives this activity instance; onResume reloads it from the
	 * database only while it is empty.
	 */
	public static ArrayList<sideeffectclassentry> arrsideeffectTimes = new ArrayList<sideeffectclassentry>();
	SideEffect1 mActivity;
	String Tag = "SideEffect1";
	/**
	 * Default to "N" when no stored report exists; they are passed unchanged to AddSideeffect or
	 * UpdateSideeffect on save.
	 */
	static String report_pharmacy = "N", report_Surgery = "N";
	static String strcomment = "";
	/**
	 * A value of 0 means no stored report is known yet, so save inserts one and keeps the returned
	 * id; any other value makes save update that record.
	 */
	static long RecordID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sideeffect1);
		mActivity = this;
		mappingWidgets();

		listItemstemp = new ArrayList<sideeffectclassentry>();
		this.registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {

		this.unRegisterBaseActivityReceiver();

		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		// Must be refilled before DatabaseFormatevalue runs, because that method keeps only stored
		// entries whose name matches a loaded medicine.
		listItemstemp.clear();
		loadMedicines();
		// Skipping the reload when the list already has entries keeps selections made in memory
		// instead of overwriting them with the stored ones.
		if (arrsideeffectTimes.size() <= 0) {
			DatabaseFormatevalue();

		}

		// With no medicines loaded, the layout keeps whatever rows it already had.
		if (listItemstemp.size() > 0) {
			populateList(listItemstemp);
		}

	}

	private void loadMedicines() {
		String[] result_columns = new String[] {
				"recid",
				"name",
				"takenwhenneeded" };
		MedicineHelper database = new MedicineHelper(SideEffect1.this);
		database.open();
		Cursor curs = database.getMedicines(result_columns);
		if (curs != null) {
			if (curs.moveToFirst()) {
				int columnIdIndex = curs
						.getColumnIndex("recid");
				int columnNameIndex = curs
						.getColumnIndex("name");
				while (!curs.isAfterLast()) {

					sideeffectclassentry sideeffect = new sideeffectclassentry();
					sideeffect.setid(curs.getInt(columnIdIndex));
					sideeffect.setMedicinename(curs.getString(columnNameIndex));
					// Entries start unchecked here; populateList sets the ticks from
					// arrsideeffectTimes instead.
					sideeffect.setMedicinecheckbox(false);
					listItemstemp.add(sideeffect);
					curs.moveToNext();
				}
			}
		}
		curs.close();
		database.close();
	}

	private void mappingWidgets() {
		listLayout = (LinearLayout) findViewById(R.id.ll_contentsideeffect);
		btnBack = (Button) findViewById(R.id.btnBack);

		btnSave = (Button) findViewById(R.id.btnSave);

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		// Has to run after btnBack and btnSave are found, since it sets their backgrounds.
		SDcardTouseResource();

		TextView txt_sideeffect1 = (TextView) findViewById(R.id.txt_sideeffect1);
		TextView txt_sideeffect2 = (TextView) findViewById(R.id.txt_sideeffect2);
		String linktext1 = "The Medicine and Healthcare products Agency (MHRA), and"
				+ " the Commission on Human Medicines (CHM),both U.K. Government agencies,are recommending that"
				+ " Patients, from the United Kingdom, report any suspected adverse drug reaction (ADR) or a "
				+ "side effect from a medicine or vaccine using their Yellow Card Reporting Scheme. "
				+ "More information about this scheme can be found at <a href='http://yellowcard.mhra.gov.uk'>http://yellowcard.mhra.gov.uk</a>";
		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod lets a tap on it
		// open the link.
		txt_sideeffect1.setText(Html.fromHtml(linktext1));
		txt_sideeffect1.setMovementMethod(LinkMovementMethod.getInstance());

		UDF.textviewtypefont(txt_sideeffect1,
				UDF.getTypeface(mActivity));
		UDF.textviewtypefont(txt_sideeffect2,
				UDF.getTypeface(mActivity));
	}

	private void DatabaseFormatevalue() {
		Side_effectHelper database = new Side_effectHelper(mActivity);
		database.open();
		Cursor cursor = database.getSideeffectMedicinesaccingN();
		// Only the last row the query returns is read; with no row, both report flags fall back to
		// "N".
		if (cursor != null && cursor.moveToLast()) {
			int columnRecidTime = cursor
					.getColumnIndex("recid");
			int colmnid_system_medicine_time = cursor
					.getColumnIndex("system_medicine");
			int colmnid_report_pharmacy_time = cursor
					.getColumnIndex("report_pharmacy");
			int colmnid_report_surgery_time = cursor
					.getColumnIndex("report_surgery");
			int colmnid_strcomment_time = cursor
					.getColumnIndex("description");
			// Entries are separated by "|", their fields
			// (name, manufacturer, batch no, date) by "~"
			String ForPill = "(\\|)", ForNumber = "(~)";

			Pattern pillpdeloperator = Pattern.compile(ForPill);
			Pattern pillitemperator = Pattern.compile(ForNumber);
			String system_medicine = cursor
					.getString(colmnid_system_medicine_time);
			// For example, "A~M~B1~D1|C~ ~ ~ " splits into "A~M~B1~D1" and "C~ ~ ~ ", and each of
			// these then splits on "~" into four fields. Pattern.split drops trailing empty
			// strings, so an entry such as "C~~~" yields one field, itemdata[1] throws, and the
			// catch ends the loop for the remaining entries.
			String[] result = pillpdeloperator.split(system_medicine);
			try {

				for (String items : result) {

					String[] itemdata = pillitemperator.split(items);
					sideeffectclassentry sideeffect = new sideeffectclassentry();
					// Every entry gets the row's recid, and storing it in RecordID makes the next
					// save update this record instead of inserting one.
					RecordID = cursor.getInt(columnRecidTime);
					sideeffect.setid(RecordID);
					sideeffect.setMedicinename(itemdata[0]);
					// A single-space field counts as empty, so "C~ ~ ~ " stores blank
					// manufacturer, batch number and date.
					if (TextUtils.isEmpty(itemdata[1])
							|| itemdata[1].equalsIgnoreCase(" ")) {
						itemdata[1] = "";
					}
					if (TextUtils.isEmpty(itemdata[2])
							|| itemdata[2].equalsIgnoreCase(" ")) {
						itemdata[2] = "";
					}
					if (TextUtils.isEmpty(itemdata[3])
							|| itemdata[3].equalsIgnoreCase(" ")) {
						itemdata[3] = "";
					}
					sideeffect.setManufacturer(itemdata[1]);
					sideeffect.setMedicineBatchno(itemdata[2]);
					sideeffect.setMedicinedate(itemdata[3]);
					sideeffect.setMedicinecheckbox(true);
					// Entries whose name matches no loaded medicine are dropped, and the flags and
					// comment are copied only when at least one entry matches.
					for (sideeffectclassentry pill : listItemstemp) {
						if (sideeffect.getMedicinename()
								.equalsIgnoreCase(
										pill.getMedicinename())) {
							arrsideeffectTimes.add(sideeffect);
							report_pharmacy = cursor
									.getString(colmnid_report_pharmacy_time);
							report_Surgery = cursor
									.getString(colmnid_report_surgery_time);

							strcomment = cursor
									.getString(colmnid_strcomment_time);

							break;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			report_pharmacy = "N";
			report_Surgery = "N";
		}
		cursor.close();
		database.close();
	}

	private void populateList(ArrayList<sideeffectclassentry> listitems) {
		// Clearing the old rows first stops each resume from appending a second copy of the list.
		if (listLayout.getChildCount() > 0)
			listLayout.removeAllViews();
		LayoutInflater myInflater = LayoutInflater.from(mActivity);
		for (final sideeffectclassentry pill : listitems) {
			LinearLayout listItem = (LinearLayout) myInflater.inflate(
					R.layout.sideeffect1_row, null);
			final CheckBox chkMedicineName = (CheckBox) listItem
					.findViewById(R.id.chkMedicineName);
			TextView tvMedicineName = (TextView) listItem
					.findViewById(R.id.tvMedicineName);
			tvMedicineName.setText(pill.getMedicinename());

			chkMedicineName.setChecked(false);
			// A row is ticked when any selected entry has the same name, compared without regard
			// to case.
			for (sideeffectclassentry pilltime : arrsideeffectTimes) {
				if (pilltime.getMedicinename().equalsIgnoreCase(
						pill.getMedicinename())) {
					chkMedicineName.setChecked(true);
					break;
				}
			}
			// A tap on the row outside the checkbox does not toggle it, so the state is flipped
			// here before the selection is updated. Checking adds this medicine's own entry, which
			// carries its medicine-table id but no manufacturer, batch number or date.
			listItem.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (chkMedicineName.isChecked()) {
						chkMedicineName.setChecked(false);
					} else {
						chkMedicineName.setChecked(true);
					}

					if (!chkMedicineName.isChecked()) {
						for (sideeffectclassentry pill1 : arrsideeffectTimes) {
							if (pill1.getMedicinename().equalsIgnoreCase(
									pill.getMedicinename())) {
								// Only the first entry with a matching name is removed, and the
								// break leaves the loop before it iterates over the changed list.
								arrsideeffectTimes.remove(pill1);
								break;
							}
						}
					} else {

						arrsideeffectTimes.add(pill);
					}
				}

			});
			// The checkbox has already toggled itself when this runs, so only the selection list
			// is updated.
			chkMedicineName.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (!chkMedicineName.isChecked()) {
						for (sideeffectclassentry pill1 : arrsideeffectTimes) {
							if (pill1.getMedicinename().equalsIgnoreCase(
									pill.getMedicinename())) {
								arrsideeffectTimes.remove(pill1);
								break;
							}
						}
					} else {

						arrsideeffectTimes.add(pill);
					}
				}

			});
			listLayout.addView(listItem);

		}

	}

	public void onBackPressed() {
		// Clearing the selection makes the next opening rebuild it from the database.
		arrsideeffectTimes.clear();
		finish();
		UDF.setAnimation_L_R(mActivity);
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {

		if (btnBack == v) {

			onBackPressed();

		} else if (btnSave == v) {
			// Nothing is written unless at least one medicine is selected.
			if (arrsideeffectTimes.size() > 0) {
				Side_effectHelper database = new Side_effectHelper(mActivity);
				database.open();
				if (RecordID == 0) {
					RecordID = database.AddSideeffect(arrsideeffectTimes,strcomment,
							report_pharmacy, report_Surgery);
				} else {
					database.UpdateSideeffect(RecordID, arrsideeffectTimes,
							report_pharmacy, report_Surgery,strcomment);
				}
				database.close();
				Intent intent = new Intent(this, SideEffect2.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing SideEffect2 forward and removes the
				// activities above it instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
				UDF.setAnimation_B_T(mActivity);

			} else {
				// With no medicines at all, this class's own dialog is shown, and its OK button
				// also closes this screen; otherwise the shared dialog asks the user to pick a
				// medicine.
				if (listItemstemp.size() == 0) {
					showDialog(getString(R.string.msg_no_medicine_history),mActivity);
				} else {
					UDF.showDialog(getString(R.string.msg_no_slect_medicine),
							mActivity);
				}
			}
		}
	}

	/**
	 * Static so it can serve any activity; OK finishes the given activity, plays the right-to-left
	 * animation and dismisses the dialog.
	 */
	public static void showDialog(String msg, final Activity activity) {

		final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(activity.getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(activity));
		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(activity));
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(activity));

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
				UDF.setAnimation_R_L(activity);
				lDialog.dismiss();
			}
		});
		lDialog.show();

	} // showDialog

	/**
	 * Index 0 of each array holds the normal image and index 1 the pressed image; the buttons
	 * start with the normal one.
	 */
	@SuppressWarnings("deprecation")
	private void SDcardTouseResource() {

		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (view == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}

		} else if (view == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}

		}
		// Returning false leaves the event unconsumed, so the click listener still receives the
		// tap after the image swap.
		return false;
	}

}// EOC
