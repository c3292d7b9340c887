/*
 * Builds a checklist of every medicine in the medicine table. Quantities are prefilled from the
 * stored reorder details of one prescription: the one named by the "prescriptiondataid" extra, or
 * otherwise the last row read from reorder_detail. Ticked rows are tracked as list indexes in
 * arrPositions, which row clicks, quantity watchers and keyboard actions all update. A positive
 * quantity ticks a row, while an empty or zero quantity unticks it. On Next, checkValidation turns
 * the ticked rows into a "name~qty~~name~qty" string and hands it to MyPharmacyOptions.
 * MedicineAdapter holds the same row logic in adapter form.
 */
package com.alririx.pillmanager.conran.reorder_medication;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.conran.entity.ReorderDetail;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

/**
 * Activity used to show Reorder Prescription.
 */
public class ReOrderPrescription extends AppBaseActivity implements OnClickListener,OnTouchListener {
	/** ArrayList for medicines */
	private ArrayList<ReOrderMedicines> arrReOrderMedicines;

	/** Adapter for medicines */ 
	private MedicineAdapter adapter;
	
	/**
	 * Compared by identity in onClick and onTouch to tell the two buttons apart.
	 */
	Button btnNext, btnBack;
	/**
	 * Rows and dividers are added to this container directly in onCreate rather than through an
	 * adapter.
	 */
	LinearLayout llReOrderPrescription;
	
	/**
	 * Set in onCreate before any row is built; MedicineAdapter.getView inflates rows with it.
	 */
	LayoutInflater inflater; 

	/** ArrayList of selected position of medicine checkbox */
	private ArrayList<Integer> arrPositions = new ArrayList<Integer>();

	/** String of selected medicines */ 
	private String reOrderMedicine = "";

	/** Activity reference */ 
	private Activity mActivity;

	/** Current class name */ 
	private final String Tag = this.getClass().getName();
	/**
	 * Filled by Loaddataretailer and read by loadMedicines, so it must be loaded first for
	 * quantities to be prefilled.
	 */
	ArrayList<ReorderDetail> arrHistoryreoder = new ArrayList<ReorderDetail>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reorder_list);
		mActivity = this;
		
		inflater = LayoutInflater.from(mActivity);
		// Needs the content view already set, or the findViewById lookups inside return null.
		mappingWidgets();
		arrReOrderMedicines = new ArrayList<ReOrderMedicines>();
		arrPositions = new ArrayList<Integer>();
		String prescriptiondataid = getIntent().getExtras().getString("prescriptiondataid");
		// A non-empty id loads that prescription's rows; a missing or empty id falls back to the
		// last prescription id found in reorder_detail.
		if(prescriptiondataid !=null && !TextUtils.isEmpty(prescriptiondataid))
		{
			Loaddataretailer(prescriptiondataid);
		}
		else
		{
			Loaddataretailermultiple();
		}
		// Runs after the history load so it can match quantities, and it clears arrPositions, so
		// each row starts unticked.
		loadMedicines();
		for (int i = 0; i < arrReOrderMedicines.size(); i++) {
			final ReOrderMedicines medicines = arrReOrderMedicines.get(i);
			// The row index is captured for the listeners; it is both the index into
			// arrReOrderMedicines and the value stored in arrPositions.
			final int position = i; 
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View v = inflater.inflate(R.layout.reorder_list_row, null);
			final CheckBox chkMedicineName = (CheckBox) v.findViewById(R.id.chkMedicineName);
			TextView tvMedicineName = (TextView) v.findViewById(R.id.tvMedicineName);
			final EditText etQty = (EditText) v.findViewById(R.id.etQty);
			
			tvMedicineName.setText(medicines.name);
			v.setTag(medicines);
			// At this point arrPositions can only hold earlier rows, so the box starts unchecked;
			// the setText call below may then tick it.
			if (arrPositions != null) {
				if (arrPositions.contains(position)) {
					chkMedicineName.setChecked(true);
				} else {
					chkMedicineName.setChecked(false);
				}
			}
			
			// Toggles membership in arrPositions and forces the box to match. It is set on both
			// the row and the checkbox, so tapping either one toggles the row.
			OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (arrPositions != null) {
						if (arrPositions.contains(position)) {
							// Boxing to Integer selects remove(Object); remove(int) would remove
							// by index and drop the wrong entry.
							arrPositions.remove(Integer.valueOf(position));
							chkMedicineName.setChecked(false);
						} else {
							arrPositions.add(Integer.valueOf(position));
							chkMedicineName.setChecked(true);
						}
					}
				}
			};
			v.setOnClickListener(clickListener);	
			chkMedicineName.setOnClickListener(clickListener);

			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Keeps the model's quantity equal to the trimmed text on every edit;
					// checkValidation reads this field.
					medicines.qty  = s.toString().trim();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					String editVal = etQty.getText().toString().trim();
					if (!TextUtils.isEmpty(editVal)) {
						try {
							// For example, "05" parses to 5 and ticks the row, "0" unticks it, and
							// text that is not an int is caught here, leaving the tick state as it
							// was.
							int val = Integer.parseInt(editVal);
							if (val > 0) {
								if (arrPositions != null 
										&& !arrPositions.contains(position)) {
									arrPositions.add(Integer.valueOf(position));
									chkMedicineName.setChecked(true);
								}
							} else {
								if (arrPositions.contains(position)) {
									arrPositions.remove(Integer.valueOf(position));
									chkMedicineName.setChecked(false);
								}
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else {
						if (arrPositions.contains(position)) {
							arrPositions.remove(Integer.valueOf(position));
							chkMedicineName.setChecked(false);
						}
					}
				}
			};

			// Added before setText, so a prefilled quantity such as "3" fires the watcher and the
			// row starts ticked.
			etQty.addTextChangedListener(textWatcher);
			etQty.setText(medicines.qty);
			// Selecting everything on focus lets typing replace the old quantity.
			etQty.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						etQty.selectAll();
					}
				}
			});
			// Only the last row's keyboard shows Done; the other rows keep their default action.
			if (position >= arrReOrderMedicines.size()-1) {
				etQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			// Repeats the watcher's tick rule when Done or Next is pressed. Returning false lets
			// the default action, such as moving focus, still run.
			etQty.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if((actionId == EditorInfo.IME_ACTION_DONE) 
							|| (actionId == EditorInfo.IME_ACTION_NEXT)) {
						String editVal = etQty.getText().toString().trim();
						if (!TextUtils.isEmpty(editVal)) {
							try {
								int val = Integer.parseInt(editVal);
								if (val > 0) {
									if (arrPositions != null 
											&& !arrPositions.contains(position)) {
										arrPositions.add(Integer.valueOf(position));
										chkMedicineName.setChecked(true);
									}
								} else {
									if (arrPositions.contains(position)) {
										arrPositions.remove(Integer.valueOf(position));
										chkMedicineName.setChecked(false);
									}
								}
							} catch (NumberFormatException e) {
							}
						} else {
							if (arrPositions.contains(position)) {
								arrPositions.remove(Integer.valueOf(position));
								chkMedicineName.setChecked(false);
							}
						}
					}
					return false;
				}
			});
			llReOrderPrescription.addView(v);
			// Adds a divider between rows but not after the last one.
			if (i != arrReOrderMedicines.size()-1) {
				View devider = new View(mActivity);
				devider.setBackgroundResource(R.drawable.devider);
				llReOrderPrescription.addView(devider);
			}
		}

		if(getIntent().getBooleanExtra("fromnotification", false)) {
			// flag is inherited from AppBaseActivity and is set only when the launching intent
			// marks a notification origin.
			flag = true;
		}
		TextView tvPillMiderLbl =(TextView)findViewById(R.id.tvPillMiderLbl);
		UDF.SetTitlePostionNEffect(tvPillMiderLbl, btnBack,UDF.getTypeface(mActivity),btnNext,btnNext);

		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
	}

	//Get reorder details of a prescription from database

	private void Loaddataretailer(String prescriptiondataid)
	{
		// Appends every reorder_detail row for the id to arrHistoryreoder without clearing it
		// first. sqlEscapeString quotes the id and doubles any embedded single quotes.
		ReorderdetailHelper oSQLiteDBhelper =  new ReorderdetailHelper (this);
		oSQLiteDBhelper.open();
		String Query = "SELECT * FROM reorder_detail where Prescriptiondataid= "+DatabaseUtils.sqlEscapeString(prescriptiondataid);
		Cursor oCursor = oSQLiteDBhelper.executeQuery(Query);
		
		if (oCursor != null)
        {   
            if (oCursor.moveToFirst())
            {
                int cName = oCursor.getColumnIndex("medicinename");
                int cpretableID = oCursor.getColumnIndex("Prescriptiondataid");
                int cQuantity =oCursor.getColumnIndex("quantity");
                // Builds one ReorderDetail per row, copying name, quantity and prescription id as
                // strings.
                while (!oCursor.isAfterLast())
                {
                	ReorderDetail reoderdetail = new ReorderDetail();
                	reoderdetail.setmedicinename(oCursor.getString(cName));
                	reoderdetail.setQuantity(oCursor.getString(cQuantity));
                	reoderdetail.setprescriptiondataid(oCursor.getString(cpretableID));
                	
                	arrHistoryreoder.add(reoderdetail);
                	oCursor.moveToNext();
                }
            }   
        }
        oCursor.close();
        oSQLiteDBhelper.close();
   }

	// Loads the reorder details of the most recent prescription
	private void Loaddataretailermultiple()
	{
		// Reads every Prescriptiondataid and takes the cursor's last row. An empty table leaves
		// the id null, so nothing is loaded.
		ReorderdetailHelper oSQLiteDBhelper =  new ReorderdetailHelper (this);
		oSQLiteDBhelper.open();
		String Query1 = "SELECT Prescriptiondataid FROM reorder_detail";
		Cursor cursour =oSQLiteDBhelper.executeQuery(Query1);
		String prescriptiondataid =null;
        if (cursour != null)
        {   
            if (cursour.moveToLast())
            {
            	int cpretableID = cursour.getColumnIndex("Prescriptiondataid");
            	prescriptiondataid =(cursour.getString(cpretableID));
            }   
        }
        oSQLiteDBhelper.close();
        cursour.close();
        // Delegates to the single-prescription loader once an id is found.
        if(prescriptiondataid !=null && !TextUtils.isEmpty(prescriptiondataid))
		{
			Loaddataretailer(prescriptiondataid);
		}
   }


	@Override
	protected void onDestroy() {
		 unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	/**
	 * Binds the widgets. Buttons get both click and touch listeners, because the touch handler
	 * returns false and so does not consume the click.
	 */
	protected void mappingWidgets() {
		btnNext = (Button) findViewById(R.id.btnNext);
		btnBack = (Button) findViewById(R.id.btnBack);
		llReOrderPrescription = (LinearLayout) findViewById(R.id.llReOrderPrescription);
		
		//Click Events
		btnNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnNext.setOnTouchListener(this);
		
		// Loads the button drawables that onTouch later swaps between.
		SDcardTouseResource();

	}

	@Override
	public void onClick(View v) {
		if (v == btnNext) {
			// checkValidation both checks the selection and builds reOrderMedicine, so it must run
			// before the extra is put.
			if (checkValidation()) {
				Intent intent = new Intent(mActivity,MyPharmacyOptions.class);
				intent.putExtra("reOrderPrescription", reOrderMedicine);
				// If MyPharmacyOptions is already in the task, the activities above it are removed
				// and that instance receives the intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				UDF.setAnimation_B_T(mActivity);
			}
		} else if (v == btnBack) {
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super, so the transition animation applies to the closing activity.
		UDF.setAnimation_T_B(mActivity);
	}

	/** Method to load medicines from database */
	private void loadMedicines() {
		// Resets both lists. Clearing arrPositions drops any old selection, whose indexes would
		// otherwise point into the rebuilt list.
		if (arrReOrderMedicines == null) {
			arrReOrderMedicines = new ArrayList<ReOrderMedicines>();
		} else {
			arrReOrderMedicines.clear();
		}
		if (arrPositions == null) {
			arrPositions = new ArrayList<Integer>();
		} else {
			arrPositions.clear();
		}
		MedicineHelper medicineDataSource = null;
		medicineDataSource = new MedicineHelper(this);
		medicineDataSource.open();

		Cursor c = medicineDataSource.getMedicines();
		if (c != null) {
			if (c.moveToFirst()) {
				int column_name =c.getColumnIndex("name");
				while (!c.isAfterLast()) {
					ReOrderMedicines medicines = new ReOrderMedicines();
					medicines.name = c.getString(column_name);
					// The name match ignores case, and later history entries overwrite earlier
					// ones, so the last matching quantity wins. A medicine with no match keeps qty
					// as "".
					for (ReorderDetail iterable_element : arrHistoryreoder) 
					{
						 if(iterable_element.getmedicinename().equalsIgnoreCase(medicines.name))
						 {
							 medicines.qty = iterable_element.getQuantity();
						 }
				      }
					arrReOrderMedicines.add(medicines);
					c.moveToNext();
				}
			}
		}
		c.close();
		medicineDataSource.close();
	}
	
	/** Method to check validation; builds "name~qty" entries separated by "~~" */
	private boolean checkValidation() {
		// With nothing ticked, a dialog is shown and navigation is blocked.
		if (arrPositions == null || arrPositions.size() == 0) {
			UDF.showDialog(getString(R.string.msg_select_medicine_for_reorder), mActivity);
			return false;
		} else {
			reOrderMedicine = "";
			// Walks the rows in the order they were ticked, not list order.
			for (int i : arrPositions) {
				ReOrderMedicines medicine = arrReOrderMedicines.get(i);
				int qty = 0;
				try	{
					// A null qty counts as 0. An empty or non-numeric qty makes parseInt throw,
					// which is swallowed, so qty stays 0.
					qty	= (medicine.qty == null) ? 0 : Integer.parseInt(medicine.qty);
				} catch (Exception e) {
				}
					 
				// One ticked row with a zero quantity discards the whole string built so far and
				// stops.
				if (qty	== 0) {
					reOrderMedicine = "";
					UDF.showDialog(getString(R.string.msg_enter_qty_reorder), mActivity);
					return false;
				} else {
					// Appends "name~". The next statement strips leading zeros but keeps a lone
					// zero, so qty "007" for "Aspirin" gives "Aspirin~7~~".
					reOrderMedicine += (medicine.name + "~");
					// quantity without leading zeros
					reOrderMedicine += (medicine.qty.replaceFirst("^0+(?!$)", "")+"~"+"~");
				}
			}
		}
		if (reOrderMedicine.length() > 0) {
			// Drops the trailing "~~". For example, "A~2~~B~10~~" becomes "A~2~~B~10".
			reOrderMedicine = reOrderMedicine.substring(0, reOrderMedicine.length()-2);
		}		
		return true;
	}

	/** CLass for ReorderMedicines */
	private class ReOrderMedicines {
		/** String name */
		String name;
		
		/** String quantity */
		String qty = "";
	}

	/** Adapter for medicines list */
	private class MedicineAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return arrReOrderMedicines.size();
		}
		@Override
		public Object getItem(int position) {
			return arrReOrderMedicines.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}
		/**
		 * Each position gets its own view type, and the type count equals the row count. As a
		 * result, a recycled view passed in was built for the same position.
		 */
		@Override
		public int getItemViewType(int position) {
			return position;
		}
		@Override
		public int getViewTypeCount() {
			return getCount();
		}
		@Override
		public View getView(final int position, View v, ViewGroup arg2) {
			final ReOrderMedicines medicines = arrReOrderMedicines.get(position);
			// Inflates a new row only when no view is passed for reuse.
			if(v ==null)
				v=inflater.inflate(R.layout.reorder_list_row, null);
				
			final CheckBox chkMedicineName = (CheckBox) v.findViewById(R.id.chkMedicineName);
			TextView tvMedicineName = (TextView) v.findViewById(R.id.tvMedicineName);
			final EditText etQty = (EditText) v.findViewById(R.id.etQty);
			
			tvMedicineName.setText(medicines.name);
			// The row view is tagged with its ReOrderMedicines item.
			v.setTag(medicines);
			if (arrPositions != null) {
				if (arrPositions.contains(position)) {
					chkMedicineName.setChecked(true);
				} else {
					chkMedicineName.setChecked(false);
				}
			}
			
			// Same toggle rule as the rows built in onCreate, keyed on the adapter position.
			OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (arrPositions != null) {
						if (arrPositions.contains(position)) {
							arrPositions.remove(Integer.valueOf(position));
							chkMedicineName.setChecked(false);
						} else {
							arrPositions.add(Integer.valueOf(position));
							chkMedicineName.setChecked(true);
						}
					}
				}
			};
			v.setOnClickListener(clickListener);	
			chkMedicineName.setOnClickListener(clickListener);

			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Mirrors the trimmed text into the item's qty field on each change.
					medicines.qty  = s.toString().trim();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					String editVal = etQty.getText().toString().trim();
					if (!TextUtils.isEmpty(editVal)) {
						try {
							int val = Integer.parseInt(editVal);
							// A positive value ticks the row, and zero or negative unticks it.
							if (val > 0) {
								if (arrPositions != null 
										&& !arrPositions.contains(position)) {
									arrPositions.add(Integer.valueOf(position));
									chkMedicineName.setChecked(true);
								}
							} else {
								if (arrPositions.contains(position)) {
									arrPositions.remove(Integer.valueOf(position));
									chkMedicineName.setChecked(false);
								}
							}
						} catch (NumberFormatException e) {
						}
					} else {
						if (arrPositions.contains(position)) {
							arrPositions.remove(Integer.valueOf(position));
							chkMedicineName.setChecked(false);
						}
					}
				}
			};

			etQty.addTextChangedListener(textWatcher);
			// Setting the text after the watcher is added ticks the row when the item already has
			// a positive quantity.
			etQty.setText(medicines.qty);
			etQty.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						etQty.selectAll();
					}
				}
			});
			// Only the last position gets the Done action.
			if (position >= arrReOrderMedicines.size()-1) {
				etQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			etQty.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if((actionId == EditorInfo.IME_ACTION_DONE) 
							|| (actionId == EditorInfo.IME_ACTION_NEXT)) {
						String editVal = etQty.getText().toString().trim();
						if (!TextUtils.isEmpty(editVal)) {
							try {
								int val = Integer.parseInt(editVal);
								if (val > 0) {
									if (arrPositions != null 
											&& !arrPositions.contains(position)) {
										arrPositions.add(Integer.valueOf(position));
										chkMedicineName.setChecked(true);
									}
								} else {
									if (arrPositions.contains(position)) {
										arrPositions.remove(Integer.valueOf(position));
										chkMedicineName.setChecked(false);
									}
								}
							} catch (NumberFormatException e) {
							}
						} else {
							if (arrPositions.contains(position)) {
								arrPositions.remove(Integer.valueOf(position));
								chkMedicineName.setChecked(false);
							}
						}
					}
					// Returning false leaves the keyboard's default handling in place.
					return false;
				}
			});

		return v;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 7 is handled. A result of RESULT_OK (-1) keeps this screen open; any
		// other result finishes it with an animation.
		if (requestCode == 7)
		{
			if (resultCode == -1) {
				
			} else {
				finish();
				UDF.setAnimation(mActivity);
			}
		}
	}

	/**
	 * Loads the next and back button drawables
	 */
	private void SDcardTouseResource() 
	{
		// Index 0 holds each button's normal drawable and index 1 its pressed drawable; both
		// arrays are inherited from AppBaseActivity.
		NextDrawablearr[0]=UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1]=UDF.getDynamicDrawable("nexthover", mActivity);

		backDrawablearr[0]=UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1]=UDF.getDynamicDrawable("backhover", mActivity);

		// Both buttons start with their normal drawable.
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnNext.setBackgroundDrawable(NextDrawablearr[0]);

	}




	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// A press down shows the pressed drawable and release restores the normal one.
		if(arg0 == btnNext)
        {
            if(event.getAction() == MotionEvent.ACTION_DOWN)
                btnNext.setBackgroundDrawable(NextDrawablearr[1]);
            if(event.getAction() == MotionEvent.ACTION_UP)
            	btnNext.setBackgroundDrawable(NextDrawablearr[0]);
        }
        else if(arg0 == btnBack)
        {
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            	btnBack.setBackgroundDrawable(backDrawablearr[1]);
            if(event.getAction() == MotionEvent.ACTION_UP)
            	btnBack.setBackgroundDrawable(backDrawablearr[0]);
        }
        
		// Returning false lets the click listener still receive the tap.
		return false;
	}

}
