/*
 * Holds the notes row and the about, terms, help and feedback rows, and looks them up in
 * mappingWidgets. It sets no layout or listeners itself, so mappingWidgets must run after a layout
 * with those ids is set.
 */
package com.alririx.pillmanager.conran.settings;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;

public class More extends AppBaseActivity{
	
	
	LinearLayout rlNotes;
	protected Activity mActivity;
	RelativeLayout rlAboutUs,rlTermsAndConditions,rlHelp,rlSendFeedback;
	boolean isCaptured=false; 
	
	protected void mappingWidgets(){
		
		rlNotes=(LinearLayout) findViewById(R.id.rlNotes);

		rlAboutUs=(RelativeLayout) findViewById(R.id.rlAboutUs);
		rlTermsAndConditions=(RelativeLayout) findViewById(R.id.rlTermsAndConditions);
		rlHelp=(RelativeLayout) findViewById(R.id.rlHelp);
		rlSendFeedback=(RelativeLayout) findViewById(R.id.rlSendFeedback);

	}
	
	
}
