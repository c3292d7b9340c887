/*
 * Shows a settings screen where the user picks one image size from a string-array resource, each
 * shown as a radio row in a list. The chosen row index lives in selectedSize: it is read from the
 * "imagesize" preference, changed by row clicks in the inner adapter, and written back only when
 * Save is pressed. Back leaves without saving.
 */
package com.alririx.pillmanager.conran.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.util.UDF;

public class SelectImageSize extends AppBaseActivity implements OnClickListener, OnTouchListener {

	Button btnBack,btnSave;
	ListView lvImageOption;
	private String[] arrComparessTypes;
	/**
	 * Index into arrComparessTypes, not a size value. Row clicks change it, and onClick persists
	 * it.
	 */
	int selectedSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectimagesize);

		mappingWidgets();
		
		// Must be loaded before the adapter is attached, because getCount and getView read this
		// array directly.
		arrComparessTypes = getResources().getStringArray(R.array.array_image_size);

		// With nothing stored, index 2 (the third entry) starts checked. A stored index past the
		// array's end leaves every row unchecked.
		selectedSize = UDF.getPreference(this).getInt("imagesize", 2);
		ImageOptionAdapter adapter = new ImageOptionAdapter();
		lvImageOption.setAdapter(adapter);
		
		//register base activity receiver.
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		//unregister base activity receiver.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);

		lvImageOption = (ListView) findViewById(R.id.lvImageOption);

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);

		//SDcard button resources
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		}
		else if (v == btnSave) {
			// Save writes the index and then exits through onBackPressed, so tapping rows alone
			// never changes the stored preference.
			UDF.getPreference(v.getContext()).edit().putInt("imagesize", selectedSize).commit();
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Both buttons exit through this method, so the closing animation runs for Back and Save
		// alike.
		UDF.setAnimation_T_B(SelectImageSize.this);
	}
	
	/**
	 * SDcard button background resource
	 */
	private void SDcardTouseResource() {

		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", this);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);

		// Buttons start with the [0] drawables, and onTouch swaps in [1] only while a finger is
		// down.
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/**
	 * SDcard button click effect
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returning false leaves the touch unconsumed, so the click listeners set in
		// mappingWidgets still fire.
		return false;
	}
	
	/**
	 * Reads the outer arrComparessTypes and selectedSize directly; each item's id equals its
	 * position.
	 */
	private class ImageOptionAdapter extends BaseAdapter {
		
		LayoutInflater inflater = getLayoutInflater();
		
		public int getCount() {
			return arrComparessTypes.length;
		}

		public Object getItem(int index) {
			return arrComparessTypes[index];
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows keep their old radio state, so every call below resets both the
			// checked and the unchecked case.
			if(v==null){
				v = inflater.inflate(R.layout.select_sound_listview_row, null);
			}
			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			Button btnPlay = (Button) v.findViewById(R.id.btnPlay);
			// The row layout is shared with the sound list, so its play button is hidden here.
			btnPlay.setVisibility(View.GONE);
			tvTitle.setText(arrComparessTypes[position]);
			tvTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			
			final RadioButton rbSound = (RadioButton) v.findViewById(R.id.rbSound);
			if(selectedSize == position){
				rbSound.setChecked(true);
			}
			else {
				rbSound.setChecked(false);
			}
			
			// Example: with selectedSize 2, tapping row 0 sets it to 0, and notifyDataSetChanged
			// redraws the list so row 0 is checked and row 2 is cleared.
			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedSize = position;
					ImageOptionAdapter.this.notifyDataSetChanged();
				}
			};
			rbSound.setOnClickListener(clickListener);
			v.setOnClickListener(clickListener);
			
			return v;
		}
	}

}
