/*
 * Shows a list of the distinct names of medicines that are still in effect and have a dose date
 * from today onward, sorted without regard to case. onCreate finds the widgets, fills
 * arrsideeffectclass from the database and then binds that list to the ListView through the inner
 * adapter. onResume opens a help screen while the "MymedicationHelp" preference is true. Both
 * buttons swap their backgrounds on touch, but only the back button acts on a click.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.entity.sideeffectclassentry;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Mymedication extends AppBaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	
	TextView tvListTitle;
	Button btnsend,btnBack;
	ListView lvHostory;
	Mymedication mActivity;
	/**
	 * Filled once by loadMedicines; the adapter holds this same list object rather than a copy.
	 */
	ArrayList<sideeffectclassentry> arrsideeffectclass = new ArrayList<sideeffectclassentry>();
	HistroyDePOListAdaper Adaper;
	SharedPreferences pref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mymedication);
       
        mActivity=this;
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();
        mappingWidgets();
        loadMedicines();
// Built after loadMedicines, so the list already holds its rows when the ListView first lays out.
Adaper=	new HistroyDePOListAdaper(mActivity, arrsideeffectclass);
lvHostory.setAdapter(Adaper);
	}
	
	@Override
	protected void onResume() {
		// The preference defaults to true, so the help screen opens unless false has been stored;
		// "classname" tells the help screen which screen it is for.
		if(UDF.getPreference(mActivity).getBoolean("MymedicationHelp", true))
		{
			Intent intent = new Intent(mActivity,HelpScreen.class);
			intent.putExtra("classname", "Mymedication");
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
			
	}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		
		super.onDestroy();
	}
	
	private void mappingWidgets(){
	
		tvListTitle		=	(TextView)findViewById(R.id.tvListTitle);
		lvHostory		=	(ListView)findViewById(R.id.lvHostory);
		TextView txt_medication=	(TextView)findViewById(R.id.txt_medication);
		btnsend			=	(Button)findViewById(R.id.btnSend);
		btnBack		=	(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		btnsend.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnsend.setOnTouchListener(this);
		
		// The send button is hidden, though its listeners are still attached.
		btnsend.setVisibility(View.GONE);
		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, UDF.getTypeface(mActivity), btnBack, btnsend);
		
	
		
		// Must run after btnBack and btnsend are found, because it sets their backgrounds.
		SDcardTouseResource();
}
	private void loadMedicines() {
		MedicineHelper medicineHelper = new MedicineHelper(this);
		String strquery="";
		medicineHelper.open();
		// The date is compared with md.date as text, so a stored value for today that also carries
		// a time still sorts at or after this string and is included.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date());
		// Names of medicines still in effect that have a dose date from today on
		strquery = "select distinct m.name from medicines m ,medicine_dates md where (endeffdt IS NULL OR endeffdt ='0000-00-00 00:00:00') and m.recid= md.medicine_id and md.date >= '"+ currentDate +"' order by upper(name)";
	Cursor c = medicineHelper.executeQuery(strquery);
		if (c != null) {
			if ((c.moveToFirst())) {
				// The column index is looked up once, before the loop.
				int colname = c.getColumnIndex("name");
				while ((!c.isAfterLast())) {

					sideeffectclassentry sideeffect = new sideeffectclassentry();
					sideeffect.setMedicinename(c.getString(colname));
					// Every entry starts unchecked.
					sideeffect.setMedicinecheckbox(false);
					arrsideeffectclass.add(sideeffect);
					c.moveToNext();
				}
			}
		}
		c.close();
		medicineHelper.close();
	}

	@Override
	public void onClick(View v) {
		// Only the back button has a click action; the send button has none.
		if(v == btnBack)
		{
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {		
			super.onBackPressed();
// The screen transition is set after the activity has been asked to finish.
UDF.setAnimation_L_R(this);		
		
	}
	private void SDcardTouseResource(){
		// Index 0 holds the normal image and index 1 the pressed image, which onTouch switches
		// between.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsend.setBackgroundDrawable(NextDrawablearr[0]);
	
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Shows the pressed image on ACTION_DOWN and restores the normal image on ACTION_UP.
		if(arg0 == btnsend){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				arg0.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				arg0.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}else if(arg0 == btnBack){
	if(event.getAction() == MotionEvent.ACTION_DOWN){
		btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returning false leaves the event unconsumed, so the click listener still runs and back
		// navigation happens.
		return false;
	}

/**
 * Non-static inner class, so getView can use the activity's mActivity for the typeface.
 */
public class HistroyDePOListAdaper extends BaseAdapter {

		ArrayList<sideeffectclassentry> arrmedinceenitiy = new ArrayList<sideeffectclassentry>();
		Context context;

		public HistroyDePOListAdaper(Context context,
				ArrayList<sideeffectclassentry> arraylist) {
			this.arrmedinceenitiy = arraylist;
			this.context = context;
		}

		@Override
		public int getCount() {
			return arrmedinceenitiy.size();
		}

		@Override
		public Object getItem(int position) {
			return arrmedinceenitiy.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			sideeffectclassentry enitiy = arrmedinceenitiy.get(position);
			
			
			
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = convertView;

			// A recycled row is reused; its name and typeface are set again on every call, so it
			// never shows an earlier row's text.
			if (convertView == null) {
				v = inflater.inflate(R.layout.medince_listview_row, null);

			}
			
			
			TextView txt_item1 = (TextView)v.findViewById(R.id.tvMedicineName);
			
			txt_item1.setText(enitiy.getMedicinename());
			txt_item1.setTypeface(UDF.getTypeface(mActivity));
			
			return v;
		}

	}

}
