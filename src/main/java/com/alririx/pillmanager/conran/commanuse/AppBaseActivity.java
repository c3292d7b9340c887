/*
 * Shows the passcode screen when an activity comes back after the app left the foreground. onPause
 * sets the shared flag, and onResume reads it, clears it and starts PasscodeApp only when both
 * passcode preferences are on.
 */
package com.alririx.pillmanager.conran.commanuse;

import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.alririx.pillmanager.conran.settings.PasscodeApp;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.UDF;

public class AppBaseActivity extends CloseAllAcitvty
{
	protected Boolean flag=false;
	
	protected void onPause() 
	{
		super.onPause();
		// When the screen is off, the flag is set at once and no delayed check is scheduled.
		PowerManager powerManager=(PowerManager)getSystemService(POWER_SERVICE);
		boolean isScreenOn=powerManager.isScreenOn();
		if(!isScreenOn)
		{
			 flag=true;
		}
		else
		{
			Handler handler = new Handler();
			// Runs 1000 ms after onPause. The result of UDF.isApplicationSentToBackground
			// overwrites flag, so a true from an earlier pause is cleared if this check returns
			// false.
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() 
			  {
				  
				  if(UDF.isApplicationSentToBackground(getApplicationContext()))
				      	flag=true;
				  else
					    flag=false;
			  }
			}, 1000);
		}
	}
	
	protected void onResume() 
	{
		super.onResume();
		
		if(flag)
		{
			// Cleared before the checks, so one return to the foreground asks for the passcode at
			// most once.
			flag=false;
			boolean passcodestatus=UDF.getPreference(this).getBoolean("flagPasswordOn", false);
			if(passcodestatus && ApplicationPreferences.getBooleanValue("passcodescreen", true, this))	
			{
				Intent	mIntent = new Intent(this,PasscodeApp.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("data", true);
				startActivityForResult(mIntent,3);
			}
		}
	}
}
