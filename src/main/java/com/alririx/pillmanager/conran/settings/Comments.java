/*
 * Lets the user edit a comment and hands it back to the caller as an activity result under the
 * COMMENT key. An incoming COMMENT extra pre-fills the field. Save returns the trimmed text with
 * RESULT_OK, while the back button or system back returns RESULT_CANCELED with no data.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.util.UDF;

public class Comments extends AppBaseActivity implements View.OnClickListener {

	Button btnSave, btnBack;
	EditText etComment;
	Activity mActivity;
	/**
	 * Key for both the incoming pre-fill extra and the returned result extra.
	 */
	public static final String COMMENT = "comment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment);
		registerBaseActivityReceiver();
		mActivity = this;

		btnSave = (Button) findViewById(R.id.btnSave);
		btnBack = (Button) findViewById(R.id.btnBack);
		etComment = (EditText) findViewById(R.id.etComment);

		btnSave.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		if (getIntent().hasExtra(Comments.COMMENT))
			etComment.setText(getIntent().getStringExtra(Comments.COMMENT));

	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		if (v == btnSave) {

			Intent i = new Intent();
			i.putExtra(Comments.COMMENT, etComment.getText().toString().trim());
			setResult(Activity.RESULT_OK, i);
			finish();
			UDF.setAnimation(mActivity);
		} else if (v == btnBack) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, since a result set
		// after finishing would not reach the caller.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
		UDF.setAnimation(mActivity);
	}
}
