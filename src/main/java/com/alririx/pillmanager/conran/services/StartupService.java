/*
 * Rebuilds dose-date rows for the medicines returned by getInfiniteMedicines, covering the time
 * since the last recorded shutdown, and then re-arms scheduled alarms. onStart launches
 * GetAndUpdateMissedReminders. Its background step calls UDF.updatePendingRemender, writes one
 * MedicineDate per selected day from the shutdown date through today plus the next selected day,
 * starts NotificationService for overdue calendar reminders and refreshes the pending intents for
 * doses, prescriptions and vaccinations. An exception anywhere in that sequence is logged and
 * skips the later steps. The service stops itself once the task ends.
 */
package com.alririx.pillmanager.conran.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.alririx.pillmanager.conran.databasehelper.DateHelper;
import com.alririx.pillmanager.conran.databasehelper.MedicineHelper;
import com.alririx.pillmanager.conran.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.conran.entity.MedicineDate;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is a service class that recreates missed reminders and
 * reschedules the pending intents for the notifications.
 *
 */
public class StartupService extends Service
{
	/**
	 * Set in onStart before the task starts; the background methods read it.
	 */
	Context context;
	
	/**
	 * Read from the lastShutdownTime preference in yyyy-MM-dd HH:mm form.
	 */
	String lastShutDownTime;
	
	//	private
	//	=================================================================================
	
	private final String Tag = getClass().getSimpleName();
	
	//---------------------------------------------------------------------------------
	
	
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	//---------------------------------------------------------------------------------
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		
		context = this;
		
		// The task runs only for a non-null intent.
		if(intent != null)
		{	
			new GetAndUpdateMissedReminders().execute();
		}
		
	}
	
	//---------------------------------------------------------------------------------
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	//---------------------------------------------------------------------------------
	
	/**
	 * This method creates new Reminders (that were missed by the user) for the
	 * indefinite medicines and stores them in the database.
	 */
	private void getAndUpdateMissedReminders()
	{
		//getting the last shutdown time
		SharedPreferences preferences = UDF.getPreference(context);
		
		lastShutDownTime = preferences.getString("lastShutdownTime", null);
		
		//Getting the current date and time
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String currentDateTime = dateFormat1.format(new Date());
		
		// With no stored shutdown time, the range starts today, so only today and the next
		// selected day are added.
		if(lastShutDownTime == null)
		{
			lastShutDownTime = currentDateTime;
		}
		
		
		// Keeps the text before the first space, which is the yyyy-MM-dd part used for
		// comparisons.
		String currentDate = currentDateTime.substring(0, currentDateTime.indexOf(' '));
		
		
		ArrayList<MedicineDate> arrDays = new ArrayList<MedicineDate>();
		
		MedicineHelper helper = new MedicineHelper(context);
		
		helper.open();
		
		Cursor cursor = helper.getInfiniteMedicines();
		
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				int c_recid = cursor.getColumnIndex("recid");
				int c_times = cursor.getColumnIndex("times");
				int c_daysOfWeek = cursor.getColumnIndex("days_of_week");
				int c_createdDate = cursor.getColumnIndex("createdttm");
				
				// Index 0 is Sunday through 6 for Saturday, matching Calendar.DAY_OF_WEEK minus 1;
				// the array is reused for every row and overwritten only at positions present in
				// days_of_week.
				boolean[] selectedDays = new boolean[7]; //flag to check whether the medicine is to be taken for the selected day of the week or not
				
				while(!cursor.isAfterLast())
				{
					
					
					// days_of_week holds one character per weekday, where '1' means selected;
					// times holds one character per slot a1 to a6.
					String daysOfWeek = cursor.getString(c_daysOfWeek);
					String times = cursor.getString(c_times);
					String medId = cursor.getString(c_recid);
					String createdTime = cursor.getString(c_createdDate);
					// Only the date part of the creation timestamp is kept, so it compares with
					// the yyyy-MM-dd day strings.
					createdTime = createdTime.substring(0, createdTime.indexOf(' '));
					
					for (int i = 0; i < daysOfWeek.length(); i++)
					{
						if(daysOfWeek.charAt(i) == '1')
						{
							selectedDays[i] = true;
						}
						else
						{
							selectedDays[i] = false;
						}
					}
					
					//start day for the missed reminder
					String strDate = lastShutDownTime.substring(0, lastShutDownTime.indexOf(' '));
					
					Calendar calendar = Calendar.getInstance();
					
					try {
						calendar.setTime(dateFormat.parse(strDate));
					} catch (ParseException e) {
						
						e.printStackTrace();
					}
					
					// String comparison works because yyyy-MM-dd sorts by date; the range includes
					// today. A day is added when its weekday is selected and it is not before the
					// creation date.
					while(strDate.compareTo(currentDate) <= 0)
					{
						if(selectedDays[calendar.get(Calendar.DAY_OF_WEEK) - 1] && strDate.compareTo(createdTime) >= 0)
						{
							// Each slot flagged '1' in times is set to 0 on the new row; other
							// slots keep MedicineDate's own value.
							MedicineDate objMedicineDate = new MedicineDate();
							if(times.charAt(0) == '1')
							{
								objMedicineDate.setA1(0);
							}
							if(times.charAt(1) == '1')
							{
								objMedicineDate.setA2(0);
							}
							if(times.charAt(2) == '1')
							{
								objMedicineDate.setA3(0);
							}
							if(times.charAt(3) == '1')
							{
								objMedicineDate.setA4(0);
							}
							if(times.charAt(4) == '1')
							{
								objMedicineDate.setA5(0);
							}
							if(times.charAt(5) == '1')
							{
								objMedicineDate.setA6(0);
							}
							objMedicineDate.setDate(strDate);
							objMedicineDate.setMedId(medId);
							
							arrDays.add(objMedicineDate);
						}
						
						// Advancing the Calendar and reformatting keeps month and year rollovers
						// correct.
						calendar.add(Calendar.DATE, 1); //incrementing calendar by one day
						strDate = dateFormat.format(calendar.getTime()); //setting the updated date in string format
					}
					
					//adding reminder for the next selected day
					
					boolean flag = false;
					
					// Continues from tomorrow and adds only the first selected weekday; for
					// example, if today is Friday and only Monday is selected, it adds next
					// Monday.
					while(!flag)
					{
						
						int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
						
						strDate = dateFormat.format(calendar.getTime());
						
						if(selectedDays[dayofWeek - 1])
						{
							MedicineDate objMedicineDate = new MedicineDate();
							if(times.charAt(0) == '1')
							{
								objMedicineDate.setA1(0);
							}
							if(times.charAt(1) == '1')
							{
								objMedicineDate.setA2(0);
							}
							if(times.charAt(2) == '1')
							{
								objMedicineDate.setA3(0);
							}
							if(times.charAt(3) == '1')
							{
								objMedicineDate.setA4(0);
							}
							if(times.charAt(4) == '1')
							{
								objMedicineDate.setA5(0);
							}
							if(times.charAt(5) == '1')
							{
								objMedicineDate.setA6(0);
							}
							objMedicineDate.setDate(strDate);
							objMedicineDate.setMedId(medId);
							
							arrDays.add(objMedicineDate);
							
							flag = true;
							
						}
						
						calendar.add(Calendar.DATE, 1);
					}
							
					cursor.moveToNext();
				}
			}
		}
		
		cursor.close();
		
		helper.close();
		
		//adding infinite medicine dates
		
		DateHelper dateHelper = new DateHelper(context);
		
		dateHelper.open();
		
		// All collected rows are written in one addDate call, after the medicine cursor and helper
		// are closed.
		dateHelper.addDate(arrDays);
		
		dateHelper.close();
		
	}
	
	//---------------------------------------------------------------------------------
	
	private void checkForMissedCalenderEvent()
	{
		
		/*Opening The Prescription Reminder DataBase Helper*/
		PrescriptionReminderHelper helper = new PrescriptionReminderHelper(context);
		helper.open();

		// When any overdue calendar reminder exists, NotificationService is started with both
		// flags so that it takes its missed-reminder batch path.
		if(helper.checkForMissedCalendarReminder()){
			
			Intent intent = new Intent(context, NotificationService.class);
			intent.putExtra("flagCalenderEntry", true);
			intent.putExtra("passedReminder", true);
			startService(intent);
		}
		
		/*Closing The Prescription Reminder DataBase Helper*/
		helper.close();
	}
	
	//---------------------------------------------------------------------------------
	
	private class GetAndUpdateMissedReminders extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("Operations", "Starup1");
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				
				// Runs first, before any dates are rebuilt.
				UDF.updatePendingRemender(context, "N");
				
				getAndUpdateMissedReminders();
				checkForMissedCalenderEvent();
				
				// The three reschedule calls come after the dates are written and the calendar
				// check is done.
				UDF.updatePendingIntents(context);
				UDF.updatePendingIntentsForPrescription(context);
				UDF.updatePendingIntentsForVaccination(context);


			} catch ( Exception e )
			{
				// failures are logged; the service is stopped afterwards
				Log.e(Tag, "Failed to update missed reminders or pending intents", e);
			}
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after the background step, whether it succeeded or not.
			stopSelf();
			Log.i("Operations", "Starup2");
		}

	}
}
