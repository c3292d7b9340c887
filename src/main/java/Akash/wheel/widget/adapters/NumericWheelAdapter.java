/*
 * Turns wheel item indices into consecutive integers shown as text; passing 0, 0 to the base class
 * makes each item a plain styled TextView.
 */
package Akash.wheel.widget.adapters;

import android.content.Context;

/**
 * The numbers minValue..maxValue; item index i shows minValue + i.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, 0, 0);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * Both bounds are inclusive: 1..12 gives 12 items, and equal bounds give one.
	 */
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return Integer.toString(minValue + index);
	}
}
