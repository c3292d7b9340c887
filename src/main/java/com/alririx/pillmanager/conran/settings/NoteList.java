/*
 * Shows the saved notes in a list and lets the user open, add or delete them. Notes are read
 * through NoteHelper into arrNotes on every onResume. Both adapters read that field directly, so
 * replacing the list and calling notifyDataSetChanged is enough to refresh them. The add button,
 * the list footer and a row tap all start NoteEditor. Delete mode swaps in a checkbox adapter that
 * collects note ids, and both Done and Cancel end by restarting this activity to return to
 * browsing.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.NoteHelper;
import com.alririx.pillmanager.conran.entity.Note;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

public class NoteList extends AppBaseActivity implements OnClickListener,
		OnTouchListener {
	Activity mActivity;
	ListView lvNotes;
	NoteAdapter adapter;
	View footer;
	Button btnBack, btnAdd,
			btnDelete, btnDoneDeletion, btnCancelDeletion;
	/**
	 * Replaced by loadNotes on every onResume; both adapters always index into whatever list this
	 * field holds at that moment.
	 */
	ArrayList<Note> arrNotes;
	RelativeLayout layBottomInfo;
	LinearLayout ll_view0111;
	/**
	 * Ids of the notes ticked in delete mode, taken from each checkbox tag and passed whole to
	 * NoteHelper.deleteSelectedNotes.
	 */
	private ArrayList<String> arrSelectedNotes;
	/** The adapter shown in delete mode, or null while browsing. */
	private NoteDeleteAdapter deleteAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notelist);
		mActivity = this;
		mappingWidgets();
		registerBaseActivityReceiver();
		addFooterView();
		// The empty list lets getCount return 0 when the adapter is attached, before onResume
		// loads real rows.
		arrNotes = new ArrayList<Note>();
		adapter = new NoteAdapter();
		lvNotes.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		lvNotes = (ListView) findViewById(R.id.lvNotes);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		layBottomInfo = (RelativeLayout) findViewById(R.id.layBottomInfo);
		btnDoneDeletion = (Button) findViewById(R.id.btnDoneDeletion);
		btnCancelDeletion = (Button) findViewById(R.id.btnCancelDeletion);
		btnAdd.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// The touch listener only swaps the pressed and normal images and returns false, so the
		// click listener still runs onBackPressed.
		btnBack.setOnTouchListener(this);
		btnCancelDeletion.setOnClickListener(this);
		btnDoneDeletion.setOnClickListener(this);
		// Must run after btnBack is looked up, because it sets that button's background.
		SDcardTouseResource();
		ll_view0111 = (LinearLayout) findViewById(R.id.ll_view0111);
	}

	private void addFooterView() {
		footer = getLayoutInflater().inflate(R.layout.add_medicine_footer, null);
		footer.setFocusable(true);
		footer.setClickable(true);
		((TextView) footer.findViewById(R.id.tvMedicationName))
				.setTextColor(Color.BLACK);
		footer.setPadding(10, 10, 10, 10);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, NoteEditor.class);
				intent.putExtra("action", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				UDF.setAnimation_B_T(mActivity);
			}
		});
		// Called from onCreate before lvNotes.setAdapter; older Android versions only accept
		// footers added before an adapter is set.
		lvNotes.addFooterView(footer);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack)
			onBackPressed();
		else if (v == btnAdd) {
			Intent intent = new Intent(mActivity, NoteEditor.class);
			intent.putExtra("action", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		} else if (v == btnDelete) {
			// Delete mode is entered only when there is at least one note; otherwise the click
			// does nothing.
			if (arrNotes != null && arrNotes.size() > 0) {
				// When Delete button clicked-
				btnAdd.setEnabled(false);
				btnDelete.setEnabled(false);
				ll_view0111.setVisibility(View.GONE);
				layBottomInfo.setVisibility(View.VISIBLE);
				lvNotes.removeFooterView(footer);
				// set layout for deletion
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// The list is stretched between the title bar and the bottom bar so its last rows
				// are not covered by Done and Cancel.
				params.addRule(RelativeLayout.BELOW, findViewById(R.id.rlTitle)
						.getId());
				params.addRule(RelativeLayout.ABOVE, layBottomInfo.getId());
				lvNotes.setLayoutParams(params);
				// A non-null deleteAdapter marks delete mode for onResume, which then keeps the
				// add and delete buttons disabled.
				deleteAdapter = new NoteDeleteAdapter();
				lvNotes.setAdapter(deleteAdapter);
			}
		} else if (v == btnDoneDeletion) {
			// Example: with two boxes ticked, both ids are deleted in one call. The activity then
			// restarts itself with no transition, which reloads the list and returns to browsing.
			// With nothing ticked, a dialog asks for a selection and delete mode stays.
			if (arrSelectedNotes != null && arrSelectedNotes.size() != 0) {
				NoteHelper helper = new NoteHelper(mActivity);
				helper.open();
				helper.deleteSelectedNotes(arrSelectedNotes);
				helper.close();
				finish();
				startActivity(new Intent(this, NoteList.class));
				overridePendingTransition(0, 0);
			} else
				UDF.showDialog(
						getString(R.string.msg_select_note_to_delete),
						mActivity);
		} else if (v == btnCancelDeletion) {
			// Cancelling drops the selection by recreating the activity instead of restoring the
			// layout, footer and adapter by hand.
			finish();
			startActivity(new Intent(this, NoteList.class));
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up notes added or changed in NoteEditor when the user returns.
		loadNotes();
		adapter.notifyDataSetChanged();
		if (deleteAdapter != null)
			deleteAdapter.notifyDataSetChanged();
		// Delete stays visible in both branches. It is greyed and disabled when there are no
		// notes, and with notes it is enabled only outside delete mode.
		btnAdd.setEnabled(deleteAdapter == null);
		if (arrNotes != null && arrNotes.size() > 0) {
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setTextColor(getResources().getColor(R.color.dark_gray));
			btnAdd.setEnabled(deleteAdapter == null);
			btnDelete.setEnabled(deleteAdapter == null);
		} else {
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setTextColor(getResources().getColor(
					R.color.disable_text));
			btnDelete.setEnabled(false);
		}
	}

	private void loadNotes() {
		NoteHelper helper = new NoteHelper(mActivity);
		helper.open();
		arrNotes = helper.getNotes();
		helper.close();
	}

	/**
	 * Index 0 is the normal back image and index 1 the pressed one; onTouch swaps between them.
	 */
	private void SDcardTouseResource() {
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
	}

	private class NoteAdapter extends BaseAdapter {

		LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			return arrNotes.size();
		}

		@Override
		public Object getItem(int position) {
			return arrNotes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			final Note note = arrNotes.get(position);
			// Rows may be recycled, but the text and click listener are set again on each call, so
			// a reused row opens the note now at its position.
			if (v == null) {
				v = inflater.inflate(R.layout.note_display_row, null);
			}
			TextView tvMedicationName = (TextView) v
					.findViewById(R.id.tvMedicationName);
			tvMedicationName.setTextColor(Color.BLACK);
			tvMedicationName.setText(note.getTitle());
			v.setPadding(10, 10, 10, 10);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, NoteEditor.class);
					intent.putExtra("action", 2);
					// Unlike the add paths, which send action 1 alone, editing sends action 2
					// together with the tapped Note.
					intent.putExtra("note", note);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					UDF.setAnimation_B_T(mActivity);
				}
			});
			return v;
		}

	}

	private class NoteDeleteAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();

		/**
		 * The selection list is only created when none exists yet, so ticks already made are kept
		 * if another delete adapter is built.
		 */
		public NoteDeleteAdapter() {
			if (arrSelectedNotes == null) {
				arrSelectedNotes = new ArrayList<String>();
				arrSelectedNotes.clear();
			}
		}

		@Override
		public int getCount() {
			return arrNotes.size();
		}

		@Override
		public Object getItem(int position) {
			return arrNotes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.medication_row_delete_mode, null);
			}
			convertView.setPadding(10, 10, 10, 10);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cbMedicationName);
			viewHolder.checkBox.setButtonDrawable(getResources().getDrawable(
					R.drawable.radiobutton_style));
			// The id is read from the checkbox tag at click time, so it matches the row's current
			// note even after recycling. Each click toggles that id in the selection and redraws
			// the list.
			viewHolder.checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String noteId = (String) v.getTag();
					if (arrSelectedNotes.contains(noteId)) {
						arrSelectedNotes.remove(noteId);
					} else {
						arrSelectedNotes.add(noteId);
					}
					System.out.println("Selected items :: "
							+ arrSelectedNotes.toString());
					notifyDataSetChanged();
				}
			});
			viewHolder.checkBox.setText(arrNotes.get(position).getTitle());
			// The checked state comes from the selection list rather than from the recycled view,
			// so scrolling never shows a stale tick.
			viewHolder.checkBox.setChecked(arrSelectedNotes.contains(arrNotes
					.get(position).getId()));
			convertView.setTag(viewHolder);
			viewHolder.checkBox.setTag(arrNotes.get(position).getId());
			return convertView;
		}
	}

	class ViewHolder {
		String id;
		CheckBox checkBox;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnBack) {
			// 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP: the pressed image shows on touch
			// down and the normal image returns on release.
			if (event.getAction() == 0) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == 1) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}

}
