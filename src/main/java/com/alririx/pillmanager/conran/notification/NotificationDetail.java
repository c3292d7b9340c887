/*
 * Shows one push notification handed over by the previous screen and lets the user go back or
 * start a survey from it. onCreate reads a serialized PushNotificationDetail from the "objclass"
 * extra, copies its message, date and status into three text views, and shows the survey button
 * only when the prescription id is -2. A survey tap asks Survey_ListHelper for a survey list
 * record id derived from the notification's record id, then opens SurveyWelcome or Survey, or
 * shows a dialog. onTouch swaps button drawables between pressed and normal while onClick performs
 * the action.
 */
package com.alririx.pillmanager.conran.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.BottomBar;
import com.alririx.pillmanager.conran.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.conran.entity.PushNotificationDetail;
import com.alririx.pillmanager.conran.survey.Survey;
import com.alririx.pillmanager.conran.survey.SurveyWelcome;
import com.alririx.pillmanager.conran.util.UDF;

/**
 * Builds on BottomBar, whose mappingWidgets, onClick, btnMore and the backDrawablearr and
 * NextDrawablearr arrays this activity overrides or reuses.
 */
public class NotificationDetail extends BottomBar implements View.OnClickListener {
	NotificationDetail mActivity;
	TextView Txt_message, Txt_Senddate, Txt_Status;
	Button btntakesurvey, BtnBack;
	int KeyID;
	String SPharmancyMessage = "", SSenddate = "", SStatus = "";
	/**
	 * Replaced in onCreate by the deserialized extra; the empty instance is only what exists
	 * before that assignment.
	 */
	PushNotificationDetail pushnotificationdetaildetail = new PushNotificationDetail();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pushnotificationdetail);

		mActivity = this;

		// Must run before Fill_reterivedataonview, because filling writes into the text views
		// looked up here.
		mappingWidgets();

		// get params from last screen
		pushnotificationdetaildetail = (PushNotificationDetail) getIntent()
				.getSerializableExtra("objclass");
		// The caller has to put a PushNotificationDetail under "objclass"; the getters below are
		// called on whatever that extra returns.
		Fill_reterivedataonview();
		// a prescription id of -2 marks a notification that offers a survey
		if (pushnotificationdetaildetail.getPush_prescriptiondataid() == -2) {
			btntakesurvey.setVisibility(View.VISIBLE);
		} else {
			btntakesurvey.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the base activity's broadcast receiver before the superclass finishes tearing
		// the activity down.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void Fill_reterivedataonview() {
		Txt_message.setText(pushnotificationdetaildetail.getPush_Message());
		Txt_Senddate.setText(pushnotificationdetaildetail.getPush_Date());
		Txt_Status.setText(pushnotificationdetaildetail.getPush_Status());
	}

	@Override
	protected void mappingWidgets() {
		// The superclass call comes first so bottom bar widgets such as btnMore exist before
		// btnMore is hidden below.
		super.mappingWidgets();
		BtnBack = (Button) findViewById(R.id.btnpushBack);
		Txt_message = (TextView) findViewById(R.id.Textpushnoti_pmsg);
		Txt_Senddate = (TextView) findViewById(R.id.Textpushnoti_senddate);
		Txt_Status = (TextView) findViewById(R.id.Textpushnoti_status);
		btntakesurvey = (Button) findViewById(R.id.btntakesurvey);

		btnMore.setVisibility(View.GONE);
		BtnBack.setOnTouchListener(this);
		BtnBack.setOnClickListener(this);
		btntakesurvey.setOnClickListener(this);
		btntakesurvey.setOnTouchListener(this);
		// Runs last because it sets backgrounds on both buttons, which must already be looked up.
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		 // Lets the bottom bar handle its own buttons before this activity checks for back or
		 // survey.
		 super.onClick(v);
		if (BtnBack == v) {
			finish();
			UDF.setAnimation_T_B(mActivity);
		} else if (btntakesurvey == v) {

			Survey_ListHelper listhelper = new Survey_ListHelper(mActivity);
			listhelper.open();
			// When the no-argument check fails, no survey is started and the "not available"
			// dialog is shown instead.
			if (listhelper.Checkwecomesreensurvetlistid()) {

				// The record id is stored as a string and parsed to int here; a result of 0 leads
				// to the "already completed" dialog.
				int surveylistrecid = (int) listhelper
						.retrivesurvetlistid(Integer
								.parseInt(pushnotificationdetaildetail
										.getReID()));
				if (surveylistrecid != 0) {
					Intent intent;
					// The overload taking the id decides the entry screen: true opens
					// SurveyWelcome, false goes straight to Survey.
					if (listhelper
							.Checkwecomesreensurvetlistid(surveylistrecid)) {
						intent = new Intent(mActivity, SurveyWelcome.class);
					} else {
						intent = new Intent(mActivity, Survey.class);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("surveylistrecid", surveylistrecid);
					startActivity(intent);
					finish();
					UDF.setAnimation_R_L(mActivity);
				} else {
					UDF.showDialog(getResources().getString(
							R.string.msg_survey_already_completed), mActivity);
				}
			} else {
				UDF.showDialog(getResources().getString(
						R.string.msg_survey_can_not_available), mActivity);
			}
			// Closed on every path through the branches above, after the dialog or navigation has
			// been started.
			listhelper.close();

		}

	}

	/**
	 * Index 0 of each array holds the normal drawable and index 1 the pressed one; onTouch
	 * switches between them.
	 */
	private void SDcardTouseResource() {
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		NextDrawablearr[0] = UDF.getDynamicDrawable("imgbtnbluebloodpressureactive",mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("imgbtnbluebloodpressurehover",mActivity);
		btntakesurvey.setBackgroundDrawable(NextDrawablearr[0]);
		BtnBack.setBackgroundDrawable(backDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == BtnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				BtnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				BtnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		} else if (btntakesurvey == v) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btntakesurvey.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btntakesurvey.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}

		// Returning false leaves the touch unconsumed, so the click listener still receives the
		// tap after the drawable swap.
		return false;

	}
}
