/*
 * Shows the list of named daily dose times loaded from the time-setting table and lets the user
 * change each one with a 24-hour picker, keeping every row strictly later than the row above it
 * and earlier than the row below. Edits stay in memory in arrTimes and set isTimeChanges. Save, or
 * OK in the back-press dialog, writes them back and then rebuilds today's medicines and pending
 * intents. Three toggles, for medicine privacy, reminder notifications and reorder notifications,
 * change only after a confirmation dialog. Confirming stores a boolean preference and either
 * recreates or deletes the matching notifications.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.CloseAllAcitvty;
import com.alririx.pillmanager.conran.databasehelper.DateHelper;
import com.alririx.pillmanager.conran.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.conran.entity.PillTime;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as both the click listener and the touch listener for its own buttons, so onClick and
 * onTouch dispatch by comparing the view against the fields.
 */
public class TimeSetting extends CloseAllAcitvty implements
		OnClickListener, OnTouchListener {
	Button btnSave, btnBack;
	ListView lvTimes;
	/**
	 * Rows in the order returned by getTimes; the adapter position is used as the list index, and
	 * the ordering checks assume neighbouring indexes hold neighbouring times.
	 */
	ArrayList<PillTime> arrTimes;
	private Activity parentActivity;
	/**
	 * Set by any accepted picker choice; while true, Back asks before leaving and Save writes to
	 * the database, otherwise both just close.
	 */
	boolean isTimeChanges = false;
	private android.widget.ToggleButton btnMedicineprivacyOnOff;
	private android.widget.ToggleButton btnPasswordOnOff;
	private android.widget.ToggleButton btnPasswordOnOffReorder;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentActivity = this;
		setContentView(R.layout.time_setting);
		// This empty list is replaced below by the loaded one, before the adapter that reads it is
		// attached.
		arrTimes = new ArrayList<PillTime>();
		mappingWidgets();

		TimeSettingHelper helper = new TimeSettingHelper(parentActivity);
		helper.open();
		arrTimes = helper.getTimes();
		helper.close();

		// The adapter reads arrTimes directly instead of a copy, so picker edits to PillTime
		// objects show up in the list and are what updateTimesOfMedicine later saves.
		AdapterTimes adapter = new AdapterTimes();
		lvTimes.setAdapter(adapter);
	}

	private void mappingWidgets() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		lvTimes = (ListView) findViewById(R.id.lvTimes);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerview = inflater
				.inflate(R.layout.footerview, null, false);
		// The header is added before setAdapter runs in onCreate; older platform versions reject
		// addHeaderView after an adapter is set. getView positions still start at 0 for the first
		// time row because the ListView offsets headers itself.
		lvTimes.addHeaderView(headerview);
		btnMedicineprivacyOnOff = (android.widget.ToggleButton) findViewById(R.id.btnMedicineprivacyOnOff);
		// Privacy defaults to off when never stored, while both notification toggles below default
		// to on.
		btnMedicineprivacyOnOff.setChecked(ApplicationPreferences
				.getBooleanValue(
						"medicine_privacy",false,
						TimeSetting.this));
		btnMedicineprivacyOnOff.setOnClickListener(this);
		
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		
		// Must run after btnBack and btnSave are found, because it sets their backgrounds.
		SDcardTouseResource();
		
		btnPasswordOnOff = (android.widget.ToggleButton) findViewById(R.id.btnPasswordOnOff);
		btnPasswordOnOffReorder = (android.widget.ToggleButton) findViewById(R.id.btnPasswordOnOffReorder);
		btnPasswordOnOff.setChecked(ApplicationPreferences
				.getBooleanValue(
						"enable_notification",true,
						TimeSetting.this));
		btnPasswordOnOffReorder.setChecked(ApplicationPreferences
				.getBooleanValue(
						"enable_notification_reoder",true,
						TimeSetting.this));

		
		btnPasswordOnOff.setOnClickListener(this);
		btnPasswordOnOffReorder.setOnClickListener(this);
		
	}

	
	@Override
	public void onBackPressed() {
		// With unsaved edits, the dialog decides: OK saves then finishes, Cancel finishes without
		// saving.
		if (isTimeChanges)
			showDialogokandcancel(
					getString(R.string.msg_press_ok_to_save_changes), parentActivity);
		else {
			finish();
			UDF.setAnimation_T_B(parentActivity);
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnSave) {
			// Save always closes the screen, but writes only when a time was actually accepted.
			if (isTimeChanges)
				updateTimesOfMedicine();
			finish();
			UDF.setAnimation_T_B(parentActivity);
		}else if (v == btnPasswordOnOff) {
			// A ToggleButton has already flipped its checked state before onClick runs, so
			// isChecked() here is the state the user asked for. That flip is undone, and the
			// dialog's OK applies it again, so Cancel leaves the toggle as it was. For example,
			// tapping an unchecked button reads true, resets it to false, and shows the "on"
			// message.
			if (btnPasswordOnOff.isChecked()) {
				btnPasswordOnOff.setChecked(false);
				
				showDialogForMedicinePrivacy(btnPasswordOnOff,
						getString(R.string.msg_medicine_reminder_on), parentActivity);
			} else {
				btnPasswordOnOff.setChecked(true);
				showDialogForMedicinePrivacy(btnPasswordOnOff,
						getString(R.string.msg_medicine_reminder_off), parentActivity);
			}
		}else if (v == btnPasswordOnOffReorder) {
			if (btnPasswordOnOffReorder.isChecked()) {
				btnPasswordOnOffReorder.setChecked(false);
				showDialogForMedicinePrivacy(btnPasswordOnOffReorder,
						getString(R.string.msg_medicine_reorder_on), parentActivity);
			} else {
				btnPasswordOnOffReorder.setChecked(true);
				showDialogForMedicinePrivacy(btnPasswordOnOffReorder,
						getString(R.string.msg_medicine_reorder_off), parentActivity);
			}
		}else if (v == btnMedicineprivacyOnOff) {
			if (btnMedicineprivacyOnOff.isChecked()) {
				btnMedicineprivacyOnOff.setChecked(false);
				showDialogForMedicinePrivacy(btnMedicineprivacyOnOff,
						getString(R.string.msg_medicine_privacy_on), parentActivity);
			} else {
				btnMedicineprivacyOnOff.setChecked(true);
				showDialogForMedicinePrivacy(btnMedicineprivacyOnOff,
						getString(R.string.msg_medicine_privacy_off), parentActivity);
			}
		}
	}

	private void updateTimesOfMedicine() {
		// Both action (SAVE or OK) are updating Time Settings all together
		TimeSettingHelper helper = new TimeSettingHelper(parentActivity);
		helper.open();
		// Each row is written by its id with its current "HH:mm" string, whether or not that row
		// was edited.
		for (PillTime pillTime : arrTimes) {
			helper.updateTime(pillTime.getId(), pillTime.getTime());
		}
		helper.close();
		
		// The rebuild steps run only after the table holds the new times and the helper is closed,
		// so each later step sees the saved values.
		UDF.setTimes(parentActivity);
		
		DateHelper dateHelper = new DateHelper(parentActivity);
		dateHelper.open();
		dateHelper.recreateTodaysCreatedMedicines();
		dateHelper.close();
		
		UDF.updatePendingIntents(parentActivity);
	}

	public void showDialogForMedicinePrivacy(final ToggleButton toggleButton, String msg, final Activity a) {
	    final Dialog lDialog = new Dialog(a,android.R.style.Theme_Translucent_NoTitleBar);
	    lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(a.getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(a));
		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(a));
		
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		Button cancel = (Button) lDialog.findViewById(R.id.cancel);
		ok.setText(getString(R.string.label_ok));
		ok.setTypeface(UDF.getTypeface(a));
		cancel.setTypeface(UDF.getTypeface(a));
		cancel.setText(getString(R.string.label_cancel));
		// Cancel only dismisses; the toggle keeps the reverted state set in onClick.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the toggle back to the state the user tapped for, so isChecked() below
				// reads the value to persist.
				if(toggleButton.isChecked()){
					toggleButton.setChecked(false);
				}else{
					toggleButton.setChecked(true);	
				}
				lDialog.dismiss();
				
				// Only one of these three identity checks matches, because each dialog is opened
				// for exactly one toggle.
				if(toggleButton == btnMedicineprivacyOnOff){					
					boolean isEnable = btnMedicineprivacyOnOff.isChecked();
					Log.d("toggleButton","MedicineprivacyOnOff"+isEnable);
					ApplicationPreferences.setBooleanValue(
							"medicine_privacy",isEnable, parentActivity);				
				}
				
				if(toggleButton == btnPasswordOnOff){					
					boolean isEnable = btnPasswordOnOff.isChecked();
					Log.d("toggleButton","btnPasswordOnOff"+isEnable);
					ApplicationPreferences.setBooleanValue(
							"enable_notification",isEnable, parentActivity);	
					// Turning reminders on stores the flag first and then refreshes the reminder,
					// prescription and vaccination intents. Turning them off deletes the reminder
					// and vaccination notifications relative to the current moment.
					if(isEnable){
						Log.i("ReminderON", "ReminderON");
						UDF.updatePendingRemender2(parentActivity, "N");					
						UDF.updatePendingIntents(parentActivity);
						UDF.updatePendingIntentsForPrescription(parentActivity);
						UDF.updatePendingIntentsForVaccination(parentActivity);
					}else {										
						Log.i("ReminderOFF", "ReminderOFF");
						Calendar calendar=Calendar.getInstance();
						UDF.DeletedLocalNotificationReminder(parentActivity, calendar);
						UDF.DeletedLocalNotificationVaccin(parentActivity, calendar);
					}
				}
				
				if(toggleButton == btnPasswordOnOffReorder){
					boolean isEnable = btnPasswordOnOffReorder.isChecked();
					Log.d("toggleButton","btnPasswordOnOffReorder"+isEnable);
					ApplicationPreferences.setBooleanValue(
							"enable_notification_reoder",isEnable, parentActivity);
					// Reorder on recreates the reorder notification and then refreshes the same
					// three intent groups; off deletes only the reorder notifications from now.
					if(isEnable){
						Log.i("ReminderON", "ReminderONReorder");
						UDF.CreateLocalReorder(parentActivity);
						UDF.updatePendingIntents(parentActivity);
					    UDF.updatePendingIntentsForPrescription(parentActivity);
					    UDF.updatePendingIntentsForVaccination(parentActivity);
					}else {
					Log.i("ReminderOFF", "ReminderOFFReorder");
					Calendar calendar=Calendar.getInstance();
					UDF.DeletedLocalNotificationReorder(parentActivity, calendar);
					}					
				}
				
			}
		});
		
		lDialog.show();
	
	}
	
	
	/**
	 * Confirms leaving with unsaved times. Both buttons finish the activity, and only OK calls
	 * updateTimesOfMedicine, after the dialog is dismissed.
	 */
	public void showDialogokandcancel(String msg, final Activity a) {
	    final Dialog lDialog = new Dialog(a,android.R.style.Theme_Translucent_NoTitleBar);
	    lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(a.getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(a));
		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(a));
		
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		Button cancel = (Button) lDialog.findViewById(R.id.cancel);
		ok.setText(getString(R.string.label_ok));
		ok.setTypeface(UDF.getTypeface(a));
		cancel.setTypeface(UDF.getTypeface(a));
		cancel.setText(getString(R.string.label_cancel));
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				finish();
				UDF.setAnimation_T_B(parentActivity);
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				updateTimesOfMedicine();
				finish();
				UDF.setAnimation_T_B(parentActivity);
			}
		});
		
		lDialog.show();
	
	}
	
	

	// ******************************** Code for TimeSettings
	// *********************************
	private class AdapterTimes extends BaseAdapter {
		public AdapterTimes() {
		}

		/**
		 * Initialized when the adapter is constructed in onCreate, after setContentView, from the
		 * enclosing activity.
		 */
		LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			return arrTimes.size();
		}

		@Override
		public Object getItem(int position) {
			return arrTimes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, not database ids; the database id is used only when saving.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final PillTime pillTime = arrTimes.get(position);
			// Recycled rows are reused, but their text and click listener are reset on every call,
			// so a recycled row never keeps an older row's time or listener.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.timesetting_listview_row, null);
			}
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			final TextView tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			tvTitle.setText(pillTime.getTitle());
			tvTime.setText(pillTime.getTime());

			// Built per getView call so it captures this row's position, its PillTime and its
			// TextView; the picker result is applied only to that row.
			final OnTimeSetListener timeSetListener = new OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					// The checks compare "HH:mm" strings with compareTo, which orders them as
					// clock times only when both have the same fixed-width form. For example,
					// "07:30" < "12:00" because '0' < '1'.
					String strTime = UDF.pad(hourOfDay) + ":"
							+ UDF.pad(minute);

					// Row 0 has only an upper bound (row 1), row 5 only a lower bound (row 4), and
					// rows 1 to 4 must be strictly between both neighbours. For example, with row
					// 0 at "08:00" and row 2 at "13:00", picking "13:00" for row 1 gives compareTo
					// 0 and is rejected. A rejected pick returns before anything changes.
					if (position == 0) {

						PillTime pillTime1 = arrTimes.get(1);

						if (strTime.compareTo(pillTime1.getTime()) >= 0) {
							// CAN'T be greater than or equal
							String format = getString(R.string.format_can_not_greater_than_equals_to);
							String msg = String.format(format,
									pillTime.getTitle(), pillTime1.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}
					} else if (position == 1) {
						PillTime pillTime1 = arrTimes.get(0);
						PillTime pillTime2 = arrTimes.get(2);
						if (strTime.compareTo(pillTime2.getTime()) >= 0) {
							// CAN'T be greater than or equal
							String format = getString(R.string.format_can_not_greater_than_equals_to);
							String msg = String.format(format,
									pillTime.getTitle(), pillTime2.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}
						if (strTime.compareTo(pillTime1.getTime()) <= 0) {
							// CAN'T be less than or equal
							String format = getString(R.string.format_can_not_less_than_equals_to);
							String msg = String.format(format,
									pillTime.getTitle(), pillTime1.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}
					} else if (position == 2) {
						PillTime pillTime1 = arrTimes.get(1);
						PillTime pillTime2 = arrTimes.get(3);
						if (strTime.compareTo(pillTime2.getTime()) >= 0) {
							// CAN'T be greater than or equal
							String format = getString(R.string.format_can_not_greater_than_equals_to);
							String msg = String.format(format,
									pillTime.getTitle(), pillTime2.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}
						if (strTime.compareTo(pillTime1.getTime()) <= 0) {
							// CAN'T be less than or equal
							String format = getString(R.string.format_can_not_less_than_equals_to);
							String msg = String.format(format,
									pillTime.getTitle(), pillTime1.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}
					} else if (position == 3) {
						PillTime pillTime1 = arrTimes.get(2);
						PillTime pillTime2 = arrTimes.get(4);
						if (strTime.compareTo(pillTime2.getTime()) >= 0) {
							// CAN'T be greater than or equal
							String format = getString(R.string.format_can_not_greater_than_equals_to);
							String msg = String.format(format,
									pillTime.getTitle(), pillTime2.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}
						if (strTime.compareTo(pillTime1.getTime()) <= 0) {
							// CAN'T be less than or equal
							String format = getString(R.string.format_can_not_less_than_equals_to);
							String msg = String.format(format,
									pillTime.getTitle(), pillTime1.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}
					} else if (position == 4) {
						PillTime pillTime1 = arrTimes.get(3);
						PillTime pillTime2 = arrTimes.get(5);
						if (strTime.compareTo(pillTime2.getTime()) >= 0) {
							// CAN'T be greater than or equal
							String format = getString(R.string.format_can_not_greater_than_equals_to);
							String msg = String.format(format,
									pillTime.getTitle(), pillTime2.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}
						if (strTime.compareTo(pillTime1.getTime()) <= 0) {
							// CAN'T be less than or equal
							String format = getString(R.string.format_can_not_less_than_equals_to);
							String msg = String.format(format,
									pillTime.getTitle(), pillTime1.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}
					} else if (position == 5) {
						PillTime pillTime1 = arrTimes.get(4);
						if (strTime.compareTo(pillTime1.getTime()) <= 0) {
							// CAN'T be less than or equal
							String format = getString(R.string.format_can_not_less_than_equals_to);
							String msg = String.format(format,
									pillTime.getTitle(), pillTime1.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}
					}
					// This dialog only informs: it shows the title, the new time and the old time,
					// since setTime has not run yet, and the change is still applied below.
					if (!strTime.equals(pillTime.getTime())) {
						// TIME CHANGED
						String format = getString(R.string.format_time_changed_dialog);
						String msg = String.format(format,
								pillTime.getTitle(), strTime,
								pillTime.getTime());
						UDF.showDialog(msg, parentActivity);
					}
					// Updates the visible text and the shared PillTime together, so the list and
					// the later save agree without a notifyDataSetChanged.
					tvTime.setText(strTime);
					pillTime.setTime(strTime);
					isTimeChanges = true;
				}
			};

			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					String strTime = pillTime.getTime();

					// Splits the stored time on the first ':'; for example, "08:30" opens the
					// picker at hour 8, minute 30.
					int hours = Integer.parseInt(strTime.substring(0,
							strTime.indexOf(":")));
					int minutes = Integer.parseInt(strTime.substring(strTime
							.indexOf(":") + 1));

					// The final true requests 24-hour mode, matching the "HH:mm" strings built in
					// onTimeSet.
					TimePickerDialog dialog = new TimePickerDialog(
							parentActivity, timeSetListener, hours, minutes,
							true);
					dialog.setTitle(pillTime.getTitle());
					dialog.show();
				}
			};
			// The whole row is clickable, so tapping a title also opens that row's picker.
			convertView.setOnClickListener(clickListener);
			return convertView;
		}
	}

	/**
	 * Index 0 of each drawable pair is the idle background and index 1 the pressed one, loaded by
	 * name; onTouch swaps between them.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",
				parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover",
				parentActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",
				parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", parentActivity);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/**
	 * Swaps button backgrounds on press and release to give press feedback.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		if (arg0 == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (arg0 == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returning false leaves the event unconsumed, so the normal click still reaches onClick
		// after the background swap.
		return false;
	}

}
