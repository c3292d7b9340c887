/*
 * Activity screen where the user types or picks a medicine name and hands it back to the calling
 * screen as a result. A "medName" extra from the caller prefills the text field. Once the field
 * holds more than two characters, each edit queries MedicationNamesHelper and replaces the shared
 * arrMedicineNames list, which the inner adapter reads to draw the suggestions. Save returns the
 * typed name with RESULT_OK, a row click returns that row's name, and back finishes without
 * setting a result.
 */
package com.alririx.pillmanager.conran.medication_reminders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper2.MedicationNamesHelper;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

public class SelectMedicineName extends AppBaseActivity implements
		OnClickListener, OnTouchListener {

	ListView lvMedicines;

	ArrayList<String> arrMedicineNames;

	Button btnBack, btnSave;
	EditText etMedicineName;

	private MedicineAdapter adapter;
	/**
	 * The same key names the incoming prefill extra and the outgoing result extra, so callers
	 * write and read one key.
	 */
	public static final String MEDNAME = "medName";

	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.medicine_list);

		activity = this;
		arrMedicineNames = new ArrayList<String>();
		mappingWidgets();

		adapter = new MedicineAdapter();
		lvMedicines.setAdapter(adapter);

		lvMedicines.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Skips the lookup when no suggestions are loaded; position indexes the same list
				// the adapter draws from.
				if (arrMedicineNames.size() > 0) {

					etMedicineName.setText(arrMedicineNames.get(position));
					// Putting the selection at the text length leaves the cursor after the name,
					// e.g. "Aspirin" puts it at 7. The setText call also triggers
					// afterTextChanged, which re-queries with the chosen name when it is longer
					// than two characters.
					int lastPosition = etMedicineName.length();
					Editable etext = etMedicineName.getText();
					Selection.setSelection(etext, lastPosition);
				}

			}
		});

		// Null when the caller passes no extra, and the field then starts empty.
		String strMedicineName = getIntent().getStringExtra(MEDNAME);
		if (strMedicineName != null) {
			etMedicineName.setText(strMedicineName);
		}

		etMedicineName.requestFocus();
		// The keyboard request runs 200 ms later, after onCreate has returned, and only if the
		// input service is available.
		etMedicineName.postDelayed(new Runnable() {

			@Override
			public void run() {

				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (keyboard != null)
					keyboard.showSoftInput(etMedicineName, 0);

			}
		}, 200);
		
		// Register the receiver
				registerBaseActivityReceiver();

	}

	@Override
	protected void onDestroy() {
		
		// Un-Register the receiver.
				unRegisterBaseActivityReceiver();
				
		// Unregistering here pairs with the registration in onCreate, before the base class tears
		// down.
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The flag value 1 is InputMethodManager.HIDE_IMPLICIT_ONLY, so the keyboard is hidden
		// only if it was not forced open.
		InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (keyboard != null)
			keyboard.hideSoftInputFromWindow(etMedicineName.getWindowToken(), 1);

	}

	/**
	 * Maps the widgets of the layout to fields and sets up their listeners
	 */
	private void mappingWidgets() {

		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		etMedicineName = (EditText) findViewById(R.id.etpostcodesearch);
		lvMedicines = (ListView) findViewById(R.id.lvMedicines);

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		// Must run after the buttons are found above, because it sets their backgrounds.
		SDcardTouseResource();

		etMedicineName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Lookups start at three characters: "as" keeps the previous suggestions, while
				// "asp" queries. Shortening the text below three leaves the old list in place.
				if (s.length() > 2) {

					MedicationNamesHelper helper = new MedicationNamesHelper(
							activity);
					helper.open();
					// The field is given a new list rather than the old one being filled. The
					// adapter reads the field on every call, so notifyDataSetChanged then shows
					// the new results. A helper is opened and closed on each qualifying edit.
					arrMedicineNames = helper.getMedicineNames(etMedicineName
							.getText().toString().trim());
					helper.close();

					adapter.notifyDataSetChanged();

				}

			}
		});

		final TextView tvmedicnelabelmsg = (TextView) findViewById(R.id.tvmedicnelabelmsg);
		tvmedicnelabelmsg.setTypeface(UDF.getTypeface(activity));
	}

	/*
	 * Handles clicks on the back and save buttons: back closes the screen,
	 * save returns the entered medicine name once it is valid.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else if (v == btnSave) {
			// Only a non-blank name is returned, and it is sent untrimmed, exactly as typed.
			if (checkValidations()) {

				Intent intent = new Intent();
				intent.putExtra(MEDNAME, etMedicineName.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		}
	}

	/**
	 * This method is used to check the validations for Edittext fields
	 * 
	 * @return true when all validations get passed otherwise false when any of
	 *         the validation get failed
	 */
	private boolean checkValidations() {
		boolean flag = true;

		// Whitespace-only input counts as empty: the error dialog is shown and the screen stays
		// open.
		if (etMedicineName.getText().toString().trim().length() == 0) {
			UDF.showDialog(getString(R.string.error_enter_medicine_name),
					activity);
			flag = false;
		}

		return flag;

	}

	/*
	 * Loads the button drawables through UDF and sets the normal state
	 * drawables on the buttons
	 */
	private void SDcardTouseResource() {

		// Index 0 holds the normal image and index 1 the pressed image, and onTouch switches
		// between them.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", activity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", activity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", activity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", activity);

		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/*
	 * Replaces the default touch effect: on action down the pressed image is
	 * shown, on action up the normal image is restored. Always returns false.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (view == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (view == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}

		// Returning false leaves the event unconsumed, so the normal click handling still reaches
		// onClick.
		return false;
	}

	private class MedicineAdapter extends BaseAdapter {

		/**
		 * The inflater is taken from the activity once, when the adapter is created.
		 */
		LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			return arrMedicineNames.size();
		}

		@Override
		public Object getItem(int position) {
			return arrMedicineNames.get(position);

		}

		@Override
		public long getItemId(int position) {

			// The row id is simply its position in the current list.
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The name is captured as final so the row's listener returns this row's name even
			// after the list is replaced.
			final String strMedicineName = arrMedicineNames.get(position);

			if (convertView == null) {
				// A recycled row is reused and only refilled; a new row is inflated only when none
				// is supplied.
				convertView = inflater.inflate(R.layout.service_row, null);
			}
			TextView tvMedicineName = (TextView) convertView
					.findViewById(R.id.tvServiceName);
			tvMedicineName.setText(strMedicineName);

			// A row click returns its name with RESULT_OK straight away, like save but without the
			// blank-name check.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.putExtra(MEDNAME, strMedicineName);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);

				}
			});

			return convertView;
		}

	}
}
