/*
 * Activity screen for recording body-mass-index readings, built on BMIPickerclass. On start it
 * lists the newest stored readings from BmiReadingHelper in a sectioned list and loads a footer
 * banner in the background. The plus button, or tapping a row in edit mode, opens an animated
 * panel. There a two-column picker sets height and weight in metric or imperial units. Saving
 * converts both to metric, stores the reading and, after the panel collapses, shows its category
 * and moves an arrow along a scale. The picker methods share curpostion1, curpostion2, Scale,
 * Scaletype, postionvalue and idrecord, so they depend on the order in which they are called.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.ExpandCollapseAnimation;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.conran.entity.AddBanner;
import com.alririx.pillmanager.conran.entity.BMIReadingentity;
import com.alririx.pillmanager.conran.loader.ImageLoader;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class BMIReading
		extends BMIPickerclass
		implements View.OnClickListener
{

	Button btnbmidone;

	Button btn_plusrecord;

	LinearLayout Adblooddview;

	Button btnAddbloodpressure;

	/**
	 * Replaced by an empty list on each history reload; onTouch only changes the delete button's
	 * pressed look while this holds entries.
	 */
	ArrayList<BMIReadingentity> arrSelectedHistory;

	Button Btn_bmigendermale;

	Button Btn_bmigenderfemale;

	Button btnDeletebloodpressure;

	LinearLayout llviewcontaner;

	LinearLayout ll_checkbmipicker;

	/**
	 * The last expand or collapse animation started on Adblooddview.
	 */
	ExpandCollapseAnimation animation = null;

	LinearLayout addbmicalucation;

	Button ed_bmiheight;

	Button ed_bmiweight;

	TextView txt_bmisignvalue;

	TextView txt_bmicalculated;

	Button btnarrow;

	TextView txt_bmiusername;

	TextView txtbmheight;

	TextView txtbmweight;

	TextView txtbmiequal;

	Button btnscaler;

	TextView txtscaler1, txtscaler2, txtscaler3, txtscaler4;

	LinearLayout ll_custumscale, ll_custumscalevalue;

	/**
	 * Milliseconds for the panel animation, and the delay before mLaunchTask restores the history
	 * after a cancel.
	 */
	int duration = 500;

	/**
	 * Delay in milliseconds before mLaunchTask1 shows the saved result, 50 ms shorter than the
	 * collapse animation.
	 */
	int dealaytime = 450;

	/**
	 * recid of the reading being edited, or 0 for a new one. openaddview loads the row with this
	 * recid, save takes the id returned by addBMIReading, and mLaunchTask1 resets it to 0.
	 */
	long idrecord = 0;

	Button btn_Deleterecord;

	private SectionedAdapter adapter;

	ListView lvHostory;

	/**
	 * Which picker the selection belongs to: 1 metres/centimetres, 2 feet/inches, 3
	 * kilograms/grams, 4 stone/pounds. The save, validation and unit-switch code all branch on it.
	 */
	int postionvalue = 0;

	protected TextView Text_adview_display;

	protected LinearLayout ll_view_adview;

	protected ImageView img_banner;

	protected ImageLoader imageloader;

	/**
	 * Index 0 is the selected look and index 1 the unselected look of the male button. openaddview
	 * fills the array before ImageDisplayonbtn reads it.
	 */
	protected Drawable[] BtnleftDrawablearr = new Drawable[2];

	/**
	 * Same pairing as BtnleftDrawablearr, for the female button.
	 */
	protected Drawable[] BtnrightDrawablearr = new Drawable[2];

	/**
	 * Display label of the chosen gender, compared and stored as text. It is saved with the
	 * reading and as the "user_gender" default.
	 */
	String gender;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.bmireading );
		parentActivity = this;
		registerBaseActivityReceiver();

		Flagmyhealth = true;
		// mappingWidgets must run first: it looks up lvHostory and fills NextDrawablearr, and
		// displayDailyHistory below needs both.
		mappingWidgets();
		handleBackgrounds( rb_bmireading );
		rb_bmireading.setClickable( false );
		// Each section header shows its caption, which is the created date of the readings in that
		// section.
		adapter = new SectionedAdapter()
		{

			@Override
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent)
			{

				View view = getLayoutInflater().inflate( R.layout.section_listview_header, null );
				TextView tvTitle = (TextView) view.findViewById( R.id.tvTitle );
				tvTitle.setText( caption );
				return view;

			}
		};
		lvHostory.setAdapter( adapter );

		// display the reading history
		Flagvisiblity = getIntent().getBooleanExtra( "data", Flagvisiblity );
		// The "data" extra, when present, decides whether the history opens in edit mode (true) or
		// view mode (false).
		displayDailyHistory( Flagvisiblity );
		UpdateFootervalue();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The preference defaults to true, so the help screen opens on every resume until
		// "BMIReadingHelp" is stored as false.
		boolean help = UDF.getPreference( parentActivity ).getBoolean( "BMIReadingHelp", true );
		if (help)
		{
			Intent i = new Intent( BMIReading.this, HelpScreen.class );
			i.putExtra( "classname", "BMIReading" );
			startActivity( i );
			UDF.setAnimation_B_T( parentActivity );
		}
	}

	@Override
	protected void onDestroy()
	{
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets()
	{
		// The superclass mapping runs first. The inherited state reset just below and the buttons
		// toggled further down are not looked up in this method.
		super.mappingWidgets();
		dateFrom = "";
		dateto = "";
		FlagGraph = false;
		classflag = true;

		lvHostory = (ListView) findViewById( R.id.lvHostory );
		lvHostory.setFocusable( false );
		lvHostory.setFocusableInTouchMode( false );

		txtscaler1 = (TextView) findViewById( R.id.txtscaler1 );
		txtscaler2 = (TextView) findViewById( R.id.txtscaler2 );
		txtscaler3 = (TextView) findViewById( R.id.txtscaler3 );
		txtscaler4 = (TextView) findViewById( R.id.txtscaler4 );

		btnarrow = (Button) findViewById( R.id.btnarrow );
		btnscaler = (Button) findViewById( R.id.btnscaler );

		txt_bmisignvalue = (TextView) findViewById( R.id.txt_bmisignvalue );
		txt_bmicalculated = (TextView) findViewById( R.id.txt_bmicalculated );
		txt_bmiusername = (TextView) findViewById( R.id.txt_bmiusername );
		txtbmiequal = (TextView) findViewById( R.id.txtbmiequal );

		btn_plusrecord = (Button) findViewById( R.id.btn_plusrecord );
		Adblooddview = (LinearLayout) findViewById( R.id.Adblooddview );

		llviewcontaner = (LinearLayout) findViewById( R.id.llviewcontaner );
		ll_checkbmipicker = (LinearLayout) findViewById( R.id.ll_checkbmipicker );
		btnbmisavedate = (Button) findViewById( R.id.btnbmisavedate );
		btnbmicanceldate = (Button) findViewById( R.id.btnbmicanceldate );
		btn_imperical = (Button) findViewById( R.id.btn_imperical );
		btn_mertic = (Button) findViewById( R.id.btn_mertic );
		addbmicalucation = (LinearLayout) findViewById( R.id.addbmicalucation );

		btn_Deleterecord = (Button) findViewById( R.id.btn_Deleterecord );
		ed_bmiheight = (Button) findViewById( R.id.ed_bmiheight );
		ed_bmiweight = (Button) findViewById( R.id.ed_bmiweight );
		btnAddbloodpressure = (Button) findViewById( R.id.btnAddbloodpressure );
		btnDeletebloodpressure = (Button) findViewById( R.id.btnDeletebloodpressure );
		Btn_bmigendermale = (Button) findViewById( R.id.Btn_bmigendermale );
		Btn_bmigenderfemale = (Button) findViewById( R.id.Btn_bmigenderfemale );

		txtbmheight = (TextView) findViewById( R.id.txtbmheight );
		txtbmweight = (TextView) findViewById( R.id.txtbmweight );
		btnbmidone = (Button) findViewById( R.id.btnbmidone );

		Btn_bmigendermale.setOnClickListener( this );
		Btn_bmigenderfemale.setOnClickListener( this );
		btnbmidone.setOnClickListener( this );
		ed_bmiheight.setOnClickListener( this );
		ed_bmiweight.setOnClickListener( this );
		btnAddbloodpressure.setOnClickListener( this );
		// These buttons also get this touch listener for pressed-state backgrounds. onTouch
		// returns false, so the same tap still reaches onClick.
		btnAddbloodpressure.setOnTouchListener( this );
		btnDeletebloodpressure.setOnClickListener( this );
		btnbmidone.setOnTouchListener( this );
		btn_plusrecord.setOnClickListener( this );
		btn_Deleterecord.setOnClickListener( this );
		btn_Deleterecord.setOnTouchListener( this );
		btnbmisavedate.setOnClickListener( this );
		btnbmicanceldate.setOnClickListener( this );
		btn_imperical.setOnClickListener( this );
		btn_mertic.setOnClickListener( this );

		Typeface tf = UDF.getTypeface( parentActivity );
		btnbmisavedate.setTypeface( tf );
		btnbmicanceldate.setTypeface( tf );
		btn_mertic.setTypeface( tf );
		btn_imperical.setTypeface( tf );
		btn_plusrecord.setTypeface( tf );
		btn_Deleterecord.setTypeface( tf );
		txt_bmisignvalue.setTypeface( tf );
		txtbmheight.setTypeface( tf );
		txtbmweight.setTypeface( tf );
		txt_bmicalculated.setTypeface( tf );
		txt_bmiusername.setTypeface( tf );
		txtbmiequal.setTypeface( tf );

		btn_setciticallimit.setVisibility( View.GONE );
		btn_Graphview.setVisibility( View.VISIBLE );

		// The banner footer is inflated into ll_view_adview here, and its text and image views are
		// kept for UpdateFootervalue to fill later.
		ll_view_adview = (LinearLayout) findViewById( R.id.ll_view_adview );
		LayoutInflater vi = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View v = vi.inflate( R.layout.listview_fooder, null, false );

		Text_adview_display = (TextView) v.findViewById( R.id.tvbanner );
		img_banner = (ImageView) v.findViewById( R.id.img_banner );
		ll_view_adview.addView( v );

		// Must follow the button lookups, because it sets backgrounds on btnAddbloodpressure and
		// btnbmidone and fills NextDrawablearr.
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick( v );
		// The height field, the weight field and the picker's cancel button all toggle the picker;
		// cancel normally finds it open and closes it.
		if ((ed_bmiheight == v) || (ed_bmiweight == v) || (btnbmicanceldate == v))
		{

			VisibilityMethod( v );
		}
		else if (btn_mertic == v)
		{

			ConvertercommanMethod( true );

		}
		else if (btn_imperical == v)
		{

			ConvertercommanMethod( false );

		}

		else if (btnbmisavedate == v)
		{
			// Copies the picker selection into the matching field as "value unit value unit", for
			// example "1 m" + " " + "75 cm" gives "1 m 75 cm". CaclucatedHeighttopostion and
			// Caclucatedweighttopostion later split this text on spaces.
			if (llviewcontaner.getVisibility() == View.VISIBLE)
			{
				switch (postionvalue)
				{
					case 1:

						ed_bmiheight.setText( arrMete[curpostion1] + " " + arrCms[curpostion2] );
						break;

					case 2:

						ed_bmiheight.setText( arrFeet[curpostion1] + " " + arrInch[curpostion2] );
						break;

					case 3:

						ed_bmiweight.setText( arrKg[curpostion1] + " " + arrGram[curpostion2] );
						break;

					case 4:

						ed_bmiweight.setText( arrStone[curpostion1] + " " + arrPound[curpostion2] );
						break;
					default:
						break;
				}

			}
			// The picker closes whether or not a value was written.
			llviewcontaner.setVisibility( View.GONE );
		}
		else if (btn_plusrecord == v)
		{
			openaddview();

		}

		// This if chain is separate from the one above; each view matches at most one branch
		// across both.
		if (btn_Deleterecord == v)
		{

			// A "modify" label means the list is in view mode, so this tap switches to edit mode,
			// and a "done" label switches back.
			if (btn_Deleterecord.getText().toString().equalsIgnoreCase( getString( R.string.label_modify ) ))
				Flagvisiblity = true;
			else
				Flagvisiblity = false;
			UpdateclassforKeyboardhidden();
		}
		else if (btnAddbloodpressure == v)
		{
			if (checkValidations())
			{
				BMIReadingentity bmireading = new BMIReadingentity();

				// The age is counted in years from the "userdateofbirth" preference (dd/MM/yyyy)
				// to today. If the preference is empty or fails to parse, no age is set.
				String Dob = UDF.getPreference( parentActivity ).getString( "userdateofbirth", "" );

				SimpleDateFormat curFormater = new SimpleDateFormat( "dd/MM/yyyy" );
				if (!TextUtils.isEmpty( Dob ))
				{
					try
					{
						Date datepast = curFormater.parse( Dob );
						Date datecurrent = new Date();
						int diffInDays = UDF.getYear( datepast, datecurrent );
						bmireading.setage( "" + diffInDays );

						bmireading.setage( "" + diffInDays );

					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
				}

				Double heightvalue = 0.00;
				// Re-derives the picker indices from the height text, which also sets postionvalue
				// to 1 or 2. A feet-and-inches value goes through convertfeettometer before the
				// metric arrays are indexed.
				CaclucatedHeighttopostion();
				if (postionvalue == 2)
					convertfeettometer( arrFeet[curpostion1], arrInch[curpostion2] );

				bmireading.setheight( arrMete[curpostion1] + "," + arrCms[curpostion2] );
				// The metre entry and centimetre entry are joined as a decimal, for example "1 m"
				// and "75 cm" give 1.75. The stored height keeps both entries joined by a comma.
				heightvalue = Double.valueOf( arrMete[curpostion1].replace( " m", "" ) + "." + arrCms[curpostion2].replace( " cm", "" ) );

				Double weightvalue = 0.00;
				// Same re-derivation for weight, with postionvalue 3 or 4, and
				// convertstonetokilogam for stone and pounds.
				Caclucatedweighttopostion();
				if (postionvalue == 4)
					convertstonetokilogam( arrStone[curpostion1], arrPound[curpostion2] );

				// Kilograms and the gram entry form a decimal the same way, for example "70 kg"
				// and "0 gm" give 70.0.
				weightvalue = Double.valueOf( arrKg[curpostion1].replace( " kg", "" ) + "." + arrGram[curpostion2].replace( " gm", "" ) );

				bmireading.setweight( arrKg[curpostion1] + "," + arrGram[curpostion2] );
				// BMI is kg divided by metres squared, rounded to two decimals. For example, 70 /
				// 1.75² = 22.857 rounds to 22.86, which is stored as "22.9".
				bmicalculatedvalue = ((weightvalue) / Math.pow( heightvalue, 2 ));
				bmicalculatedvalue = Math.round( bmicalculatedvalue * 100.0 ) / 100.0;
				bmireading.setbmi_calculation( String.format( "%.1f", bmicalculatedvalue ) );

				// The chosen gender becomes the default that openaddview offers for the next new
				// reading.
				SharedPreferences.Editor prefsPrivateEditor = UDF.getPreference( parentActivity ).edit();
				prefsPrivateEditor.putString( "user_gender", gender );
				prefsPrivateEditor.commit();

				bmireading.setrecid( idrecord );
				bmireading.setgender( gender );
				bmireading.setgender_type( "Adult" );
				// A new reading (idrecord 0) is marked "N" and an edited one "U".
				if (idrecord == 0)
					bmireading.setSync( "N" );
				else
					bmireading.setSync( "U" );
				// The id returned by addBMIReading is kept in idrecord until mLaunchTask1 resets
				// it after the result is shown.
				BmiReadingHelper db = new BmiReadingHelper( parentActivity );
				db.open();
				idrecord = db.addBMIReading( bmireading );

				db.close();

				// Collapses the panel, then shows the result once dealaytime has passed.
				Animationfuncationdowntoup();
				mHandler.postDelayed( mLaunchTask1, dealaytime );
			}

		}
		else if (btnDeletebloodpressure == v)
		{
			// Cancel collapses the panel and restores the list after the full animation duration.
			Animationfuncationdowntoup();
			mHandler.postDelayed( mLaunchTask, duration );
		}
		else if (Btn_bmigendermale == v)
		{
			ImageDisplayonbtn( 0 );

		}
		else if (Btn_bmigenderfemale == v)
		{
			ImageDisplayonbtn( 1 );
		}

		else if (btnbmidone == v)
		{
			// The opposite mapping from the modify button: a "modify" label gives false, so the
			// list returns in the mode it had before.
			if (btn_Deleterecord.getText().toString().equalsIgnoreCase( getString( R.string.label_modify ) ))
				Flagvisiblity = false;
			else
				Flagvisiblity = true;
			UpdateclassforKeyboardhidden();
		}

	}

	private void ConvertercommanMethod(Boolean value)
	{
		// true switches to metric and false to imperial, for whichever quantity Scale marks (true
		// for height, false for weight). Each branch runs only when Scaletype is the other system,
		// so tapping the active unit does nothing.
		if (value)
		{
			if (Scale && !Scaletype)
			{
				Scaletype = true;
				postionvalue = 1;
				// The current imperial selection is converted, and postionvalue tells
				// Convertereffectonbtn which arrays to load.
				ConvertFromImperialMetricTOForHeight( arrFeet[curpostion1], arrInch[curpostion2] );
				Convertereffectonbtn( postionvalue );

			}
			else if (!Scale && !Scaletype)
			{
				Scaletype = true;
				postionvalue = 3;
				ConvertFromImperialMetricTOForHeight( arrStone[curpostion1], arrPound[curpostion2] );
				Convertereffectonbtn( postionvalue );

			}
		}
		else
		{
			if (Scale && Scaletype)
			{
				Scaletype = false;
				postionvalue = 2;
				ConvertFromMetricToImperialForHeight( arrMete[curpostion1], arrCms[curpostion2] );
				Convertereffectonbtn( postionvalue );

			}
			else if (!Scale && Scaletype)
			{
				Scaletype = false;
				postionvalue = 4;
				ConvertFromMetricToImperialForHeight( arrKg[curpostion1], arrGram[curpostion2] );
				Convertereffectonbtn( postionvalue );
			}
		}

	}

	// Highlights the unit buttons and fills the picker for the given unit position.

	private void Convertereffectonbtn(int i)
	{
		// Metric positions 1 and 3 give the metric button one background and the imperial button
		// the other; 2 and 4 swap them. Any other value changes nothing.
		if (i == 1)
		{

			btn_mertic.setBackgroundDrawable( getResources().getDrawable( R.drawable.dk_nextdisable ) );
			btn_imperical.setBackgroundDrawable( getResources().getDrawable( R.drawable.dk_nextactive ) );
			DataPikecommanmethod( arrMete, arrCms );
		}
		else if (i == 2)
		{

			btn_mertic.setBackgroundDrawable( getResources().getDrawable( R.drawable.dk_nextactive ) );
			btn_imperical.setBackgroundDrawable( getResources().getDrawable( R.drawable.dk_nextdisable ) );
			DataPikecommanmethod( arrFeet, arrInch );

		}
		else if (i == 3)
		{
			btn_mertic.setBackgroundDrawable( getResources().getDrawable( R.drawable.dk_nextdisable ) );
			btn_imperical.setBackgroundDrawable( getResources().getDrawable( R.drawable.dk_nextactive ) );
			DataPikecommanmethod( arrKg, arrGram );
		}
		else if (i == 4)
		{

			btn_mertic.setBackgroundDrawable( getResources().getDrawable( R.drawable.dk_nextactive ) );
			btn_imperical.setBackgroundDrawable( getResources().getDrawable( R.drawable.dk_nextdisable ) );
			DataPikecommanmethod( arrStone, arrPound );
		}
	}

	private void VisibilityMethod(View v)
	{
		// An open picker is simply closed. Opening it sets Scale for the tapped field and picks
		// the starting indices.
		if (llviewcontaner.getVisibility() == View.VISIBLE)
		{
			llviewcontaner.setVisibility( View.GONE );
		}
		else
		{
			llviewcontaner.setVisibility( View.VISIBLE );

			if (v == ed_bmiheight)
			{
				Scale = true;
				// A filled field is parsed back into indices. An empty field starts at a fixed
				// entry in the current unit system, such as "1 m" and "00 cm" for metric height;
				// indexOf gives -1 if that entry is absent.
				if (!TextUtils.isEmpty( ed_bmiheight.getText() ))
				{
					CaclucatedHeighttopostion();
				}
				else
				{
					if (Scaletype)
					{
						curpostion1 = Arrays.asList( arrMete ).indexOf( "1 m" );
						curpostion2 = Arrays.asList( arrCms ).indexOf( "00 cm" );
						postionvalue = 1;

					}
					else if (!Scaletype)
					{
						curpostion1 = Arrays.asList( arrFeet ).indexOf( "3 ft" );
						curpostion2 = Arrays.asList( arrInch ).indexOf( "03 in" );
						postionvalue = 2;
					}
				}

			}
			else if (v == ed_bmiweight)
			{
				Scale = false;
				if (!TextUtils.isEmpty( ed_bmiweight.getText() ))
				{
					Caclucatedweighttopostion();
				}
				else
				{

					if (Scaletype)
					{
						curpostion1 = Arrays.asList( arrKg ).indexOf( "5 kg" );
						curpostion2 = Arrays.asList( arrGram ).indexOf( "0 gm" );
						postionvalue = 3;

					}
					else if (!Scaletype)
					{
						curpostion1 = Arrays.asList( arrStone ).indexOf( "0 st" );
						curpostion2 = Arrays.asList( arrPound ).indexOf( "11 lbs" );
						postionvalue = 4;
					}
				}

			}

			// Loads the picker with the arrays that postionvalue now selects.
			Convertereffectonbtn( postionvalue );
		}

	}

	private void Caclucatedweighttopostion()
	{
		// Expects the four space-separated tokens written by the picker save, for example "70 kg 0
		// gm". The metric arrays are tried first, and if either token is not found the stone and
		// pound arrays are used.
		String[] siptcateid = ed_bmiweight.getText().toString().split( " " );
		if (siptcateid.length > 0)
		{

			curpostion1 = Arrays.asList( arrKg ).indexOf( siptcateid[0] + " " + siptcateid[1] );
			curpostion2 = Arrays.asList( arrGram ).indexOf( siptcateid[2] + " " + siptcateid[3] );
			if (curpostion1 >= 0 && curpostion2 >= 0)
			{
				Scaletype = true;
				postionvalue = 3;
			}
			else
			{
				Scaletype = false;
				curpostion1 = Arrays.asList( arrStone ).indexOf( siptcateid[0] + " " + siptcateid[1] );
				curpostion2 = Arrays.asList( arrPound ).indexOf( siptcateid[2] + " " + siptcateid[3] );
				postionvalue = 4;

			}

		}
	}

	private void CaclucatedHeighttopostion()
	{
		// Same parsing for height: metre and centimetre entries first, with feet and inches as the
		// fallback.
		String[] siptcateid = ed_bmiheight.getText().toString().split( " " );
		if (siptcateid.length > 0)
		{

			curpostion1 = Arrays.asList( arrMete ).indexOf( siptcateid[0] + " " + siptcateid[1] );
			curpostion2 = Arrays.asList( arrCms ).indexOf( siptcateid[2] + " " + siptcateid[3] );
			if (curpostion1 >= 0 && curpostion2 >= 0)
			{
				Scaletype = true;
				postionvalue = 1;
			}
			else
			{
				Scaletype = false;
				curpostion1 = Arrays.asList( arrFeet ).indexOf( siptcateid[0] + " " + siptcateid[1] );
				curpostion2 = Arrays.asList( arrInch ).indexOf( siptcateid[2] + " " + siptcateid[3] );
				postionvalue = 2;

			}

		}
	}

	/*
	 * Select Gender Male or Female Using Image on button.
	 */
	private void ImageDisplayonbtn(int i)
	{
		if (i == 0)
		{
			// Index 0 of each drawable pair is the selected look and index 1 the unselected one.
			// The pairs must be loaded by openaddview before this runs.
			Btn_bmigendermale.setBackgroundDrawable( BtnleftDrawablearr[0] );
			Btn_bmigendermale.setTextColor( getResources().getColor( R.color.white ) );

			Btn_bmigenderfemale.setBackgroundDrawable( BtnrightDrawablearr[1] );
			Btn_bmigenderfemale.setTextColor( getResources().getColor( R.color.dark_gray ) );
			gender = getResources().getString( R.string.label_male );
		}
		else if (i == 1)
		{
			Btn_bmigenderfemale.setBackgroundDrawable( BtnrightDrawablearr[0] );
			Btn_bmigenderfemale.setTextColor( getResources().getColor( R.color.white ) );

			Btn_bmigendermale.setBackgroundDrawable( BtnleftDrawablearr[1] );
			Btn_bmigendermale.setTextColor( getResources().getColor( R.color.dark_gray ) );
			gender = getResources().getString( R.string.label_Female );
		}

	}

	/*
	 * On back pressed moving to previous activity.
	 */
	@Override
	public void onBackPressed()
	{
		Intent i = new Intent( parentActivity, MyHealth.class );
		// CLEAR_TOP removes activities above an existing MyHealth instance, so Back returns to it
		// rather than stacking a new copy.
		i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		startActivity( i );
		finish();
		UDF.setAnimation_L_R( parentActivity );
	}

	/*
	 * Add new records by clicking on + button.
	 */
	private void openaddview()
	{

		// Both gender-button drawable pairs are loaded here, before ImageDisplayonbtn is called
		// below.
		BtnleftDrawablearr[0] = UDF.getDynamicDrawable( "btnbmileftactive", parentActivity );
		BtnleftDrawablearr[1] = UDF.getDynamicDrawable( "btnbmilefthover", parentActivity );

		BtnrightDrawablearr[0] = UDF.getDynamicDrawable( "btnbmiactive", parentActivity );
		BtnrightDrawablearr[1] = UDF.getDynamicDrawable( "btnbmihover", parentActivity );

		// When editing, the row with recid idrecord is read back, and its stored "1 m,75 cm" style
		// values have their commas turned into spaces for the fields.
		String strQery = "SELECT * FROM bmi WHERE recid='" + idrecord + "'";
		BmiReadingHelper db = new BmiReadingHelper( parentActivity );
		db.open();
		Cursor cursor = db.executeQuery( strQery );
		if (cursor != null && cursor.moveToLast())
		{

			int cgender = cursor.getColumnIndex( "gender" );
			int cheight = cursor.getColumnIndex( "height" );
			int cweight = cursor.getColumnIndex( "weight" );

			ed_bmiheight.setText( cursor.getString( cheight ).replace( ",", " " ) );
			ed_bmiweight.setText( cursor.getString( cweight ).replace( ",", " " ) );
			gender = cursor.getString( cgender );

		}
		else
		{
			ed_bmiheight.setText( "" );
			ed_bmiweight.setText( "" );
			// Without a matching row the fields are cleared, and the gender comes from
			// "user_gender", which defaults to the male label.
			gender = UDF.getPreference( parentActivity ).getString( "user_gender", getResources().getString( R.string.label_male ) );
		}

		cursor.close();
		db.close();

		if (gender.equalsIgnoreCase( getResources().getString( R.string.label_male ) ))
		{
			ImageDisplayonbtn( 0 );
		}
		else
		{
			ImageDisplayonbtn( 1 );
		}

		// The history and its buttons are hidden while the panel is open. Save or cancel brings
		// them back through the delayed runnables.
		lvHostory.setVisibility( View.GONE );
		btn_plusrecord.setVisibility( View.GONE );
		btn_Deleterecord.setVisibility( View.GONE );
		Animationfuncationdowntoup();

	}

	/*
	 * Expands or collapses the add-reading panel.
	 */
	private void Animationfuncationdowntoup()
	{
		// The panel is toggled: this same call opens it from openaddview and closes it on save or
		// cancel.
		if (Adblooddview.getVisibility() == View.VISIBLE)
			animation = new ExpandCollapseAnimation( Adblooddview, duration, 1 );

		else

			animation = new ExpandCollapseAnimation( Adblooddview, duration, 0 );

		Adblooddview.startAnimation( animation );

	}

	private boolean checkValidations()
	{
		boolean ret = true;

		// Height is checked before weight, and only the first problem gets a dialog and focus. The
		// positive-value check applies only when postionvalue matches that quantity's units;
		// otherwise the field only has to be non-empty.
		if (ed_bmiheight.getText().toString().trim().length() > 0 && (!TextUtils.isEmpty( ed_bmiheight.getText().toString() )))
		{
			if ((postionvalue == 1 && (Float.valueOf( UDF.convertmetetonumberspace( (ed_bmiheight.getText().toString()) ) ) <= 0))
					|| (postionvalue == 2 && (Float.valueOf( UDF.convertfeettonumberspace( (ed_bmiheight.getText().toString()) ) ) <= 0)))
			{
				UDF.showDialog( getString( R.string.error_validbmi_Height ), parentActivity );
				ed_bmiheight.requestFocus();
				ret = false;

			}
			else
			{
				if (ed_bmiweight.getText().toString().trim().length() > 0 && !TextUtils.isEmpty( ed_bmiweight.getText().toString() ))
				{
					if ((postionvalue == 3 && (Float.valueOf( UDF.convertkgtonumberspace( (ed_bmiweight.getText().toString()) ) ) <= 0))
							|| (postionvalue == 4 && (Float.valueOf( UDF.convertstonetonumberspace( (ed_bmiweight.getText().toString()) ) ) <= 0)))
					{
						UDF.showDialog( getString( R.string.error_validbmi_Weight ), parentActivity );
						ed_bmiweight.requestFocus();
						ret = false;
					}

				}
				else
				{
					UDF.showDialog( getString( R.string.error_enterbmi_Weight ), parentActivity );
					ed_bmiweight.requestFocus();
					ret = false;
				}

			}
		}
		else
		{
			UDF.showDialog( getString( R.string.error_enterbmi_Height ), parentActivity );
			ed_bmiheight.requestFocus();
			ret = false;
		}

		return ret;
	}

	/********************************
	 * BMI reading history
	 ********************************/

	private void displayDailyHistory(boolean flag)
	{
		// flag true is edit mode: the modify button reads done, plus is disabled, and rows show an
		// icon and open for editing when tapped.
		if (flag)
		{
			btn_Deleterecord.setText( getString( R.string.label_done ) );
			btn_Deleterecord.setBackgroundDrawable( NextDrawablearr[0] );
			btn_plusrecord.setBackgroundDrawable( getResources().getDrawable( R.drawable.addnewhover ) );
			btn_plusrecord.setClickable( false );
			btn_plusrecord.setTextColor( getResources().getColor( R.color.disable_text ) );
			btn_Deleterecord.setTextColor( getResources().getColor( R.color.white ) );
		}
		else
		{
			btn_Deleterecord.setText( getString( R.string.label_modify ) );
			btn_Deleterecord.setBackgroundDrawable( getResources().getDrawable( R.drawable.addnew ) );
			btn_plusrecord.setBackgroundDrawable( getResources().getDrawable( R.drawable.addnewactive ) );
			btn_plusrecord.setClickable( true );
			btn_Deleterecord.setTextColor( getResources().getColor( R.color.dark_gray ) );
			btn_plusrecord.setTextColor( getResources().getColor( R.color.dark_gray ) );
		}
		adapter.clear();
		lvHostory.setVisibility( View.VISIBLE );
		arrSelectedHistory = new ArrayList<BMIReadingentity>();
		ArrayList<BMIReadingentity> arrBMIReadingentity = new ArrayList<BMIReadingentity>();
		// Stays true unless at least one row was read. It decides how the buttons look for an
		// empty history.
		boolean isEmpty = true;
		BmiReadingHelper db = new BmiReadingHelper( BMIReading.this );

		// Open the database and query the latest readings
		db.open();
		String Query = "";

		// Only the five highest recid values are read, newest first.
		Query = "SELECT * FROM bmi ORDER BY recid DESC LIMIT 5";

		Cursor cursor = db.executeQuery( Query );

		if (cursor != null && cursor.moveToFirst())
		{

			int cpretableID = cursor.getColumnIndex( "recid" );
			int cgender = cursor.getColumnIndex( "gender" );
			int cgendertype = cursor.getColumnIndex( "gender_type" );
			int cheight = cursor.getColumnIndex( "height" );
			int cweight = cursor.getColumnIndex( "weight" );
			int cbmicalculation = cursor.getColumnIndex( "bmi_calculation" );
			int ccreateddate = cursor.getColumnIndex( "createddate" );
			int ccreatedtime = cursor.getColumnIndex( "createdtime" );

			String strdate = "";
			String StrID = "";

			while (!cursor.isAfterLast())
			{
				// Loop through the cursor
				System.out.println( "strQuery " );

				// A change of recid closes the current group as a section captioned with its
				// created date. Rows that share a recid stay in one section.
				if (!StrID.equals( cursor.getString( cpretableID ) ))
				{
					if (!StrID.equals( "" ) && (arrBMIReadingentity.size() > 0))
					{
						HistoryBloodpressureAdapter historyAdapter = new HistoryBloodpressureAdapter( arrBMIReadingentity, flag );
						adapter.addSection( strdate, historyAdapter );
					}
					strdate = cursor.getString( ccreateddate );
					StrID = cursor.getString( cpretableID );
					arrBMIReadingentity = new ArrayList<BMIReadingentity>();
				}

				BMIReadingentity Bloodpres = new BMIReadingentity();
				Bloodpres.setrecid( cursor.getLong( cpretableID ) );
				Bloodpres.setcreatedtime( cursor.getString( ccreatedtime ) );
				Bloodpres.setcreateddate( cursor.getString( ccreateddate ) );
				Bloodpres.setgender( cursor.getString( cgender ) );
				Bloodpres.setgender_type( cursor.getString( cgendertype ) );

				// Age at the reading's date, taken from the stored date of birth.

				BMIReadingentity bmireading = new BMIReadingentity();
				String Dob = UDF.getPreference( parentActivity ).getString( "userdateofbirth", "" );
				SimpleDateFormat curFormater = new SimpleDateFormat( "dd/MM/yyyy" );
				if (!TextUtils.isEmpty( Dob ))
				{
					try
					{
						Date datepast = curFormater.parse( Dob );
						// The reading's date is stored as dd-MM-yyyy, unlike the dd/MM/yyyy date
						// of birth. If either fails to parse, the row keeps no age and shows "--".
						Date datecurrent = new SimpleDateFormat( "dd-MM-yyyy" ).parse( Bloodpres.getcreateddate() );
						int diffInDays = UDF.getYear( datepast, datecurrent );
						Bloodpres.setage( "" + diffInDays );

						bmireading.setage( "" + diffInDays );

					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
				}

				Bloodpres.setheight( cursor.getString( cheight ) );
				Bloodpres.setweight( cursor.getString( cweight ) );
				Bloodpres.setbmi_calculation( cursor.getString( cbmicalculation ) );

				arrBMIReadingentity.add( Bloodpres );

				// Move to the next row.
				cursor.moveToNext();
			}

			// The last group is never closed inside the loop, so it is added here.
			if (!StrID.equals( "" ) && (arrBMIReadingentity.size() > 0))
			{
				isEmpty = false;
				btn_Deleterecord.setVisibility( View.VISIBLE );
				btn_plusrecord.setVisibility( View.VISIBLE );

				if (btn_Deleterecord.getText().toString().equalsIgnoreCase( getResources().getString( R.string.label_modify ) ))
				{
					btn_Deleterecord.setTextColor( getResources().getColor( R.color.dark_gray ) );
				}
				else
				{
					btn_Deleterecord.setTextColor( getResources().getColor( R.color.white ) );

				}

				// Hides the add panel whenever there is history to show.
				Adblooddview.setVisibility( View.GONE );

				HistoryBloodpressureAdapter historyAdapter = new HistoryBloodpressureAdapter( arrBMIReadingentity, flag );
				adapter.addSection( strdate, historyAdapter );

			}

		}
		// With no rows, both buttons are visible but modify is unclickable and greyed out.
		if (isEmpty)
		{

			btn_plusrecord.setVisibility( View.VISIBLE );
			btn_Deleterecord.setVisibility( View.VISIBLE );
			btn_Deleterecord.setClickable( false );
			btn_Deleterecord.setTextColor( getResources().getColor( R.color.disable_text ) );
		}
		cursor.close();
		db.close();
		adapter.notifyDataSetChanged();

	}

	/*
	 * Loads the shared button backgrounds.
	 */
	private void SDcardTouseResource()
	{

		// Index 0 is the normal background and index 1 the pressed one, as onTouch uses them.
		NextDrawablearr[0] = UDF.getDynamicDrawable( "imgbtnbluebloodpressureactive", parentActivity );
		NextDrawablearr[1] = UDF.getDynamicDrawable( "imgbtnbluebloodpressurehover", parentActivity );

		btnAddbloodpressure.setBackgroundDrawable( NextDrawablearr[0] );
		btnbmidone.setBackgroundDrawable( NextDrawablearr[0] );

	}

	/********************************
	 * History Adapter BloodPressure Adapter
	 *******************************/
	private class HistoryBloodpressureAdapter
			extends
			BaseAdapter
	{
		/**
		 * Adapter for one date section of the history list. It holds that section's readings and
		 * the edit-mode flag it was built with.
		 */
		LayoutInflater inflater = getLayoutInflater();
		ArrayList<BMIReadingentity> arrHistory;
		Boolean flag;

		public HistoryBloodpressureAdapter(ArrayList<BMIReadingentity> arrHistory, boolean flag)
		{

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
			return arrHistory.get( position );
		}

		@Override
		public long getItemId(int position)
		{
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			final BMIReadingentity Bmi = (BMIReadingentity) arrHistory.get( position );
			// A new row is inflated on each call, without using convertView.
			View view = inflater.inflate( R.layout.bmireading_listview_row, null );
			final TextView txt_bmigender = (TextView) view.findViewById( R.id.txt_bmigender );
			final TextView tv_bmigender = (TextView) view.findViewById( R.id.tv_bmigender );

			final TextView txt_bmiage = (TextView) view.findViewById( R.id.txt_bmiage );
			final TextView tv_bmiage = (TextView) view.findViewById( R.id.tv_bmiage );
			final TextView txt_bmivalue = (TextView) view.findViewById( R.id.txt_bmivalue );
			final TextView tv_bmivalue = (TextView) view.findViewById( R.id.tv_bmivalue );
			final TextView txt_bmitime = (TextView) view.findViewById( R.id.txt_bmitime );
			final TextView tv_bmitime = (TextView) view.findViewById( R.id.tv_bmitime );

			ImageView imageView1 = (ImageView) view.findViewById( R.id.imageView1 );

			txt_bmigender.setTypeface( UDF.getTypeface( parentActivity ) );
			tv_bmigender.setTypeface( UDF.getTypeface( parentActivity ) );
			txt_bmiage.setTypeface( UDF.getTypeface( parentActivity ) );
			tv_bmiage.setTypeface( UDF.getTypeface( parentActivity ) );
			txt_bmivalue.setTypeface( UDF.getTypeface( parentActivity ) );
			tv_bmivalue.setTypeface( UDF.getTypeface( parentActivity ) );
			txt_bmitime.setTypeface( UDF.getTypeface( parentActivity ) );
			tv_bmitime.setTypeface( UDF.getTypeface( parentActivity ) );

			tv_bmigender.setText( Bmi.getgender() );
			// "--" stands in for an age that was never set or is empty.
			if (Bmi.getage() != null && !TextUtils.isEmpty( Bmi.getage() ))
				tv_bmiage.setText( Bmi.getage() );
			else
				tv_bmiage.setText( "--" );

			tv_bmivalue.setText( Bmi.getbmi_calculation() );

			tv_bmitime.setText( UDF.covertimehourmin( Bmi.getcreatedtime() ) );

			if (flag)
			{
				imageView1.setVisibility( View.VISIBLE );
			}
			else
			{
				imageView1.setVisibility( View.GONE );
			}
			// Row taps act only in edit mode. They set idrecord so that openaddview loads that
			// reading into the panel.
			view.setOnClickListener( new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (flag)
					{
						idrecord = Bmi.getId();

						openaddview();
					}
				}
			} );

			return view;
		}
	}

	private Runnable mLaunchTask = new Runnable()
	{
		public void run()
		{

			// Runs after a cancel's collapse, with the same mode rule as the done button.
			if (btn_Deleterecord.getText().toString().equalsIgnoreCase( getString( R.string.label_modify ) ))
				Flagvisiblity = false;
			else
				Flagvisiblity = true;
			UpdateclassforKeyboardhidden();

		}
	};
	Double bmicalculatedvalue = 0.00;

	private Runnable mLaunchTask1 = new Runnable()
	{
		public void run()
		{

			// Resetting idrecord makes the next save through the plus button a new reading.
			idrecord = 0;
			txtbmheight.setText( ed_bmiheight.getText().toString() );
			txtbmweight.setText( ed_bmiweight.getText().toString() );
			txt_bmicalculated.setText( String.format( "%.1f", bmicalculatedvalue ) );
			String firstname = UDF.getPreference( parentActivity ).getString( "firstname", "" );
			String lastname = UDF.getPreference( parentActivity ).getString( "lastname", "" );
			txt_bmiusername.setText( firstname + " " + lastname );
			llviewcontaner.setVisibility( View.GONE );
			addbmicalucation.setVisibility( View.VISIBLE );
			// Categories by upper bound: below 16, 18.5, 25 and 30, and 30 or more is Obese. For
			// example, 22.86 is Normal and shows as "22.9".
			if (bmicalculatedvalue < 16)
			{
				txt_bmisignvalue.setText( "Severely-Underweight" );
				UDF.showDialog( "Severely-Underweight " + String.format( "%.1f", bmicalculatedvalue ), parentActivity );
			}
			else if (bmicalculatedvalue < 18.5)
			{
				txt_bmisignvalue.setText( "Underweight" );
				UDF.showDialog( "Underweight " + String.format( "%.1f", bmicalculatedvalue ), parentActivity );
			}
			else if (bmicalculatedvalue < 25)
			{
				txt_bmisignvalue.setText( "Normal" );
				UDF.showDialog( "Normal " + String.format( "%.1f", bmicalculatedvalue ), parentActivity );
			}
			else if (bmicalculatedvalue < 30)
			{
				txt_bmisignvalue.setText( "Overweight" );
				UDF.showDialog( "Overweight " + String.format( "%.1f", bmicalculatedvalue ), parentActivity );
			}
			else
			{
				txt_bmisignvalue.setText( "Obese" );
				UDF.showDialog( "Obese " + String.format( "%.1f", bmicalculatedvalue ), parentActivity );
			}
		}
	};

	/*
	 * Touch effect of the buttons.
	 */

	@Override
	public boolean onTouch(View arg0, MotionEvent event)
	{
		// Each button gets its pressed background on ACTION_DOWN and its normal one on ACTION_UP.
		// Returning false leaves the click to onClick.
		if (arg0 == btnAddbloodpressure)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				btnAddbloodpressure.setBackgroundDrawable( NextDrawablearr[1] );
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				btnAddbloodpressure.setBackgroundDrawable( NextDrawablearr[0] );
			}

		}
		else if (arg0 == btnbmidone)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				btnbmidone.setBackgroundDrawable( NextDrawablearr[1] );
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				btnbmidone.setBackgroundDrawable( NextDrawablearr[0] );
			}

		}

		else if (arg0 == btn_Deleterecord)
		{
			// The delete button gets the pressed effect only while arrSelectedHistory has entries
			// and the label reads modify.
			if (arrSelectedHistory != null && arrSelectedHistory.size() > 0)
				if (btn_Deleterecord.getText().toString().equalsIgnoreCase( getString( R.string.label_modify ) ))
				{

					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						btn_Deleterecord.setBackgroundDrawable( NextDrawablearr[1] );
					}
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						btn_Deleterecord.setBackgroundDrawable( NextDrawablearr[0] );
					}
				}

		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged( hasFocus );
		int margin = 0;
		// The width is read here because getWidth is only non-zero once the view has been laid
		// out.
		double width = btnscaler.getWidth();

		// With a width of 400, the label points are 20, 60, 264 and 360. The first three labels
		// sit 5 px left of their points (15, 55, 259) and the fourth at 360.
		double txt1pos = (width * 5) / 100;
		double txt2pos = (width * 15) / 100;
		double txt3pos = (width * 66) / 100;
		double txt4pos = (width * 90) / 100;
		margin = (int) (txt1pos - 5);

		ViewGroup.MarginLayoutParams Params = (ViewGroup.MarginLayoutParams) txtscaler1.getLayoutParams();

		Params.leftMargin = margin;

		txtscaler1.setLayoutParams( Params );

		margin = (int) (txt2pos - 5);

		Params = (ViewGroup.MarginLayoutParams) txtscaler2.getLayoutParams();
		Params.leftMargin = margin;

		txtscaler2.setLayoutParams( Params );

		margin = (int) (txt3pos - 5);
		Params = (ViewGroup.MarginLayoutParams) txtscaler3.getLayoutParams();
		Params.leftMargin = margin;
		txtscaler3.setLayoutParams( Params );

		margin = (int) (txt4pos);
		Params = (ViewGroup.MarginLayoutParams) txtscaler4.getLayoutParams();
		Params.leftMargin = margin;
		txtscaler4.setLayoutParams( Params );

		// Before any reading is saved the BMI is 0, so the arrow sits at the left edge.
		if (bmicalculatedvalue <= 0)
		{

			Params = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			Params.leftMargin = 0;
			btnarrow.setLayoutParams( Params );

		}
		else if (bmicalculatedvalue > 0 && bmicalculatedvalue <= 16)
		{

			// Below 16 the arrow counts back from the first label at width/5%/14 per unit. At a
			// width of 400 a BMI of 16 lands at 20.
			double calculated = (16 - bmicalculatedvalue);
			double total = (txt1pos / 14);
			margin = (int) (txt1pos - (total * calculated));

			Params = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			Params.leftMargin = margin;
			btnarrow.setLayoutParams( Params );
		}
		else if (bmicalculatedvalue > 16 && bmicalculatedvalue <= 18.5)
		{

			// With a width of 400 the step is (60 - 20) / 2.5 = 16 per unit, so a BMI of 17.5
			// lands at 60 - 16 = 44.
			double calculated = (18.5 - bmicalculatedvalue);
			double total = (txt2pos - txt1pos) / 2.5;
			margin = (int) (txt2pos - (total * calculated));

			Params = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			Params.leftMargin = margin;
			btnarrow.setLayoutParams( Params );
		}
		else if (bmicalculatedvalue > 18.5 && bmicalculatedvalue < 25)
		{

			// The arrow is interpolated back from the label at the segment's upper end. With a
			// width of 400 and a BMI of 22.9, the step is (264 - 60) / 6.5 = 31.4, and the margin is
			// 264 - 31.4 * 2.1 = 198.
			double calculated = (25 - bmicalculatedvalue);
			double total = (txt3pos - txt2pos) / 6.5;
			margin = (int) (txt3pos - (total * calculated));

			Params = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			Params.leftMargin = margin;
			btnarrow.setLayoutParams( Params );
		}
		else if (bmicalculatedvalue >= 25 && bmicalculatedvalue <= 30)
		{

			// With a width of 400 the step is (360 - 264) / 5 = 19.2, so a BMI of 27 lands at 360
			// - 57.6 = 302.
			double calculated = (30 - bmicalculatedvalue);
			double total = (txt4pos - txt3pos) / 5;
			margin = (int) (txt4pos - (total * calculated));

			Params = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			Params.leftMargin = margin;
			btnarrow.setLayoutParams( Params );
		}
		else if (bmicalculatedvalue > 30 && bmicalculatedvalue <= 45)
		{

			// With a width of 400 the step is 40 / 15 = 2.67, so a BMI of 36 lands at 400 - 24 =
			// 376.
			double calculated = (45 - bmicalculatedvalue);
			double total = (width - txt4pos) / 15;
			margin = (int) (width - (total * calculated));

			Params = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			Params.leftMargin = margin;
			btnarrow.setLayoutParams( Params );
		}
		else
		{
			// Any BMI above 45 pins the arrow 15 px short of the right end.
			Params = (ViewGroup.MarginLayoutParams) btnarrow.getLayoutParams();
			Params.leftMargin = (int) (width - 15);
			btnarrow.setLayoutParams( Params );
		}

	}

	protected void UpdateFootervalue()
	{

		imageloader = new ImageLoader( parentActivity );

		// Fetches the "BMI" banner off the main thread. An exception is printed and leaves banner
		// null, and a null banner removes the footer.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
		{
			AddBanner banner;

			@Override
			protected Void doInBackground(Void... args)
			{
				try
				{
					banner = UDF.publishAddbanner( "BMI", parentActivity );

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				if (banner != null)
				{
					// A "Text" banner shows its text with line breaks removed. Any other type
					// loads getTextimage as an image when it is non-empty.
					if (banner.getType().equalsIgnoreCase( "Text" ))
					{
						Text_adview_display.setVisibility( View.VISIBLE );
						img_banner.setVisibility( View.GONE );
					}
					else
					{
						img_banner.setVisibility( View.VISIBLE );
						Text_adview_display.setVisibility( View.GONE );
					}

					if (Text_adview_display.getVisibility() == View.VISIBLE)
					{
						Text_adview_display.setText( banner.getTextimage().replace( "\n", "" ).replace( "\r", "" ) );
					}
					else if (img_banner.getVisibility() == View.VISIBLE)
					{
						if (banner.getTextimage() != null && banner.getTextimage().length() > 0)
						{

							imageloader.DisplayImage( banner.getTextimage(), img_banner );
						}
					}

					// Either view opens the banner's URL in an ACTION_VIEW activity, but only when
					// a non-empty URL is present.
					img_banner.setOnClickListener( new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							if (banner.getUrl() != null && banner.getUrl().length() > 0)
							{
								Intent i = new Intent( Intent.ACTION_VIEW );
								i.setData( Uri.parse( banner.getUrl() ) );
								startActivity( i );

							}

						}
					} );

					Text_adview_display.setOnClickListener( new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							if (banner.getUrl() != null && banner.getUrl().length() > 0)
							{
								Intent i = new Intent( Intent.ACTION_VIEW );
								i.setData( Uri.parse( banner.getUrl() ) );
								startActivity( i );

							}

						}
					} );
				}
				else
				{

					ll_view_adview.removeAllViews();

				}
			}
		};
		// On API 10 and below, execute() already runs tasks in parallel. Later releases run
		// execute() serially, so the thread pool is named to keep this task from waiting behind
		// other AsyncTasks.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
			task.execute();
		else
			task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}
}
