/*
 * Runs the screen for recording INR readings. It lists the five newest stored readings in dated
 * sections and opens an expanding panel for adding or editing one. It saves the reading through
 * INRReadingHelper, then shows a summary, a limit dialog and an arrow placed on a scale. The
 * fields idrecord, Takentype and inrcalculatedvalue are shared across the click handlers, the two
 * delayed Runnables and the list rows. A row click sets idrecord and reopens the panel on that
 * record. The inherited Flagvisiblity picks between view mode and edit mode for the history list.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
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
import com.alririx.pillmanager.conran.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.conran.entity.INRReadingentity;
import com.alririx.pillmanager.conran.pillactivity.INRReadingActivity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

/**
 * An activity that is its own click listener. Its onTouch override swaps button backgrounds for a
 * pressed look and returns false, so the click still reaches onClick.
 */
public class INRReading extends INRReadingActivity implements View.OnClickListener
{
	/**
	 * Holds one section per date caption, and each section is backed by a
	 * HistoryBloodpressureAdapter.
	 */
	private SectionedAdapter adapter;
	TextView txtscaler1, txtscaler2, txtscaler3, txtscaler4, txt_inrcalculated, txt_inrusername, txtbmiequal,
			txtinrtaken, txtinrdosages;
	ListView lvHostory;
	Button btn_plusrecord, btn_Deleterecord, btnAddbloodpressure, btnDeletebloodpressure, btnarrow, btnscaler,
			btninrdone, Btn_inrattheclinic, Btn_inrselftest;
	ExpandCollapseAnimation animation = null;
	LinearLayout Adblooddview, addbmicalucation;
	/**
	 * Index 0 holds the selected look and index 1 the unselected look for the clinic and self-test
	 * buttons. openaddview fills both arrays, so it must run before ImageDisplayonbtn uses them.
	 */
	protected Drawable[] BtnleftDrawablearr = new Drawable[2];
	protected Drawable[] BtnrightDrawablearr = new Drawable[2];
	EditText ed_inrreading, ed_inrdosages;
	/**
	 * The panel animation takes 500 ms. The save summary is posted 50 ms earlier, at 450 ms, while
	 * the cancel task waits the full 500 ms.
	 */
	int duration = 500;
	int dealaytime = duration - 50;
	/**
	 * A value of 0 means a new record, and any other value is the recid being edited. A row click
	 * sets it, a save replaces it with the id addINR returns, and mLaunchTask1 resets it to 0.
	 */
	long idrecord = 0;
	/**
	 * Holds the localized label of the selected button. It is stored as takenwhere and compared
	 * against the clinic label when a record is reloaded.
	 */
	String Takentype;
	int postionvalue = 0;
	/**
	 * Holds the last saved reading rounded to two decimals. Both the limit dialog and the arrow
	 * position read it.
	 */
	Double inrcalculatedvalue = 0.0;
	/**
	 * displayDailyHistory recreates this as an empty list each time, and onTouch highlights the
	 * modify button only when the list is non-empty.
	 */
	ArrayList<INRReadingentity> arrSelectedHistory;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inrreading);
		// This must be set before mappingWidgets, because the UDF preference, typeface and
		// drawable calls there take parentActivity.
		parentActivity = this;

		// Register receiver
		registerBaseActivityReceiver();
		Flagmyhealth = true;
		mappingWidgets();
		handleBackgrounds(rb_inrreading);
		// The tab for this screen is made unclickable while it is showing.
		rb_inrreading.setClickable(false);

		// Each header inflates a fresh view and ignores convertView.
		adapter = new SectionedAdapter()
		{
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent)
			{
				View view = getLayoutInflater().inflate(R.layout.section_listview_header, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				tvTitle.setText(caption);
				return view;
			}
		};
		lvHostory.setAdapter(adapter);
		// The "data" extra falls back to the current Flagvisiblity. true opens the list in edit
		// mode, with rows clickable and their icons shown.
		Flagvisiblity = getIntent().getBooleanExtra("data", Flagvisiblity);
		displayDailyHistory(Flagvisiblity);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The preference defaults to true, so the help screen opens on every resume until
		// "INRReadingHelp" is stored as false.
		if (UDF.getPreference(parentActivity).getBoolean("INRReadingHelp", true))
		{
			Intent mIntent = new Intent(this, HelpScreen.class);
			mIntent.putExtra("classname", "INRReading");
			startActivity(mIntent);
			UDF.setAnimation_B_T(parentActivity);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Unregister receiver
		unRegisterBaseActivityReceiver();

		super.onDestroy();
	}

	@Override
	protected void mappingWidgets()
	{
		super.mappingWidgets();
		dateFrom = "";
		dateto = "";
		FlagGraph = true;
		classflag = true;

		lvHostory = (ListView) findViewById(R.id.lvHostory);
		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);
		txtscaler1 = (TextView) findViewById(R.id.txtscaler1);
		txtscaler2 = (TextView) findViewById(R.id.txtscaler2);
		txtscaler3 = (TextView) findViewById(R.id.txtscaler3);
		txtscaler4 = (TextView) findViewById(R.id.txtscaler4);
		btnarrow = (Button) findViewById(R.id.btnarrow);
		btnscaler = (Button) findViewById(R.id.btnscaler);
		txt_inrcalculated = (TextView) findViewById(R.id.txt_inrcalculated);
		txt_inrusername = (TextView) findViewById(R.id.txt_inrusername);
		txtbmiequal = (TextView) findViewById(R.id.txtbmiequal);
		btn_plusrecord = (Button) findViewById(R.id.btn_plusrecord);
		Adblooddview = (LinearLayout) findViewById(R.id.Adblooddview);
		addbmicalucation = (LinearLayout) findViewById(R.id.addbmicalucation);
		btn_Deleterecord = (Button) findViewById(R.id.btn_Deleterecord);
		btnAddbloodpressure = (Button) findViewById(R.id.btnAddbloodpressure);
		btnDeletebloodpressure = (Button) findViewById(R.id.btnDeletebloodpressure);
		btninrdone = (Button) findViewById(R.id.btninrdone);
		Btn_inrattheclinic = (Button) findViewById(R.id.Btn_inrattheclinic);
		Btn_inrselftest = (Button) findViewById(R.id.Btn_inrselftest);
		txtinrtaken = (TextView) findViewById(R.id.txtinrtaken);
		txtinrdosages = (TextView) findViewById(R.id.txtinrdosages);

		// listeners
		btninrdone.setOnClickListener(this);
		// Both the touch and click listeners are set here. onTouch returns false, so onClick still
		// fires after the pressed-state swap.
		btninrdone.setOnTouchListener(this);
		ed_inrreading = (EditText) findViewById(R.id.ed_inrreading);
		ed_inrdosages = (EditText) findViewById(R.id.ed_inrdosages);
		Btn_inrattheclinic.setOnClickListener(this);
		Btn_inrselftest.setOnClickListener(this);
		btnAddbloodpressure.setOnClickListener(this);
		btnAddbloodpressure.setOnTouchListener(this);
		btnDeletebloodpressure.setOnClickListener(this);
		btn_plusrecord.setOnClickListener(this);
		btn_Deleterecord.setOnClickListener(this);
		btn_Deleterecord.setOnTouchListener(this);

		Typeface tf = UDF.getTypeface(parentActivity);
		btn_plusrecord.setTypeface(tf);
		btn_Deleterecord.setTypeface(tf);
		txtinrtaken.setTypeface(tf);
		txtinrdosages.setTypeface(tf);
		txt_inrcalculated.setTypeface(tf);
		txt_inrusername.setTypeface(tf);
		txtbmiequal.setTypeface(tf);

		btn_setciticallimit.setVisibility(View.VISIBLE);
		btn_Graphview.setVisibility(View.VISIBLE);
		txt_spacecheck_1.setVisibility(View.VISIBLE);
		// This loads NextDrawablearr, which must happen before onCreate calls displayDailyHistory,
		// because that method sets NextDrawablearr[0] as a background.
		SDcardTouseResource();
	}

	/**
	 * Runs after a save, once the panel has mostly collapsed. It resets idrecord so the next plus
	 * press opens a blank form, fills the summary with the taken place, the dosage, the rounded
	 * reading and the stored first and last name, then shows the limit dialog.
	 */
	private Runnable mLaunchTask1 = new Runnable()
	{
		@SuppressLint("DefaultLocale")
		public void run()
		{
			idrecord = 0;
			txtinrtaken.setText(Takentype);
			txtinrdosages.setText(ed_inrdosages.getText().toString());
			txt_inrcalculated.setText(String.valueOf(inrcalculatedvalue));
			addbmicalucation.setVisibility(View.VISIBLE);
			String firstname = UDF.getPreference(parentActivity).getString("firstname", "");
			String lastname = UDF.getPreference(parentActivity).getString("lastname", "");
			txt_inrusername.setText(firstname + " " + lastname);
			CheckLimitOfINRReading();
		}
	};

	/**
	 * Runs after a cancel. A "Modify" label maps to false and any other label to true, so the list
	 * keeps the mode it was in before the panel opened.
	 */
	private Runnable mLaunchTask = new Runnable()
	{
		public void run()
		{
			if (btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify)))
			{
				Flagvisiblity = false;
			}
			else
			{
				Flagvisiblity = true;
			}
			UpdateclassforKeyboardhidden();
		}
	};

	@Override
	public void onClick(View v)
	{
		// The inherited buttons are handled first by the parent, then this screen's own buttons
		// are checked.
		super.onClick(v);
		if (btn_plusrecord == v)
		{
			openaddview();
		}

		// The modify button toggles the mode. A "Modify" label means view mode, so true switches
		// to edit mode, and the "Done" label switches back.
		if (btn_Deleterecord == v)
		{
			if (btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify)))
			{
				Flagvisiblity = true;
			}
			else
			{
				Flagvisiblity = false;
			}
			UpdateclassforKeyboardhidden();
		}
		else if (btnAddbloodpressure == v)
		{
			if (checkValidations())
			{
				INRReadingentity inrreading = new INRReadingentity();
				inrreading.setreading(ed_inrreading.getText().toString());
				inrreading.setdosage(ed_inrdosages.getText().toString());
				inrreading.settakenwhere(Takentype);
				inrreading.setrecid(idrecord);
				// New rows are marked "N" and updates of an existing recid are marked "U" for
				// syncing.
				if (idrecord == 0)
				{
					inrreading.setSync("N");
				}
				else
				{
					inrreading.setSync("U");
				}
				INRReadingHelper dbh = new INRReadingHelper(parentActivity);
				dbh.open();
				idrecord = dbh.addINR(inrreading);
				dbh.close();
				// checkValidations has already parsed this text, so the parse cannot fail here.
				// Rounding to two decimals turns 2.456 into round(245.6) = 246, then 246 / 100 =
				// 2.46.
				inrcalculatedvalue = Double.parseDouble(ed_inrreading.getText().toString());
				inrcalculatedvalue = ((double) (Math.round(inrcalculatedvalue * 100))) / 100;

				// The open panel collapses, and the summary task runs 450 ms later.
				Animationfuncationdowntoup();
				mHandler.postDelayed(mLaunchTask1, dealaytime);
			}
		}
		else if (btnDeletebloodpressure == v)
		{
			// Cancel collapses the panel without saving and restores the list after the full 500
			// ms animation.
			Animationfuncationdowntoup();
			mHandler.postDelayed(mLaunchTask, duration);
		}
		else if (Btn_inrattheclinic == v)
		{
			ImageDisplayonbtn(0);
		}
		else if (Btn_inrselftest == v)
		{
			ImageDisplayonbtn(1);
		}
		else if (btninrdone == v)
		{
			// Done keeps the current mode by the same label rule as mLaunchTask.
			if (btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify)))
			{
				Flagvisiblity = false;
			}
			else
			{
				Flagvisiblity = true;
			}
			UpdateclassforKeyboardhidden();
		}
	}

	/**
	 * 0 selects the clinic button and 1 selects self test, and any other value changes nothing.
	 * The selected button gets drawable index 0 with white text and the other gets index 1 with
	 * dark gray text.
	 */
	private void ImageDisplayonbtn(int postion)
	{
		if (postion == 0)
		{
			Btn_inrattheclinic.setBackgroundDrawable(BtnleftDrawablearr[0]);
			Btn_inrattheclinic.setTextColor(getResources().getColor(R.color.white));
			Btn_inrselftest.setBackgroundDrawable(BtnrightDrawablearr[1]);
			Btn_inrselftest.setTextColor(getResources().getColor(R.color.dark_gray));
			Takentype = getResources().getString(R.string.label_at_the_clinic);
		}
		else if (postion == 1)
		{
			Btn_inrselftest.setBackgroundDrawable(BtnrightDrawablearr[0]);
			Btn_inrselftest.setTextColor(getResources().getColor(R.color.white));
			Btn_inrattheclinic.setBackgroundDrawable(BtnleftDrawablearr[1]);
			Btn_inrattheclinic.setTextColor(getResources().getColor(R.color.dark_gray));
			Takentype = getResources().getString(R.string.label_self_test);
		}
	}

	/**
	 * The minimum is checked before the maximum, so only one dialog shows. A limit is stored as a
	 * string and rounded to a whole number before comparing: a min of "1.6" becomes 2.0, so a
	 * reading of 1.8 triggers the minimum alert. An empty preference skips that check. Within the
	 * limits, %.1f shows 2.46 as "2.5".
	 */
	private void CheckLimitOfINRReading()
	{
		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMINLIMIT, ""))
				&& inrcalculatedvalue < (Double.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMINLIMIT, "")))))
		)
		{
			UDF.showDialog(getString(R.string.Alert_Text_msg_Limit_Min_INR_level_Limit), parentActivity);
		}
		else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMAXLIMIT, ""))
				&& inrcalculatedvalue > (Double.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMAXLIMIT, "")))))
		)
		{
			UDF.showDialog(getString(R.string.Alert_Text_msg_Limit_Max_INR_level_Limit), parentActivity);
		}
		else
		{
			UDF.showDialog("INR Reading " + String.format("%.1f", inrcalculatedvalue), parentActivity);
		}
	}

	@Override
	public void onBackPressed()
	{
		// CLEAR_TOP returns to an existing MyHealth instance instead of stacking a new one.
		Intent in = new Intent(parentActivity, MyHealth.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
		UDF.setAnimation_L_R(parentActivity);
	}

	/**
	 * This loads the row whose recid equals idrecord, taking the last match, into the form, with
	 * commas in the stored text shown as spaces. When no row matches, the fields are cleared and
	 * the clinic option is preselected.
	 */
	private void openaddview()
	{
		BtnleftDrawablearr[0] = UDF.getDynamicDrawable("btnbmileftactive", parentActivity);
		BtnleftDrawablearr[1] = UDF.getDynamicDrawable("btnbmilefthover", parentActivity);
		BtnrightDrawablearr[0] = UDF.getDynamicDrawable("btnbmiactive", parentActivity);
		BtnrightDrawablearr[1] = UDF.getDynamicDrawable("btnbmihover", parentActivity);

		String strQery = "SELECT * FROM inr WHERE recid='" + idrecord + "'";
		INRReadingHelper dbh = new INRReadingHelper(parentActivity);
		dbh.open();
		Cursor cursor = dbh.executeQuery(strQery);
		if (cursor != null && cursor.moveToLast())
		{
			int creading = cursor.getColumnIndex("reading");
			int cdosages = cursor.getColumnIndex("dosage");
			int ctaken = cursor.getColumnIndex("takenwhere");

			ed_inrreading.setText(cursor.getString(creading).replace(",", " "));
			ed_inrdosages.setText(cursor.getString(cdosages).replace(",", " "));
			Takentype = cursor.getString(ctaken);
		}
		else
		{
			ed_inrreading.setText("");
			ed_inrdosages.setText("");
			Takentype = getResources().getString(R.string.label_at_the_clinic);
		}
		cursor.close();
		dbh.close();

		// The comparison ignores case. Any stored value other than the clinic label selects self
		// test.
		if (Takentype.equalsIgnoreCase(getResources().getString(R.string.label_at_the_clinic)))
		{
			ImageDisplayonbtn(0);
		}
		else
		{
			ImageDisplayonbtn(1);
		}

		// The list and both header buttons are hidden while the panel is open.
		lvHostory.setVisibility(View.GONE);
		btn_plusrecord.setVisibility(View.GONE);
		btn_Deleterecord.setVisibility(View.GONE);
		Animationfuncationdowntoup();
	}

	/**
	 * The same call opens or closes the panel depending on its current visibility, so each call
	 * toggles it.
	 */
	private void Animationfuncationdowntoup()
	{
		// 1 collapses the view, 0 expands it
		if (Adblooddview.getVisibility() == View.VISIBLE)
		{
			animation = new ExpandCollapseAnimation(Adblooddview, duration, 1);
		}
		else
		{
			animation = new ExpandCollapseAnimation(Adblooddview, duration, 0);
		}

		Adblooddview.startAnimation(animation);
	}

	/**
	 * Checks in order that the reading is non-blank, the dosage is non-blank and the reading
	 * parses as a double. The first failure shows its dialog and focuses that field. Whitespace
	 * such as " " fails the trim check, and the dosage is never parsed, so any text passes.
	 */
	private boolean checkValidations()
	{
		boolean flg = false;
		if (ed_inrreading.getText().toString().trim().length() > 0
				&& !TextUtils.isEmpty(ed_inrreading.getText().toString()))
		{
			if (ed_inrdosages.getText().toString().trim().length() > 0
					&& !TextUtils.isEmpty(ed_inrdosages.getText().toString()))
			{
				try
				{
					Double.parseDouble(ed_inrreading.getText().toString());
					flg = true;
				}
				catch (NumberFormatException e)
				{
					UDF.showDialog(getString(R.string.error_enterinr_reading), parentActivity);
					ed_inrreading.requestFocus();
				}
			}
			else
			{
				UDF.showDialog(getString(R.string.error_enterinr_dosages), parentActivity);
				ed_inrdosages.requestFocus();
			}
		}
		else
		{
			UDF.showDialog(getString(R.string.error_enterinr_reading), parentActivity);
			ed_inrreading.requestFocus();
		}
		return flg;
	}

	/**
	 * With flag true the list is in edit mode: the button reads "Done", plus is disabled and row
	 * icons are shown. With flag false the button reads "Modify" and plus is active. The query
	 * takes the five highest recids, newest first.
	 */
	private void displayDailyHistory(boolean flag)
	{

		if (flag)
		{
			btn_Deleterecord.setText(getString(R.string.label_done));
			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewhover));
			btn_plusrecord.setClickable(false);
			btn_plusrecord.setTextColor(getResources().getColor(R.color.disable_text));
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			btn_Deleterecord.setText(getString(R.string.label_modify));
			btn_Deleterecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnew));
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewactive));
			btn_plusrecord.setClickable(true);
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.dark_gray));
			btn_plusrecord.setTextColor(getResources().getColor(R.color.dark_gray));
		}

		// The sections are cleared before rebuilding, so repeated calls do not duplicate them.
		adapter.clear();
		lvHostory.setVisibility(View.VISIBLE);
		arrSelectedHistory = new ArrayList<INRReadingentity>();
		ArrayList<INRReadingentity> arrBMIReadingentity = new ArrayList<INRReadingentity>();
		boolean isEmpty = true;
		INRReadingHelper dbh = new INRReadingHelper(this);
		dbh.open();
		String Query = "SELECT * FROM inr ORDER BY recid DESC LIMIT 5";
		Cursor cursor = dbh.executeQuery(Query);
		if (cursor != null && cursor.moveToFirst())
		{
			int cpretableID = cursor.getColumnIndex("recid");
			int creading = cursor.getColumnIndex("reading");
			int cdosage = cursor.getColumnIndex("dosage");
			int ctakenwhere = cursor.getColumnIndex("takenwhere");
			int ccreateddate = cursor.getColumnIndex("createddate");
			int ccreatedtime = cursor.getColumnIndex("createdtime");
			String strdate = "";
			String StrID = "";
			while (!cursor.isAfterLast())
			{
				System.out.println("strQuery ");
				// A new group starts whenever recid differs from the previous row's, captioned
				// with that row's createddate. For rows with recids 9 then 8, two sections are
				// built.
				if (!StrID.equals(cursor.getString(cpretableID)))
				{
					// The group just finished is flushed when the id changes. The empty StrID
					// skips this on the first row.
					if (!StrID.equals("") && arrBMIReadingentity.size() > 0)
					{
						HistoryBloodpressureAdapter historys = new HistoryBloodpressureAdapter(
								arrBMIReadingentity, flag);
						adapter.addSection(strdate, historys);
					}
					strdate = cursor.getString(ccreateddate);
					StrID = cursor.getString(cpretableID);
					arrBMIReadingentity = new ArrayList<INRReadingentity>();
				}

				INRReadingentity Inrpres = new INRReadingentity();
				Inrpres.setrecid(cursor.getLong(cpretableID));
				Inrpres.setcreatedtime(cursor.getString(ccreatedtime));
				Inrpres.setcreateddate(cursor.getString(ccreateddate));

				Inrpres.setreading(cursor.getString(creading));
				Inrpres.setdosage(cursor.getString(cdosage));
				Inrpres.settakenwhere(cursor.getString(ctakenwhere));
				arrBMIReadingentity.add(Inrpres);
				cursor.moveToNext();
			}
			// The last group is added after the loop. This path also shows both buttons and hides
			// the add panel.
			if (!StrID.equals("") && arrBMIReadingentity.size() > 0)
			{
				isEmpty = false;
				btn_Deleterecord.setVisibility(View.VISIBLE);
				btn_plusrecord.setVisibility(View.VISIBLE);
				if (btn_Deleterecord.getText().toString().equalsIgnoreCase(getResources().getString(R.string.label_modify)))
				{
					btn_Deleterecord.setTextColor(getResources().getColor(R.color.dark_gray));
				}
				else
				{
					btn_Deleterecord.setTextColor(getResources().getColor(R.color.white));
				}

				Adblooddview.setVisibility(View.GONE);
				HistoryBloodpressureAdapter historys = new HistoryBloodpressureAdapter(
						arrBMIReadingentity, flag);
				adapter.addSection(strdate, historys);
			}
		}
		// With no rows, plus stays usable while the modify button is greyed and made unclickable.
		if (isEmpty)
		{
			btn_plusrecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setClickable(false);
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.disable_text));
		}
		cursor.close();
		dbh.close();
		adapter.notifyDataSetChanged();

	}

	/**
	 * Loads the named drawables into the inherited NextDrawablearr, with [0] as the normal look
	 * and [1] as the pressed look, and applies the normal look to the save and done buttons.
	 */
	private void SDcardTouseResource()
	{
		NextDrawablearr[0] = UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", parentActivity);
		btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[0]);
		btninrdone.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (v == btnAddbloodpressure)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		else if (v == btninrdone)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				btninrdone.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				btninrdone.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		else if (v == btn_Deleterecord)
		{
			// The modify button gets a pressed look only while it reads "Modify" and
			// arrSelectedHistory has entries.
			if (arrSelectedHistory != null
					&& arrSelectedHistory.size() > 0
					&& btn_Deleterecord.getText().toString()
							.equalsIgnoreCase(getString(R.string.label_modify)))
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[1]);
				}
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
				}
			}
		}
		return false;
	}

	/**
	 * Builds the rows of one date section. flag is the edit-mode setting captured when the section
	 * was built.
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter
	{
		ArrayList<INRReadingentity> arrHistory;
		LayoutInflater inflater;
		Boolean flag;

		public HistoryBloodpressureAdapter(ArrayList<INRReadingentity> arrHistory, boolean flag)
		{
			super();
			inflater = getLayoutInflater();
			this.arrHistory = arrHistory;
			this.flag = flag;
		}

		@Override
		public int getCount()
		{
			return arrHistory.size();
		}

		@Override
		public Object getItem(int position)
		{
			return arrHistory.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final INRReadingentity Inr = arrHistory.get(position);
			// A new row is inflated on every call, and convertView is not reused.
			View view = inflater.inflate(R.layout.inrireading_listview_row, null);
			String Criticalvalue;
			TextView txt_inrreading = (TextView) view.findViewById(R.id.txt_inrreading);
			TextView txt_inrdosages = (TextView) view.findViewById(R.id.txt_inrdosages);
			TextView txt_irntaken = (TextView) view.findViewById(R.id.txt_irntaken);
			TextView txt_inrtime = (TextView) view.findViewById(R.id.txt_inrtime);
			TextView view_critial = (TextView) view.findViewById(R.id.view_critial);

			TextView tv_inrreading = (TextView) view.findViewById(R.id.tv_inrreading);
			TextView tv_inrdosages = (TextView) view.findViewById(R.id.tv_inrdosages);
			TextView tv_irntaken = (TextView) view.findViewById(R.id.tv_irntaken);
			TextView tv_inrtime = (TextView) view.findViewById(R.id.tv_inrtime);
			ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);

			// ----set typeface variable for sets font----//
			txt_inrreading.setTypeface(UDF.getTypeface(parentActivity));
			tv_inrreading.setTypeface(UDF.getTypeface(parentActivity));
			txt_inrdosages.setTypeface(UDF.getTypeface(parentActivity));
			tv_inrdosages.setTypeface(UDF.getTypeface(parentActivity));
			txt_irntaken.setTypeface(UDF.getTypeface(parentActivity));
			tv_irntaken.setTypeface(UDF.getTypeface(parentActivity));
			txt_inrtime.setTypeface(UDF.getTypeface(parentActivity));
			tv_inrtime.setTypeface(UDF.getTypeface(parentActivity));
			// ----set typeface variable for sets font----//

			// set data value by variable
			tv_inrreading.setText(Inr.getreading());
			tv_inrdosages.setText(Inr.getdosage());
			tv_irntaken.setText(Inr.gettakenwhere());
			tv_inrtime.setText(UDF.covertimehourmin(Inr.getcreatedtime()));

			if (flag)
			{
				imageView1.setVisibility(View.VISIBLE);
			}
			else
			{
				imageView1.setVisibility(View.GONE);
			}

			// A reading that is not numeric leaves the critical marker hidden. Otherwise a
			// non-empty result from CheckLimitOfINR shows it.
			try
			{
				Criticalvalue = CheckLimitOfINR(Double.valueOf(Inr.getreading()));
			}
			catch (NumberFormatException e)
			{
				Criticalvalue = "";
			}

			if (!TextUtils.isEmpty(Criticalvalue) && Criticalvalue.length() > 0)
			{
				view_critial.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE keeps the marker's space so rows line up.
				view_critial.setVisibility(View.INVISIBLE);
			}

			// Clicks act only in edit mode. They point idrecord at this row and reopen the panel
			// loaded with it.
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (flag)
					{
						idrecord = Inr.getId();
						openaddview();
					}
				}
			});
			return view;
		}
	}

	/**
	 * Runs on each focus change, once widths are measured. It puts the four scale labels at 10,
	 * 15, 80 and 85 percent of the scale width, with 5 px offsets. On a 400 px scale these points
	 * are 40, 60, 320 and 340. It then places the arrow by a separate linear map for each band of
	 * the reading.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		double scaleriwidth = btnscaler.getWidth();
		double tx1pos = (scaleriwidth * 10) / 100;
		double txt2pos = (scaleriwidth * 15) / 100;
		double txt3pos = (scaleriwidth * 80) / 100;
		double txt4pos = (scaleriwidth * 85) / 100;

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) txtscaler1.getLayoutParams();
		layoutParams.leftMargin = (int) (tx1pos - 5);
		txtscaler1.setLayoutParams(layoutParams);

		layoutParams = (ViewGroup.MarginLayoutParams) txtscaler2.getLayoutParams();
		layoutParams.leftMargin = (int) (txt2pos + 5);
		txtscaler2.setLayoutParams(layoutParams);

		layoutParams = (ViewGroup.MarginLayoutParams) txtscaler3.getLayoutParams();
		layoutParams.leftMargin = (int) (txt3pos - 5);
		txtscaler3.setLayoutParams(layoutParams);

		layoutParams = (ViewGroup.MarginLayoutParams) txtscaler4.getLayoutParams();
		layoutParams.leftMargin = (int) (txt4pos - 5);
		txtscaler4.setLayoutParams(layoutParams);
		double step = 0.0;
		double inrlevel = 0.0;
		// A reading of zero or less pins the arrow to the left edge.
		if (inrcalculatedvalue <= 0.0)
		{
			layoutParams = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			layoutParams.leftMargin = (int) (0.0);
			btnarrow.setLayoutParams(layoutParams);
		}
		else if (inrcalculatedvalue > 0.0 && inrcalculatedvalue <= 1.5)
		{
			// For the band up to 1.5, the step is 40 / 9 ≈ 4.44 px per unit on a 400 px scale, so
			// a reading of 1.0 gives 40 - 0.5 * 4.44 ≈ 37 px.
			inrlevel = 1.5 - inrcalculatedvalue;
			step = (tx1pos / 9);
			layoutParams = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			layoutParams.leftMargin = (int) (tx1pos - (step * inrlevel));
			btnarrow.setLayoutParams(layoutParams);
		}
		else if (inrcalculatedvalue > 1.5 && inrcalculatedvalue <= 2.0)
		{
			inrlevel = 2.0 - inrcalculatedvalue;
			step = (txt2pos - tx1pos) / (5);
			layoutParams = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			layoutParams.leftMargin = (int) (txt2pos - (step * inrlevel));
			btnarrow.setLayoutParams(layoutParams);

		}
		else if (inrcalculatedvalue > 2.0 && inrcalculatedvalue <= 3.0)
		{
			// On a 400 px scale the step here is (320 - 60) / 1.24 ≈ 209.7 px per unit, so a
			// reading of 2.5 gives 320 - 0.5 * 209.7 ≈ 215 px.
			inrlevel = 3.0 - inrcalculatedvalue;
			step = (txt3pos - txt2pos) / (1.24);
			layoutParams = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			layoutParams.leftMargin = (int) (txt3pos - (step * inrlevel));
			btnarrow.setLayoutParams(layoutParams);
		}
		else if (inrcalculatedvalue > 3.0 && inrcalculatedvalue <= 3.5)
		{
			// On a 400 px scale the step here is 20 / 0.4 = 50 px per unit, so a reading of 3.2
			// gives 340 - 0.3 * 50 = 325 px.
			inrlevel = 3.5 - inrcalculatedvalue;
			step = (txt4pos - txt3pos) / (0.4);
			layoutParams = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			layoutParams.leftMargin = (int) (txt4pos - (step * inrlevel));
			btnarrow.setLayoutParams(layoutParams);
		}
		else if (inrcalculatedvalue > 3.5 && inrcalculatedvalue < 5.0)
		{
			// This band measures from 5.0. On a 400 px scale the step is 60 / 1.5 = 40 px
			// per unit, so a reading of 4.0 gives 400 - 1.0 * 40 = 360 px.
			inrlevel = 5.0 - inrcalculatedvalue;
			step = (scaleriwidth - txt4pos) / (1.5);
			layoutParams = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			layoutParams.leftMargin = (int) (scaleriwidth - (step * inrlevel));
			btnarrow.setLayoutParams(layoutParams);
		}

		else if (inrcalculatedvalue >= 5.0)
		{
			layoutParams = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			layoutParams.leftMargin = (int) (scaleriwidth - 15);
			btnarrow.setLayoutParams(layoutParams);
		}
	}
}
