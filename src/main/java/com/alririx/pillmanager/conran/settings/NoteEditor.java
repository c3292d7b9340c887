/*
 * Full-screen editor for a single note stored through NoteHelper, plus a ruled EditText view to
 * show it. onCreate reads the action extra: add mode inserts a blank placeholder row and keeps its
 * id, while edit mode loads the Parcelable note and parses its id. A TextWatcher sets isChanged.
 * Back with changes opens an OK/Cancel prompt, where OK saves and Cancel discards; back with no
 * changes finishes, deleting the row if the text is blank. Save writes the text, a derived title
 * and a timestamp by updating the row, or deletes the row when the text is blank, and touch
 * handling swaps the button images while pressed.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.NoteHelper;
import com.alririx.pillmanager.conran.entity.Note;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoteEditor extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener {
	/**
	 * Intent extra key and its two values: ACTION_ADD inserts a placeholder row at once, and
	 * ACTION_EDIT loads the Parcelable "note" extra.
	 */
	public static final String ACTION = "action";
	public static final int ACTION_ADD = 1;
	public static final int ACTION_EDIT = 2;
	private int action;
	/**
	 * Database row id of the note; it comes from the placeholder insert in add mode or is parsed
	 * from the note's string id in edit mode, and every update and delete uses it.
	 */
	long noteId;
	EditText mText;
	Button btnBack, btnSave;
	Note note;
	/**
	 * Set by any text edit; decides whether back shows the save prompt or finishes directly.
	 */
	private boolean isChanged = false;
	Activity mActivity;

	/**
	 * EditText that draws a light grey rule under each line of text.
	 */
	public static class LinedEditText extends EditText {
		private Rect mRect = new Rect();
		private Paint mPaint = new Paint();

		public LinedEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.mPaint.setStyle(Paint.Style.STROKE);
			this.mPaint.setColor(Color.parseColor("#E0E0E0"));

		}

		/**
		 * Only forwards to the superclass; onCreate calls it with 1 px added and a 1.3 multiplier.
		 */
		public void setLineSpacing(float add, float mult) {
			super.setLineSpacing(add, mult);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int count = getLineCount();
			Rect r = this.mRect;
			Paint paint = this.mPaint;
			for (int i = 0; i < count; i++) {
				// getLineBounds fills r with the line's box and returns its baseline, and the rule
				// sits 4 px below that; only lines that hold text get a rule, so the area below a
				// short note stays blank.
				int baseline = getLineBounds(i, r);
				canvas.drawLine(r.left, baseline + 4, r.right, baseline + 4,
						paint);
				
			}

			// The rules are drawn before the superclass call so the text paints over them.
			super.onDraw(canvas);
		}
	}
	
	 TextWatcher textWatcher = new TextWatcher() {
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start,
	                int count, int after) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        	isChanged=true;
	        }
	    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note_editor);
		mActivity = this;
		mappingWidgets();
		registerBaseActivityReceiver();
		mText.setLineSpacing(1.0f, 1.3f);
		// Without this extra, action stays 0, so neither branch below runs and note stays null;
		// the save path creates a Note when it finds null, and noteId stays 0.
		if (getIntent().hasExtra(ACTION)) {
			action = getIntent().getIntExtra(ACTION, ACTION_ADD);
		}
		
		if (action == ACTION_EDIT) {
			if (getIntent().hasExtra("note")) {
				note = getIntent().getParcelableExtra("note");
				if(note!=null){
					// The note id is kept as a string, so a non-numeric id makes Long.parseLong
					// throw here.
					noteId=Long.parseLong(note.getId());
				mText.setText(note.getNote());
				}else{
					note= new Note();
				}
			}else{
				note= new Note();
			}
		} else if (action == ACTION_ADD) {
			// Add mode inserts an empty row at once so that save can always update by noteId; back
			// or cancel with no text deletes that row again.
			note = new Note();
			note.setNote("");
			note.setTitle("");
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			String sDate = dateFormat.format(date);
			note.setLastUpdateDate(sDate);
			note.setCreatedDate(sDate);
			NoteHelper helper = new NoteHelper(mActivity);
			helper.open();
			// These are the values written for the placeholder; save later sets sync to "U".
			note.setId("0");
			note.setSync("N");
			noteId = helper.addNote(note);
			helper.close();
			
			
		}
		
		// Reset after loading, because setText in edit mode fires the watcher and would otherwise
		// mark an untouched note as changed.
		isChanged=false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	};

	private void mappingWidgets() {
		mText = (EditText) findViewById(R.id.note);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		
		btnSave.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSave.setOnTouchListener(this);
		btnBack.setOnTouchListener(this);
		
		SDcardTouseResource();
		mText.addTextChangedListener(textWatcher);
		
	}

	@Override
	public void onBackPressed() {
		// Routes the hardware back key through the same save or discard logic as the on-screen
		// back button.
		btnBack.performClick();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {

			if (isChanged) {
				showDialogokandcancel(getString(R.string.msg_press_ok_to_save_changes),mActivity);

			} else {

				// Unchanged but blank text removes the row, so an abandoned new note leaves
				// nothing behind; in edit mode this also deletes a note whose text is blank.
				if (mText.getText().toString().trim().length() == 0) {
					NoteHelper helper = new NoteHelper(mActivity);
					helper.open();
					helper.deleteNote(String.valueOf(noteId));
					helper.close();
				}
				finish();
				UDF.setAnimation_T_B(mActivity);
			}

		}

		else if (v == btnSave) {
			// Saving blank text deletes the note instead of storing an empty one, in both modes.
			if (mText.getText().toString().trim().length() == 0) {
				NoteHelper helper = new NoteHelper(mActivity);
				helper.open();
				helper.deleteNote(String.valueOf(noteId));
				helper.close();
				finish();
				UDF.setAnimation_T_B(mActivity);
				
			} else {
				
				String text = mText.getText().toString();
				int length = mText.getText().length();
				// The title is the first 30 characters, cut back to the last space when the text
				// is longer. For example, "Buy milk and bread before the shop closes" (41 chars)
				// gives the prefix "Buy milk and bread before the ", whose last space is at index
				// 29, so the title becomes "Buy milk and bread before the". A prefix with no space
				// after index 0 is kept whole.
				String title = text.substring(0, Math.min(30, length));
				
				if (length > 30) {
					int lastSpace = title.lastIndexOf(' ');
					if (lastSpace > 0) {
						title = title.substring(0, lastSpace);
					}
				}

				// Covers the case where no action extra was given and onCreate never created a
				// note.
				if (note == null) {
					note = new Note();
				}
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String sDate = dateFormat.format(date);
				
				note.setNote(text);
				note.setTitle(title);
				note.setLastUpdateDate(sDate);
				note.setSync("U");
				
				NoteHelper helper = new NoteHelper(mActivity);
				helper.open();
				// Always an update by noteId; the add path relies on the row inserted in onCreate.
				helper.updateNote(note,String.valueOf(noteId));
				helper.close();
				
				if (action == ACTION_ADD)
					UDF.showToast(mActivity,getString(R.string.msg_note_added));
				else
					UDF.showToast(mActivity,getString(R.string.msg_note_updated));

				finish();

				UDF.setAnimation_T_B(mActivity);
			}
		}
	}

	/**
	 * Shown on back when the text changed: OK saves through btnSave, and Cancel discards and
	 * finishes.
	 */
	public void showDialogokandcancel(String msg, Activity context) {
		final Dialog lDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);

		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(context.getString(R.string.app_name));
		ititle.setTypeface(UDF.getTypeface(context));

		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(context));

		Button ok = (Button) lDialog.findViewById(R.id.ok);
		Button cancel = (Button) lDialog.findViewById(R.id.cancel);

		ok.setText(getString(R.string.label_ok));
		ok.setTypeface(UDF.getTypeface(context));
		
		cancel.setTypeface(UDF.getTypeface(context));
		cancel.setText(getString(R.string.label_cancel));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				// Only discard the placeholder note created for a new note; an edited note is kept
				if (action != ACTION_EDIT) {
					NoteHelper helper = new NoteHelper(mActivity);
					helper.open();
					helper.deleteNote(String.valueOf(noteId));
					helper.close();
				}
				finish();
				UDF.setAnimation_T_B(mActivity);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				// Reuses the whole save path, including blank-text deletion, the toast and
				// finishing.
				btnSave.performClick();
			}
		});
		lDialog.show();
	}
	
	/**
	 * Loads the normal (index 0) and pressed (index 1) images for both buttons by name and applies
	 * the normal ones; onTouch swaps between them.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", this);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);

		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);

	}
	
	// OnTouch method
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

		// Returning false lets the touch go on to the click listener, so swapping the image does
		// not block onClick.
		return false;
	}

}
