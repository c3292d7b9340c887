/*
 * Base screen for the medication pages that wires four tab buttons to the My Medications,
 * Reminders, History and Reorder screens and builds the pharmacy header. onCreate must run before
 * mappingWidgets, because mActivity, set there, is the context for loading the tab drawables by
 * name. All tabs start with index 1 of their drawable pair; handleBackgrounds puts index 0 and a
 * bold typeface on the tab that was passed in. Each tab click starts its screen and finishes the
 * current one. The header shows either the registered pharmacy's name, address and postcode or the
 * unregistered layout, chosen from stored preferences.
 */
package com.alririx.pillmanager.conran.pillactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.BottomBar;
import com.alririx.pillmanager.conran.history.HistroyOption;
import com.alririx.pillmanager.conran.medication_reminders.MyMedications;
import com.alririx.pillmanager.conran.medication_reminders.ReminderList;
import com.alririx.pillmanager.conran.reorder_medication.ReorderMain;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

public abstract class PillMinderActivity extends BottomBar implements View.OnClickListener {
	
	protected Button rbMyMeds, rbHistory, rbReminders, rbReorder;
	/**
	 * Set in onCreate and used as the context for drawables, typefaces, preferences and intents.
	 */
	protected Activity mActivity;
	/**
	 * Each pair holds the index 0 look for the selected tab and the index 1 look for the others.
	 */
	protected Drawable rbMyMedsDrawablearr[]=new Drawable[2];
	protected Drawable rbHistoryDrawablearr[]=new Drawable[2];
	protected Drawable rbRemindersDrawablearr[]=new Drawable[2];
	protected Drawable rbReorderDrawablearr[]=new Drawable[2];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		
	}
	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		rbMyMeds = (Button) findViewById(R.id.rbMyMeds);
		rbReminders = (Button) findViewById(R.id.rbReminders);
		rbHistory = (Button) findViewById(R.id.rbHistory);
		rbReorder = (Button) findViewById(R.id.rbReorder);
		
		rbMyMeds.setOnClickListener(this);
		rbReminders.setOnClickListener(this);
		rbHistory.setOnClickListener(this);
		rbReorder.setOnClickListener(this);
		
		 // Runs after the buttons are found above, since it sets their starting backgrounds.
		 SDcardTouseResource();
	}
	



	@Override
	protected void FindHeaderView(Activity macActivity){
		layregisterHeader = (LinearLayout) findViewById(R.id.layregisterHeader);
		layunregisterHeader= (LinearLayout) findViewById(R.id.layunregisterHeader);
		
		layregisterHeader.setBackgroundDrawable(UDF.getDynamicDrawable("imghomemiddlebarregister", mActivity));
		
		text_header_name = (TextView) findViewById(R.id.text_header_name);
		text_header_Address = (TextView) findViewById(R.id.text_header_Address);
		text_header_postcode= (TextView) findViewById(R.id.text_header_postcode);
		
		UDF.textviewtypefont(text_header_name, UDF.getTypeface(macActivity));
		UDF.textviewtypefont(text_header_Address, UDF.getTypeface(macActivity));
		UDF.textviewtypefont(text_header_postcode, UDF.getTypeface(macActivity));
		
		ApplicationPreferences.getValue("selected_pharmacy_Registerflag",mActivity);
		String register=ApplicationPreferences.getValue("selected_pharmacy_Registerflag",mActivity);
		String pharmacyname=ApplicationPreferences.getValue("selected_pharmacy_name",mActivity);
		// The registered header shows only when a pharmacy name is stored and the register flag
		// equals "true" ignoring case; any other value, such as "false" or an empty string, shows
		// the unregistered layout.
		if(pharmacyname != null && !TextUtils.isEmpty(pharmacyname) 
				&& register!=null && !TextUtils.isEmpty(register) && register.equalsIgnoreCase("true")){
			
			layregisterHeader.setVisibility(View.VISIBLE);
			layunregisterHeader.setVisibility(View.GONE);
			
			// Joins the stored name and next-line name with one space.
			text_header_name.setText(ApplicationPreferences.getValue("selected_pharmacy_name",macActivity) +" "+
			                                      ApplicationPreferences.getValue("selected_pharmacy_nextline_name",macActivity)
					                                     );
			text_header_Address.setText(ApplicationPreferences.getValue("selected_pharmacy_address",macActivity));
			text_header_postcode.setText(ApplicationPreferences.getValue("selected_pharmacy_postcode",macActivity));

			
		}else{
			layregisterHeader.setVisibility(View.GONE);
			layunregisterHeader.setVisibility(View.VISIBLE);
			
			
		}
		
	}

	/**
	 * Only the given tab is changed; the other tabs keep whatever background they already had.
	 */
	protected void handleBackgrounds(View v) {
		
		if (v == rbMyMeds) {
			rbMyMeds.setBackgroundDrawable(rbMyMedsDrawablearr[0]);
			rbMyMeds.setTypeface(UDF.getTypeface(mActivity), Typeface.BOLD);
		} else if (v == rbReminders) {
			rbReminders.setBackgroundDrawable(rbRemindersDrawablearr[0]);
			rbReminders.setTypeface(UDF.getTypeface(mActivity), Typeface.BOLD);
		} else if (v == rbHistory) {
			rbHistory.setBackgroundDrawable(rbHistoryDrawablearr[0]);
			rbHistory.setTypeface(UDF.getTypeface(mActivity), Typeface.BOLD);
		} else if (v == rbReorder) {
			rbReorder.setBackgroundDrawable(rbReorderDrawablearr[0]);
			rbReorder.setTypeface(UDF.getTypeface(mActivity), Typeface.BOLD);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The null check runs only after super.onClick has been given the view.
		if (v == null)
			throw new NullPointerException(
					"You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		Intent intent = null;
		// Each branch starts its screen before calling finish, then applies UDF.setAnimation to
		// this activity.
		if (v == rbHistory) {			
			intent = new Intent(mActivity, HistroyOption.class);
			startActivity(intent);
			finish();
			UDF.setAnimation(mActivity);
		} 
		else if (v == rbMyMeds) {
  			intent = new Intent(mActivity, MyMedications.class);
			startActivity(intent);
			finish();
			UDF.setAnimation(mActivity);
  		}  
		else if (v == rbReminders) {
			intent = new Intent(mActivity, ReminderList.class);
			startActivity(intent);
			finish();
			UDF.setAnimation(mActivity);
   		}
		else if (v == rbReorder) {
			intent = new Intent(mActivity, ReorderMain.class);
			startActivity(intent);
			finish();
			UDF.setAnimation(mActivity);
   		}
		
	}
	/**
	 * Loads the active and disabled look for each of the four tabs by name, then shows every tab
	 * with its index 1 look until handleBackgrounds marks one.
	 */
	private void SDcardTouseResource(){
		
		rbMyMedsDrawablearr[0]=UDF.getDynamicDrawable("medicineactive", mActivity);
		rbMyMedsDrawablearr[1]=UDF.getDynamicDrawable("medicinedisable", mActivity);
		
		rbHistoryDrawablearr[0]=UDF.getDynamicDrawable("historyactive", mActivity);
		rbHistoryDrawablearr[1]=UDF.getDynamicDrawable("historydisable", mActivity);
		
		rbRemindersDrawablearr[0]=UDF.getDynamicDrawable("reminderactive", mActivity);
		rbRemindersDrawablearr[1]=UDF.getDynamicDrawable("reminderdisable", mActivity);
		
		rbReorderDrawablearr[0]=UDF.getDynamicDrawable("reorderactive", mActivity);
		rbReorderDrawablearr[1]=UDF.getDynamicDrawable("reorderdisable", mActivity);
		
		rbMyMeds.setBackgroundDrawable(rbMyMedsDrawablearr[1]);
		rbHistory.setBackgroundDrawable(rbHistoryDrawablearr[1]);
		rbReminders.setBackgroundDrawable(rbRemindersDrawablearr[1]);
		rbReorder.setBackgroundDrawable(rbReorderDrawablearr[1]);
		
		
		
	  }


	
	
}
