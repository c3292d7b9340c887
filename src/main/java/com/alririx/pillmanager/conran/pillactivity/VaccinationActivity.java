/*
 * Runs the shared part of the two vaccination screens: a reading tab and a history tab, each
 * opened as a separate activity that subclasses this one. Subclasses must call mappingWidgets,
 * which finds the two tab buttons, loads their active and hover images and routes clicks to
 * onClick. A tab click starts the matching screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this
 * one. When the history screen is opened, the date range is filled with today if empty and passed
 * as the extras "dateFrom" and "dateto". The class also holds a blood pressure limit check that
 * compares readings with limits stored in the app preferences.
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
import com.alririx.pillmanager.conran.myhealth.VaccinationHistory;
import com.alririx.pillmanager.conran.myhealth.VaccinationReading;
import com.alririx.pillmanager.conran.util.Tags;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.Calendar;

public abstract class VaccinationActivity extends BottomBar implements View.OnClickListener
{
	/**
	 * Date range sent to the history screen, written as day-month-year with no zero padding and
	 * the month counted from 1; ConvertSelectedDate fills any empty end with today.
	 */
	protected String			dateFrom, dateto;
	protected Button			rb_vaccinationreading, rb_vaccinationhistory;
	/**
	 * Picks the screen UpdateclassforKeyboardhidden restarts: true for the reading screen, false
	 * for the history screen.
	 */
	protected Boolean			classflag		= true;
	protected Boolean			Flagvisiblity	= false;
	protected View				activityRootView;

	protected Handler			mHandler		= new Handler();

	/**
	 * Index 0 holds the active image and index 1 the hover image, for both arrays;
	 * handleBackgrounds and SDcardTouseResource depend on this order.
	 */
	protected Drawable			ReadingDrawablearr[]	= new Drawable[2];
	protected Drawable			historyDrawablearr[]	= new Drawable[2];
	Animation					showBanneropen, showBannerclose;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before any other call, because the receiver, header, drawables and intents all use
		// parentActivity as their context.
		parentActivity = this;

		registerBaseActivityReceiver();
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
		// The base widgets must be mapped first, since btnMore and btn_setciticallimit are used
		// just below.
		super.mappingWidgets();

		FindHeaderView(parentActivity);
		btnMore.setVisibility(View.GONE);
		btn_setciticallimit.setVisibility(View.VISIBLE);

		rb_vaccinationreading = (Button) findViewById(R.id.rb_vaccinationreading);
		rb_vaccinationhistory = (Button) findViewById(R.id.rb_vaccinationhistory);

		rb_vaccinationreading.setOnClickListener(this);
		rb_vaccinationhistory.setOnClickListener(this);
		btn_setciticallimit.setOnClickListener(this);

		// load the active and hover backgrounds for the tab buttons
		SDcardTouseResource();

		// -----DEFINE BANNER ANIMATIONS------
		showBanneropen = AnimationUtils.loadAnimation(parentActivity, R.anim.bottom_up);
		showBannerclose = AnimationUtils.loadAnimation(parentActivity, R.anim.up_bottom);

	}

	/**
	 * The tapped tab gets its active image, bold typeface and black text, and the other tab gets
	 * its hover image; the other tab's typeface and colour are left as they were.
	 */
	protected void handleBackgrounds(View v)
	{

		if (v == rb_vaccinationreading)
		{
			rb_vaccinationreading.setBackgroundDrawable(ReadingDrawablearr[0]);
			rb_vaccinationhistory.setBackgroundDrawable(historyDrawablearr[1]);
			rb_vaccinationreading.setTypeface(UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_vaccinationreading.setTextColor(getResources().getColor(R.color.black));
		}
		else if (v == rb_vaccinationhistory)
		{
			rb_vaccinationhistory.setBackgroundDrawable(historyDrawablearr[0]);
			rb_vaccinationreading.setBackgroundDrawable(ReadingDrawablearr[1]);
			rb_vaccinationhistory.setTypeface(UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_vaccinationhistory.setTextColor(getResources().getColor(R.color.black));
		}

	}

	@Override
	public void onClick(View v)
	{
		// The base class handles its own buttons before the tab checks run.
		super.onClick(v);

		// A null view here means the widgets were never mapped, so the exception points the
		// maintainer to mappingWidgets.
		if (v == null)
			throw new NullPointerException("You are refering null object. Please check weather you had called super class method mappingWidgets() or not");

		if (v == rb_vaccinationreading)
		{
			Intent i = new Intent(parentActivity, VaccinationReading.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			UDF.setAnimation(parentActivity);
		}
		else if (v == rb_vaccinationhistory)
		{
			Intent i = new Intent(parentActivity, VaccinationHistory.class);
			// Must run before the extras are added, or empty date fields would be sent as null.
			ConvertSelectedDate();
			i.putExtra("dateFrom", dateFrom);
			i.putExtra("dateto", dateto);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			UDF.setAnimation(parentActivity);
		}
	}

	/**
	 * Restarts the current vaccination screen: the reading screen gets Flagvisiblity as the "data"
	 * extra, and the history screen gets the date range. overridePendingTransition(0, 0) turns off
	 * the switch animation, so the restart is not shown.
	 */
	protected void UpdateclassforKeyboardhidden()
	{

		Intent i = null;
		if (classflag)
		{
			i = new Intent(parentActivity, VaccinationReading.class);
			i.putExtra("data", Flagvisiblity);
		}
		else
		{
			i = new Intent(parentActivity, VaccinationHistory.class);
			ConvertSelectedDate();
			i.putExtra("dateFrom", dateFrom);
			i.putExtra("dateto", dateto);

		}
		finish();
		startActivity(i);
		overridePendingTransition(0, 0);
	}

	/**
	 * Fills only the empty ends of the range with today. For example, on day 5 of the third month
	 * an empty dateFrom becomes "5-3-" followed by the year. When dateto is empty, both dateto and
	 * dateFrom are set to today.
	 */
	void ConvertSelectedDate()
	{
		Calendar c = Calendar.getInstance();
		try
		{
			if (dateFrom == null || TextUtils.isEmpty(dateFrom))
			{
				dateFrom = new StringBuilder(String.valueOf(c.get(Calendar.DAY_OF_MONTH))).append("-").append(c.get(Calendar.MONTH) + 1).append("-").append(c.get(Calendar.YEAR)).toString();
			}
			if (dateto == null || TextUtils.isEmpty(dateto))
			{
				dateto = dateFrom = new StringBuilder(String.valueOf(c.get(Calendar.DAY_OF_MONTH))).append("-").append(c.get(Calendar.MONTH) + 1).append("-").append(c.get(Calendar.YEAR)).toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * This method checks the Blood Pressure and heart rate against the saved limits and returns the messages respectively.
	 */
	public String CheckLimitOfBloodPressure(int levelsytomic, int leveldiastoic, int levelheartrate)
	{
		// Each measure adds at most one line, because the minimum check comes first and the
		// maximum check sits in an else branch; the result is empty when all values are within
		// their limits.
		String BloodpressureMin = "";

		// An unset limit is read as the empty string and skipped. A set limit is parsed as a float
		// and rounded, so a stored "89.6" becomes 90, and a systolic value of 85 then adds the
		// minimum-systolic message.
		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.PRESYNTOLICLIMIT, ""))
				&& levelsytomic < Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.PRESYNTOLICLIMIT, "")))))
		{
			BloodpressureMin = new StringBuilder(String.valueOf(BloodpressureMin)).append(getString(R.string.Alert_Text_msg_Limit_Min_Systolic_Limit)).append("\n").toString();
		}
		else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.POSTSYNTOLICLIMIT, ""))
				&& levelsytomic > Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTSYNTOLICLIMIT, "")))))
		{
			BloodpressureMin = new StringBuilder(String.valueOf(BloodpressureMin)).append(getString(R.string.Alert_Text_msg_Limit_Max_Systolic_Limit)).append("\n").toString();
		}

		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.PREDIASTOLICLIMIT, ""))
				&& leveldiastoic < Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.PREDIASTOLICLIMIT, "")))))
		{
			BloodpressureMin = new StringBuilder(String.valueOf(BloodpressureMin)).append(getString(R.string.Alert_Text_msg_Limit_Min_Diastolic_Limit)).append("\n").toString();
		}
		else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.POSTDIASTOLICLIMIT, ""))
				&& leveldiastoic > Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTDIASTOLICLIMIT, "")))))
		{
			BloodpressureMin = new StringBuilder(String.valueOf(BloodpressureMin)).append(getString(R.string.Alert_Text_msg_Limit_Max_Diastolic_Limit)).append("\n").toString();
		}

		// A heart rate of 0 skips both pulse checks, so a reading without a pulse raises no pulse
		// message.
		if (levelheartrate != 0)
		{
			if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.PREHEARTRATELIMIT, ""))
					&& levelheartrate < Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.PREHEARTRATELIMIT, "")))))
			{
				BloodpressureMin = new StringBuilder(String.valueOf(BloodpressureMin)).append(getString(R.string.Alert_Text_msg_Limit_Min_PulseRate_Limit)).append("\n").toString();
			}
			else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.POSTHEARTRATELIMIT, ""))
					&& levelheartrate > Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTHEARTRATELIMIT, "")))))
			{
				BloodpressureMin = new StringBuilder(String.valueOf(BloodpressureMin)).append(getString(R.string.Alert_Text_msg_Limit_Max_PulseRate_Limit)).append("\n").toString();
			}
		}

		return BloodpressureMin;

	}

	/*
	 * set active and hover backgrounds for the reading and history tab buttons
	 */
	private void SDcardTouseResource()
	{
		// Must run after the tab buttons are found, since their backgrounds are set at the end.
		// The history tab uses the "imgbmihistory" images.
		historyDrawablearr[0] = UDF.getDynamicDrawable("imgbmihistoryactive", parentActivity);
		historyDrawablearr[1] = UDF.getDynamicDrawable("imgbmihistoryhover", parentActivity);

		ReadingDrawablearr[0] = UDF.getDynamicDrawable("imgvaccinationactive", parentActivity);
		ReadingDrawablearr[1] = UDF.getDynamicDrawable("imgvaccinationhover", parentActivity);

		// Starting state: the reading tab is shown as active and the history tab as hover.
		rb_vaccinationreading.setBackgroundDrawable(ReadingDrawablearr[0]);
		rb_vaccinationhistory.setBackgroundDrawable(historyDrawablearr[1]);

	}
}
