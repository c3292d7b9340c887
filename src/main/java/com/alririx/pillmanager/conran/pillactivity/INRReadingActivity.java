/*
 * Base screen for the INR pages that wires two tab buttons, a sliding drawer for setting the INR
 * critical range, and the stored limits used to judge readings. mappingWidgets must run after
 * onCreate has set parentActivity, because it loads drawables and preferences through that context
 * and fills in defaults of "2" and "3" for missing limits. Clicking the limit button opens the
 * drawer with a fresh range seek bar, the add button saves the range shown, and the add and delete
 * buttons close the drawer after a delay. Closing then relaunches INRReading or INRHistory
 * depending on classflag, and CheckLimitOfINR compares a reading against the saved limits.
 */
package com.alririx.pillmanager.conran.pillactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.BottomBar;
import com.alririx.pillmanager.conran.myhealth.INRHistory;
import com.alririx.pillmanager.conran.myhealth.INRReading;
import com.alririx.pillmanager.conran.util.RangeSeekBar;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public abstract class INRReadingActivity extends BottomBar implements View.OnClickListener {
	
	protected Button rb_inrreading,rb_inrhistory;
	protected  View activityRootView;
	protected String dateFrom,dateto;

	/**
	 * Chooses the screen UpdateclassforKeyboardhidden relaunches: true goes to INRReading, false
	 * to INRHistory with the date range.
	 */
	protected  Boolean classflag=true;
    protected  Handler mHandler = new Handler();
	/**
	 * Sent to INRReading as the "data" extra when the screen is relaunched after the drawer
	 * closes.
	 */
	protected Boolean Flagvisiblity=false;
	
	SlidingDrawer SlidingDrawer;
	Animation showBannerclose;
	Animation showBanneropen;
	
	TextView txt_min,txt_max;
	Button btnAddinr,btnDeleteinr;
	/**
	 * Working range for the seek bar; replaced from preferences each time the drawer opens.
	 */
	Double min_price = 1.0;
	Double max_price = 5.0;
	 
	protected Drawable ReadingDrawablearr[]=new Drawable[2];
	protected Drawable historyDrawablearr[]=new Drawable[2];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the receiver is registered and before mappingWidgets runs, since both use
		// parentActivity as their context.
		parentActivity = this;
		registerBaseActivityReceiver();
		
	}
	
	  @Override
	    protected void onDestroy() {
	        // Unregistered before super.onDestroy so the receiver registered in onCreate is
	        // released while the activity is still valid.
	        unRegisterBaseActivityReceiver();
	        super.onDestroy();
	        
	  }
	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		FindHeaderView(parentActivity);
		
		btnMore.setVisibility(View.GONE);
		btn_setciticallimit.setVisibility(View.VISIBLE);
		rb_inrreading = (Button) findViewById(R.id.rb_inrreading);
		rb_inrhistory = (Button) findViewById(R.id.rb_inrhistory);
		btnAddinr = (Button) findViewById(R.id.btnAddinr);
		btnDeleteinr = (Button) findViewById(R.id.btnDeleteinr);
		
		rb_inrreading.setOnClickListener(this);
		rb_inrhistory.setOnClickListener(this);
		btn_setciticallimit.setOnClickListener(this);
		btnAddinr.setOnClickListener(this);
		btnDeleteinr.setOnClickListener(this);
		btnAddinr.setOnTouchListener(this);
		// Must run after the buttons are found above, because it sets their backgrounds.
		SDcardTouseResource();
		
		
		SlidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		showBanneropen = AnimationUtils.loadAnimation(parentActivity,R.anim.bottom_up);
		showBannerclose = AnimationUtils.loadAnimation(parentActivity,R.anim.up_bottom);
		// If either limit is missing, both are reset to "2" and "3" so CheckLimitOfINR and the
		// drawer always have a pair to read.
		if(TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMINLIMIT, ""))
				|| TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMAXLIMIT, ""))){
			SharedPreferences.Editor editor = UDF.getPreference(parentActivity).edit();
			editor.putString(Tags.INRLEVELMINLIMIT, "2");
			editor.putString(Tags.INRLEVELMAXLIMIT, "3");
			editor.commit();
		}
		
	}
	/**
	 * Index 0 of each drawable pair goes on the clicked tab and index 1 on the other; only the
	 * clicked tab gets the bold typeface and black text.
	 */
	protected void handleBackgrounds(View v) {
		
		if (v == rb_inrreading) {
			rb_inrreading.setBackgroundDrawable(ReadingDrawablearr[0]);
			rb_inrhistory.setBackgroundDrawable(historyDrawablearr[1]);
			
			rb_inrreading.setTypeface(UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_inrreading.setTextColor(getResources().getColor(R.color.black));
		} else if (v == rb_inrhistory) {
			rb_inrhistory.setBackgroundDrawable(historyDrawablearr[0]);
			rb_inrreading.setBackgroundDrawable(ReadingDrawablearr[1]);
			
			rb_inrhistory.setTypeface(UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_inrhistory.setTextColor(getResources().getColor(R.color.black));
		} 
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This check runs only after super.onClick has already been given the view.
		if (v == null)
			throw new NullPointerException(
					"You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		Intent intent = null;
		if (v == rb_inrreading) {
			intent = new Intent(parentActivity, INRReading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			UDF.setAnimation(parentActivity);
		} 
		else if (v == rb_inrhistory) {
			intent = new Intent(parentActivity, INRHistory.class);
			// Fills in today for any empty date before the range is sent to INRHistory.
			ConvertSelectedDate();
			intent.putExtra("dateFrom", dateFrom);
			intent.putExtra("dateto", dateto);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			UDF.setAnimation(parentActivity);
		} 
		else if(btn_setciticallimit == v){
			// The drawer only opens from a closed state; clicking while it is open does nothing.
			if (!SlidingDrawer.isOpened()) {
				btn_setciticallimit.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewhover));
				btn_setciticallimit.setTextColor(getResources().getColor(R.color.dark_gray));
				// Stored strings are parsed with Double.valueOf; the current field value is used
				// only as the default when a key is absent.
				min_price = Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMINLIMIT, String.valueOf(min_price)));
				max_price = Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMAXLIMIT, String.valueOf(max_price)));
		        final LinearLayout llRange = (LinearLayout) findViewById(R.id.llRange);
				txt_min = (TextView) findViewById(R.id.txt_min);
		        txt_max = (TextView) findViewById(R.id.txt_max);
		        TextView text_bg1 = (TextView) findViewById(R.id.text_bg1);
		        txt_min.setTypeface(UDF.getTypeface(parentActivity));
		        txt_max.setTypeface(UDF.getTypeface(parentActivity));
		        text_bg1.setTypeface(UDF.getTypeface(parentActivity));
		        // The labels are filled only when both limits are positive; with the defaults "2"
		        // and "3" they show "2" and "3".
		        if (min_price > 0 && max_price > 0) {
		            // US symbols keep the decimal point a dot, so the text later saved by the add
		            // button parses back with Double.valueOf; 2.5 shows as "2.5" and 3.0 as "3".
		            txt_min.setText (new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(min_price));
		            txt_max.setText (new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(max_price));
		        }

		        // Set value range
		        RangeSeekBar<Double> seekBar = new RangeSeekBar<Double>(1.0, 5.0, parentActivity);
		        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
		            @Override
		            public void rangeSeekBarValuesChanged(final Double minValue, final Double maxValue) {
		                // The labels follow the thumbs live; these label texts, not min_price or
		                // max_price, are what the add button stores.
		                txt_min.setText (new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(minValue));
		                txt_max.setText (new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(maxValue));
		                
		                max_price = maxValue +1;
			            min_price = minValue -1;
		            }
		        });
		     // Set value
		        seekBar.setSelectedMinValue(min_price);
		        seekBar.setSelectedMaxValue(max_price);
		        // Clears the bar added on an earlier opening before the new one is added.
		        llRange.removeAllViews();
		        // Adds seek bar to linear layout
		        llRange.addView(seekBar);
				SlidingDrawer.startAnimation(showBanneropen);
				SlidingDrawer.animateToggle();
			}			
		}
		else if(btnAddinr == v){
			SharedPreferences.Editor editor = UDF.getPreference(parentActivity).edit();
			// Saves the label texts as shown, e.g. "2.5" and "3".
			editor.putString(Tags.INRLEVELMINLIMIT, txt_min.getText().toString());
			editor.putString(Tags.INRLEVELMAXLIMIT, txt_max.getText().toString());
			editor.commit();
			SlidingDrawer.startAnimation(showBannerclose);
			// The drawer is closed and the screen relaunched only after the close animation has
			// had Tags.animationspeed milliseconds to play.
			mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
		}
		// Uses a separate if rather than else-if, so it is tested even after an earlier branch
		// ran.
		if(btnDeleteinr == v){
			SlidingDrawer.startAnimation(showBannerclose);
			mHandler.postDelayed(mLaunchTask1, 500);
		}
	}
	/**
	 * Runs after the close animation delay: closes the drawer, then relaunches the current screen
	 * so it reflects the saved limits.
	 */
	private Runnable mLaunchTask1 = new Runnable() {
		@Override
		public void run() {
			SlidingDrawer.close();
			UpdateclassforKeyboardhidden();
		}
	};
	protected  void  UpdateclassforKeyboardhidden(){
		Intent intent=null;
		if(classflag) {
			intent = new Intent(parentActivity, INRReading.class);
			intent.putExtra("data",Flagvisiblity);
		}
		else {
			intent = new Intent(parentActivity, INRHistory.class);
			ConvertSelectedDate();
			intent.putExtra("dateFrom", dateFrom);
			intent.putExtra("dateto", dateto);
		}
		// finish runs before startActivity, and the zero transition stops a visible animation
		// between the old and new instance of the screen.
		finish();
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	/**
	 * Returns at most one message because of the else-if: with limits "2" and "3", a level of 1.5
	 * gives the minimum message, 3.5 the maximum message, and 2.5 an empty string.
	 */
	public String CheckLimitOfINR(Double levelvalue) {
		String BloodpressureMin = "";
		if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMINLIMIT, ""))
				&& levelvalue < Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMINLIMIT, ""))){
			BloodpressureMin +=  getString(R.string.Alert_Text_msg_Limit_Min_inr_Limit) + "\n";
		} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMAXLIMIT, ""))
				&& levelvalue > Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMAXLIMIT, ""))){
			BloodpressureMin +=  getString(R.string.Alert_Text_msg_Limit_Max_inr_Limit) + "\n";
		}
		return BloodpressureMin;
	}
	/**
	 * Builds day-month-year with no zero padding; Calendar months start at 0, hence the +1, so the
	 * third month of the year prints as 3.
	 */
	void ConvertSelectedDate(){
		 Calendar calendar= Calendar.getInstance();
			try {
				if(dateFrom==null || TextUtils.isEmpty(dateFrom)){
					dateFrom =calendar.get(Calendar.DAY_OF_MONTH) + "-"
							+ (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.YEAR);
				}
				// Each bound is filled separately, so a set dateFrom is kept while an empty dateto
				// becomes today.
				if(dateto==null || TextUtils.isEmpty(dateto)){
					dateto = calendar.get(Calendar.DAY_OF_MONTH) + "-"
							+ (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.YEAR);
				} 					
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	/**
	 * Loads the tab and add-button drawables by name and sets the starting look: reading tab with
	 * index 0, history tab and add button with index 1.
	 */
	private void SDcardTouseResource(){
		
		historyDrawablearr[0]=UDF.getDynamicDrawable("imgbmihistoryactive", parentActivity);
		historyDrawablearr[1]=UDF.getDynamicDrawable("imgbmihistoryhover", parentActivity);
		
		ReadingDrawablearr[0]=UDF.getDynamicDrawable("imginrreadingactive", parentActivity);
		ReadingDrawablearr[1]=UDF.getDynamicDrawable("imginrreadinghover", parentActivity);
		
		// NextDrawablearr is inherited; it holds the add button's two looks swapped by onTouch.
		NextDrawablearr[0]=UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1]=UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", parentActivity);
		
		rb_inrreading.setBackgroundDrawable(ReadingDrawablearr[0]);
		rb_inrhistory.setBackgroundDrawable(historyDrawablearr[1]);
		
		
		btnAddinr.setBackgroundDrawable(NextDrawablearr[1]);
		
	  }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == btnAddinr){
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// Index 1 is shown while pressed and index 0 after release.
				btnAddinr.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				btnAddinr.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		// Returning false leaves the event unconsumed, so the click listener on btnAddinr still
		// fires.
		return false;
	}
}
