package Akash.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of an array, shown by their toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, 0, 0);
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
