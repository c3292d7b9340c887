/*
 * Shared logic for the blood glucose pages. It wires the reading and history tab buttons, a bottom
 * banner, and a sliding drawer where the user sets a minimum and maximum glucose limit in mg/dL
 * with a range seek bar. mappingWidgets must run first, because onClick, onTouch and the drawer
 * code use the widgets it finds and the drawables SDcardTouseResource loads. The limits are kept
 * in shared preferences as strings under Tags.BGLEVELMINLIMIT and Tags.BGLEVELMAXLIMIT. Opening
 * the drawer reads them and the add button validates and writes them back. Both add and delete
 * close the drawer and relaunch the page after Tags.animationspeed milliseconds.
 */
package com.alririx.pillmanager.conran.pillactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.BottomBar;
import com.alririx.pillmanager.conran.entity.AddBanner;
import com.alririx.pillmanager.conran.loader.ImageLoader;
import com.alririx.pillmanager.conran.myhealth.BloodGlucose;
import com.alririx.pillmanager.conran.myhealth.BloodGlucoseHistory;
import com.alririx.pillmanager.conran.util.RangeSeekBar;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class BloodGlucoseActivity extends BottomBar implements View.OnClickListener ,TextView.OnEditorActionListener {
	
	protected ListView lvHostory;
	/**
	 * Dates passed to the history screen as extras; when either is null or empty,
	 * ConvertSelectedDate fills it with today's date as day-month-year.
	 */
	protected String dateFrom,dateto;
	protected Button rb_bloodpressurereading,rb_bloodpressurerhistory;
	Button btnAddgl,btnDeletegl;
	/**
	 * Picks the relaunch target in UpdateclassforKeyboardhidden: true, the starting value, reopens
	 * BloodGlucose, and false reopens BloodGlucoseHistory with the date range.
	 */
	protected Boolean classflag= true;
	/**
	 * Sent as the "data" extra when UpdateclassforKeyboardhidden reopens BloodGlucose.
	 */
	protected Boolean Flagvisiblity = false;
	SlidingDrawer SlidingDrawer;
	protected TextView Text_adview_display;
	protected ImageView img_banner;
	protected ImageLoader imageloader;
	protected Handler mHandler = new Handler();
	Animation showBannerclose,showBanneropen;
	TextView txt_max,txt_max_1,txt_min,txt_min_1;
	/**
	 * Index 0 holds the image loaded by the "active" name and index 1 the "disabled" one (see
	 * SDcardTouseResource); handleBackgrounds assigns them per tab.
	 */
	protected Drawable[] ReadingDrawablearr=new Drawable[2];
	protected Drawable[] historyDrawablearr=new Drawable[2];
	protected LinearLayout ll_view_adview;
	
	/**
	 * Fallback limits in mg/dL, used as preference defaults when the drawer opens, so a missing
	 * key reads as "1.0" and "600.0".
	 */
	Double min_price = 1.0, max_price = 600.0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
		parentActivity = this;		
		// Paired with unRegisterBaseActivityReceiver in onDestroy, which runs before
		// super.onDestroy.
		registerBaseActivityReceiver();
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		FindHeaderView(parentActivity);
		
		lvHostory = (ListView) findViewById(R.id.lvHostory);
		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);

		ll_view_adview = (LinearLayout)findViewById(R.id.ll_view_adview);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The banner footer is inflated without a parent and added to ll_view_adview by hand;
		// UpdateFootervalue later fills it or empties the container.
		View bannner_view = inflater.inflate(R.layout.listview_fooder, null,false);
		Text_adview_display = (TextView)bannner_view.findViewById(R.id.tvbanner);
		img_banner = (ImageView)bannner_view.findViewById(R.id.img_banner);
		ll_view_adview.addView(bannner_view);
		
		// This screen hides the header's more button and shows the critical limit button, which
		// opens the limits drawer in onClick.
		btnMore.setVisibility(View.GONE);
		btn_setciticallimit.setVisibility(View.VISIBLE);
		
		rb_bloodpressurereading = (Button) findViewById(R.id.rb_bloodpressurereading);
		rb_bloodpressurerhistory =(Button) findViewById(R.id.rb_bloodpressurerhistory);
		
		rb_bloodpressurereading.setOnClickListener(this);
		rb_bloodpressurerhistory.setOnClickListener(this);
		
		rb_bloodpressurereading.setText(getString(R.string.label_bdglucosereading));
		rb_bloodpressurerhistory.setText(getString(R.string.label_bdglucosehistory));
		
		btn_setciticallimit.setOnClickListener(this);
		
		SlidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		btnAddgl = (Button) findViewById(R.id.btnAddgl);
		btnDeletegl  = (Button) findViewById(R.id.btnDeletegl);
		
		btnAddgl.setOnClickListener(this);
		btnDeletegl.setOnClickListener(this);
		btnAddgl.setOnTouchListener(BloodGlucoseActivity.this);
		// Must come after the findViewById calls above, since it sets backgrounds on both tab
		// buttons and btnAddgl.
		SDcardTouseResource();
		
		showBanneropen = AnimationUtils.loadAnimation(parentActivity, R.anim.bottom_up);
		showBannerclose = AnimationUtils.loadAnimation(parentActivity, R.anim.up_bottom);
		
		imageloader = new ImageLoader(parentActivity);
		
		// Seeds "1" and "600" when either key is missing or empty; both keys are rewritten, so a
		// stored min is reset if only the max is missing.
		if(TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMINLIMIT, "")) || TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMAXLIMIT, "")))
		{
			SharedPreferences sp = UDF.getPreference(parentActivity);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(Tags.BGLEVELMINLIMIT, "1");
			editor.putString(Tags.BGLEVELMAXLIMIT, "600");
			editor.commit();
		}
		
	}
	protected void handleBackgrounds(View btnsd){
		// The tab passed in gets its index-0 image and bold black text, and the other tab gets its
		// index-1 image; any other view changes nothing.
		if (btnsd==rb_bloodpressurereading){
			rb_bloodpressurereading.setBackgroundDrawable(ReadingDrawablearr[0]);
			rb_bloodpressurerhistory.setBackgroundDrawable(historyDrawablearr[1]);
			rb_bloodpressurereading.setTypeface(UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_bloodpressurereading.setTextColor(getResources().getColor(R.color.black));
			
		} else if (btnsd==rb_bloodpressurerhistory){
			rb_bloodpressurerhistory.setBackgroundDrawable(historyDrawablearr[0]);
			rb_bloodpressurereading.setBackgroundDrawable(ReadingDrawablearr[1]);
			rb_bloodpressurerhistory.setTypeface(UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_bloodpressurerhistory.setTextColor(getResources().getColor(R.color.black));
		    
		}
		
	}
	
	@Override
	public void onClick(View view) {
		// The base class handles its own buttons first; the branches below react only to this
		// screen's views.
		super.onClick(view);
		// A null view means the widgets were never mapped, so this stops at once with a message
		// that points at mappingWidgets.
		if(view == null){
			throw new NullPointerException("You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		}
		
		if(view == rb_bloodpressurereading){
			Intent BloodGlucose = new Intent(parentActivity, BloodGlucose.class);
			// Tabs switch pages by starting the other activity with FLAG_ACTIVITY_CLEAR_TOP and
			// finishing this one, rather than stacking on top of it.
			BloodGlucose.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(BloodGlucose);
			finish();
			UDF.setAnimation(parentActivity);
		} else 
		if(view == rb_bloodpressurerhistory){
			Intent BloodGlucoseHistory = new Intent(parentActivity, BloodGlucoseHistory.class);
			// Fills empty dates with today before they go into the extras.
			ConvertSelectedDate();
			BloodGlucoseHistory.putExtra("dateFrom", dateFrom);
			BloodGlucoseHistory.putExtra("dateto", dateto);
			BloodGlucoseHistory.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(BloodGlucoseHistory);			
			finish();
			UDF.setAnimation(parentActivity);
		} else if (btn_setciticallimit==view)
		{
			// The limit button only opens the drawer; while the drawer is open, this button does
			// nothing and the drawer closes through the add or delete buttons.
			if(!SlidingDrawer.isOpened())
			{
				btn_setciticallimit.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewhover));
				btn_setciticallimit.setTextColor(getResources().getColor(R.color.dark_gray));
				
				// Stored strings override the field values; Double.valueOf throws
				// NumberFormatException if a stored string is not a number.
				min_price = Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMINLIMIT, min_price+""));
				max_price = Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMAXLIMIT, max_price+""));
				
				LinearLayout llRange = (LinearLayout) findViewById(R.id.llRange);

				txt_min = (TextView) findViewById(R.id.txt_min);
				txt_max = (TextView) findViewById(R.id.txt_max);		
				txt_min_1 = (TextView) findViewById(R.id.txt_min_1);
				txt_max_1 = (TextView) findViewById(R.id.txt_max_1);
				TextView text_bg1 = (TextView) findViewById(R.id.text_bg1);		

				txt_min.setTypeface(UDF.getTypeface(parentActivity));
				txt_max.setTypeface(UDF.getTypeface(parentActivity));
				txt_min_1.setTypeface(UDF.getTypeface(parentActivity));
				txt_max_1.setTypeface(UDF.getTypeface(parentActivity));
				text_bg1.setTypeface(UDF.getTypeface(parentActivity));
				
				// Labels are filled only for positive limits. Locale.US symbols keep '.' as the
				// separator so that Double.valueOf can read the label text back on the next line;
				// for example, 95.456 shows as "95.46".
				if(min_price>0 && max_price>0)
				{
					txt_min.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(min_price));
					txt_max.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(max_price));
					ConvertGlucodeValue(Double.valueOf(txt_max.getText().toString()),Double.valueOf(txt_min.getText().toString()));
				}
				
				// A new 1 to 600 seek bar is built on each opening; removeAllViews below drops the
				// previous one, so only one is shown.
				RangeSeekBar<Double> seekBar = new RangeSeekBar<Double>(1.0, 600.0, parentActivity);
				seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
					@Override
					public void rangeSeekBarValuesChanged(Double minValue,
							Double maxValue) {						
						// Each drag rewrites both mg/dL labels and their mmol/L counterparts, and
						// the add button saves these label texts, not the seek bar values.
						txt_min.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(minValue));
						txt_max.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(maxValue));
						ConvertGlucodeValue(Double.valueOf(txt_max.getText().toString()),Double.valueOf(txt_min.getText().toString()));
						max_price = maxValue+1;
						min_price = minValue-1;
					}			
				});				
				seekBar.setSelectedMinValue(min_price);
				seekBar.setSelectedMaxValue(max_price);
				llRange.removeAllViews();
				llRange.addView(seekBar);
				
				// The slide-up animation plays while animateToggle opens the drawer.
				SlidingDrawer.startAnimation(showBanneropen);
				SlidingDrawer.animateToggle();
			}
			
		}
		if (btnAddgl==view)
		{	
			// Nothing is saved or closed unless validation passes; a failure shows a dialog and
			// leaves the drawer open.
			if (CheckConditionPrepostMeal())
			{				
				SharedPreferences sp = UDF.getPreference(parentActivity);
				SharedPreferences.Editor editor = sp.edit();
										
				editor.putString(Tags.BGLEVELMINLIMIT,txt_min.getText().toString());
				editor.putString(Tags.BGLEVELMAXLIMIT,txt_max.getText().toString());
				editor.commit();				
				SlidingDrawer.startAnimation(showBannerclose);						
				// Closing the drawer and relaunching wait for the close animation's delay, via
				// mLaunchTask1 on the main-thread handler.
				mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
				
			}
		}
		
		// Delete discards any change: it closes the drawer and relaunches without writing
		// preferences.
		if (btnDeletegl==view)
		{		
			SlidingDrawer.startAnimation(showBannerclose);
			mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
		}
		
	}
	
	// Converts mg/dL values to mmol/L for the secondary labels
	private void ConvertGlucodeValue(Double MaxvalueOf, Double MinvalueOf2) {
		// Multiplies mg/dL by 0.0555, so 100 becomes 5.55 and 600 becomes 33.3; unlike the mg/dL
		// labels, this format uses the default locale's separator.
		Double maxvalue = MaxvalueOf*0.0555;		
		Double minvalue = MinvalueOf2*0.0555;
		
		txt_min_1.setText(new DecimalFormat("##.###").format(minvalue));
		txt_max_1.setText(new DecimalFormat("##.###").format(maxvalue));
		
	}
	
	
	/**
	 * Runs on the main thread after the close animation: close() shuts the drawer without
	 * animating, then the current page is reopened.
	 */
	private Runnable mLaunchTask1 = new Runnable() {
		public void run() {												
			SlidingDrawer.close();
			UpdateclassforKeyboardhidden();
		}
	};
	
	/**
	 * Finishes this activity and starts the target chosen by classflag;
	 * overridePendingTransition(0, 0) removes the transition animation so the relaunch appears in
	 * place.
	 */
	protected void UpdateclassforKeyboardhidden(){
		Intent intent;
		if(classflag){
			 intent= new Intent(parentActivity,BloodGlucose.class);
			 intent.putExtra("data",Flagvisiblity);
		} else {
			ConvertSelectedDate();
			intent= new Intent(parentActivity,BloodGlucoseHistory.class);
			 intent.putExtra("dateFrom", dateFrom);
			 intent.putExtra("dateto", dateto);
			 
		}
		finish();
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Calendar.MONTH is zero-based, hence the +1: a month value of 2 is written as 3. Day, month
	 * and year each pass through UDF.pad and are joined with '-'.
	 */
	void ConvertSelectedDate(){
		Calendar calendar = Calendar.getInstance();
		try{
		// A date already set is kept, so only the missing ends of the range take today's date.
		if(dateFrom==null||TextUtils.isEmpty(dateFrom))
		{
			dateFrom=UDF.pad(calendar.get(Calendar.DAY_OF_MONTH))+"-"+(UDF.pad(calendar.get(Calendar.MONTH)+1))+"-"+UDF.pad(calendar.get(Calendar.YEAR));
		}
		if(dateto==null||TextUtils.isEmpty(dateto))
		{
			dateto=UDF.pad(calendar.get(Calendar.DAY_OF_MONTH))+"-"+(UDF.pad(calendar.get(Calendar.MONTH)+1))+"-"+UDF.pad(calendar.get(Calendar.YEAR));
		}	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Checks the two label texts in order and stops at the first failure, showing its dialog: min
	 * missing, min out of range, max missing, max out of range, then min not below max. Values are
	 * compared after Math.round on a float, so "0.5" rounds to 1 and passes, while "600.5" rounds
	 * to 601 and fails.
	 */
	private boolean CheckConditionPrepostMeal()
	{
		boolean ResultFlag=true;
		
			if(TextUtils.isEmpty(txt_min.getText().toString())&& !(TextUtils.isEmpty(txt_max.getText().toString())))
			{
				ResultFlag=false;
				UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Min_GL_level),parentActivity);
			} 
			else
			if(!(TextUtils.isEmpty(txt_min.getText().toString())) && ( Double.valueOf( Math.round(Float.valueOf(txt_min.getText().toString())))<1 ||  Double.valueOf( Math.round(Float.valueOf(txt_min.getText().toString())))>600 ))
			{
				UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Min_GL_level_Limit),parentActivity);
				ResultFlag=false;
			}
			else
			if(!TextUtils.isEmpty(txt_min.getText().toString())&& TextUtils.isEmpty(txt_max.getText().toString()))
			{
				ResultFlag=false;
				UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Min_GL_level),parentActivity);
			}
			else
			if(!TextUtils.isEmpty(txt_max.getText().toString()) && (Double.valueOf( Math.round(Float.valueOf(txt_max.getText().toString())))<1 ||  Double.valueOf( Math.round(Float.valueOf(txt_max.getText().toString())))>600)) 
			{
				UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Max_GL_level_Limit),parentActivity);
				ResultFlag=false;
			} 
			else
			if(!(TextUtils.isEmpty(txt_min.getText().toString())) && ((!TextUtils.isEmpty(txt_max.getText().toString())) && Double.valueOf(Math.round(Float.valueOf(txt_min.getText().toString())))>=Double.valueOf(Math.round(Float.valueOf(txt_max.getText().toString())))))
			{
				ResultFlag=false;
				UDF.showDialog(getString(R.string.Alert_Text_Min_GL_level_Limit_Must_Be_Greater_Than_Max_GL_level_Limit),parentActivity);
			}
			
		
		return ResultFlag;
	}
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// Returning false leaves editor actions to the default handling.
		return false;
	}
	
	
	/**
	 * Loads images by name through UDF.getDynamicDrawable and sets the starting state: reading tab
	 * active, history tab disabled, and the add button in its index-0 image, while index 1 is the
	 * pressed image that onTouch uses.
	 */
	private void SDcardTouseResource()
	{
		
		NextDrawablearr[0] =UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", parentActivity);
		
		historyDrawablearr[0] = UDF.getDynamicDrawable("imgbloodpressurehistoryactive", parentActivity);
		historyDrawablearr[1] =UDF.getDynamicDrawable("imgbloodpressurehistorydisabled", parentActivity);
		
		ReadingDrawablearr[0] = UDF.getDynamicDrawable("imgbloodpressurereadingactive", parentActivity);
		ReadingDrawablearr[1] = UDF.getDynamicDrawable("imgbloodpressurereadingdisabled", parentActivity);
		
		rb_bloodpressurereading.setBackgroundDrawable(ReadingDrawablearr[0]);
		rb_bloodpressurerhistory.setBackgroundDrawable(historyDrawablearr[1]);
		btnAddgl.setBackgroundDrawable(NextDrawablearr[0]);
	}
	

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Swaps the add button image while it is pressed: index 1 on ACTION_DOWN, index 0 on
		// ACTION_UP. Returning false leaves the event unconsumed, so the click still reaches
		// onClick.
		if(view==btnAddgl)
		{
			if((motionevent.getAction()==MotionEvent.ACTION_DOWN))
			btnAddgl.setBackgroundDrawable(NextDrawablearr[1]);
			if(motionevent.getAction()==MotionEvent.ACTION_UP)
			btnAddgl.setBackgroundDrawable(NextDrawablearr[0]);
		}
		return false;
	}
	
	protected void UpdateFootervalue(){
		
		imageloader = new ImageLoader(parentActivity);

		// Fetches the "BG" banner off the main thread; an exception is printed and leaves addbaner
		// null, which makes onPostExecute remove the whole banner container.
		AsyncTask<Void, Void, Void> mRegisterTask1 = new AsyncTask<Void, Void, Void>() {
			AddBanner addbaner;
			@Override
			protected Void doInBackground(Void... params) {
				try {					
					addbaner =UDF.publishAddbanner("BG", parentActivity);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {				
					if(addbaner!=null)
					{
						// A type equal to "Text" in any letter case shows the text view; any other
						// type shows the image view, and getTextimage is then what DisplayImage
						// loads.
						if (addbaner.getType().equalsIgnoreCase("Text")) {
							Text_adview_display.setVisibility(View.VISIBLE);
							img_banner.setVisibility(View.GONE);
						} else {
							img_banner.setVisibility(View.VISIBLE);
							Text_adview_display.setVisibility(View.GONE);
						}

						if(Text_adview_display.getVisibility()==View.VISIBLE)
						{
							// Carriage returns and newlines are removed before the text is shown.
							Text_adview_display.setText(addbaner.getTextimage().replace("\n", "")
									.replace("\r", ""));
						}
						else if (img_banner.getVisibility()==View.VISIBLE) {
							if (addbaner.getTextimage() != null && addbaner.getTextimage().length() > 0) {
								imageloader.DisplayImage(addbaner.getTextimage(), img_banner);
							}
						}
						// The image and the text both open the banner URL with ACTION_VIEW when it
						// is non-empty; a null or empty URL makes the click do nothing.
						img_banner.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (addbaner.getUrl() != null
										&& addbaner.getUrl().length() > 0) {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(addbaner
											.getUrl()));
									startActivity(i);
								}
							}
						});
						
						Text_adview_display.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (addbaner.getUrl() != null
										&& addbaner.getUrl().length() > 0) {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(addbaner
											.getUrl()));
									parentActivity.startActivity(i);
								}
							}
						});
					}
					else
					{
						ll_view_adview.removeAllViews();
					}
			}
		};
		// On API 11 and later the task runs on the thread pool executor, because plain execute()
		// there runs tasks one at a time on a single background thread; older versions have only
		// execute().
		if (android.os.Build.VERSION.SDK_INT > 10) {
			mRegisterTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mRegisterTask1.execute();
		}
	}
}
