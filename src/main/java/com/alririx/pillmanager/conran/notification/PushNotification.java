/*
 * Lists the push notifications from roughly the last two days, grouped by day in a sectioned
 * ListView, and opens whatever screen a tapped notification refers to. onResume shows a help
 * screen while the "NotificationHelp" preference is true; otherwise, if nothing is loaded yet, it
 * builds a SectionedAdapter and either fetches notifications through HTTPClient in an AsyncTask
 * (when "PushCount" is non-zero) or reads the local push_details table straight away. Both paths
 * end in Loaddata_db_to_listview, which walks rows newest first and adds one HistoryReoderAdapter
 * section per calendar day. A row tap calls updatemethod and routes by the row's status to
 * reorder, reminder list, survey or NotificationDetail.
 */
package com.alririx.pillmanager.conran.notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.background.HTTPClient;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.commanuse.HelpScreen;
import com.alririx.pillmanager.conran.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.conran.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.conran.entity.PushNotificationDetail;
import com.alririx.pillmanager.conran.medication_reminders.ReminderList;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.reorder_medication.ReorderMain;
import com.alririx.pillmanager.conran.survey.Survey;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PushNotification extends AppBaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	ListView listview;
	Button btnback;
	PushNotification mActivity;
	SharedPreferences preferences;
	/**
	 * Holds the rows of the day section currently being built; it is reassigned per day, so after
	 * a load it refers to the last section's list, and its size decides in onResume whether to
	 * load again.
	 */
	ArrayList<PushNotificationDetail> arrPushNotificationDetails = new ArrayList<PushNotificationDetail>();
	/**
	 * Highest stored push id, passed to the server request and saved as "push_id".
	 */
	int pushid = 0;
	SectionedAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pushnotification);
		mActivity = this;
		mappingWidgets();

		// flag is a base-class field, set here only when the launching intent says it came from a
		// notification.
		if (getIntent().getBooleanExtra("fromnotification", false)) {
			flag = true;
		}

		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		UDF.updatePendingRemender(mActivity, "N");
		UDF.updatePendingRemender(mActivity, "S");

		// While this preference is true (its default) the help screen is shown and the list is not
		// loaded in this pass.
		if (UDF.getPreference(mActivity).getBoolean("NotificationHelp", true)) {
			Intent i = new Intent(this, HelpScreen.class);
			i.putExtra("classname", "NotificationDetail");
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		} else {

			// Skipped once a section list is non-empty, so returning to this screen does not add
			// the same sections twice; an empty result keeps reloading on every resume.
			if (arrPushNotificationDetails.size() <= 0) {
				adapter = new SectionedAdapter() {
					@Override
					protected View getHeaderView(String caption, int index,
							View convertView, ViewGroup parent) {
						View result = PushNotification.this.getLayoutInflater().inflate(
								R.layout.section_listview_header, null);
						TextView tvTitle = (TextView) result
								.findViewById(R.id.tvTitle);
						tvTitle.setText(caption);
						return (result);
					}
				};
				listview.setAdapter(adapter);
				arrPushNotificationDetails.clear();
				int count = UDF.getPreference(mActivity).getInt("PushCount", 0);
				pushid = UDF.MaxIdforPushNotificationofPushid(mActivity);
				// A non-zero count triggers a server fetch; the count is reset and push_id stored
				// right after the task starts, not when it finishes.
				if (count != 0) {
					new AsyncTaskTestClass(pushid).execute(0);
					SharedPreferences.Editor editor = UDF.getPreference(mActivity).edit();
					editor.putInt("PushCount", 0);
					editor.putInt("push_id", pushid);
					editor.commit();
				} else {
					Loaddata_db_to_listview();
				}
			}
		}
	}
	
	/**
	 * Builds the day-grouped sections from push_details, showing a "no notification" dialog when
	 * nothing matches.
	 */
	void Loaddata_db_to_listview() {
		boolean isEmpty = true;
		
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentdate = df.format(c.getTime());
		// notifications of the last two days
		c.add(Calendar.DAY_OF_MONTH, -2);
		
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		String beforedate = df1.format(c.getTime());
		// The filter compares text, so it relies on pushdatetime being stored in the same sortable
		// yyyy-MM-dd HH:mm:ss form.
		String Query = new StringBuilder("SELECT * From ")
				.append("push_details").append(" Where ")
				.append("pushdatetime").append(">='")
				.append(beforedate).append("' AND ")
				.append("pushdatetime").append("<='")
				.append(currentdate).append("' ")
				.append(" ORDER BY ").append("pushdatetime")
				.append(" DESC ").toString();
		arrPushNotificationDetails.clear();
		PushNoticationHelper helper = new PushNoticationHelper(mActivity);
		helper.open();
		Cursor cursor = (Cursor) helper.executeQuery(Query);
		// An empty or null cursor skips the loop, leaving isEmpty true so the dialog is shown.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			int creid = cursor.getColumnIndex("recid");
			int cpushID = cursor.getColumnIndex("pushid");
			int cprescriptionID = cursor
					.getColumnIndex("prescriptiondataid");
			int cpushmessage = cursor.getColumnIndex("message");
			int cpushdatetime = cursor
					.getColumnIndex("pushdatetime");
			int cpushstatus = cursor.getColumnIndex("status");
			int cpushview = cursor.getColumnIndex("view");
			String strdate = "";
			while (!cursor.isAfterLast()) {

				// start a new section whenever the day changes
				if (!strdate
						.equals(Stringformatedate(cursor.getString(cpushdatetime)))) {
					if (!strdate.equals("")
							&& arrPushNotificationDetails.size() > 0) {
						HistoryReoderAdapter adaptersd = new HistoryReoderAdapter(
								arrPushNotificationDetails);
						adapter.addSection(strdate, adaptersd);
					}
					strdate = Stringformatedate(cursor.getString(cpushdatetime));
					arrPushNotificationDetails = new ArrayList<PushNotificationDetail>();
				}
				PushNotificationDetail pushnotificationdetail = new PushNotificationDetail();
				pushnotificationdetail.setReID(cursor.getString(creid));
				pushnotificationdetail.setPushid(cursor.getString(cpushID));
				pushnotificationdetail.setPush_Message(cursor
						.getString(cpushmessage));
				pushnotificationdetail.setPush_Date(cursor
						.getString(cpushdatetime));
				pushnotificationdetail.setPush_Status(cursor
						.getString(cpushstatus));
				pushnotificationdetail.setPush_View(cursor
						.getString(cpushview));
				pushnotificationdetail.setPush_prescriptiondataid(cursor
						.getInt(cprescriptionID));
				arrPushNotificationDetails.add(pushnotificationdetail);
				cursor.moveToNext();
			}

			// The final day's group is never closed by a day change inside the loop, so it is
			// added here.
			if (arrPushNotificationDetails.size() > 0) {
				isEmpty = false;
				HistoryReoderAdapter adaptersd = new HistoryReoderAdapter(
						arrPushNotificationDetails);
				adapter.addSection(strdate, adaptersd);
			}
		}
		if (isEmpty) {
			UDF.showDialog(getString(R.string.no_push_notification),
					mActivity);
		}
		if (cursor != null) {
			cursor.close();
		}
		helper.close();
		// Tells the list to redraw after sections were added to the adapter.
		adapter.notifyDataSetChanged();
	}

	/**
	 * onPreExecute shows a progress dialog, doInBackground calls GetPushNotification with the
	 * stored push id, and onPostExecute dismisses it and always reloads from the database; a
	 * response of 4 also shows the no-internet dialog first.
	 */
	private class AsyncTaskTestClass extends AsyncTask<Integer, Integer, Void> {
		int reponse;
		int pushid;

		public AsyncTaskTestClass(int pushid) {
			this.pushid = pushid;
		}

		ProgressDialog PD;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PD = ProgressDialog.show(mActivity, "",
					getString(R.string.progressLoading));
		}

		@Override
		protected Void doInBackground(Integer... params) {
			reponse = HTTPClient.GetPushNotification(mActivity, pushid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			PD.dismiss();
			if (reponse == 1) {
				Loaddata_db_to_listview();
			} else if (reponse == 4) {
				UDF.showDialog(getString(R.string.error_internetnotavailable),
						mActivity);
				Loaddata_db_to_listview();
			} else {
				Loaddata_db_to_listview();
			}

		}

	}

	/**
	 * Turns a yyyy-MM-dd HH:mm:ss timestamp into a dd-MM-yyyy string, used both to detect a day
	 * change and as the section caption.
	 */
	private String Stringformatedate(String strdate) {
		SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date dateObj = null;
		try {
			dateObj = curFormater.parse(strdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy");
		String newDateStr = postFormater.format(dateObj);
		return newDateStr;
	}

	/**
	 * Backs one day section, rendering each notification as a row and routing taps on it.
	 */
	private class HistoryReoderAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<PushNotificationDetail> arrHistory;

		public HistoryReoderAdapter(ArrayList<PushNotificationDetail> arrHistory) {
			inflater = getLayoutInflater();
			this.arrHistory = arrHistory;
		}

		@Override
		public int getCount() {
			return arrHistory.size();
		}

		@Override
		public Object getItem(int position) {
			return arrHistory.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final PushNotificationDetail pushnotification = arrHistory.get(position);
			View view = inflater.inflate(R.layout.pushnotification_row, null);
			final LinearLayout ll_pushnotification = (LinearLayout) view
					.findViewById(R.id.ll_pushnotification);
			final TextView tvpushnotificationmsg = (TextView) view
					.findViewById(R.id.textpushnoticationmessage);

			// A push id of "0" or a prescription id of -2 shows the stored message; any other row
			// shows the reorder label followed by its status.
			if (pushnotification.getPushid().equalsIgnoreCase("0")) {
				tvpushnotificationmsg
						.setText(pushnotification.getPush_Message());
			} else if (pushnotification.getPush_prescriptiondataid() == -2) {
				tvpushnotificationmsg
						.setText(pushnotification.getPush_Message());
			} else {
				tvpushnotificationmsg.setText(new StringBuilder().append(
						getString(R.string.Notificationdetail_listReorder))
						.append(" ").append(pushnotification.getPush_Status())
						.toString());
			}

			// A view flag of "N" marks an unread row and gets the darker background with light
			// text.
			if (pushnotification.getPush_View().equalsIgnoreCase("N")) {
				ll_pushnotification.setBackgroundColor(getResources().getColor(
						R.color.unview_gray));
				tvpushnotificationmsg.setTextColor(getResources().getColor(
						R.color.white_bg_font_color));
			} else {
				ll_pushnotification.setBackgroundColor(getResources().getColor(
						R.color.view_gray));
				tvpushnotificationmsg.setTextColor(getResources().getColor(
						R.color.notification_light_gray));
			}
			tvpushnotificationmsg.setTypeface(UDF.getTypeface(mActivity));

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

						// Each recognised status (matched without regard to case) switches the row
						// to the read colours and calls updatemethod before acting; an unmatched
						// status opens NotificationDetail.
						if (pushnotification.getPush_Status()
								.equalsIgnoreCase("~Re-order~")) {

							ll_pushnotification.setBackgroundColor(getResources().getColor(
									R.color.view_gray));
							tvpushnotificationmsg.setTextColor(getResources().getColor(
									R.color.notification_light_gray));
							updatemethod(pushnotification.getReID());
							Intent intent = new Intent(PushNotification.this,
									ReorderMain.class);
							startActivity(intent);
							UDF.setAnimation(mActivity);
							PushNotification.this.finish();

						} else if (pushnotification.getPush_Status()
								.equalsIgnoreCase("~Reminder~")) {

							ll_pushnotification.setBackgroundColor(getResources().getColor(
									R.color.view_gray));
							tvpushnotificationmsg.setTextColor(getResources().getColor(
									R.color.notification_light_gray));
							updatemethod(pushnotification.getReID());
							Intent intent = new Intent(PushNotification.this,
									ReminderList.class);
							startActivity(intent);
							UDF.setAnimation(mActivity);
							PushNotification.this.finish();
						} else if (pushnotification.getPush_Status()
								.equalsIgnoreCase("~vaccin~")) {

							ll_pushnotification.setBackgroundColor(getResources().getColor(
									R.color.view_gray));
							tvpushnotificationmsg.setTextColor(getResources().getColor(
									R.color.notification_light_gray));
							updatemethod(pushnotification.getReID());
							Intent intent = new Intent(PushNotification.this,
									ReminderList.class);
							startActivity(intent);
							UDF.setAnimation(mActivity);
							PushNotification.this.finish();
						} else if (pushnotification.getPush_Status()
								.equalsIgnoreCase("~Surgery~")) {

							ll_pushnotification.setBackgroundColor(getResources().getColor(
									R.color.view_gray));
							tvpushnotificationmsg.setTextColor(getResources().getColor(
									R.color.notification_light_gray));
							updatemethod(pushnotification.getReID());
							// For this status the prescription id field carries the survey list
							// record id passed to the survey check and to Survey.
							int surveyid = pushnotification.getPush_prescriptiondataid();

							Survey_ListHelper listhelper = new Survey_ListHelper(mActivity);
							listhelper.open();
							Boolean flag = listhelper.Checksurveyavilable(surveyid);
							listhelper.close();
							if (flag) {
								Intent intent = new Intent(mActivity, Survey.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("surveylistrecid",surveyid);
								startActivity(intent);
								UDF.setAnimation(mActivity);
								PushNotification.this.finish();
							} else {
								UDF.showDialog(getResources().getString(
										R.string.msg_survey_already_completed), mActivity);
								// The row stays on screen, so only its in-memory flag is updated
								// to match the read state.
								pushnotification.setPush_View("Y");
							}
						} else {
							ll_pushnotification.setBackgroundColor(getResources().getColor(
									R.color.view_gray));
							tvpushnotificationmsg.setTextColor(getResources().getColor(
									R.color.notification_light_gray));
							updatemethod(pushnotification.getReID());
							Intent i = new Intent(PushNotification.this,
									NotificationDetail.class);
							// The whole row object is serialized into "objclass", which
							// NotificationDetail reads back; this activity is not finished, so the
							// in-memory flag below keeps the row in the read state when the user
							// comes back.
							i.putExtra("objclass", pushnotification);
							startActivity(i);
							UDF.setAnimation_B_T(mActivity);
							pushnotification.setPush_View("Y");

						}

				}

			});

			return view;
		}

	}

	/**
	 * Runs the helper's updateQuery for one record id, opening and closing the helper around that
	 * single call.
	 */
	protected void updatemethod(String reID) {
		PushNoticationHelper helper = new PushNoticationHelper(mActivity);
		helper.open();
		helper.updateQuery(reID);
		helper.close();
	}

	private void mappingWidgets() {
		listview = (ListView) findViewById(R.id.lvpushnotificationList);
		btnback = (Button) findViewById(R.id.btnpushBack);
		// The activity itself is the back button's click and touch listener; onClick treats any
		// click as a back press.
		btnback.setOnClickListener(mActivity);
		btnback.setOnTouchListener(mActivity);
		SDcardTouseResource();

	}
@Override
public void onClick(View v) {
	onBackPressed();
}
@Override
public void onBackPressed() {
	super.onBackPressed();
	
	// Sets the transition animation after the superclass has started finishing the activity.
	UDF.setAnimation_L_R(this);
}
	/**
	 * Loads the normal (index 0) and pressed (index 1) back drawables and starts the button in the
	 * normal state.
	 */
	private void SDcardTouseResource() {

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		btnback.setBackgroundDrawable(backDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v == btnback) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnback.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnback.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returning false lets the click still reach onClick after the drawable swap.
		return false;

	}
}
