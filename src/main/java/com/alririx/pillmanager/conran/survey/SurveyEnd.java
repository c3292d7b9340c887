/*
 * Shows the closing message of a survey and, when the end button is pressed, records the survey as
 * ended, cancels its pending reminder service and its shown notifications, and uploads the stored
 * answers. The click handler reads the survey row and its answer rows through the database
 * helpers, then either runs the inner AsyncTask (online) or calls finishsurvey directly (offline),
 * so the home screen opens only after the upload attempt returns. The shared surveylistrecid, read
 * in onCreate, keys every database query, alarm intent and the intent passed onward. The flag
 * field links the click handler to onDestroy: leaving without ending keeps it true, so onDestroy
 * calls the after-10-minutes alert update for this survey.
 */
package com.alririx.pillmanager.conran.survey;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.HomeScreen;
import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_Detail_ListHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.conran.entity.Surveyentity;
import com.alririx.pillmanager.conran.entity.Surveylistentity;
import com.alririx.pillmanager.conran.services.SurveyNotificationService;
import com.alririx.pillmanager.conran.settings.PasscodeApp;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

/**
 * The touch listener only swaps button backgrounds, while the click listener does the work; both
 * are attached to the same two buttons.
 */
public class SurveyEnd extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

	WebView webView1;
	Button btnBack, btnEndSurvey;
	TextView tvListTitle;
	/**
	 * Stays 0 if the launching intent carries no "surveylistrecid" extra, because onCreate passes
	 * the current value as the default.
	 */
	int surveylistrecid = 0;
	/**
	 * Cleared only when the end button is pressed, which stops onDestroy from calling the survey
	 * alert update.
	 */
	Boolean flag = true;
	String TEXTStartSurvey = "<html><body>"
			+ "<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">"
			+ "Dear Research Participant" + "</br>" + "</br>"
			+ "Thank you for answering our experimental questionnaire!.</br></br>"
			+ "Don’t forget to press the &#39SUBMIT&#39 button so we can download your responses. These will be kept confidential..</br></br>"
			+ "You will soon be presented with the next batch of questions. .</br></br>"
			+ "Once the trial period is over, no more questions will be presented to you."
			+ "</div></body></html>";

	/**
	 * Uploads one finished survey off the UI thread while a progress dialog blocks the screen; the
	 * Integer parameter passed to execute is not read.
	 */
	private class AsyncTaskTestClass extends AsyncTask<Integer, Integer, Void> {
		ProgressDialog PD;
		String surveyname;
		long surveyid;
		String surveydata;

		public AsyncTaskTestClass(String surveyname, long surveyid, String surveydata) {
			this.surveyname = surveyname;
			this.surveyid = surveyid;
			this.surveydata = surveydata;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created on the UI thread here and dismissed in onPostExecute, so it
			// stays up for the whole network call.
			PD = ProgressDialog.show(SurveyEnd.this, "", getString(R.string.progressLoading));
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// The outer surveylistrecid is read directly, so it must be set before execute is
			// called, which onCreate guarantees.
			HTTPClient.SENDSURVEYTOSERVER(SurveyEnd.this, surveyname, surveyid, surveydata, surveylistrecid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			PD.dismiss();
			// Navigation happens only after the upload call returns, whatever its outcome, because
			// doInBackground reports no result.
			finishsurvey();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.surveyend);
		registerBaseActivityReceiver();
		mappingWidgets();
		// The extra falls back to the field's initial value 0 when it is absent.
		surveylistrecid = getIntent().getExtras().getInt("surveylistrecid", surveylistrecid);
		Boolean fromnotification = getIntent().getBooleanExtra("fromnotification", false);
		if (fromnotification) {
			Intent mIntent = new Intent(this, PasscodeApp.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("data", true);
			// Opened with request code 7 and "data" true when the screen was reached from a
			// notification, so the passcode screen sits in front of the survey.
			startActivityForResult(mIntent, 7);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a reminder still pending for this survey is cancelled as soon
		// as the screen is visible.
		CancelAlarm1();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		if (flag) {
			// Skipped once the end button has been pressed, because onClick sets flag to false
			// before finishing.
			UDF.updateforsettingsurveyAlertafter10min(this, surveylistrecid);
		}
	}

	/**
	 * Tries request codes 3, 4 and 5 in turn; FLAG_NO_CREATE returns null rather than creating a
	 * PendingIntent, so the chain stops at the first existing one and cancels only that one.
	 */
	private void CancelAlarm1() {
		Intent intent = new Intent(this, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid", surveylistrecid);
		PendingIntent sender = PendingIntent.getService(this, 3, intent, PendingIntent.FLAG_NO_CREATE);
		if (sender != null) {
			sender.cancel();
		} else {
			CancelAlarm2();
		}
	}

	private void CancelAlarm2() {
		Intent intent = new Intent(this, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid", surveylistrecid);
		PendingIntent sender = PendingIntent.getService(this, 4, intent, PendingIntent.FLAG_NO_CREATE);
		if (sender != null) {
			sender.cancel();
		} else {
			CancelAlarm3();
		}
	}

	private void CancelAlarm3() {
		Intent intent = new Intent(this, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid", surveylistrecid);
		PendingIntent sender = PendingIntent.getService(this, 5, intent, PendingIntent.FLAG_NO_CREATE);
		if (sender != null) {
			sender.cancel();
		} else {
			Log.d("Alarm manager", "Not exit !");
		}
	}

	private void mappingWidgets() {

		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		btnEndSurvey = (Button) findViewById(R.id.btnEndSurvey);
		webView1 = (WebView) findViewById(R.id.webView1);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnEndSurvey.setOnClickListener(this);
		btnEndSurvey.setOnTouchListener(this);
		Typeface tf = UDF.getTypeface(this);
		tvListTitle.setTypeface(tf);
		// The HTML is loaded from the string field with an empty base URL, so no external
		// resources are resolved relative to a page.
		webView1.loadDataWithBaseURL("", TEXTStartSurvey, "text/html", "UTF-8", "");

		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, tf, btnEndSurvey, null);
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnEndSurvey) {
			// Cleared first so that onDestroy, which follows finish(), does not call the alert
			// update for a survey that has ended.
			flag = false;
			Survey_ListHelper entityHelper = new Survey_ListHelper(this);
			entityHelper.open();
			entityHelper.UpdateSurveyListEndDATEID(surveylistrecid);
			Surveylistentity surveylistentity = new Surveylistentity();
			// The row is read after the end-date update, so the survey name and id passed to the
			// upload come from the updated record.
			surveylistentity = entityHelper.getSurveylistDeatil(surveylistrecid);
			entityHelper.close();
			CancelAlarm1();
			// push notifications: cancel the ones still shown for this survey
			PushNoticationHelper pushnoticationhelper = new PushNoticationHelper(this);
			pushnoticationhelper.open();
			ArrayList<Integer> NotificationID = new ArrayList<Integer>();
			Cursor mCur_Med = pushnoticationhelper.getReorderMedicines(surveylistrecid);
			if (mCur_Med != null) {
				if (mCur_Med.moveToFirst()) {
					NotificationID.clear();
					while (mCur_Med.isAfterLast() == false) {
						// Each "recid" value is used as a notification id in the cancel loop
						// below.
						NotificationID.add(mCur_Med.getInt(mCur_Med.getColumnIndex("recid")));
						mCur_Med.moveToNext();
					}
				}
				mCur_Med.close();
			}
			pushnoticationhelper.close();
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			for (int k = 0; k < NotificationID.size(); k++) {
				mNotificationManager.cancel(NotificationID.get(k));
			}
			ArrayList<Surveyentity> arraysurveydetailentity = new ArrayList<Surveyentity>();
			Survey_Detail_ListHelper surveydetailHelper = new Survey_Detail_ListHelper(this);
			surveydetailHelper.open();
			arraysurveydetailentity = surveydetailHelper.getSurveyDeatil(surveylistrecid);
			surveydetailHelper.close();
			// Stays empty when the survey has no detail rows, so an empty string is uploaded.
			String answerlist = "";
			// builds "questionID~answerID" pairs separated by commas
			for (int x = 0; x < arraysurveydetailentity.size(); x++) {
				// Each pair is prepended, which reverses the row order: rows (1,5) then (2,7) give
				// "1~5," then "2~7,1~5,".
				answerlist = arraysurveydetailentity.get(x).getQuestionID() + "~"
						+ arraysurveydetailentity.get(x).getAnswerID() + "," + answerlist;
			}
			if (answerlist.length() > 0) {
				// Strips the one trailing comma, turning "2~7,1~5," into "2~7,1~5"; the length
				// check keeps an empty string from being cut.
				answerlist = answerlist.substring(0, answerlist.length() - 1);
			}
			// network connection is available or not
			if (UDF.checkInternetConnection(this)) {
				new AsyncTaskTestClass(surveylistentity.getsurvey_name(), surveylistentity.getsurvey_id(), answerlist)
						.execute(0);

			} else {
				// no internet: finish without uploading
				finishsurvey();
			}
		}
	}

	private void finishsurvey() {
		Intent intent = new Intent(this, HomeScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The survey record id goes with the intent so the home screen can tell which survey was
		// just finished.
		intent.putExtra("surveylistrecid", surveylistrecid);
		startActivity(intent);
		finish();
		UDF.setAnimation_L_R(this);
	}

	@Override
	public void onBackPressed() {
		// The base back handling runs first, then the survey question screen is opened again for
		// the same record.
		super.onBackPressed();
		Intent intent = new Intent(this, Survey.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("surveylistrecid", surveylistrecid);
		startActivity(intent);
		finish();
		UDF.setAnimation_L_R(this);
	}

	/**
	 * Fills the inherited two-slot drawable arrays: index 0 is the resting image, index 1 the
	 * pressed image used by onTouch.
	 */
	private void SDcardTouseResource() {
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);
		NextDrawablearr[0] = UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", this);

		btnEndSurvey.setBackgroundDrawable(NextDrawablearr[0]);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		} else if (v == btnEndSurvey) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnEndSurvey.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnEndSurvey.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		// Returning false leaves the event unconsumed, so the click listener still fires after the
		// background swap.
		return false;
	}
}
