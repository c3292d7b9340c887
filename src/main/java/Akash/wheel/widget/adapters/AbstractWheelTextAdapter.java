package Akash.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items show text. An item resource of 0 makes each item a plain TextView
 * styled by configureTextView; otherwise the item layout is inflated and the text goes to the
 * TextView with id itemTextResource (0: the layout itself is the TextView).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;

	protected Context context;
	private int itemResource;
	private int itemTextResource;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	protected void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/**
	 * Text size of the plain TextView items, in sp.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Text of the item at index.
	 */
	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResource == 0) {
				convertView = new TextView(context);
			} else {
				convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
			}
		}
		TextView textView = (TextView) (itemTextResource == 0 ? convertView : convertView.findViewById(itemTextResource));
		CharSequence text = getItemText(index);
		textView.setText(text == null ? "" : text);
		if (itemResource == 0) {
			configureTextView(textView);
		}
		return convertView;
	}

	/**
	 * Styles a plain TextView item; called from getItem each time an item is filled.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	// The items never change, so there is nothing to tell observers.
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
