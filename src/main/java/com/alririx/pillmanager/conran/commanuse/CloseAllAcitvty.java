/*
 * Lets any subclass activity finish itself when a broadcast with the finish-all action arrives,
 * but only while its receiver is registered. Each instance owns its own receiver, and
 * closeAllActivities sends the broadcast. The class also holds the two image pairs that subclasses
 * swap between resting and pressed.
 */
package com.alririx.pillmanager.conran.commanuse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

public class CloseAllAcitvty extends Activity
{
	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION="com.alririx.pillmanager.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";
	public static final IntentFilter INTENT_FILTER=createIntentFilter();
	private BaseActivityReceiver baseActivityReceiver=new BaseActivityReceiver();
	/**
	 * Index 0 holds the resting image and index 1 the pressed image; BottomBar fills and swaps
	 * both arrays.
	 */
	protected Drawable backDrawablearr[]=new Drawable[2];
	protected Drawable NextDrawablearr[]=new Drawable[2];
	public class BaseActivityReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals(CloseAllAcitvty.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION))
			{
				// Finishes the outer activity that owns this receiver instance.
				CloseAllAcitvty.this.finish();
			}
		}	
	}
	
	private static IntentFilter createIntentFilter()
	{
		IntentFilter  filter=new IntentFilter();
		filter.addAction(CloseAllAcitvty.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
		return filter;
	}
	
	protected void registerBaseActivityReceiver()
	{
		try
		{
			registerReceiver(baseActivityReceiver, CloseAllAcitvty.INTENT_FILTER);
		}
		catch(Exception e)
		{}
	}
	
	protected void unRegisterBaseActivityReceiver()
	{
		// Exceptions are caught and dropped, so unregistering a receiver that was never registered
		// does not throw.
		try
		{
			unregisterReceiver(baseActivityReceiver);
		}
		catch(Exception e)
		{}
	}
	protected void closeAllActivities()
	{
		sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
	}
}
