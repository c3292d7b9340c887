/*
 * Base screen shared by the blood-pressure reading and history pages. It wires the two tab
 * buttons, a sliding drawer for editing critical limits, and an optional banner footer. A tab
 * click replaces the current page with the matching one. The limit button rebuilds three range
 * seek bars from stored preferences and opens the drawer. Saving validates the six text values,
 * writes them to preferences, and after a delay relaunches the page chosen by classflag.
 * CheckLimitOfBloodPressure checks a reading against those stored limits, and UpdateFootervalue
 * loads the banner in the background. mappingWidgets must run before the click handlers, since
 * they use the views it looks up.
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
import com.alririx.pillmanager.conran.myhealth.BloodPressure;
import com.alririx.pillmanager.conran.myhealth.BloodPressureHistory;
import com.alririx.pillmanager.conran.util.RangeSeekBar;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Abstract, so it is only used through subclasses. It handles clicks for the two tabs, the limit
 * button, and the drawer's save and cancel buttons.
 */
public abstract class BloodpressureActivity extends BottomBar implements
		View.OnClickListener {
	/**
	 * Day-month-year strings passed to the history page. ConvertSelectedDate fills either one with
	 * today when it is null or empty.
	 */
	protected String dateFrom, dateto;
	protected ListView lvHostory;
	protected ImageLoader imageloader;
	protected LinearLayout ll_view_adview;
	protected TextView Text_adview_display;
	protected ImageView img_banner;
	protected Button rb_bloodpressurereading, rb_bloodpressurerhistory;
	/**
	 * btnAddbp validates and saves the limits; btnDeletebp only closes the drawer and relaunches
	 * the page.
	 */
	Button  btnAddbp, btnDeletebp;
	SlidingDrawer SlidingDrawer;
	/**
	 * Played on the drawer when it opens and when it closes.
	 */
	Animation showBanneropen, showBannerclose;
	TextView text_bp1, text_bp2, text_bp3;
	/**
	 * Min and max text for systolic (1), diastolic (2) and pulse (3). These are assigned only when
	 * the drawer is opened, and CheckConditionPrepostMeal parses them before btnAddbp stores them.
	 */
	TextView txt_min1, txt_max1, txt_min2, txt_max2, txt_min3, txt_max3;
	protected View activityRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rest of the class uses parentActivity as its Context.
		parentActivity = this;
		// Paired with the unregister call in onDestroy, which runs before super.onDestroy.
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
		// The history list is kept from taking focus.
		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);
		ll_view_adview = (LinearLayout) findViewById(R.id.ll_view_adview);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then added to ll_view_adview. UpdateFootervalue later clears
		// that container when no banner is returned.
		View viewFooter = inflater.inflate(R.layout.listview_fooder, null,
				false);
		Text_adview_display = (TextView) viewFooter.findViewById(R.id.tvbanner);
		img_banner = (ImageView) viewFooter.findViewById(R.id.img_banner);
		ll_view_adview.addView(viewFooter);
		btnMore.setVisibility(View.GONE);
		btn_setciticallimit.setVisibility(View.VISIBLE);
		rb_bloodpressurereading = (Button) findViewById(R.id.rb_bloodpressurereading);
		rb_bloodpressurerhistory = (Button) findViewById(R.id.rb_bloodpressurerhistory);
		rb_bloodpressurereading.setOnClickListener(this);
		rb_bloodpressurerhistory.setOnClickListener(this);
		btn_setciticallimit.setOnClickListener(this);
		SlidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		btnAddbp = (Button) findViewById(R.id.btnAddbp);
		btnDeletebp = (Button) findViewById(R.id.btnDeletebp);
		btnAddbp.setOnClickListener(this);
		btnDeletebp.setOnClickListener(this);
		btnAddbp.setOnTouchListener(this);
		// Must come after the tab and add buttons are found above, because it sets their
		// backgrounds.
		SDcardTouseResource();
		showBanneropen = AnimationUtils.loadAnimation(parentActivity,
				R.anim.bottom_up);
		showBannerclose = AnimationUtils.loadAnimation(parentActivity,
				R.anim.up_bottom);

		// store default critical limits when any of them is missing
		if (TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.PRESYNTOLICLIMIT, ""))
				|| TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.POSTSYNTOLICLIMIT, ""))
				|| TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.POSTDIASTOLICLIMIT, ""))
				|| TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.PREDIASTOLICLIMIT, ""))
				|| TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.POSTHEARTRATELIMIT, ""))
				|| TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.PREHEARTRATELIMIT, ""))) {
			// The defaults match the seek bar ranges: systolic and diastolic 1–600, pulse 40–200.
			// All six keys are overwritten even when only one was missing.
			SharedPreferences.Editor editor = UDF.getPreference(parentActivity).edit();
			editor.putString(Tags.PRESYNTOLICLIMIT, "1");
			editor.putString(Tags.POSTSYNTOLICLIMIT, "600");
			editor.putString(Tags.POSTDIASTOLICLIMIT, "600");
			editor.putString(Tags.PREDIASTOLICLIMIT, "1");
			editor.putString(Tags.POSTHEARTRATELIMIT, "200");
			editor.putString(Tags.PREHEARTRATELIMIT, "40");
			editor.commit();
		}

	}

	/**
	 * Marks the clicked tab as active with its index-0 drawable, bold typeface and black text. Any
	 * other view is ignored, and the other tab is left as it is.
	 */
	protected void handleBackgrounds(View v) {

		if (v == rb_bloodpressurereading) {
			rb_bloodpressurereading
					.setBackgroundDrawable(ReadingDrawablearr[0]);
			rb_bloodpressurereading.setTypeface(
					UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_bloodpressurereading.setTextColor(getResources().getColor(
					R.color.black));
		} else if (v == rb_bloodpressurerhistory) {
			rb_bloodpressurerhistory
					.setBackgroundDrawable(historyDrawablearr[0]);
			rb_bloodpressurerhistory.setTypeface(
					UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_bloodpressurerhistory.setTextColor(getResources().getColor(
					R.color.black));
		}
	}

	/**
	 * Index 0 holds the active image and index 1 the disabled image; both are filled by
	 * SDcardTouseResource.
	 */
	protected Drawable[] ReadingDrawablearr = new Drawable[2];
	protected Drawable[] historyDrawablearr = new Drawable[2];

	@Override
	public void onClick(View v) {
		// The base bar handles its own buttons first.
		super.onClick(v);

		// Every field compared below is only set in mappingWidgets, so a null view is reported as
		// a setup error.
		if (v == null) {
			throw new NullPointerException(
					"You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		}
		if (v == rb_bloodpressurereading) {
			Intent intent = new Intent(parentActivity, BloodPressure.class);
			// CLEAR_TOP together with finish replaces this page with the target instead of
			// stacking it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			UDF.setAnimation(parentActivity);
		} else if (v == rb_bloodpressurerhistory) {
			Intent intent = new Intent(parentActivity,
					BloodPressureHistory.class);
			// Fills any missing date with today before both are passed on.
			ConvertSelectedDate();
			intent.putExtra("dateFrom", dateFrom);
			intent.putExtra("dateto", dateto);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			UDF.setAnimation(parentActivity);
		} else if (btn_setciticallimit == v) {
			// Acts only when the drawer is closed. The three bars are rebuilt from stored
			// preferences each time, so slider moves that were never saved are discarded.
			if (!SlidingDrawer.isOpened()) {
				btn_setciticallimit.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.addnewhover));
				btn_setciticallimit.setTextColor(getResources().getColor(
						R.color.dark_gray));
				AddSystoliccriticallayout();
				AddDiastoliclayout();
				AddPulseRate_Limitlayout();
				SlidingDrawer.startAnimation(showBanneropen);
				SlidingDrawer.animateToggle();
			}
		}
		// A separate if chain from the one above; a given view matches at most one field either
		// way.
		if (btnAddbp == v) {
			// On failure a dialog has already been shown, and the drawer stays open.
			if (CheckConditionPrepostMeal()) {
				SharedPreferences.Editor editor = UDF.getPreference(parentActivity).edit();
				editor.putString(Tags.PRESYNTOLICLIMIT, txt_min1.getText()
						.toString());
				editor.putString(Tags.POSTSYNTOLICLIMIT, txt_max1.getText()
						.toString());
				editor.putString(Tags.POSTDIASTOLICLIMIT, txt_max2.getText()
						.toString());
				editor.putString(Tags.POSTHEARTRATELIMIT, txt_max3.getText()
						.toString());
				editor.putString(Tags.PREHEARTRATELIMIT, txt_min3.getText()
						.toString());
				editor.putString(Tags.PREDIASTOLICLIMIT, txt_min2.getText()
						.toString());
				editor.commit();
				SlidingDrawer.startAnimation(showBannerclose);
				// The one-second delay lets the closing animation play before mLaunchTask1 closes
				// the drawer and relaunches the page.
				mHandler.postDelayed(mLaunchTask1, 1000);

			}

		}
		if (btnDeletebp == v) {
			SlidingDrawer.startAnimation(showBannerclose);
			// Cancelling waits Tags.animationspeed instead of the fixed second used when saving.
			mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);

		}

	}

	/**
	 * Bound to the thread that creates the activity, so posted tasks run on the UI thread.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Reads the stored systolic limits, falling back to the current field values when a key is
	 * absent. Integer.valueOf throws if the stored text is not a whole number.
	 */
	private void AddSystoliccriticallayout() {
		min_price1 = Integer.valueOf(UDF.getPreference(parentActivity)
				.getString(Tags.PRESYNTOLICLIMIT, String.valueOf(min_price1)));
		max_price1 = Integer.valueOf(UDF.getPreference(parentActivity)
				.getString(Tags.POSTSYNTOLICLIMIT, String.valueOf(max_price1)));
		LinearLayout llRange_1 = (LinearLayout) findViewById(R.id.llRange_1);
		txt_min1 = (TextView) findViewById(R.id.txt_min1);
		txt_max1 = (TextView) findViewById(R.id.txt_max1);
		text_bp1 = (TextView) findViewById(R.id.text_bp1);
		txt_min1.setTypeface(UDF.getTypeface(parentActivity));
		txt_max1.setTypeface(UDF.getTypeface(parentActivity));
		text_bp1.setTypeface(UDF.getTypeface(parentActivity));
		// The text is replaced only when both values are positive; otherwise it keeps its previous
		// content.
		if (min_price1 > 0 && max_price1 > 0) {
			txt_min1.setText(new DecimalFormat("##.##").format(min_price1));
			txt_max1.setText(new DecimalFormat("##.##").format(max_price1));
		}
		// The bar spans 1 to 600, the same range that CheckConditionPrepostMeal enforces for
		// systolic values.
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(1, 600,
				parentActivity);

		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			public void rangeSeekBarValuesChanged(Integer minValue,
					Integer maxValue) {
				txt_min1.setText(new DecimalFormat("##.##").format(minValue));
				txt_max1.setText(new DecimalFormat("##.##").format(maxValue));
				// The displayed text holds the picked values, but the fields are set one step
				// outside them. For example, picking 80–140 leaves min_price1 at 79 and max_price1
				// at 141. The next opening reloads these fields from preferences.
				max_price1 = maxValue + 1;
				min_price1 = minValue - 1;
			}
		});

		seekBar.setSelectedMinValue(min_price1);
		seekBar.setSelectedMaxValue(max_price1);
		// The bar from an earlier opening is removed before the new one is added.
		llRange_1.removeAllViews();
		llRange_1.addView(seekBar);
	}

	/**
	 * Same steps as the systolic bar, using the diastolic keys, the same 1–600 range, and the same
	 * one-step offset in the listener.
	 */
	private void AddDiastoliclayout() {
		min_price2 = Integer.valueOf(UDF.getPreference(parentActivity)
				.getString(Tags.PREDIASTOLICLIMIT, String.valueOf(min_price2)));
		max_price2 = Integer.valueOf(UDF.getPreference(parentActivity)
				.getString(Tags.POSTDIASTOLICLIMIT,
						String.valueOf(max_price2)));
		LinearLayout llRange_2 = (LinearLayout) findViewById(R.id.llRange_2);
		txt_min2 = (TextView) findViewById(R.id.txt_min2);
		txt_max2 = (TextView) findViewById(R.id.txt_max2);
		text_bp2 = (TextView) findViewById(R.id.text_bp2);
		txt_min2.setTypeface(UDF.getTypeface(parentActivity));
		txt_max2.setTypeface(UDF.getTypeface(parentActivity));
		text_bp2.setTypeface(UDF.getTypeface(parentActivity));
		if (min_price2 > 0 && max_price2 > 0) {
			txt_min2.setText(new DecimalFormat("##.##").format(min_price2));
			txt_max2.setText(new DecimalFormat("##.##").format(max_price2));
		}
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(1, 600,
				parentActivity);

		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			public void rangeSeekBarValuesChanged(Integer minValue,
					Integer maxValue) {
				txt_min2.setText(new DecimalFormat("##.##").format(minValue));
				txt_max2.setText(new DecimalFormat("##.##").format(maxValue));
				max_price2 = maxValue + 1;
				min_price2 = minValue - 1;

			}
		});
		seekBar.setSelectedMinValue(min_price2);
		seekBar.setSelectedMaxValue(max_price2);
		llRange_2.removeAllViews();
		llRange_2.addView(seekBar);
	}

	/**
	 * Same steps for pulse, with a 40–200 bar. Its listener offsets the fields by 3, so picking
	 * 60–100 stores 57 and 103.
	 */
	private void AddPulseRate_Limitlayout() {
		min_price3 = Integer.valueOf(UDF.getPreference(parentActivity)
				.getString(Tags.PREHEARTRATELIMIT, String.valueOf(min_price3)));
		max_price3 = Integer.valueOf(UDF.getPreference(parentActivity)
				.getString(Tags.POSTHEARTRATELIMIT,
						String.valueOf(max_price3)));
		LinearLayout llRange_3 = (LinearLayout) findViewById(R.id.llRange_3);
		txt_min3 = (TextView) findViewById(R.id.txt_min3);
		txt_max3 = (TextView) findViewById(R.id.txt_max3);
		text_bp3 = (TextView) findViewById(R.id.text_bp3);
		txt_min3.setTypeface(UDF.getTypeface(parentActivity));
		txt_max3.setTypeface(UDF.getTypeface(parentActivity));
		text_bp3.setTypeface(UDF.getTypeface(parentActivity));
		if (min_price3 > 0 && max_price3 > 0) {
			txt_min3.setText(new DecimalFormat("##.##").format(min_price3));
			txt_max3.setText(new DecimalFormat("##.##").format(max_price3));
		}
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(40, 200,
				parentActivity);

		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			public void rangeSeekBarValuesChanged(Integer minValue,
					Integer maxValue) {
				txt_min3.setText(new DecimalFormat("##.##").format(minValue));
				txt_max3.setText(new DecimalFormat("##.##").format(maxValue));
				max_price3 = maxValue + 3;
				min_price3 = minValue - 3;
			}
		});

		seekBar.setSelectedMinValue(min_price3);
		seekBar.setSelectedMaxValue(max_price3);
		llRange_3.removeAllViews();
		llRange_3.addView(seekBar);
	}

	/**
	 * The starting fallbacks equal the defaults written in mappingWidgets.
	 */
	Integer min_price1 = 1, max_price1 = 600, min_price2 = 1, max_price2 = 600,
			min_price3 = 40, max_price3 = 200;

	/**
	 * Checks systolic, then diastolic, then pulse, and stops at the first failure with a single
	 * dialog. For each pair it checks, in order: min empty while max is set, min out of range, max
	 * empty while min is set, max out of range, and min >= max. Text is parsed as a float and
	 * rounded, so "99.6" counts as 100. A pair with both values empty passes.
	 */
	private boolean CheckConditionPrepostMeal() {
		boolean flag = true;
		if ((TextUtils.isEmpty(txt_min1.getText().toString()) && (!TextUtils
				.isEmpty(txt_max1.getText().toString())))) {
			flag = false;
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Min_Systolic),
					parentActivity);
		} else if (!TextUtils.isEmpty(txt_min1.getText().toString())
				&& ((Math.round(Float.valueOf(txt_min1.getText().toString())) < 1 || (Math
						.round(Float.valueOf(txt_min1.getText().toString()))) > 600))) {
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Min_Systolic_Limit),
					parentActivity);
			flag = false;
		}

		else if ((!TextUtils.isEmpty(txt_min1.getText().toString()) && (TextUtils
				.isEmpty(txt_max1.getText().toString())))) {
			flag = false;
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Max_Systolic),
					parentActivity);
		} else if (!TextUtils.isEmpty(txt_max1.getText().toString())
				&& ((Math.round(Float.valueOf(txt_max1.getText().toString())) < 1 || (Math
						.round(Float.valueOf(txt_max1.getText().toString()))) > 600))) {
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Max_Systolic_Limit),
					parentActivity);
			flag = false;
		} else if (!TextUtils.isEmpty(txt_min1.getText().toString())
				&& !TextUtils.isEmpty(txt_max1.getText().toString())
				&& ((Math.round(Float.valueOf(txt_min1.getText().toString())) >= (Math
						.round(Float.valueOf(txt_max1.getText().toString())))))) {
			flag = false;
			UDF.showDialog(
					getString(R.string.Alert_Text_Min_Systolic_Limit_Must_Be_Greater_Than_Max_Systolic_Limit),
					parentActivity);
		}

		else if ((TextUtils.isEmpty(txt_min2.getText().toString()) && (!TextUtils
				.isEmpty(txt_max2.getText().toString())))) {
			flag = false;
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Min_Diastolic),
					parentActivity);
		} else if (!TextUtils.isEmpty(txt_min2.getText().toString())
				&& ((Math.round(Float.valueOf(txt_min2.getText().toString())) < 1 || (Math
						.round(Float.valueOf(txt_min2.getText().toString()))) > 600))) {
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Min_Diastolic_Limit),
					parentActivity);
			flag = false;
		}

		else if ((!TextUtils.isEmpty(txt_min2.getText().toString()) && (TextUtils
				.isEmpty(txt_max2.getText().toString())))) {
			flag = false;
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Max_Diastolic),
					parentActivity);
		} else if (!TextUtils.isEmpty(txt_max2.getText().toString())
				&& ((Math.round(Float.valueOf(txt_max2.getText().toString())) < 1 || (Math
						.round(Float.valueOf(txt_max2.getText().toString()))) > 600))) {
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Max_Diastolic_Limit),
					parentActivity);
			flag = false;
		} else if (!TextUtils.isEmpty(txt_min2.getText().toString())
				&& !TextUtils.isEmpty(txt_max2.getText().toString())
				&& ((Math.round(Float.valueOf(txt_min2.getText().toString())) >= (Math
						.round(Float.valueOf(txt_max2.getText().toString())))))) {
			flag = false;
			UDF.showDialog(
					getString(R.string.Alert_Text_Min_Diastolic_Limit_Must_Be_Greater_Than_Max_Diastolic_Limit),
					parentActivity);
		}

		else if ((TextUtils.isEmpty(txt_min3.getText().toString()) && (!TextUtils
				.isEmpty(txt_max3.getText().toString())))) {
			flag = false;
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Min_PulseRate),
					parentActivity);
		} else if (!TextUtils.isEmpty(txt_min3.getText().toString())
				&& ((Math.round(Float.valueOf(txt_min3.getText().toString())) < 40 || (Math
						.round(Float.valueOf(txt_min3.getText().toString()))) > 200))) {
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Min_PulseRate_Limit),
					parentActivity);
			flag = false;
		}

		else if ((!TextUtils.isEmpty(txt_min3.getText().toString()) && (TextUtils
				.isEmpty(txt_max3.getText().toString())))) {
			flag = false;
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Max_PulseRate),
					parentActivity);
		} else if (!TextUtils.isEmpty(txt_max3.getText().toString())
				&& ((Math.round(Float.valueOf(txt_max3.getText().toString())) < 40 || (Math
						.round(Float.valueOf(txt_max3.getText().toString()))) > 200))) {
			UDF.showDialog(
					getString(R.string.Alert_Text_Please_Enter_Max_PulseRate_Limit),
					parentActivity);
			flag = false;
		} else if (!TextUtils.isEmpty(txt_min3.getText().toString())
				&& !TextUtils.isEmpty(txt_max3.getText().toString())
				&& ((Math.round(Float.valueOf(txt_min3.getText().toString())) >= (Math
						.round(Float.valueOf(txt_max3.getText().toString())))))) {
			flag = false;
			UDF.showDialog(
					getString(R.string.Alert_Text_Min_PulseRate_Limit_Must_Be_Greater_Than_Max_PulseRate_Limit),
					parentActivity);
		}

		else {
			// Reached only when every check above passed.
			flag = true;
		}

		return flag;

	}

	/**
	 * classflag picks the relaunch target: true goes to BloodPressure with Flagvisiblity under
	 * "data", and false goes to BloodPressureHistory with the date range. Both are protected so a
	 * subclass can set them.
	 */
	protected Boolean classflag = true;
	protected Boolean Flagvisiblity = false;
	/**
	 * Posted after the closing animation; it closes the drawer and then relaunches the page.
	 */
	private Runnable mLaunchTask1 = new Runnable() {
		public void run() {
			SlidingDrawer.close();
			UpdateclassforKeyboardhidden();
		}
	};

	/**
	 * finish runs before startActivity, and the transition is set to (0, 0), so the page reloads
	 * in place with no animation.
	 */
	protected void UpdateclassforKeyboardhidden() {
		Intent intent = null;
		if (classflag) {
			intent = new Intent(parentActivity, BloodPressure.class);
			intent.putExtra("data", Flagvisiblity);
		} else {

			intent = new Intent(parentActivity, BloodPressureHistory.class);
			ConvertSelectedDate();
			intent.putExtra("dateFrom", dateFrom);
			intent.putExtra("dateto", dateto);
		}
		finish();
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	void ConvertSelectedDate() {
		Calendar c = Calendar.getInstance();
		try {
			if (null == dateFrom || TextUtils.isEmpty(dateFrom)) {
				// Calendar.MONTH is zero-based, hence the +1. Day and month are not zero-padded,
				// so the fifth day of the third month gives "5-3-" followed by the year.
				dateFrom = (c.get(Calendar.DAY_OF_MONTH)) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.YEAR);
			}
			if (null == dateto || TextUtils.isEmpty(dateto)) {
				// When dateto is missing, it becomes today, so the range runs from dateFrom to
				// today.
				dateto = (c.get(Calendar.DAY_OF_MONTH)) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.YEAR);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns an empty string when the reading is within every stored limit. Otherwise it returns
	 * one newline-terminated message per measure that is out of range. The min check comes before
	 * the max check through else-if, so each measure adds at most one message. The bounds are
	 * exclusive: with a systolic range of 90–140, a reading of 140 passes and 150 adds the
	 * max-systolic message. A heart rate of 0 is not checked.
	 */
	public String CheckLimitOfBloodPressure(int levelsytomic,
			int leveldiastoic, int levelheartrate) {
		String BloodpressureMin = "";

		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.PRESYNTOLICLIMIT, ""))
				&& levelsytomic < Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.PRESYNTOLICLIMIT, "")))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Min_Systolic_Limit)
					+ "\n";
		} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
				.getString(Tags.POSTSYNTOLICLIMIT, ""))
				&& levelsytomic > Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.POSTSYNTOLICLIMIT, "")))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Max_Systolic_Limit)
					+ "\n";

		}

		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.PREDIASTOLICLIMIT, ""))
				&& leveldiastoic < Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.PREDIASTOLICLIMIT, "")))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Min_Diastolic_Limit)
					+ "\n";
		} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
				.getString(Tags.POSTDIASTOLICLIMIT, ""))
				&& leveldiastoic > Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.POSTDIASTOLICLIMIT, "")))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Max_Diastolic_Limit)
					+ "\n";
		}

		if (levelheartrate != 0
				&& !TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.PREHEARTRATELIMIT, ""))
				&& levelheartrate < Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.PREHEARTRATELIMIT, "")))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Min_PulseRate_Limit)
					+ "\n";
		} else if (levelheartrate != 0
				&& !TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.POSTHEARTRATELIMIT, ""))
				&& levelheartrate > Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.POSTHEARTRATELIMIT, "")))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Max_PulseRate_Limit)
					+ "\n";
		}
		return BloodpressureMin;
	}

	/**
	 * Loads the tab and add-button images by name through UDF.getDynamicDrawable and applies the
	 * starting backgrounds.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressurehover", parentActivity);
		historyDrawablearr[0] = UDF.getDynamicDrawable(
				"imgbloodpressurehistoryactive", parentActivity);
		historyDrawablearr[1] = UDF.getDynamicDrawable(
				"imgbloodpressurehistorydisabled", parentActivity);
		ReadingDrawablearr[0] = UDF.getDynamicDrawable(
				"imgbloodpressurereadingactive", parentActivity);
		ReadingDrawablearr[1] = UDF.getDynamicDrawable(
				"imgbloodpressurereadingdisabled", parentActivity);
		// Both tabs start with their disabled image; handleBackgrounds switches the one that is
		// clicked.
		rb_bloodpressurereading.setBackgroundDrawable(ReadingDrawablearr[1]);
		rb_bloodpressurerhistory.setBackgroundDrawable(historyDrawablearr[1]);
		btnAddbp.setBackgroundDrawable(NextDrawablearr[0]);

	}

	/**
	 * Shows the hover image while the add button is pressed and restores the active image on
	 * release. Returning false leaves the event unconsumed, so the click still reaches onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnAddbp) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnAddbp.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnAddbp.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		return false;
	}

	
	protected void UpdateFootervalue() {

		// A new loader is created on each call.
		imageloader = new ImageLoader(parentActivity);

		AsyncTask<Void, Void, Void> taskGetData = new AsyncTask<Void, Void, Void>() {
			AddBanner banner;

			@Override
			protected Void doInBackground(Void... voids) {
				try {
					// On an exception the trace is printed, banner stays null, and the footer is
					// removed in onPostExecute.
					banner =  UDF.publishAddbanner("BP", parentActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				if (banner != null) {
					// A type of "Text" (matched case-insensitively) shows the text view; any other
					// type shows the image.
					if (banner.getType().equalsIgnoreCase("Text")) {
						Text_adview_display.setVisibility(View.VISIBLE);
						img_banner.setVisibility(View.GONE);
					} else {
						img_banner.setVisibility(View.VISIBLE);
						Text_adview_display.setVisibility(View.GONE);
					}
					if (Text_adview_display.getVisibility() == View.VISIBLE) {
						// Carriage returns and line feeds are stripped before the text is shown.
						Text_adview_display.setText(banner.getTextimage().replace("\n", "").replace("\r",""));

					} else {
						if (img_banner.getVisibility() == View.VISIBLE) {
							if (banner.getTextimage() != null
									&& banner.getTextimage().length() > 0) {
								imageloader.DisplayImage(banner.getTextimage(),
										img_banner);
							}
						}
					}
					// Both views open the banner URL with ACTION_VIEW, but only when the URL is
					// non-empty.
					img_banner.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (banner.getUrl() != null
									&& banner.getUrl().length() > 0) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(banner.getUrl()));
								startActivity(i);
							}
						}
					});
					Text_adview_display
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (banner.getUrl() != null
											&& banner.getUrl().length() > 0) {
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.setData(Uri.parse(banner.getUrl()));
										startActivity(i);
									}
								}
							});

				} else
					ll_view_adview.removeAllViews(); // no banner: remove the footer
			}
		};

		// API 10 and below use plain execute. Newer versions pass the thread pool explicitly, so
		// the task runs in parallel instead of on the default serial executor.
		if (Build.VERSION.SDK_INT <= 10)
			taskGetData.execute();
		else
			taskGetData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
}
