/*
 * Shows the saved medications in a list and lets the user open, add or delete them. loadMedicines
 * fills arrMedications from MedicineHelper, and two adapters render that same list. The display
 * adapter opens Addnewmedications for a tapped row, while the delete adapter shows checkboxes that
 * collect rows into arrSelectedMedicines. The delete button switches the list to the delete
 * adapter and hides the footer. Done deletes the selection, cancels and rebuilds the reminder and
 * reorder notifications, and then reloads; Cancel only restores normal mode.
 */
package com.alririx.pillmanager.conran.medication_reminders;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.DateHelper;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.pillactivity.PillMinderActivity;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyMedications extends PillMinderActivity implements
		OnClickListener {
	private final String Tag = getClass().getName();

	private Button btnAddMediaction;
	private Button btnDeleteMediaction;
	private Button btnCancelDeletion;
	private Button btnDoneDeletion;
	private ListView lvMyMedications;
	/**
	 * Rows shown by both adapters. loadMedicines replaces this list rather than clearing it, and
	 * the adapters read the field on every call, so they always see the newest list.
	 */
	private ArrayList<MyMedication> arrMedications;
	/**
	 * Medications ticked in delete mode. Matching uses List.contains, and MyMedication does not
	 * override equals, so entries match by identity only. They go stale once loadMedicines builds
	 * new objects, which is why this list is cleared after each reload.
	 */
	private ArrayList<MyMedication> arrSelectedMedicines;
	private RelativeLayout layBottomInfo;

	private MyMedicationDeleteAdapter adapterDeleteMedicine;
	private MyMedicationDisplayAdapter displayAdapter;
	/**
	 * Add-medicine row at the bottom of the list; it is removed while delete mode is active and
	 * added back when delete mode ends.
	 */
	View footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mymedications);
        mActivity = this;

		// mappingWidgets must run first because addFooterView uses lvMyMedications, which
		// mappingWidgets assigns.
		mappingWidgets();
		addFooterView();
		handleBackgrounds(rbMyMeds);
		rbMyMeds.setClickable(false);
		arrSelectedMedicines = new ArrayList<MyMedication>();
		arrMedications = new ArrayList<MyMedication>();
		displayAdapter = new MyMedicationDisplayAdapter();
		lvMyMedications.setAdapter(displayAdapter);
        // Registered here and unregistered in onDestroy, so the receiver stays registered for the
        // whole activity lifetime.
        registerBaseActivityReceiver();
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	private void addFooterView() {
		footer = getLayoutInflater().inflate(R.layout.add_medicine_footer,
				null);
		footer.setFocusable(true);
		footer.setClickable(true);
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, Addnewmedications.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				UDF.setAnimation_B_T(mActivity);
			}
		});

		lvMyMedications.addFooterView(footer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded on every resume so edits made in Addnewmedications appear. The
		// selection is cleared because its entries refer to the discarded objects.
		loadMedicines();
		arrSelectedMedicines.clear();
		// Restores the footer if delete mode removed it and the screen was left before Done or
		// Cancel added it back.
		if (lvMyMedications.getFooterViewsCount() == 0) {
			lvMyMedications.addFooterView(footer);
		}
		// With no medications the old adapter stays; it reads the new empty list, and only the
		// delete button is disabled.
		if (arrMedications != null && arrMedications.size() > 0) {
			displayAdapter = new MyMedicationDisplayAdapter();
			lvMyMedications.setAdapter(displayAdapter);
			btnDeleteMediaction.setVisibility(View.VISIBLE);
			btnDeleteMediaction.setEnabled(true);
			btnAddMediaction.setEnabled(true);
			layBottomInfo.setVisibility(View.GONE);
			btnDeleteMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
			btnAddMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
		} else {
			btnDeleteMediaction.setEnabled(false);
			btnAddMediaction.setEnabled(true);
			btnDeleteMediaction.setTextColor(getResources().getColor(R.color.disable_text));
			btnAddMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
		}

		FindHeaderView(mActivity); 
		SharedPreferences preference = UDF.getPreference(mActivity);
		// A missing key counts as true, so the help screen opens on every resume until this
		// preference holds false.
		boolean showhelp = preference.getBoolean("MedicationHelp", true);
		if(showhelp)
		{   
			Intent intent = new Intent(this, HelpScreen.class);
			intent.putExtra("classname", "MyMedications");
			startActivity(intent);		
			UDF.setAnimation_B_T(mActivity);
		}
	}

	/**
	 * Reads recid, name and takenwhenneeded for each row into new MyMedication objects, in the
	 * order the cursor returns them.
	 */
	private void loadMedicines() {
		arrMedications = new ArrayList<MyMedication>();

		String[] columnNames = new String[] { "recid",
				"name",
				"takenwhenneeded" };
		MedicineHelper medicineHelper = new MedicineHelper(this);
		medicineHelper.open();
		Cursor c = medicineHelper.getMedicines(columnNames);

		// moveToFirst is false for an empty result, which leaves arrMedications empty.
		if (c != null && c.moveToFirst()) {
			int columnId = c.getColumnIndex("recid");
			int columnName = c
					.getColumnIndex("name");
			int isTakenNeeded = c
					.getColumnIndex("takenwhenneeded");

			while (!c.isAfterLast()) {
				MyMedication medication = new MyMedication();
				medication.setId(c.getString(columnId));
				medication.setName(c.getString(columnName));
				medication.setTakenWhenNeeded(c.getString(isTakenNeeded));
				arrMedications.add(medication);
				c.moveToNext();
			}
		}
		c.close();
		medicineHelper.close();

	}

	@Override
	public void mappingWidgets() {
		super.mappingWidgets();

		btnAddMediaction = (Button) findViewById(R.id.btnAddMediaction);
		btnDeleteMediaction = (Button) findViewById(R.id.btnDeleteMediaction);
		layBottomInfo = (RelativeLayout) findViewById(R.id.layBottomInfo);
		btnDoneDeletion = (Button) findViewById(R.id.btnDoneDeletion);
		lvMyMedications = (ListView) findViewById(R.id.lvMyMedications);
		btnCancelDeletion = (Button) findViewById(R.id.btnCancelDeletion);
		// All four buttons route to this activity's onClick, which tells them apart by identity.
		btnCancelDeletion.setOnClickListener(this);
		btnAddMediaction.setOnClickListener(this);
		btnDeleteMediaction.setOnClickListener(this);
		btnDoneDeletion.setOnClickListener(this);

		// Loads the Done button's background images, which onTouch swaps. It needs
		// btnDoneDeletion, which is assigned above.
		SDcardTouseResource();

	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; the branches below match only this screen's
		// buttons.
		super.onClick(v);
		if (v == btnAddMediaction) {
			Intent intent = new Intent(mActivity, Addnewmedications.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		} else if (v == btnDeleteMediaction) {
			// Entering delete mode: both top buttons are disabled, the bottom panel is shown (0 is
			// View.VISIBLE) and the footer is removed. The list is then laid out between ll_view09
			// and the panel, so the panel does not cover the last rows.
			btnAddMediaction.setEnabled(false);
			btnDeleteMediaction.setEnabled(false);
			btnAddMediaction.setTextColor(getResources().getColor(R.color.disable_text));
			btnDeleteMediaction.setTextColor(getResources().getColor(R.color.disable_text));
			layBottomInfo.setVisibility(0);
			lvMyMedications.removeFooterView(footer);
			RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			_params.addRule(RelativeLayout.ABOVE, findViewById(R.id.bottombar)
					.getId());
			layBottomInfo.setLayoutParams(_params);

			RelativeLayout.LayoutParams layPrms = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layPrms.addRule(RelativeLayout.BELOW, findViewById(R.id.ll_view09)
					.getId());
			layPrms.addRule(RelativeLayout.ABOVE, layBottomInfo.getId());

			lvMyMedications.setLayoutParams(layPrms);
			// A fresh delete adapter reads the same arrMedications, so its rows match the display
			// list.
			adapterDeleteMedicine = new MyMedicationDeleteAdapter();

			lvMyMedications.setAdapter(adapterDeleteMedicine);
		} else if (v == btnDoneDeletion) {
			// With nothing ticked, only a message is shown and the screen stays in delete mode.
			if (arrSelectedMedicines != null && arrSelectedMedicines.size() > 0) {
				// Done is disabled while the deletion runs and is enabled again at the end of this
				// branch.
				btnDoneDeletion.setEnabled(false);
				btnAddMediaction.setEnabled(true);
				layBottomInfo.setVisibility(View.GONE);

				// The list goes back to spanning from ll_view09 down to bottombar, as it does
				// outside delete mode.
				RelativeLayout.LayoutParams layPrms = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				layPrms.addRule(RelativeLayout.BELOW, findViewById(
						R.id.ll_view09).getId());
				layPrms.addRule(RelativeLayout.ABOVE,
						findViewById(R.id.bottombar).getId());
				lvMyMedications.setLayoutParams(layPrms);

				MedicineHelper h = new MedicineHelper(this);
				h.open();
				
				Calendar CurrentDateTime = Calendar.getInstance();
				// The same Calendar is used to cancel the alarms and, formatted as year, month and
				// day joined by hyphens, to rebuild them in CreateNotification.
				SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
				String Cuurenttime  = df1.format(CurrentDateTime.getTime());
				
				//FIRST CANCEL AND DELETE THE OLD REMINDER
				UDF.DeletedLocalNotificationReminder(mActivity, CurrentDateTime);
				
				//CANCEL AND DELETE THE OLD REORDER ALARM
				UDF.DeletedLocalNotificationReorder(mActivity, CurrentDateTime);
				
				// Deletion sits between cancelling the old alarms and CreateNotification, so the
				// rebuild reads the table without the deleted rows. An exception is only printed;
				// the helper is still closed and the rebuild still runs, but no message is shown.
				boolean deleted = false;
				try {
					h.deleteSelectedMedicines(arrSelectedMedicines, "N");
					deleted = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					h.close();
				}
			
				DateHelper datehelper = new DateHelper(mActivity);
				datehelper.open();
				UDF.CreateNotification(mActivity, Cuurenttime, true, datehelper);
				datehelper.close();
				
				if (deleted) {
					UDF.showDialog(getString(R.string.msg_medicine_deleted),
							mActivity);
				}
				// After the rebuild the footer is restored, pending intents are refreshed, and the
				// list is reloaded from the table so the deleted rows disappear.
				lvMyMedications.addFooterView(footer);
				UDF.updatePendingIntents(v.getContext());
				loadMedicines();
				// displayAdapter is reused. It reads the reloaded arrMedications field, so
				// notifyDataSetChanged is enough to show the new count.
				lvMyMedications.setAdapter(displayAdapter);
				displayAdapter.notifyDataSetChanged();

				// The delete button stays visible either way but is enabled only if any medication
				// is left.
				if (arrMedications != null && arrMedications.size() > 0) {
					btnDeleteMediaction.setVisibility(View.VISIBLE);
					btnDeleteMediaction.setEnabled(true);
					btnAddMediaction
							.setTextColor(getResources().getColor(R.color.dark_gray));
					btnDeleteMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
				} else {
					btnDeleteMediaction.setVisibility(View.VISIBLE);
					btnDeleteMediaction.setEnabled(false);
					btnDeleteMediaction
							.setTextColor(getResources().getColor(R.color.disable_text));
					btnAddMediaction
							.setTextColor(getResources().getColor(R.color.dark_gray));
				}
				// Cleared because the reload created new objects that these entries can no longer
				// match.
				arrSelectedMedicines.clear();
				btnDoneDeletion.setEnabled(true);

			} else {
				UDF.showDialog(
						getString(R.string.msg_select_medicine_to_delete),
						mActivity);
			}
		} else if (v == btnCancelDeletion) {
			// Cancel leaves the table untouched. It restores the layout, discards the selection,
			// adds the footer back and installs a new display adapter when the list is not empty.
			btnAddMediaction.setEnabled(true);
			layBottomInfo.setVisibility(View.GONE);

			RelativeLayout.LayoutParams layPrms = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layPrms.addRule(RelativeLayout.BELOW, findViewById(R.id.ll_view09)
					.getId());
			layPrms.addRule(RelativeLayout.ABOVE,
					findViewById(R.id.bottombar).getId());
			lvMyMedications.setLayoutParams(layPrms);

			arrSelectedMedicines.clear();
			adapterDeleteMedicine.notifyDataSetChanged();
			lvMyMedications.addFooterView(footer);
			if (arrMedications != null && arrMedications.size() > 0) {
				btnDeleteMediaction.setVisibility(View.VISIBLE);
				btnDeleteMediaction.setEnabled(true);
				displayAdapter = new MyMedicationDisplayAdapter();
				lvMyMedications.setAdapter(displayAdapter);
				btnAddMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
				btnDeleteMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
			} else {
				btnDeleteMediaction.setVisibility(View.VISIBLE);
				btnDeleteMediaction.setEnabled(false);
				btnDeleteMediaction.setTextColor(getResources().getColor(R.color.disable_text));
				btnAddMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
			}
			btnDoneDeletion.setEnabled(true);
		}

	}

	@Override
	public void onBackPressed() {
		// Back always goes to HomeScreen. CLEAR_TOP closes any activities above an existing
		// HomeScreen instance, and this activity is finished.
		Intent intent = new Intent(mActivity, HomeScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_L_R(mActivity);
	}

	/**
	 * Normal-mode adapter: one row per medication, showing its name; tapping a row opens
	 * Addnewmedications for that record.
	 */
	private class MyMedicationDisplayAdapter extends BaseAdapter implements
			OnClickListener {
		LayoutInflater inflater;

		public MyMedicationDisplayAdapter() {
			inflater = MyMedications.this.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return arrMedications.size();
		}

		@Override
		public Object getItem(int position) {
			return arrMedications.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids do not stay stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyMedication medication = arrMedications.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mymedicine_display_row,
						null);
			}
			// Padding is given in pixels and is reset on every call, recycled views included.
			convertView.setPadding(15, 10, 15, 10);
			TextView tvMedicineName = (TextView) convertView
					.findViewById(R.id.tvMedicationName);
			tvMedicineName.setText(medication.getName());
			// The row's tag carries its medication, so the shared onClick knows which row was
			// tapped.
			convertView.setTag(medication);
			convertView.setOnClickListener(this);

			return convertView;
		}

		@Override
		public void onClick(View v) {
			MyMedication medication = (MyMedication) v.getTag();
			Intent i = new Intent(v.getContext(), Addnewmedications.class);
			// The string record id is passed to Addnewmedications as the "recid" extra.
			i.putExtra("recid", medication.getId());
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		}

	}

	/**
	 * Delete-mode adapter: each row is a checkbox named after its medication. The check state is
	 * derived from arrSelectedMedicines rather than stored in the view.
	 */
	private class MyMedicationDeleteAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyMedicationDeleteAdapter() {
			inflater = MyMedications.this.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return arrMedications.size();
		}

		@Override
		public Object getItem(int position) {
			return arrMedications.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new holder and listener are created on every call and the checkbox tag is set at
			// the end, so a recycled view always acts on its current medication.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.medication_row_delete_mode, null);
			}
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cbMedicationName);
			viewHolder.checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyMedication med = (MyMedication) v.getTag();
					// Toggles membership: tapping an unticked row adds it, and tapping it again
					// removes it. notifyDataSetChanged then redraws every check from the list.
					if (arrSelectedMedicines.contains(med)) {
						arrSelectedMedicines.remove(med);
					} else {
						arrSelectedMedicines.add(med);
					}
					System.out.println("Selected items :: "
							+ arrSelectedMedicines.toString());
					notifyDataSetChanged();
				}
			});
			viewHolder.checkBox.setText(arrMedications.get(position).getName());
			viewHolder.checkBox.setChecked(arrSelectedMedicines
					.contains(arrMedications.get(position)));
			convertView.setTag(viewHolder);
			viewHolder.checkBox.setTag(arrMedications.get(position));
			return convertView;
		}

	}

	/**
	 * Row model filled by loadMedicines; equality is Object identity.
	 */
	public class MyMedication {
		private String id;
		private String name;
		private boolean isTakenWhenNeeded;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Boolean.parseBoolean yields true only for "true" in any letter case. Values such as "1",
		 * "Y", "yes" or null give false.
		 */
		public void setTakenWhenNeeded(String isTakenWhenNeeded) {
			this.isTakenWhenNeeded = Boolean.parseBoolean(isTakenWhenNeeded);
		}

		public boolean isTakenWhenNeeded() {
			return isTakenWhenNeeded;
		}
	}

	class ViewHolder {
		CheckBox checkBox;
		String id;
	}

	/**
	 * Stores the normal and pressed images in the inherited NextDrawablearr, in slots 0 and 1, and
	 * starts the Done button on slot 0.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		btnDoneDeletion.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swaps Done's background to slot 1 on press and back to slot 0 on release. Returning
		// false leaves the event unconsumed for the view's normal handling.
		if (v == btnDoneDeletion) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnDoneDeletion.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnDoneDeletion.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		return false;
	}
}
