/*
 * Lists the details that can go on a generated wallpaper, lets the user tick which ones to
 * include, and then moves on to GenrateWallpaper. On each resume it rereads the stored profile,
 * emergency contact, allergy and condition preferences and queries the medicine database to set
 * one Boolean per detail. It then writes "FALSE" into the stored selection of details whose data
 * is missing and reloads the rows through GenrateimageHelper. The inner adapter shows each row's
 * stored state and lets a tap select a detail only when that detail's flag is true. The Next
 * button moves on only when checkGenrateclass returns true.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper3.GenrateimageHelper;
import com.alririx.pillmanager.conran.entity.Genrateimageenity;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Genrateimageselected extends AppBaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	Genrateimageselected mActivity;
	ListView lvgenrateimageseleced;
	Button btnBack, btnsend;
	TextView tvListTitle;
	GenrateImageSellectedAdapter adapter;
	ArrayList<Genrateimageenity> arrgenrateimage = new ArrayList<Genrateimageenity>();
	/**
	 * Each flag gates one row id in the adapter: 1 name, 2 date of birth, 3 NHS number, 4 choices,
	 * 5 and 6 the two emergency contacts, 7 allergies, 8 medication, 9 medical conditions. They
	 * stay null until Createlayoutforfinalscreenshot runs, so reading any of them before then
	 * throws when it is unboxed.
	 */
	Boolean flag_name, flag_DOB, flag_NHSnumber,
			Flag_Mychoices, flag_emergency1, flag_emergency2,
			flag_MyAllergies,Flag_Mymedication,Flag_Mymedicationconsition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.genrateimageselected);
		mActivity = this;
		registerBaseActivityReceiver();
		mappingWidgets();
		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, UDF
				.getTypeface(mActivity), btnBack, btnsend);

		// The help screen is started from onCreate, not on each resume, and only while
		// GenrateWallpaperHelp reads true, which is also the value used when the flag is unset.
		if (UDF
				.getPreference(mActivity).getBoolean(
						"GenrateWallpaperHelp", true)) {
			Intent help = new Intent(mActivity, HelpScreen.class);
			help.putExtra("classname", "GenrateWallpaper");
			startActivity(help);
			UDF.setAnimation_B_T(mActivity);
		}
	}

	@Override
	protected void onResume() {
		// Must run first: updatedatabasevalue and the adapter's tap handling unbox the flags set
		// here, and those flags are null before this call.
		Createlayoutforfinalscreenshot();

		GenrateimageHelper genrateimage = new GenrateimageHelper(mActivity);
		genrateimage.open();
		updatedatabasevalue(genrateimage);
		
		// One helper instance serves both the reset and the reload and is closed once after both.
		// The adapter reads arrgenrateimage, so a new adapter is built on each resume to show the
		// fresh list.
		arrgenrateimage = genrateimage.retivegenrateimage();
		genrateimage.close();

		adapter = new GenrateImageSellectedAdapter();
		lvgenrateimageseleced.setAdapter(adapter);

		super.onResume();
	}

	/**
	 * Writes "FALSE" for ids 3 and 5 to 9 when their data is now missing, so a detail chosen
	 * earlier does not stay selected after its source was emptied. Ids 1, 2 and 4 are never reset
	 * here.
	 */
	private void updatedatabasevalue(GenrateimageHelper genrateimage) {
		
		if(!flag_NHSnumber)
		{
			genrateimage.Update_ClassSearch(3, "FALSE");
		}
		if(!flag_emergency1)
		{
			genrateimage.Update_ClassSearch(5, "FALSE");
		}
		if(!flag_emergency2)
		{
			genrateimage.Update_ClassSearch(6, "FALSE");
		}
		if(!flag_MyAllergies)
		{
			genrateimage.Update_ClassSearch(7, "FALSE");
		}
		if(!Flag_Mymedication)
		{
			genrateimage.Update_ClassSearch(8, "FALSE");
		}
		if(!Flag_Mymedicationconsition)
		{
			genrateimage.Update_ClassSearch(9, "FALSE");
		}
		
	}

	private void Createlayoutforfinalscreenshot() {

		SharedPreferences pref = UDF.getPreference(mActivity);
		// Always true, so row 4 can always be selected.
		Flag_Mychoices = true;
		
		// The two names are joined with a space, so the trim below is needed: when both names are
		// empty the string is a single space, which trims to length 0.
		String fullname = pref.getString("firstname", "") +" "+ pref.getString("lastname", ""); 

		if (fullname.trim().length() > 0) {
			flag_name = true;
		} else {
			flag_name = false;
		}

		String DOb = pref.getString("userdateofbirth", "");
		if (DOb.length() > 0) {
			flag_DOB = true;
		} else {
			flag_DOB = false;
		}
		String nhsnumber_value = pref.getString("user_nhsnumber", "");

		if (nhsnumber_value.length() > 0) {
			flag_NHSnumber = true;
		} else {
			flag_NHSnumber = false;
		}

		String NAME1 = pref.getString(Emergency_Contact.EMERGENCYCONTACTNAME1,
				"");
		String NUMBER1 = pref.getString(
				Emergency_Contact.EMERGENCYCONTACTNUMBER1, "");
		String NAME2 = pref.getString(Emergency_Contact.EMERGENCYCONTACTNAME2,
				"");
		String NUMBER2 = pref.getString(
				Emergency_Contact.EMERGENCYCONTACTNUMBER2, "");
		// A contact counts only when both its name and its number are non-empty, and the four
		// branches cover every combination. For example, name1 and number1 filled with number2
		// empty takes the second branch (1 true, 2 false). Only contact 2 complete fails all three
		// conditions and reaches the last branch (1 false, 2 true). Both contacts incomplete takes
		// the third branch.
		if (NAME1.length() > 0 && NUMBER1.length() > 0 && NAME2.length() > 0
				&& NUMBER2.length() > 0) {
			flag_emergency1 = true;
			flag_emergency2 = true;
		} else if (NAME1.length() > 0 && NUMBER1.length() > 0
				&& (NAME2.length() <= 0 || NUMBER2.length() <= 0)) {
			flag_emergency1 = true;
			flag_emergency2 = false;
		} else if (NAME1.length() > 0 && NUMBER1.length() > 0
				|| (NAME2.length() <= 0 || NUMBER2.length() <= 0)) {
			flag_emergency1 = false;
			flag_emergency2 = false;
		} else {
			flag_emergency1 = false;
			flag_emergency2 = true;
		}
		
		// The current date is formatted as yyyy-MM-dd so that the query can compare it as text
		// against md.date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date());
		
		MedicineHelper mHelper = new MedicineHelper(this);
		mHelper.open();
		// Only whether any row comes back matters. A medicine counts when its endeffdt is null or
		// the zero timestamp and it has at least one medicine_dates row on or after today.
		String strQuery = "select distinct m.name from medicines m ,medicine_dates md where (endeffdt IS NULL OR endeffdt ='0000-00-00 00:00:00') and m.recid= md.medicine_id and md.date >= '"
				+ currentDate + "' order by upper(name)";

		Cursor cursor = mHelper.executeQuery(strQuery);
		if (cursor != null && cursor.moveToFirst()) {
			Flag_Mymedication = true;
		} else {
			Flag_Mymedication = false;
		}

		cursor.close();
		mHelper.close();
		
		
		// Allergies and medical conditions count as present when their stored text is non-empty.
		// Unlike the name, this text is not trimmed first, so whitespace alone counts as present.
		String Myallerigies_key = pref.getString(
				MyHealthMenuScreen.HEALTH_MYALLERGIES, "");
		
		if(Myallerigies_key.length()>0)
		{
			flag_MyAllergies=true;
		}
		else
		{
			flag_MyAllergies=false;
		}
		
		String medicalcondition_key = pref.getString(
				MyHealthMenuScreen.HEALTH_MYmedicalcondition, "");
		
		if(medicalcondition_key.length()>0)
		{
			Flag_Mymedicationconsition=true;
		}
		else
		{
			Flag_Mymedicationconsition=false;
		}
		
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		btnsend = (Button) findViewById(R.id.btnSend);
		lvgenrateimageseleced = (ListView) findViewById(R.id.lvgenrateimageseleced);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnsend.setOnClickListener(this);
		
		btnBack.setOnTouchListener(this);
		btnsend.setOnTouchListener(this);
		
		SDcardTouseResource();
	}

	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (btnsend == v) {
			GenrateimageHelper genrateimage = new GenrateimageHelper(mActivity);
			genrateimage.open();
			// Reads the stored selections fresh from the database rather than from
			// arrgenrateimage.
			boolean selected = genrateimage.checkGenrateclass();
			genrateimage.close();

			if(selected){

				Intent intent = new Intent(mActivity, GenrateWallpaper.class);
				// finish runs before startActivity, so this screen leaves the back stack.
				// CLEAR_TOP also closes any activities above an existing GenrateWallpaper in the
				// task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("imagemsg", false);
				finish();
				startActivity(intent);
				UDF.setAnimation_R_L(mActivity);

			}else{
				UDF.showDialog(getResources().getString(R.string.msg_please_select_at_least_one_deatil_for_wallapaer), mActivity);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_L_R(mActivity);
	}
	
	/**
	 * Loads the idle images into index 0 and the pressed images into index 1 of the inherited
	 * arrays, then starts both buttons on their idle image.
	 */
	private void SDcardTouseResource() {
		
		
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover",this);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover",this);
		
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsend.setBackgroundDrawable(NextDrawablearr[0]);
	}
	
	public boolean onTouch(View arg0, MotionEvent event) {
		
		if (arg0 == btnsend) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				arg0.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				arg0.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		else if (arg0 == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returning false leaves the touch unconsumed, so onClick still runs after the background
		// swap.
		return false;
	} 

	private class GenrateImageSellectedAdapter extends BaseAdapter 
	{
		public int getCount() {
			return arrgenrateimage.size();
		}

		public Object getItem(int position) {
			return arrgenrateimage.get(position);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * A recycled row is reused when one is passed in. The text, tag, check state and listener
		 * are all set again on every call, so a reused row carries none of its previous row's
		 * state.
		 */
		public View getView(int position, View v, ViewGroup arg2) {

			final Genrateimageenity entity = arrgenrateimage.get(position);
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			if (v == null) {
				v = inflater.inflate(R.layout.genrateimage_list_row, null);
			}
			final CheckBox chkMedicineName = (CheckBox) v
					.findViewById(R.id.chkimageselectname);
			TextView tvMedicineName = (TextView) v
					.findViewById(R.id.tvimageselectname);

			tvMedicineName.setText(entity.getName());
			v.setTag(entity);
			
			// Any stored value other than the exact string "FALSE" shows as checked.
			if(entity.getSelected().equals("FALSE"))
			{
				chkMedicineName.setChecked(false);
			}
			else
			{
				chkMedicineName.setChecked(true);
			}
			

			// The listener is set on the whole row, so a tap anywhere on it runs the toggle. After
			// each change it reloads every row from the database, so the list shows what was
			// actually written.
			View.OnClickListener onclicklistener = new View.OnClickListener() {

				public void onClick(View v) {
					GenrateimageHelper genrateimage = new GenrateimageHelper(mActivity);
					genrateimage.open();
					Updatemethod(chkMedicineName,genrateimage);
					// The field is replaced with a new list rather than refilled, so clear only
					// empties the old list. The adapter reads the field itself, so
					// notifyDataSetChanged makes it use the new list.
					arrgenrateimage.clear();
					arrgenrateimage = genrateimage.retivegenrateimage();
					genrateimage.close();
					adapter.notifyDataSetChanged();
				}

				// Uses the checkbox's current state as the row's state. Unchecked means select,
				// which writes "TRUE" only when the row's flag is true; otherwise the box stays
				// unchecked and a dialog names the missing detail. Checked means deselect, which
				// always writes "FALSE". For example, tapping the NHS number row (id 3) with no
				// stored number leaves it unchecked and writes nothing.
				private void Updatemethod(final CheckBox chkMedicineName,GenrateimageHelper genrateimage) {
				
					if(!chkMedicineName.isChecked()){
						switch(entity.getId()){
						case 1:
							if(flag_name)
							{
								genrateimage.Update_ClassSearch(entity.getId(), "TRUE");
								chkMedicineName.setChecked(true);
							}
							else
							{
								chkMedicineName.setChecked(false);
								UDF.showDialog(getString(R.string.alert_text_please_fill_in_your_Name), mActivity);
							}
							break;
						case 2:
							if(flag_DOB)
							{
								genrateimage.Update_ClassSearch(entity.getId(), "TRUE");
								chkMedicineName.setChecked(true);
							}
							else
							{
								chkMedicineName.setChecked(false);
								UDF.showDialog(getString(R.string.alert_text_please_fill_in_your_dob), mActivity);
							}
							break;
						case 3:
							if(flag_NHSnumber)
							{
								genrateimage.Update_ClassSearch(entity.getId(), "TRUE");
								chkMedicineName.setChecked(true);
							}
							else
							{
								chkMedicineName.setChecked(false);
								UDF.showDialog(getString(R.string.alert_text_please_fill_in_your_NHS_Number), mActivity);
							}
							break;
						case 4:
							if(Flag_Mychoices)
							{
								genrateimage.Update_ClassSearch(entity.getId(), "TRUE");
								chkMedicineName.setChecked(true);
							}
							else
							{
								chkMedicineName.setChecked(false);
								UDF.showDialog("", mActivity);
							}
							break;
						case 5:
							if(flag_emergency1)
							{
								genrateimage.Update_ClassSearch(entity.getId(),
										"TRUE");
								chkMedicineName.setChecked(true);
							}
							else
							{
								chkMedicineName.setChecked(false);
								UDF.showDialog(getString(R.string.Alert_Text_Please_Fill_In_Your_Emergency_Contact_Details_1), mActivity);
							}
							break;
						case 6:
							if(flag_emergency2)
							{
								genrateimage.Update_ClassSearch(entity.getId(),
										"TRUE");
								chkMedicineName.setChecked(true);
							}
							else
							{
								chkMedicineName.setChecked(false);
								UDF.showDialog(getString(R.string.Alert_Text_Please_Fill_In_Your_Emergency_Contact_Details_2), mActivity);
							}
							break;
						case 7:
							if(flag_MyAllergies)
							{
								genrateimage.Update_ClassSearch(entity.getId(),
										"TRUE");
								chkMedicineName.setChecked(true);
							}
							else
							{
								chkMedicineName.setChecked(false);
								UDF.showDialog(getString(R.string.Alert_Text_Please_Fill_In_Your_Allergy_Details), mActivity);
							}
							break;
						case 8:
							if(Flag_Mymedication)
							{
								genrateimage.Update_ClassSearch(entity.getId(),
										"TRUE");
								chkMedicineName.setChecked(true);
							}
							else
							{
								chkMedicineName.setChecked(false);
								UDF.showDialog(getString(R.string.Alert_Text_Please_Fill_In_Your_Medication_Details), mActivity);
							}
							break;
						case 9:
							if(Flag_Mymedicationconsition)
							{
								genrateimage.Update_ClassSearch(entity.getId(),
										"TRUE");
								chkMedicineName.setChecked(true);
							}
							else
							{
								chkMedicineName.setChecked(false);
								UDF.showDialog(getString(R.string.Alert_Text_Please_Fill_In_Your_Medical_Conditions_Details), mActivity);
							}
							break;
							
						}
					}
					else
					{
						chkMedicineName.setChecked(false);
						genrateimage.Update_ClassSearch(entity.getId(), "FALSE");
					}
				}
			};
			
			v.setOnClickListener(onclicklistener);
			return v;

		}
	}

	
}
