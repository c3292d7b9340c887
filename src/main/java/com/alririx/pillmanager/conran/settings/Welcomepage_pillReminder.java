/*
 * Shows the pill-reminder welcome screen: a scrollable HTML note, plus buttons whose layout
 * depends on the "flag" intent extra (0 is setup mode; any other value is help mode). On each
 * resume the screen registers itself in the flow path through TermsAndConditions and marks its own
 * FlowHelper status as 1. Next looks up the following screen, resets this screen's status to 0 and
 * starts that screen. Back goes to the previous screen and marks that screen's status as 1. Touch
 * handling swaps Next and Cancel between normal and pressed images, and the click listeners still
 * do the navigation.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.FlowHelper;
import com.alririx.pillmanager.conran.util.UDF;

public class Welcomepage_pillReminder extends AppBaseActivity implements OnTouchListener {
	
	
	Activity mActivity;
	TextView tvHomeTitle;
	Button Btn_cancel, btnNext, btnBack;
	SharedPreferences preferences ;
	/**
	 * Key under which this screen's flow status is written through ChangeFlowPotion; it matches
	 * the literal passed to Fill_FlowDatabasePath in onResume.
	 */
	String Classname = "Welcomepage_pillReminder";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_pillminder);
		mActivity = this;
		mappingWidgets();
		
		UDF.SetTitlePostionNEffect(tvHomeTitle, Btn_cancel, UDF.getTypeface(mActivity), btnBack, btnNext);

        TextView tv = (TextView) findViewById(R.id.tvMyPrescriptionWelcomeNote);
        tv.setMovementMethod(new ScrollingMovementMethod());
        // The note is built from three string resources joined in order and then parsed as HTML,
        // so the resources may hold markup. The ScrollingMovementMethod set above lets a long note
        // scroll inside the TextView itself.
        String note = getString(R.string.welcome_pillminder_note) + getString(R.string.welcome_pillminder_middle_note) + getString(R.string.welcome_thnakyou_footnote);
        tv.setText(Html.fromHtml(note));
        
       
	}
	@Override
	protected void onResume() {
		preferences = UDF.getPreference(Welcomepage_pillReminder.this);
		
		// Runs on every resume, including a return from another screen. The path is registered for
		// the current flag before the status is set, and a missing flag counts as 0.
		TermsAndConditions.Fill_FlowDatabasePath(mActivity, "Welcomepage_pillReminder", getIntent().getIntExtra("flag", 0));
		//*****Made Flow 1 to status
		ChangeFlowPotion(Classname, 1);
		super.onResume();
	}
	/***************** Updates the flow status of the given class for the current flag **************
	 * @param classname 
	 * @param i **/
	private void ChangeFlowPotion(String classname, int i) {
		// Each call opens its own helper, performs a single update keyed by class name and flag,
		// and closes the helper again, so no database handle stays open between calls.
		FlowHelper helper = new FlowHelper(mActivity);
		helper.open();
		helper.Update_ClassSearch(classname, getIntent().getIntExtra("flag", 0), i);
		helper.close();
		
	}
	private void mappingWidgets() {
		tvHomeTitle = (TextView)findViewById(R.id.tvHomeTitle);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				UDF.setAnimation(mActivity);
			}
		});
		

        btnNext =(Button)findViewById(R.id.btnNext);
        Btn_cancel= (Button)findViewById(R.id.Btn_cancel);
        
        btnNext.setOnTouchListener(this);
        Btn_cancel.setOnTouchListener(this);
        SDcardTouseResource();
        Btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				UDF.setAnimation_T_B(mActivity);
			}
		});
        btnNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The next screen's intent is resolved before this screen's status is reset to 0.
				// The activity then finishes, and the next screen starts only when FlowData
				// returned an intent, so a null result just closes this screen.
				Intent intent = TermsAndConditions.FlowData(mActivity, TermsAndConditions.classnext, getIntent().getIntExtra("flag", 0));
				ChangeFlowPotion(Classname, 0);
			     finish();
			     if(intent !=null)
			     startActivity(intent);
			     UDF.setAnimation(mActivity);
			}
		});
        
        // With flag 0 (setup), the title is the format string filled with an empty argument,
        // btnBack shows the cancel label and Btn_cancel is hidden. With any other flag (help), the
        // title reads help, Next and Back are hidden and only Btn_cancel remains.
        if(getIntent().getIntExtra("flag", 0)==0){
        	String parseformatandinsert = getString(R.string.format_welcome_pill_title);
			tvHomeTitle.setText(String.format(parseformatandinsert,""));
			btnBack.setText(getString(R.string.label_cancel));
			Btn_cancel.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
        }else{
        	tvHomeTitle.setText(getString(R.string.label_help));
			btnNext.setVisibility(View.GONE);
			Btn_cancel.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.GONE);
        }
        
        ImageView ivLogo = (ImageView)this.findViewById(R.id.ivLogo);
		Drawable d = UDF.getDynamicDrawable("logo", this);
		// If no dynamic logo drawable is found, the layout's own background for ivLogo is kept.
		if(d!=null)ivLogo.setBackgroundDrawable(d);
		
		// The font file path comes from a string resource and is loaded from assets. It is applied
		// to all three buttons and the title.
		Typeface type = Typeface.createFromAsset(getAssets(),getString(R.string.typefortname) );
		Btn_cancel.setTypeface(type);
		btnBack.setTypeface(type);
		btnNext.setTypeface(type);
		tvHomeTitle.setTypeface(type);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		 // super.onBackPressed runs first, then the previous screen's intent is resolved and that
		 // screen's status, not this one's, is set to 1 before this activity finishes.
		 Intent intent= TermsAndConditions.FlowData(mActivity, TermsAndConditions.classback, getIntent().getIntExtra("flag", 0));
			ChangeFlowPotion(TermsAndConditions.classback, 1); finish();
			if(intent !=null)
			startActivity(intent);
	    
		// The default here is 0, so when no flag is given the setup-mode animation is used.
		if(getIntent().getIntExtra("flag", 0)==0){
	        UDF.setAnimation(Welcomepage_pillReminder.this);
	    }else
	        UDF.setAnimation_T_B(mActivity);
	}
	private void SDcardTouseResource() {
		// preparing the Next and back images from resource

		NextDrawablearr[0] = UDF.getDynamicDrawable( "nextactive",mActivity);
		// Index 0 holds the normal image and index 1 the pressed image. Btn_cancel uses the back
		// images, and both buttons start in the normal state.
		NextDrawablearr[1] = UDF.getDynamicDrawable( "nexthover",mActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable( "backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable( "backhover", mActivity);
		Btn_cancel.setBackgroundDrawable(backDrawablearr[0]);
	    btnNext.setBackgroundDrawable(NextDrawablearr[0]);
	}
	@Override
	public boolean onTouch(View view, MotionEvent me) {
		
		if(view == btnNext){
			if(me.getAction() == MotionEvent.ACTION_DOWN){
				btnNext.setBackgroundDrawable(NextDrawablearr[1]);
			}if(me.getAction() == MotionEvent.ACTION_UP){
				btnNext.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}else if(view == Btn_cancel){
			if(me.getAction() == MotionEvent.ACTION_DOWN){
				Btn_cancel.setBackgroundDrawable(backDrawablearr[1]);
			}if(me.getAction() == MotionEvent.ACTION_UP){
				Btn_cancel.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
			
		// Returning false leaves the event unconsumed, so after the image swap the button's
		// OnClickListener still receives the click.
		return false;
	}
	
}
