/*
 * Shows the survey introduction text and, when the start button is pressed, records the start of
 * the survey and opens the question screen. It reuses the end-screen layout, changing the title
 * and button text in mappingWidgets. The survey record id comes from the launching intent and is
 * passed on to the question screen. A launch from a notification first puts the passcode screen in
 * front. Touch events swap the button images, while click events navigate.
 */
package com.alririx.pillmanager.conran.survey;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.conran.entity.Surveyentity;
import com.alririx.pillmanager.conran.settings.PasscodeApp;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

public class SurveyWelcome extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

	WebView webView1;
	Button btnBack, btnEndSurvey;
	TextView tvListTitle;
	int surveylistrecid = 0;
	Boolean Flag = true;
	ArrayList<Surveyentity> arraysurveydetailentity = new ArrayList<Surveyentity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The end-screen layout is reused here, so its widget ids apply, and the title and button
		// label are replaced in mappingWidgets.
		setContentView(R.layout.surveyend);
		registerBaseActivityReceiver();
		mappingWidgets();
		// Defaults to 0 when the extra is missing, and that value is then used for the start-date
		// update.
		surveylistrecid = getIntent().getExtras().getInt("surveylistrecid", 0);
		Boolean fromnotification = getIntent().getBooleanExtra("fromnotification", false);
		if (fromnotification) {
			Intent mIntent = new Intent(this, PasscodeApp.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("data", true);
			// Request code 7 and the "data" extra match the passcode launch in the end screen, so
			// a notification launch behaves the same in both screens.
			startActivityForResult(mIntent, 7);
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is removed before the base class is destroyed,
		// pairing each register with one unregister.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	String TEXTStartSurvey = "<html><body>"
			+ "<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">"
			+ "Dear Research Participant" + "</br>"
			+ "</br>"
			+ "Welcome to our experimental questionnaire! We’d like you to complete it at least once during your trial period with the breast cancer medication app.</br></br>"
			+ "There are 21 questions in total. You will be presented with a short series of questions, in  batches, until you have completed all 21. You need to do the whole lot within two days. "
			+ "Because we want to run a simple check on the questionnaire, we will then send you the same questions, but batched up in a different order. Don’t worry about this – it doesn’t matter if you change your answer on the second or later occasions. Just answer the questions according to how you feel at the time, following the same procedure as before.</br></br>"
			+ "Once you have started the questionnaire, please try to reach the end of it within 24 hours.  If you decide to leave the questionnaire without reaching the end, you will be prompted at least three more times to complete it. Each time, the app will take you back to the question you left from.</br></br>"
			+ "Please respond to each question without dwelling upon it – it is your first reaction that matters. That way, the whole questionnaire should only take a few minutes.  There are no &#39right&#39 or &#39wrong&#39 answers – the purpose of the questionnaire is to measure how you feel about your medication.</br></br>"
			+ "Thank you." + "</div></body></html>";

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
		tvListTitle.setText(getResources().getString(R.string.title_welcome));
		// The shared layout's end button becomes the start button here, so the click handler
		// treats btnEndSurvey as the start action.
		btnEndSurvey.setText(getResources().getString(R.string.label_startsurvey));

		webView1.loadDataWithBaseURL("", TEXTStartSurvey, "text/html", "UTF-8", "");

		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, tf, btnEndSurvey, null);
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnEndSurvey) {
			Survey_ListHelper entityHelper = new Survey_ListHelper(this);
			entityHelper.open();
			// The start date is written before the question screen opens, so Survey reads a row
			// already marked as started.
			entityHelper.UpdateSurveyListStartDATEID(surveylistrecid);
			entityHelper.close();
			Intent intent = new Intent(this, Survey.class);
			// CLEAR_TOP removes any activities above an existing Survey instance, so the question
			// screen is not stacked twice.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("surveylistrecid", surveylistrecid);
			startActivity(intent);
			finish();
			// Right-to-left animation marks forward navigation; the back handler below uses
			// left-to-right.
			UDF.setAnimation_R_L(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_L_R(this);
	}

	/**
	 * Loads the resting (index 0) and pressed (index 1) images into the inherited arrays that
	 * onTouch switches between.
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
		// The event is left unconsumed so the click listener still starts the survey or goes back.
		return false;
	}
}
