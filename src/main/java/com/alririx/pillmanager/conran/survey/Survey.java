/*
 * Runs one stored survey as a sequence of question pages, reading and saving progress through the
 * survey database helpers. onCreate reads the survey record id, binds the widgets and either
 * leaves at once or calls Createsurveymethod. That method loads the detail rows, picks the row
 * whose current-position flag is 1, shows its question and builds the answer radio buttons. Radio
 * clicks save the chosen answer ID into the row and the database; Next and Prev move the position
 * flag from row to row, and Next past the last row opens SurveyEnd. Leaving early asks for
 * confirmation and then returns to PushNotification.
 */
package com.alririx.pillmanager.conran.survey;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_Answer_ListHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_Detail_ListHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_Question_ListHelper;
import com.alririx.pillmanager.conran.entity.SurveyAnswerentity;
import com.alririx.pillmanager.conran.entity.SurveyQuestionentity;
import com.alririx.pillmanager.conran.entity.Surveyentity;
import com.alririx.pillmanager.conran.notification.PushNotification;
import com.alririx.pillmanager.conran.services.SurveyNotificationService;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Survey extends AppBaseActivity implements OnClickListener, OnTouchListener
{
	public static String SURVEY_ALARM="surveyalarm";
	public static Boolean SUVERY_ALARM_STATUS=false;
	
	TextView tvSubHeader,text_questionscreen;
	Button btnsurveyNext,btnsurveyPrev,btnHome;
	Survey parentActivity;
	RadioGroup rg_answerscreen;
	/**
	 * Id of the survey list record that every helper query here is keyed by. It comes from the
	 * launching intent and is passed on to SurveyEnd and to the notification service intents.
	 */
	int surveylistrecid;
	/**
	 * One entry per question page, in the order the detail helper returns them; each holds a
	 * question ID, a chosen answer ID (0 means none yet) and a current-position flag.
	 */
	ArrayList<Surveyentity>  arraysurveydetailentity	=new ArrayList<Surveyentity>();
	ArrayList<SurveyQuestionentity> arraysurveyQuestionentity		=new ArrayList<SurveyQuestionentity>();
	ArrayList<SurveyAnswerentity> arrayAnswerentity				=new ArrayList<SurveyAnswerentity>();
	protected Drawable[] HomeDrawablearr = new Drawable[2];
	TextView textcurrentpagenumber;
	/**
	 * Index into arraysurveydetailentity of the page on screen. Next, Prev and the radio click
	 * handlers all read it.
	 */
	int currentpostion=0;
	/**
	 * When true, onBackPressed leaves directly instead of asking for confirmation; it is set only
	 * in onCreate.
	 */
	boolean Flagback=false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.survey);
		parentActivity	=this;
		Intent localIntent = getIntent();
		// The launching intent must carry extras, since getExtras() is used directly; a missing
		// key gives id 0.
		surveylistrecid	=localIntent.getExtras().getInt("surveylistrecid",0);
		mappingWidgets();
		
		// Checks whether the survey can be shown. If not, Flagback is set first so onBackPressed
		// takes the direct exit path rather than opening the confirmation dialog.
		Survey_ListHelper listhelper	=new Survey_ListHelper(parentActivity);
		listhelper.open();
		Boolean flag	=listhelper.Checksurveyavilable(surveylistrecid);
		listhelper.close();
		
		if(!flag)
		 {
			Flagback	=true;
			onBackPressed();
		 }
		else
		 {
			Flagback	=false;
			Createsurveymethod();
		 }
		
		
		// this. is required because the local Boolean flag declared above shadows the inherited
		// field of the same name.
		if(localIntent.getBooleanExtra("fromnotification",false))
			this.flag	=true;
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Runs on every return to the screen, so pending survey reminders for this record are
		// dropped while the survey is open.
		CancelAlarm1();
		
	}
	/**
	 * Looks up the reminder PendingIntent for SurveyNotificationService with request code 3.
	 * FLAG_NO_CREATE returns null instead of creating one, and only when nothing is found does the
	 * chain go on to code 4, then code 5. Intent extras are not part of PendingIntent matching, so
	 * the service class and request code decide which one is found.
	 */
	private void CancelAlarm1() 
	{
		Intent intent = new Intent(this.parentActivity, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid",surveylistrecid);
		PendingIntent sender = PendingIntent.getService(this.parentActivity,3, intent,PendingIntent.FLAG_NO_CREATE);
		if (sender != null)
	    	sender.cancel();
		else
		CancelAlarm2();
			
	} 
	private void CancelAlarm2() 
	{
		Intent intent = new Intent(this.parentActivity, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid",surveylistrecid);
		PendingIntent sender = PendingIntent.getService(this.parentActivity,4, intent,PendingIntent.FLAG_NO_CREATE);
		if (sender != null)
	    	sender.cancel();
		else
		CancelAlarm3();
			
	} 
	private void CancelAlarm3() 
	{
		
		Intent intent = new Intent(this.parentActivity, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid",surveylistrecid);
		PendingIntent sender = PendingIntent.getService(this.parentActivity,5, intent,PendingIntent.FLAG_NO_CREATE);
		if (sender != null)
    	sender.cancel();
		else
		Log.d("Alarm manager", "Not exit !");
		// Whatever code 5 finds, the push notification rows matching the current second, formatted
		// as yyyy-MM-dd HH:mm:ss, and the status string below are deleted. This step runs only
		// when codes 3 and 4 were both absent.
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		String Currentime	=dateFormat.format( Calendar.getInstance().getTime()) ;
		String Push_Status1	="~Surgery~";
		PushNoticationHelper  helper	=new PushNoticationHelper(Survey.this);
		helper.open();
		helper.DeletedQueryCurretntime(Currentime,Push_Status1);
		helper.close();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		// Runs whenever the activity is destroyed, including after finish() on the SurveyEnd and
		// back paths, and hands the survey id to UDF.
		UDF.updateforsettingsurveyAlertafter10min(this.parentActivity, surveylistrecid);
		
	}
	
	
	private void Createsurveymethod()
	{
		// All three lists are reloaded from the database on each page change, so answers saved by
		// radio clicks are read back rather than kept only in memory.
		arraysurveydetailentity.clear();
		arraysurveyQuestionentity.clear();
		arrayAnswerentity.clear();
		arraysurveydetailentity	=RetriveSuerveyDeatilMethod(surveylistrecid);
		
		arraysurveyQuestionentity=RetriveSuerveyQuestionMethod();
		arrayAnswerentity		=RetriveSuerveyAnswerMethod();
		
		// Picks the first row flagged 1 as the current page. If none is flagged, currentpostion
		// keeps its previous value.
		for(int i=0;i<arraysurveydetailentity.size();i++ )
		 {
			Surveyentity singlesurveyenity	=arraysurveydetailentity.get(i);
			if(singlesurveyenity.getCurreentPosition()==1)
			 {
				currentpostion	=i;
				break;
			 }
		 }
		
		// Finds the question text by matching question IDs. If no question matches, the previous
		// text stays on screen.
		for(int i=0;i<arraysurveyQuestionentity.size();i++ )
		 {
			SurveyQuestionentity singlesurveyenity	=arraysurveyQuestionentity.get(i);
			if(singlesurveyenity.getQuestionid()==arraysurveydetailentity.get(currentpostion).getQuestionID())
			 {
				text_questionscreen.setText(arraysurveyQuestionentity.get(i).getQuestionname());
				break;
			 }
		 }
		
		CreateAnswermethod();
		
	}
	
	
	/**
	 * Rebuilds the radio group for the current page with one button per loaded answer. It also
	 * refreshes the Prev button look and the page counter.
	 */
	private void CreateAnswermethod()
	{
		PrevisousResource();
		
		// Old buttons must be removed before adding new ones, because the button ids restart at 0
		// on every page.
		if(rg_answerscreen.getChildCount()>0)
		{
			rg_answerscreen.removeAllViews();
			rg_answerscreen.clearCheck();
		}
		
		Typeface typeface =UDF.getTypeface(parentActivity);
		for (int i=0;i<arrayAnswerentity.size();i++)
		{
			
			final RadioButton radioButton=new RadioButton(parentActivity);
			
			radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.surveyradio_style));
			radioButton.setText(arrayAnswerentity.get(i).getAnswername());
			radioButton.setTypeface(typeface);
			// The id is the answer's list index, so the click handler can map it back; for
			// example, the third answer gets id 2 and reads arrayAnswerentity.get(2).
			radioButton.setId(i);
			radioButton.setTextSize(14);
			radioButton.setTextColor(getResources().getColor(R.color.white_bg_font_color));
			radioButton.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					
					// Saves the choice both in memory and in the database detail row. The
					// in-memory copy is what the Next check reads.
					arraysurveydetailentity.get(currentpostion).setAnswerID((int) arrayAnswerentity.get(radioButton.getId()).getAnswerid());
					Survey_Detail_ListHelper helper	=new Survey_Detail_ListHelper(parentActivity);
					helper.open();
					helper.UpdateSurveyDeatilAnswerID((int) arrayAnswerentity.get(radioButton.getId()).getAnswerid(),arraysurveydetailentity.get(currentpostion).getId());
					helper.close();
					
				}
				
			});
			// Only the answer whose ID equals the row's saved answer ID is pre-checked. An answer
			// ID of 0 leaves every button unchecked.
			if(arraysurveydetailentity.get(currentpostion).getAnswerID()!=0)
			{
				if(arrayAnswerentity.get(i).getAnswerid()==arraysurveydetailentity.get(currentpostion).getAnswerID())
				{
					radioButton.setChecked(true);
				}
				else
					radioButton.setChecked(false);
			}
			else
				radioButton.setChecked(false);
			rg_answerscreen.addView(radioButton);
		}
	}
	
	/**
	 * Each loader opens its helper, reads a full list and closes the helper before returning.
	 */
	private ArrayList<Surveyentity> RetriveSuerveyDeatilMethod(int surveylistrecid)
	{
		Survey_Detail_ListHelper	helper;
		helper = new Survey_Detail_ListHelper(parentActivity);
		helper.open();
		ArrayList<Surveyentity>  arrreturn =helper.getSurveyDeatil(surveylistrecid);
		helper.close();
		return arrreturn;
		
	}
	
	private ArrayList<SurveyQuestionentity> RetriveSuerveyQuestionMethod()
	{
		Survey_Question_ListHelper helper	=new Survey_Question_ListHelper(parentActivity);
		helper.open();
		ArrayList<SurveyQuestionentity>  arrreturn =helper.getSurveyQuestion();
		helper.close();
		return arrreturn;
		
	}
	private ArrayList<SurveyAnswerentity> RetriveSuerveyAnswerMethod()
	{
		Survey_Answer_ListHelper helper;
		helper =new Survey_Answer_ListHelper(parentActivity);
		helper.open();
		ArrayList<SurveyAnswerentity>  arrreturn =helper.getSurveyAnswer();
		helper.close();
		return arrreturn;
		
	}
	
	protected void mappingWidgets()
	{
		
		btnsurveyNext		=(Button)findViewById(R.id.btnsurveyNext);
		btnsurveyPrev		=(Button)findViewById(R.id.btnsurveyPrev);
	
		tvSubHeader			=(TextView)findViewById(R.id.tvSubHeader);
		
		text_questionscreen	=(TextView)findViewById(R.id.text_questionscreen);
		rg_answerscreen		=(RadioGroup)findViewById(R.id.rg_answerscreen);
		btnHome				=(Button)findViewById(R.id.btnHome);
		Typeface typeface	 =UDF.getTypeface(parentActivity);
		textcurrentpagenumber	=(TextView)findViewById(R.id.textcurrentpagenumber);
		tvSubHeader.setTypeface(typeface);
		textcurrentpagenumber.setTypeface(typeface);
		text_questionscreen.setTypeface(typeface);
		btnsurveyNext.setOnClickListener(this);
		btnsurveyPrev.setOnClickListener(this);
		btnsurveyNext.setOnTouchListener(this);
		btnsurveyPrev.setOnTouchListener(this);
		btnHome.setOnClickListener(this);
		btnHome.setOnTouchListener(this);
		
		
		// The header shows the survey name looked up by record id. This runs before the detail
		// list is loaded, so SDcardTouseResource's page counter first shows a count of 0.
		Survey_ListHelper helper	=new Survey_ListHelper(parentActivity);
		helper.open();
		String surveyname	=helper.CheckSurveyname(surveylistrecid);
		helper.close();
		tvSubHeader.setText(surveyname);
		SDcardTouseResource();
	}
	
	

	@Override
	public void onBackPressed()
	{
		// With Flagback false the system back key does not leave; it shows the same Yes/No dialog
		// as the Home button.
		if(Flagback)
		 {
			super.onBackPressed();
			backfuncation();
		 }
		else
		 showDialogokandcancel(getResources().getString(R.string.msg_leave_the_survey),parentActivity);
			
	}
	/**
	 * Opens PushNotification with CLEAR_TOP, then finishes this screen and applies the
	 * left-to-right transition.
	 */
	private void backfuncation()
	{
		Intent localIntent1= new Intent(parentActivity, PushNotification.class);
		localIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(localIntent1);
		finish();
		UDF.setAnimation_L_R(parentActivity);
	}

	@Override
	public void onClick(View v)
	{

		if(v == btnsurveyNext)
		 {
			// Next is refused until the current page has a saved answer ID.
			if(arraysurveydetailentity.get(currentpostion).getAnswerID()==0)
				UDF.showDialog(getResources().getString(R.string.msg_survey_answer_choice),parentActivity);
			else
			 {	
				
				if(currentpostion<0 || currentpostion>=arraysurveydetailentity.size())
					return ;
				// Clears the flag on the page being left before moving on, so at most one row
				// stays flagged.
				Updatecurrentpostion(0,currentpostion);
				currentpostion++;
				// Moving past the last page re-flags the last row and opens SurveyEnd. For
				// example, with 5 rows, leaving index 4 makes currentpostion 5 and the flag goes
				// back on index 4.
				if(currentpostion==arraysurveydetailentity.size())
				 {
					Updatecurrentpostion(1,(currentpostion-1));
					Intent localIntent1= new Intent(parentActivity, SurveyEnd.class);
					localIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					localIntent1.putExtra("surveylistrecid",surveylistrecid);
					startActivity(localIntent1);
					finish();
					UDF.setAnimation_R_L(parentActivity);
				 }
				
				else
				 {
					Updatecurrentpostion(1,currentpostion);
					Createsurveymethod();
				 }

			 }
		 }
		 else if(v == btnsurveyPrev)
		 {
				// Prev clears the current flag and steps back one page. A result above 0 is
				// flagged in the database, while a result of 0 or below is set to 0 without
				// writing a flag.
				if(currentpostion<0 || currentpostion>=arraysurveydetailentity.size())
					return ;
				Updatecurrentpostion(0,currentpostion);
				currentpostion--;
				if(currentpostion>0)
					Updatecurrentpostion(1,currentpostion);
				else
				 currentpostion	=0;
				
				Createsurveymethod();
			
		 }
		else if(btnHome	==v)
		 showDialogokandcancel(getResources().getString(R.string.msg_leave_the_survey),parentActivity);
		
		
	}

	/**
	 * Writes positionstatus (1 for current, 0 otherwise) into the database row at the given list
	 * index.
	 */
	private void Updatecurrentpostion(int positionstatus, int currentpostion2) {
		
		Survey_Detail_ListHelper helper	=new Survey_Detail_ListHelper(parentActivity);
		helper.open();
		helper.UpdateSurveyDeatilCurrentposition(positionstatus,arraysurveydetailentity.get(currentpostion2).getId());
		helper.close();
		
	}
	/**
	 * Shows a translucent Yes/No dialog with the app name as its title and msg as its text.
	 */
	public void showDialogokandcancel(String msg, final Activity a) 
	{
		final Dialog lDialog = new Dialog(a, android.R.style.Theme_Translucent_NoTitleBar);

	
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		lDialog.setContentView(R.layout.r_okcanceldialogview);

		TextView ititle = (TextView) lDialog.findViewById(R.id.dialog_title);
		ititle.setText(a.getString(R.string.app_name));

		ititle.setTypeface(UDF.getTypeface(a));
		

		TextView msgtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		msgtext.setText(msg);
		msgtext.setTypeface(UDF.getTypeface(a));
		
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		Button cancel = (Button) lDialog.findViewById(R.id.cancel);
		
		ok.setText(getString(R.string.label_yes));
		ok.setTypeface(UDF.getTypeface(a));
		
		cancel.setTypeface(UDF.getTypeface(a));
		cancel.setText(getString(R.string.label_No));

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				lDialog.dismiss();
			}
		});

		// Yes leaves the survey through the same path as a direct back; No only closes the dialog.
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				lDialog.dismiss();
				backfuncation();
				
			}
		});

		 lDialog.show();
		
	}
	

	/**
	 * Loads the Home and Next drawables: index 0 is the resting look and index 1 is the pressed
	 * look, both used by onTouch.
	 */
	private void SDcardTouseResource() 
	{
		HomeDrawablearr[0]	=UDF.getDynamicDrawable("homeactive",parentActivity);
		HomeDrawablearr[1]	=UDF.getDynamicDrawable("homehover",parentActivity);
		NextDrawablearr[0]	=UDF.getDynamicDrawable("homeactive",parentActivity);
		NextDrawablearr[1]	=UDF.getDynamicDrawable("homehover",parentActivity);
		PrevisousResource();
		btnHome.setText(getResources().getString(R.string.label_home));
		btnHome.setBackgroundDrawable(HomeDrawablearr[0]);
		btnsurveyNext.setBackgroundDrawable(NextDrawablearr[0]);
		
	}

	/**
	 * The first page uses the built-in button drawables with gray text, and later pages use the
	 * dynamic drawables with white text.
	 */
	private void PrevisousResource() 
	{
		if(currentpostion<=0)
		{
			backDrawablearr[0]=getResources().getDrawable(R.drawable.buttonactive);
			backDrawablearr[1]=getResources().getDrawable(R.drawable.buttonhover);
			btnsurveyPrev.setTextColor(getResources().getColor(R.color.dark_gray));
		}
		else
		{
			backDrawablearr[0]	=UDF.getDynamicDrawable("homeactive",parentActivity);
			backDrawablearr[1]	=UDF.getDynamicDrawable("homehover",parentActivity);
			btnsurveyPrev.setTextColor(getResources().getColor(R.color.white));
		}
		
		// The counter is 1-based; for example, index 0 of 5 rows shows "Q. 1 of 5".
		int current	=(currentpostion+1);
		textcurrentpagenumber.setText("Q. "+current+" of "+arraysurveydetailentity.size());
		btnsurveyPrev.setBackgroundDrawable(backDrawablearr[0]);
		
	}

	/**
	 * Swaps to the pressed drawable on ACTION_DOWN and back on ACTION_UP. It returns false so the
	 * click listeners still receive the tap.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) 
	{
		if(arg0==btnHome)
		 {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			 {
				btnHome.setBackgroundDrawable(HomeDrawablearr[1]);
			 }
			if (event.getAction() == MotionEvent.ACTION_UP)
			 {
				btnHome.setBackgroundDrawable(HomeDrawablearr[0]);
			 } 
			
		 }
		else if(btnsurveyPrev==arg0)
		 {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			 {
				arg0.setBackgroundDrawable(backDrawablearr[1]);
			 }
			if (event.getAction() == MotionEvent.ACTION_UP)
			 {
				arg0.setBackgroundDrawable(backDrawablearr[0]);
			 } 
		 }
		if(btnsurveyNext==arg0)
		 {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			 {
				btnsurveyNext.setBackgroundDrawable(NextDrawablearr[1]);
			 }
			if (event.getAction() == MotionEvent.ACTION_UP)
			 {
				btnsurveyNext.setBackgroundDrawable(NextDrawablearr[0]);
			 } 
		 }
		
		return false;
	}
	
}
