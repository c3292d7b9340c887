package com.alririx.pillmanager.conran.myhealth;

import android.widget.Button;
import android.widget.LinearLayout;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.pillactivity.BMIReadingActivity;

import Akash.wheel.widget.OnWheelChangedListener;
import Akash.wheel.widget.WheelView;
import Akash.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Height and weight picker of the BMI reading screen: two wheels (whole unit, part unit) in
 * ll_checkbmipicker, for metres/centimetres, feet/inches, kilograms/grams or stone/pounds, and the
 * conversions between metric and imperial. Labels are "<n> <unit>" and index i of an array holds
 * the value i (grams: i hundred).
 */
public abstract class BMIPickerclass extends BMIReadingActivity {

	protected String[] arrMete = labels(3, 1, " m", false), arrCms = labels(100, 1, " cm", true);
	protected String[] arrFeet = labels(9, 1, " ft", false), arrInch = labels(12, 1, " in", true);
	protected String[] arrKg = labels(301, 1, " kg", false), arrGram = labels(10, 100, " gm", false);
	protected String[] arrStone = labels(51, 1, " st", false), arrPound = labels(14, 1, " lbs", false);

	/** Selected index of the left and the right wheel. */
	protected int curpostion1, curpostion2;
	/** true: height is picked, false: weight. */
	protected boolean Scale = true;
	/** true: metric units, false: imperial. */
	protected boolean Scaletype = true;
	protected Button btn_imperical, btn_mertic, btnbmisavedate, btnbmicanceldate;
	protected double bmicalculatedvalue;

	private WheelView wheelLeft, wheelRight;

	private static final double CM_PER_INCH = 2.54, KG_PER_POUND = 0.45359237;

	private static String[] labels(int count, int step, String unit, boolean twoDigits) {
		String[] labels = new String[count];
		for (int i = 0; i < count; i++)
			labels[i] = (twoDigits ? String.format("%02d", i) : String.valueOf(i * step)) + unit;
		return labels;
	}

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		LinearLayout picker = (LinearLayout) findViewById(R.id.ll_checkbmipicker);
		wheelLeft = new WheelView(parentActivity, null);
		wheelRight = new WheelView(parentActivity, null);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == wheelLeft)
					curpostion1 = newValue;
				else
					curpostion2 = newValue;
			}
		};
		for (WheelView wheel : new WheelView[] { wheelLeft, wheelRight }) {
			wheel.addChangingListener(listener);
			picker.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** Loads the wheels with the two label arrays, at curpostion1 and curpostion2. */
	protected void DataPikecommanmethod(String[] left, String[] right) {
		int position1 = curpostion1, position2 = curpostion2;
		wheelLeft.setViewAdapter(new ArrayWheelAdapter<String>(parentActivity, left));
		wheelRight.setViewAdapter(new ArrayWheelAdapter<String>(parentActivity, right));
		wheelLeft.setCurrentItem(position1);
		wheelRight.setCurrentItem(position2);
		curpostion1 = position1;
		curpostion2 = position2;
	}

	/** Feet/inches (height) or stone/pounds (weight, by Scale) to the metric positions. */
	protected void ConvertFromImperialMetricTOForHeight(String whole, String part) {
		if (Scale)
			convertfeettometer(whole, part);
		else
			convertstonetokilogam(whole, part);
	}

	/** Metres/centimetres (height) or kilograms/grams (weight, by Scale) to the imperial positions. */
	protected void ConvertFromMetricToImperialForHeight(String whole, String part) {
		if (Scale) {
			long inches = Math.round((number(whole) * 100 + number(part)) / CM_PER_INCH);
			setPositions(inches / 12, inches % 12, arrFeet);
		} else {
			long pounds = Math.round((number(whole) + number(part) / 1000) / KG_PER_POUND);
			setPositions(pounds / 14, pounds % 14, arrStone);
		}
	}

	/** Sets curpostion1/2 to the metres and centimetres of a height in feet and inches. */
	protected void convertfeettometer(String feet, String inch) {
		long cm = Math.round((number(feet) * 12 + number(inch)) * CM_PER_INCH);
		setPositions(cm / 100, cm % 100, arrMete);
	}

	/** Sets curpostion1/2 to the kilograms and grams (to 100 g) of a weight in stone and pounds. */
	protected void convertstonetokilogam(String stone, String pound) {
		long tenthsKg = Math.round((number(stone) * 14 + number(pound)) * KG_PER_POUND * 10);
		setPositions(tenthsKg / 10, tenthsKg % 10, arrKg);
	}

	/** The number of a label such as "09 in". */
	private static double number(String label) {
		return Double.parseDouble(label.split(" ")[0]);
	}

	/** Values above the left array's last entry are shown as its last entry. */
	private void setPositions(long whole, long part, String[] leftArray) {
		curpostion1 = (int) Math.min(whole, leftArray.length - 1);
		curpostion2 = (int) part;
	}
}
