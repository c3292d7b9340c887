/*
 * Shows one editable row per entry in the shared list SideEffect1.arrsideeffectTimes: medicine
 * name, a day/month/year date, a batch number and a manufacturer. Each row's views carry the row
 * index as their tag, and edits are written straight back into the list entry with that index.
 * Tapping a date part hides the bottom bar, shows the date-picker container and locks the list
 * until Done is pressed. Done checks the date, stores it, and restarts this activity so onResume
 * redraws every row. Save writes the whole list, comment and report flags to the database and
 * moves on to SideEffect3.
 */
package com.alririx.pillmanager.conran.sideeffect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.databasehelper.Side_effectHelper;
import com.alririx.pillmanager.conran.entity.sideeffectclassentry;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

public class SideEffect2 extends DateActivityside implements View.OnClickListener, View.OnTouchListener{
	LinearLayout listLayout, llviewcontaner,listviewcontainer,LL_bottomview;
	LayoutInflater inflater;
	Button btnBack, btnSave;
	/**
	 * Log tag string; its value does not match this class name.
	 */
	String Tag = "SideEffect1";
	/**
	 * Holds the entry being drawn; populateList reassigns it on each loop pass, so after drawing
	 * it refers to the last entry.
	 */
	sideeffectclassentry sideeffect = new sideeffectclassentry();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sideeffect2);
		// mActivity must be set before mappingWidgets, because that method passes it to UDF for
		// the typeface and drawables.
		mActivity = this;
		/* Find Views */
		mappingWidgets();
		// LayoutInflater for populateList()
		inflater = LayoutInflater.from(mActivity);
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
	
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including after Done restarts this activity, so the rows always
		// reflect the latest list contents; an empty list shows a dialog instead of rows.
		if (SideEffect1.arrsideeffectTimes.size() > 0)
			populateList(SideEffect1.arrsideeffectTimes);
		else
			UDF.showDialog(getString(R.string.msg_no_medicine_history), mActivity);
	}

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
	// btn_Prev, btn_done and btn_Next used below are inherited fields, so super.mappingWidgets()
	// must run first.
	TextView txt_sideeffect2=(TextView)findViewById(R.id.txt_sideeffect2);
	UDF.textviewtypefont(txt_sideeffect2, UDF.getTypeface(mActivity));
		// Find Views
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		// Set Click Listeners
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		// Set Images
		SDcardTouseResource();

		btn_Prev.setOnClickListener(this);
		btn_done.setOnClickListener(this);
		btn_Next.setOnClickListener(this);
		
		llviewcontaner=(LinearLayout)findViewById(R.id.llviewcontaner);
		listviewcontainer=(LinearLayout)findViewById(R.id.listviewcontainer);
		LL_bottomview=(LinearLayout)findViewById(R.id.LL_bottomview);
		scrollview=(ScrollView)findViewById(R.id.scrollview02);
		listLayout = (LinearLayout) findViewById(R.id.ll_contentsideeffect);
		
	}

	private void populateList(ArrayList<sideeffectclassentry> listitems) {

		// Clears rows from an earlier resume so they are not added twice.
		if (listLayout.getChildCount() > 0) listLayout.removeAllViews();

		LayoutInflater myInflater = LayoutInflater.from(mActivity);

		for (int i = 0; i < listitems.size(); i++) {
			sideeffect = listitems.get(i);
			LinearLayout row = (LinearLayout) myInflater.inflate(R.layout.sideeffect2_row, null);
			final EditText ed_sdeff = (EditText) row.findViewById(R.id.ed_sdeff);
			final EditText ed_sdeffmanu = (EditText) row.findViewById(R.id.ed_sdeffmanu);
			final TextView tvMedicineName = (TextView) row.findViewById(R.id.tvMedicineName);
			final Button btnday = (Button) row.findViewById(R.id.btnday);
			final Button btnmonth = (Button) row.findViewById(R.id.btnmonth);
			final Button btnyear = (Button) row.findViewById(R.id.btnyear);
			
			 // Each tag is the Integer row index; the Fill methods and the Done handler match
			 // these tags against list positions to decide which entry to update.
			 btnday.setTag(i);
			 btnmonth.setTag(i);
			 btnyear.setTag(i);
			 ed_sdeff.setTag(i);
			 ed_sdeffmanu.setTag(i);
			final TextView Txt_day = (TextView) row.findViewById(R.id.Txt_day);
			final TextView Txt_month = (TextView) row.findViewById(R.id.Txt_month);
			final TextView Txt_year = (TextView) row.findViewById(R.id.Txt_year);
			Txt_day.setTag(i);
			Txt_month.setTag(i);
			Txt_year.setTag(i);
			tvMedicineName.setText(sideeffect.getMedicinename());
			// Replaces the layout id with the row index, so every row's name view gets a distinct
			// id.
			tvMedicineName.setId(i);
			listLayout.addView(row);
			
		// Date, batch number and manufacturer are only filled when non-empty. This happens before
		// the text watchers are attached, so loading values does not write them back into the
		// list.
		if(sideeffect.getMedicinedate()!=null && !TextUtils.isEmpty(sideeffect.getMedicinedate()))
			Convertdateformate(Txt_day,Txt_month,Txt_year,sideeffect.getMedicinedate());
		if(sideeffect.getMedicineBatchno()!=null && !TextUtils.isEmpty(sideeffect.getMedicineBatchno()))
			ed_sdeff.setText(sideeffect.getMedicineBatchno());
		if(sideeffect.getManufacturer()!=null && !TextUtils.isEmpty(sideeffect.getManufacturer()))
			ed_sdeffmanu.setText(sideeffect.getManufacturer());
		

			btnday.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// value selects the date part the picker starts on: 1 day, 2 month, 3 year,
					// matching the three buttons.
					value = 1;
					Visibilty(ed_sdeff,true);
					Visibilty(ed_sdeffmanu,true);
					chnagewheelsratus(Txt_day, Txt_month, Txt_year,btnday, btnmonth, btnyear,ed_sdeff,ed_sdeffmanu);
					// Disables the list while the picker is open; the Done handler re-enables it.
					enableDisableView(listviewcontainer, false);
				}
			});
			
			btnmonth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					value = 2;
					Visibilty(ed_sdeff,true);
					Visibilty(ed_sdeffmanu,true);
					chnagewheelsratus(Txt_day, Txt_month, Txt_year,btnday, btnmonth, btnyear,ed_sdeff,ed_sdeffmanu);
					enableDisableView(listviewcontainer, false);
				}
			});
			
			btnyear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					value = 3;
					Visibilty(ed_sdeff,true);
					Visibilty(ed_sdeffmanu,true);
					chnagewheelsratus(Txt_day, Txt_month, Txt_year,btnday, btnmonth, btnyear,ed_sdeff,ed_sdeffmanu);
					enableDisableView(listviewcontainer, false);

				}
			});
			
			ed_sdeff.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count)
				{
					// Text turns red while changing and returns to silver in afterTextChanged,
					// which runs right after.
					ed_sdeff.setTextColor(getResources().getColor(R.color.red_fonts));
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					ed_sdeff.setTextColor(getResources().getColor(R.color.silver_text));
					// Copies the new text into the list entry matching this field's tag on every
					// keystroke.
					Fill_edittextviewet_brochno(ed_sdeff);

					
				}
			});
			ed_sdeffmanu.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count)
				{
					ed_sdeffmanu.setTextColor(getResources().getColor(R.color.red_fonts));
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					}
				@Override
				public void afterTextChanged(Editable s) {
					ed_sdeffmanu.setTextColor(getResources().getColor(R.color.silver_text));
					Fill_edittextviewet_Manufactacturer(ed_sdeffmanu);

				}
			});
			
		}
	}

	/**
	 * Also stores the field as et_brochno, so the Done handler later knows which row was edited.
	 * The loop compares the Integer tag with each index; for a tag of 2, only entry 2 gets the
	 * batch number.
	 */
	protected void Fill_edittextviewet_brochno(EditText ed_sdeff) {
		
		et_brochno=ed_sdeff;

			for (int i = 0; i < SideEffect1.arrsideeffectTimes.size(); i++) 
			{
				if (et_brochno.getTag().equals(i))
				{
					SideEffect1.arrsideeffectTimes.get(i).setMedicineBatchno(
							et_brochno.getText().toString());
				}
			}
		
		
		
	}
	
	/**
	 * Same lookup as Fill_edittextviewet_brochno, but stores the manufacturer and remembers the
	 * field as et_Manufacturer.
	 */
	protected void Fill_edittextviewet_Manufactacturer(EditText ed_sdeff) {
		
		et_Manufacturer=ed_sdeff;
		
			for (int i = 0; i < SideEffect1.arrsideeffectTimes.size(); i++) 
			{
				if (et_Manufacturer.getTag().equals(i))
				{
					SideEffect1.arrsideeffectTimes.get(i).setManufacturer(
							et_Manufacturer.getText().toString());
				}
			}
	}

	/**
	 * Expects a day-month-year string split on "-", such as "07-03-2021", giving 7, 3 and 2021 to
	 * pad. Each part must be numeric and there must be at least three parts, or Integer.valueOf or
	 * the array index throws.
	 */
	private void Convertdateformate(TextView txt_day,TextView txt_MM,TextView txt_year,String date1) 
	{
		String[] date = date1.split("-");
		txt_day.setText("" + pad(Integer.valueOf(date[0])));
		txt_MM.setText("" + pad(Integer.valueOf(date[1])));
		txt_year.setText("" + pad(Integer.valueOf(date[2])));	
	}

	/**
	 * editing true hides the bottom bar, shows the picker container and hides the keyboard. false
	 * reverses the layout and toggles the soft keyboard. Callers pass both row fields, so the
	 * layout change simply runs twice.
	 */
	void Visibilty(EditText ed_sdeff, boolean editing)
	{
		
		if (editing)
		{
			ed_sdeff.setClickable(false);
			LL_bottomview.setVisibility(View.GONE);	
		    llviewcontaner.setVisibility(View.VISIBLE);	
		}
		else
		{
			ed_sdeff.setClickable(true);
			LL_bottomview.setVisibility(View.VISIBLE);	
			llviewcontaner.setVisibility(View.GONE);	
		}		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (editing)
			imm.hideSoftInputFromWindow(ed_sdeff.getWindowToken(), 0);
		else
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
	
	}
	@Override
	public void onBackPressed() {
		// Returns to SideEffect1 with CLEAR_TOP, closes this screen and plays the top-to-bottom
		// animation; the super call then runs the default back handling.
		Intent intent = new Intent(this, SideEffect1.class);
		finish();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		UDF.setAnimation_T_B(mActivity);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (btnBack == v) {

			onBackPressed();
		} else if (btnSave == v) {
			Side_effectHelper side_effectHelper = new Side_effectHelper(mActivity);
			side_effectHelper.open();
			// RecordID 0 marks an unsaved record. The id returned by AddSideeffect is kept, so a
			// later save updates that row instead of inserting again. The update call takes the
			// comment as its last argument.
			if (SideEffect1.RecordID == 0) SideEffect1.RecordID = side_effectHelper.AddSideeffect(SideEffect1.arrsideeffectTimes,SideEffect1.strcomment,SideEffect1.report_pharmacy, SideEffect1.report_Surgery);
			else
				side_effectHelper.UpdateSideeffect(SideEffect1.RecordID, SideEffect1.arrsideeffectTimes,SideEffect1.report_pharmacy,SideEffect1.report_Surgery,SideEffect1.strcomment);
			side_effectHelper.close();

			Intent intent = new Intent(this, SideEffect3.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);

		}
		else if (btn_Next == v) 
		{
			// Next and Prev move the picker between date parts and let the inherited
			// chnagewheelsratus redraw it.
			value++;
			chnagewheelsratus();
		} 
		else if (btn_Prev == v) 
		{
			value--;
			chnagewheelsratus();
		} 
		else if (btn_done == v)
		{
	    // Builds the day-month-year string in the format Convertdateformate splits, for example
	    // "07-03-2021" from "07", "03" and "2021".
	    String datefromate= Txt_DD.getText().toString()+"-"+ Txt_MM.getText().toString()+"-"+ Txt_YY.getText().toString();
        if(isValidDate(datefromate))
    	 {
			value = 1;
			Visibilty(et_brochno,false);
			Visibilty(et_Manufacturer,false);
			enableDisableView(listviewcontainer, true);
			
			chnagebackcolur(Txt_DD);
			chnagebackcolur(Txt_MM);
			chnagebackcolur(Txt_YY);
			// The date goes to the entry whose index equals the date views' tag, and the batch
			// number to the entry matching the last edited batch field.
			for (int i = 0; i < SideEffect1.arrsideeffectTimes.size(); i++)
			{
				if (Txt_DD.getTag().equals(i))
				{
					SideEffect1.arrsideeffectTimes.get(i).setMedicinedate(datefromate);
				}
				if (et_brochno.getTag().equals(i)) 
				{
					SideEffect1.arrsideeffectTimes.get(i).setMedicineBatchno(
							et_brochno.getText().toString());
				}
			}
			
			// Restarts this activity without animation so onResume rebuilds all rows from the
			// updated list.
			Intent intent = new Intent(this, SideEffect2.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(0, 0);
    	 }
         else
         {
        	 UDF.showDialog(getString(R.string.msg_invalid_date), mActivity);
         } 				
		}
	}

	private void SDcardTouseResource() {
		// Index 0 holds the normal image and index 1 the pressed image; onTouch swaps between
		// them.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		// Set General Button
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
		
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) btnSave
					.setBackgroundDrawable(NextDrawablearr[1]);
			if (event.getAction() == MotionEvent.ACTION_UP) btnSave
					.setBackgroundDrawable(NextDrawablearr[0]);
		} else if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) btnBack.setBackgroundDrawable(backDrawablearr[1]);
			if (event.getAction() == MotionEvent.ACTION_UP) btnBack.setBackgroundDrawable(backDrawablearr[0]);
		}
		// Returning false leaves the event unconsumed, so the click listener still runs after the
		// image swap.
		return false;
	}
}
