/*
 * Fetches the terms and conditions over HTTP when a network connection is present and shows them
 * in a dialog activity. onStart starts TermaanscoditionTask. Its background step reads the
 * last-updated time from preferences, adds the common request parameters, posts them and parses
 * the reply into the shared entity arrtremandconition. onPostExecute then runs on the main thread
 * and launches the dialog activity only when the parsed text is non-empty. All exceptions are
 * caught silently, so a failed fetch just shows no dialog.
 */
package com.alririx.pillmanager.conran.services;

import android.app.Service;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.alririx.pillmanager.conran.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.conran.entity.termandconidtionenitiy;
import com.alririx.pillmanager.conran.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.conran.parsers.PharmacyParser;
import com.alririx.pillmanager.conran.parsers.Thermandconditionparser;
import com.alririx.pillmanager.conran.util.HttpHelper;
import com.alririx.pillmanager.conran.util.UDF;
import com.alririx.pillmanager.conran.util.dialogclass;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public class MyService extends Service {
	/**
	 * Written by the parser on the background thread and read in onPostExecute after the parsing
	 * finishes.
	 */
	termandconidtionenitiy arrtremandconition=new termandconidtionenitiy();


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}



	@Override
	public void onStart(Intent intent, int startId) {
		// Without a connection, no request is made.
		if (UDF.checkInternetConnection(getApplicationContext())) 
		{
			new TermaanscoditionTask().execute();
		}

	}



	private class TermaanscoditionTask extends AsyncTask<Void, Void, Void> implements OnCancelListener,OnUpdatePharmacy
	{



		@Override
		protected void onPreExecute() {



		}



		@Override
		protected Void doInBackground(Void... params) {
			try 
			{
				InputStream in=null;	
				ArrayList<NameValuePair> arrparam=new ArrayList<NameValuePair>();
				// A stored "lastupdatedttm" replaces the static date; when the key is missing, the
				// current static value is kept.
				DatabaseHelper.TC_UPDATED_DATE = UDF.getPreference(MyService.this).getString("lastupdatedttm", DatabaseHelper.TC_UPDATED_DATE);
				arrparam=(ArrayList<NameValuePair>) UDF.Function_comansendingPart(MyService.this,arrparam);
				if (!isCancelled())
				{
					in=HttpHelper.getResponseStream(arrparam,"https://www.medreminder.example/gettermsconditions.php",MyService.this);
					// Parsing is skipped if the parser's interrupt flag is set or the task was
					// cancelled, and in that case the stream is closed here.
					if (!PharmacyParser.isIntrupted && !isCancelled()) 
					{	
						Thermandconditionparser.Thermandcondition(in, arrtremandconition, this);
					} else
					{
						if (in != null) {
							in.close();
						}
					}
				}



			} catch (UnsupportedEncodingException e) {

			} catch (ClientProtocolException e) {

			} 
			catch (Exception e) {
			} 

			return null;
		}



		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);


			// This checks for both a null and an empty string before starting the dialog.
			if (arrtremandconition.gettermsandcondition()!=null && !TextUtils.isEmpty(arrtremandconition.gettermsandcondition())) {
				Intent i=new Intent(MyService.this, dialogclass.class);
				i.putExtra("MyClass", arrtremandconition);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// service context rather than from an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}

		}



		/**
		 * This dismisses the dialog and cancels the task with interruption allowed, so isCancelled
		 * turns true for the checks in doInBackground.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialog!=null) {
				dialog.dismiss();

			}
			cancel(true);

		}


		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}



		@Override
		public void getTotalPharmacy(int total) {
			
		}



		/**
		 * The parser's per-item callback triggers publishProgress, and onProgressUpdate only calls
		 * the superclass.
		 */
		@Override
		public void updatePharmacy(int total) {
			publishProgress();
			
		}
	}




}
