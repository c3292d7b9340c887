/*
 * Base for two tabbed screens: two header buttons switch between the reading screen and the
 * history screen, and the tab images are loaded by name. mappingWidgets must run before any click
 * is handled, because it finds the buttons, makes this class their listener and loads the
 * drawables that handleBackgrounds swaps. A switch starts the chosen screen and finishes this one.
 * The history screen also receives dateFrom and dateto, which ConvertSelectedDate sets to today
 * when they are empty. CheckLimitOfBloodPressure checks readings against limits stored as strings
 * in preferences.
 */
package com.alririx.pillmanager.conran.pillactivity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.BottomBar;
import com.alririx.pillmanager.conran.myhealth.BMIHistory;
import com.alririx.pillmanager.conran.myhealth.BMIReading;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.Calendar;

public abstract class BMIReadingActivity extends BottomBar implements View.OnClickListener {

	protected Button rb_bmireading, rb_bmihistory;
	/**
	 * classflag picks the screen UpdateclassforKeyboardhidden restarts: true for reading, false
	 * for history. Flagvisiblity goes to the reading screen as the "data" extra.
	 */
	protected Boolean classflag = true, Flagvisiblity = false;
	protected Handler mHandler = new Handler();
	/**
	 * Index 0 holds the active image and index 1 the inactive one, in both arrays.
	 */
	protected Drawable ReadingDrawablearr[] = new Drawable[2];
	protected Drawable historyDrawablearr[] = new Drawable[2];
	protected String dateFrom, dateto;
	protected View activityRootView;
	Animation showBanneropen;
	Animation showBannerclose;



	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Later calls use parentActivity as their Context.
		parentActivity = this;
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing the registration made in onCreate.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();

		FindHeaderView(parentActivity);
		btnMore.setVisibility(View.GONE);
		btn_setciticallimit.setVisibility(View.VISIBLE);

		rb_bmireading = (Button) findViewById(R.id.rb_bmireading);
		rb_bmihistory = (Button) findViewById(R.id.rb_bmihistory);

		rb_bmireading.setOnClickListener(this);
		rb_bmihistory.setOnClickListener(this);
		btn_setciticallimit.setOnClickListener(this);
		// Must follow the findViewById calls, since it sets backgrounds on both buttons.
		SDcardTouseResource();
		showBanneropen = AnimationUtils.loadAnimation(parentActivity,
				R.anim.bottom_up);
		showBannerclose = AnimationUtils.loadAnimation(parentActivity,
				R.anim.up_bottom);
	}

	/**
	 * The tapped tab gets image 0 and bold black text, and the other tab gets image 1. The other
	 * tab's typeface and colour are left as they were, and any other view changes nothing.
	 */
	protected void handleBackgrounds(View v) {
		if (v == rb_bmireading) {
			rb_bmireading.setBackgroundDrawable(ReadingDrawablearr[0]);
			rb_bmihistory.setBackgroundDrawable(historyDrawablearr[1]);
			rb_bmireading.setTypeface(
					UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_bmireading.setTextColor(getResources().getColor(R.color.black));
		} else if (v == rb_bmihistory) {
			rb_bmihistory.setBackgroundDrawable(historyDrawablearr[0]);
			rb_bmireading.setBackgroundDrawable(ReadingDrawablearr[1]);
			rb_bmihistory.setTypeface(
					UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_bmihistory.setTextColor(getResources().getColor(R.color.black));
		}
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		// Without this check, a null view would equal a button field that was never mapped and
		// open a screen.
		if (v == null)
			throw new NullPointerException(
					"You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		if (v == rb_bmireading) {
			Intent activityIntent = new Intent(parentActivity,
					BMIReading.class);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(activityIntent);
			// Finishing after the start keeps the tabs from stacking screens as the user switches
			// between them.
			finish();
			UDF.setAnimation(parentActivity);
		} else if (v == rb_bmihistory) {

			Intent activityIntent = new Intent(parentActivity,
					BMIHistory.class);
			// Fills any empty date before the values are copied into the extras.
			ConvertSelectedDate();
			activityIntent.putExtra("dateFrom", dateFrom);
			activityIntent.putExtra("dateto", dateto);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(activityIntent);
			finish();
			UDF.setAnimation(parentActivity);

		}
	}

	protected void UpdateclassforKeyboardhidden() {

		Intent activityIntent = null;
		if (classflag) {
			activityIntent = new Intent(parentActivity,
					BMIReading.class);
			activityIntent.putExtra("data", Flagvisiblity);
		} else {
			activityIntent = new Intent(parentActivity,
					BMIHistory.class);
			ConvertSelectedDate();
			activityIntent.putExtra("dateFrom", dateFrom);
			activityIntent.putExtra("dateto", dateto);
		}

		finish();
		startActivity(activityIntent);
		// Zero animations make the restart look like a reload in place.
		overridePendingTransition(0, 0);
	}

	void ConvertSelectedDate() {
		// One Calendar instance supplies both defaults, so two empty dates get the same day.
		Calendar c = Calendar.getInstance();
		try {
			if (dateFrom == null || TextUtils.isEmpty(dateFrom)) {
				// Calendar.MONTH counts from zero, hence the +1: day 7 of month index 0 gives
				// "7-1-" and then the year, with no zero padding.
				dateFrom = c.get(Calendar.DAY_OF_MONTH) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.YEAR);
			}

			if (dateto == null || TextUtils.isEmpty(dateto)) {
				// An empty end date becomes today, so the range runs from the start date to
				// today.
				dateto = c.get(Calendar.DAY_OF_MONTH) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.YEAR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds one line of alert text for each limit crossed and returns "" when none is. Each stored
	 * limit is parsed as a float and rounded, so "89.6" becomes 90 and a systolic value of 89
	 * falls below it. For each measure the high limit is checked only when the low one does not
	 * fire. A blank limit skips its check.
	 */
	public String CheckLimitOfBloodPressure(int levelsytomic,
			int leveldiastoic, int levelheartrate) {
		String BloodpressureMin = "";
		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.PRESYNTOLICLIMIT, ""))
				&& ((levelsytomic) < Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.PRESYNTOLICLIMIT, ""))))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Min_Systolic_Limit)
					+ "\n";
		} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
				.getString(Tags.POSTSYNTOLICLIMIT, ""))
				&& ((levelsytomic) > Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.POSTSYNTOLICLIMIT, ""))))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Max_Systolic_Limit)
					+ "\n";
		}

		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.PREDIASTOLICLIMIT, ""))
				&& ((leveldiastoic) < Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.PREDIASTOLICLIMIT, ""))))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Min_Diastolic_Limit)
					+ "\n";
		} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
				.getString(Tags.POSTDIASTOLICLIMIT, ""))
				&& ((leveldiastoic) > Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.POSTDIASTOLICLIMIT, ""))))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Max_Diastolic_Limit)
					+ "\n";
		}

		// A heart rate of 0 counts as not entered, so neither pulse limit is tested.
		if (levelheartrate != 0
				&& !TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.PREHEARTRATELIMIT, ""))
				&& (levelheartrate < Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.PREHEARTRATELIMIT, ""))))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Min_PulseRate_Limit)
					+ "\n";

		} else if (levelheartrate != 0
				&& !TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.POSTHEARTRATELIMIT, ""))
				&& (levelheartrate > Math.round(Float.valueOf(UDF
						.getPreference(parentActivity).getString(
								Tags.POSTHEARTRATELIMIT, ""))))) {
			BloodpressureMin += getString(R.string.Alert_Text_msg_Limit_Max_PulseRate_Limit)
					+ "\n";
		}

		return BloodpressureMin;
	}

	/**
	 * Loads the four tab images by name and shows reading as active and history as inactive until
	 * a tab is clicked.
	 */
	private void SDcardTouseResource() {
		historyDrawablearr[0] = UDF.getDynamicDrawable("imgbmihistoryactive",
				parentActivity);
		historyDrawablearr[1] = UDF.getDynamicDrawable("imgbmihistoryhover",
				parentActivity);
		ReadingDrawablearr[0] = UDF.getDynamicDrawable("imgbmireadingactive",
				parentActivity);
		ReadingDrawablearr[1] = UDF.getDynamicDrawable("imgbmireadinghover",
				parentActivity);
		rb_bmireading.setBackgroundDrawable(ReadingDrawablearr[0]);
		rb_bmihistory.setBackgroundDrawable(historyDrawablearr[1]);

	}

}
