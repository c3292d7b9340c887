/*
 * Loads every saved BMI reading from the database into parallel arrays of dates, BMI values and
 * weights, then draws them as two AChartEngine line charts, one per layout container. onCreate
 * runs midwiget first, which finds the views, loads the button drawables and fills the arrays. It
 * then builds the weight chart and the BMI chart, in that order. Two buttons switch which
 * container is visible and rebuild its chart while swapping their own backgrounds. The back button
 * changes its drawable while pressed and closes the screen with an animation.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.conran.entity.BMIReadingentity;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphViewBmi extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener    
{
	 
	/**
	 * Holds the chart view built most recently; each open method overwrites it before adding it to
	 * its container.
	 */
	private View mChart;
	GraphViewBmi parentActivity;
	LinearLayout chartContainer1,chartContainer2;
	Button Btn_Bmivalue,Btn_Bmiweightvalue,btnBack;
	/**
	 * Index 0 holds the active drawable and index 1 the hover drawable, as filled by
	 * SDcardTouseResource; the two arrays below follow the same layout.
	 */
	protected  Drawable BtnrightDrawablearr[]=new Drawable[2];
	protected  Drawable BtnleftDrawablearr[]=new Drawable[2];
	protected  Drawable BtnbackDrawablearr1[]=new Drawable[2];
	/**
	 * Parallel arrays where one index is one reading; they are sized from arrBMIReadingentity in
	 * midwiget and must be filled before either chart method runs.
	 */
	String[] dates; 
	Double[] BMI;
	Double[] Weight;
	ArrayList<BMIReadingentity> arrBMIReadingentity=new ArrayList<BMIReadingentity>();
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphviewbmi);
		parentActivity=this;
		
		
		
		// Must run before the chart methods, because they read dates, BMI and Weight, which
		// midwiget creates.
		midwiget();
		
		// The weight chart is built first and the BMI chart last, so the BMI container ends up
		// visible, matching the BMI button state that SDcardTouseResource sets.
		openChartWEIGHT();
		openChartBMI();
	}
	
	
	
	private void midwiget() 
	{
		Btn_Bmivalue=(Button )findViewById(R.id.Btn_Bmivalue);
		Btn_Bmiweightvalue=(Button )findViewById(R.id.Btn_Bmiweightvalue);
        btnBack=(Button )findViewById(R.id.btnBack);
        
		chartContainer1=(LinearLayout )findViewById(R.id.chart_container1);
		chartContainer2=(LinearLayout )findViewById(R.id.chart_container2);
		 
		Btn_Bmivalue.setOnClickListener(this);
		Btn_Bmiweightvalue.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		Btn_Bmivalue.setOnTouchListener(this);
		Btn_Bmiweightvalue.setOnTouchListener(this);
		btnBack.setOnTouchListener(this);
		// Runs after the three buttons are found, because it calls ImageDisplayonbtn, which styles
		// them.
		SDcardTouseResource();
		RetrivateDataIntoDB();
		dates=new String[arrBMIReadingentity.size()];
		BMI=new Double[arrBMIReadingentity.size()];
		Weight=new Double[arrBMIReadingentity.size()];
		
		for (int i = 0; i < arrBMIReadingentity.size(); i++) 
		{
			BMIReadingentity Bloodpres=arrBMIReadingentity.get(i);
			dates[i]=Bloodpres.getcreateddate();
			// Double.valueOf throws NumberFormatException if a stored BMI string is not numeric,
			// which stops onCreate.
			BMI[i]=	Double.valueOf(Bloodpres.getbmi_calculation());
			// The stored weight string goes through UDF.convertkgtonumber and only that result is
			// parsed.
			Weight[i]=	 Double.valueOf(UDF.convertkgtonumber( Bloodpres.getweight()));
		}
	}
	
	
	/**
	 * Clears the list and then adds one entity per cursor row, so calling it again does not
	 * duplicate readings. Column indexes are looked up once, before the loop.
	 */
	private void RetrivateDataIntoDB() 
	{
		arrBMIReadingentity.clear();
		BmiReadingHelper dbHelper=new  BmiReadingHelper(parentActivity);
		dbHelper.open();
		Cursor cursor=dbHelper.getBMIReadings();
		if(cursor!=null)
		{
			// An empty result leaves the list empty, so the arrays get length zero and both charts
			// have no points or labels.
			if(cursor.moveToFirst())
			{
				int cpretableID=cursor.getColumnIndex("recid");
				int cgender=cursor.getColumnIndex("gender");
				int cgendertype=cursor.getColumnIndex("gender_type");
				int cage=cursor.getColumnIndex("age"); 
				int cheight=cursor.getColumnIndex("height");
				int cweight=cursor.getColumnIndex("weight"); 
				int cbmicalculation=cursor.getColumnIndex("bmi_calculation"); 
				int ccreateddate=cursor.getColumnIndex("createddate"); 
				int ccreatedtime=cursor.getColumnIndex("createdtime"); 
				while(!cursor.isAfterLast()) 
				{
					BMIReadingentity Bloodpres=new BMIReadingentity();
					Bloodpres.setrecid(cursor.getLong(cpretableID));
					Bloodpres.setcreatedtime(cursor.getString(ccreatedtime));
					Bloodpres.setcreateddate(cursor.getString(ccreateddate));
					Bloodpres.setgender(cursor.getString(cgender));
					Bloodpres.setgender_type(cursor.getString(cgendertype)); 
					Bloodpres.setage(cursor.getString(cage));
					Bloodpres.setheight(cursor.getString(cheight));
					Bloodpres.setweight(cursor.getString(cweight));
					Bloodpres.setbmi_calculation(cursor.getString(cbmicalculation));
					arrBMIReadingentity.add(Bloodpres);
					cursor.moveToNext();
				}	 
			}
		}
		dbHelper.close();
		cursor.close();
	}




	private void openChartBMI(){
		chartContainer1.setVisibility(0);
		chartContainer2.setVisibility(8);
		ArrayList<Integer> month=new ArrayList<Integer>();
		ArrayList<Integer> date=new ArrayList<Integer>();
		ArrayList<String> mMon = new ArrayList<String>();
		String[] mMonth = new String[] { "January", "February", "March",
		"April", "May", "June", "July", "August", "September", "October",
		"November", "December" };
		for (String mon : mMonth) {
		mMon.add(mon);
		}
		// After trimming, characters 0–1 are read as the day and 3–4 as the month. For example,
		// "07-03…" gives day 7 and month 3. A string shorter than five characters or with
		// non-digits there throws.
		for (int i = 0; i < dates.length; i++) {
			String datvalue=dates[i];
			datvalue= datvalue.trim(); 
			String fechadat= datvalue.substring(0, 2);
			date.add(Integer.parseInt(fechadat));
			
			datvalue=dates[i];
			datvalue= datvalue.trim(); 
			fechadat= datvalue.substring(3, 5);
			month.add(Integer.parseInt(fechadat));
		
			
		}

		  // The x value of each point is its list index, not a date; the dates appear only through
		  // the text labels added further down.
		  XYSeries BMISeries = new XYSeries("BMI\n");

		  for (int i = 0; i < date.size(); i++) {
						  BMISeries.add(i, BMI[i]);
		  }

		// Creating a dataset to hold each series
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		  dataset.addSeries(BMISeries);
	 

		XYSeriesRenderer BMIRenderer = new XYSeriesRenderer();
		 
		BMIRenderer.setColor(getResources().getColor(R.color.graphline)); //Color of the graph line\\
		 
		BMIRenderer.setPointStyle(PointStyle.CIRCLE);
		BMIRenderer.setFillPoints(true);
		BMIRenderer.setLineWidth(4);
		BMIRenderer.setDisplayChartValues(false);
		      
		 
		 

		 
		 
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		// Zero numeric x labels means only the custom text labels from addXTextLabel are drawn on
		// the x axis.
		multiRenderer.setXLabels(0);
		

		// Setting Chart properties

		multiRenderer.setChartTitle("BMI GRAPH");
		multiRenderer.setChartTitleTextSize(15);

		   
		multiRenderer.setApplyBackgroundColor(true);
		
		
		multiRenderer.setBackgroundColor(  Color.WHITE); //Background color of the chart\\
		multiRenderer.setMarginsColor(  Color.WHITE);
		 

		multiRenderer.setAxisTitleTextSize(5);

		multiRenderer.setLabelsTextSize(14);			//Text size of the axis labels\\
 
		// The initial view is fixed at BMI 15 to 45 and x from -1 to 5, so only the first six
		// points, indexes 0–5, start inside the visible range.
		multiRenderer.setYAxisMax(45);			//maximum axis value\\
		multiRenderer.setYAxisMin(15);			//minimum axis value\\
		multiRenderer.setXAxisMax(5);			//maximum axis value\\
		multiRenderer.setXAxisMin(-1);			//minimum axis value\\

		multiRenderer.setShowGrid(true);			//setting true value to display horizontal lines inside the chart\\
		multiRenderer.setGridColor(Color.LTGRAY);
		
		multiRenderer.setMargins(new int[] { 10, 35, 10, 10 });
		multiRenderer.setShowLabels(true);
		multiRenderer.setLegendTextSize(12);

				multiRenderer.setLabelsColor(getResources().getColor(R.color.dark_gray));		//Axis label color\\
				multiRenderer.setYLabelsColor(0, getResources().getColor(R.color.dark_gray));	//Y-Axis label color\\
				multiRenderer.setXLabelsColor(getResources().getColor(R.color.dark_gray));		//X-Axis label color\\
		
		multiRenderer.setXLabelsAlign(Paint.Align.LEFT);

		multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multiRenderer.setYLabelsPadding(10);
		DefaultRenderer renderer = new DefaultRenderer();
	 
		multiRenderer.setTextTypeface( UDF.getTypeface(parentActivity));

		 
		// Month name is shown only on the first point and when the month changes
		for (int i = 0; i < date.size(); i++) 
		{
			// Month numbers 1 to 12 map to names through index month-1; a month of 0 or above 12
			// throws IndexOutOfBoundsException.
			int montval=month.get(i);
			String mon=mMon.get(montval-1);
			if (i == 0) 
			{	  
				multiRenderer.addXTextLabel(i, mon.trim()+"\n"+date.get(i));
			}
			else
			{
				// A point in the same month as the previous one shows only its day, pushed down
				// three lines. For months 3,3,4 with days 5,9,2, the labels are "March\n5",
				// "\n\n\n9" and "April\n2".
				if(month.get(i)==month.get(i-1))
				{
				 multiRenderer.addXTextLabel(i, "\n\n\n"+String.valueOf( date.get(i)));

				}
				else if(month.get(i).intValue()!=month.get(i-1).intValue())
				{
					multiRenderer.addXTextLabel(i, mon.trim()+"\n"+date.get(i));			  
				}
					
			}
			 
		}
		 
		multiRenderer.addSeriesRenderer(BMIRenderer);
		 
		      
		// A new chart view is created on every call, from the dataset and renderer built above.
		mChart=(View)ChartFactory.getLineChartView(getBaseContext(), dataset, multiRenderer);
		 
		 
		chartContainer1.setPadding(0, 0, 0, 2);
		
		// Removing old views first keeps repeated button clicks from stacking several charts in
		// the container.
		chartContainer1.removeAllViews();
		chartContainer1.addView(mChart);
	 
		}
	/**
	 * Returns eight spaces for each character of the input. For example, "ab" gives 16 spaces and
	 * an empty string gives "".
	 */
	String getspacemethod(String i)
	{
		String space="";
		for (int j = 0; j < i.length(); j++) {
			space="        "+space;
		}
		return space;
	}
	/**
	 * Mirrors openChartBMI for the weight values, with a 25–100 y range and chartContainer2 shown
	 * instead of chartContainer1.
	 */
	private void openChartWEIGHT(){
		chartContainer1.setVisibility(8);
		chartContainer2.setVisibility(0);
		ArrayList<Integer> month=new ArrayList<Integer>();
		ArrayList<Integer> date=new ArrayList<Integer>();
		ArrayList<String> mMon = new ArrayList<String>();
		String[] mMonth = new String[] { "January", "February", "March",
		"April", "May", "June", "July", "August", "September", "October",
		"November", "December" };
		for (String mon : mMonth) {
		mMon.add(mon);
		}
		for (int i = 0; i < dates.length; i++) {
			String datvalue=dates[i];
			datvalue= datvalue.trim(); 
			String fechadat= datvalue.substring(0, 2);
			date.add(Integer.parseInt(fechadat));
			
			datvalue=dates[i];
			datvalue= datvalue.trim(); 
			fechadat= datvalue.substring(3, 5);
			month.add(Integer.parseInt(fechadat));
		
			
		}

		  // Each point again uses its list index as x, with Weight[i] as y.
		  XYSeries WEIGHTSeries = new XYSeries("WEIGHT");

		  for (int i = 0; i < date.size(); i++) {
		     
			  WEIGHTSeries.add(i, Weight[i]);
		  }

		// Creating a dataset to hold each series
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		 
		dataset.addSeries(WEIGHTSeries);
	 

		XYSeriesRenderer WEIGHTRenderer = new XYSeriesRenderer();
		 
		
		WEIGHTRenderer.setColor(getResources().getColor(R.color.graphline));
		
		WEIGHTRenderer.setPointStyle(PointStyle.CIRCLE);
		WEIGHTRenderer.setFillPoints(true);
		
		WEIGHTRenderer.setLineWidth(4);
		
		WEIGHTRenderer.setDisplayChartValues(false);

		 
		 
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();

		multiRenderer.setXLabels(0);
		

		// Setting Chart properties

		multiRenderer.setChartTitle("WEIGHT GRAPH");
		multiRenderer.setChartTitleTextSize(15);
		 
		multiRenderer.setApplyBackgroundColor(true);
		      
		
		multiRenderer.setBackgroundColor(  Color.WHITE);
		multiRenderer.setMarginsColor(  Color.WHITE);

		multiRenderer.setAxisTitleTextSize(5);

		multiRenderer.setLabelsTextSize(14);

		multiRenderer.setYAxisMax(100);
		multiRenderer.setYAxisMin(25);
		multiRenderer.setXAxisMax(5);
		multiRenderer.setXAxisMin(-1);
		
		
		multiRenderer.setShowGrid(true);
		multiRenderer.setGridColor(Color.LTGRAY);

		
		multiRenderer.setMargins(new int[] { 10, 10, 10, 10 });
		multiRenderer.setShowLabels(true);
		multiRenderer.setLegendTextSize(12);

		multiRenderer.setLabelsColor(getResources().getColor(R.color.dark_gray));
		multiRenderer.setYLabelsColor(0,getResources().getColor(R.color.dark_gray));  
		multiRenderer.setXLabelsColor(getResources().getColor(R.color.dark_gray)); 
		    
		
		multiRenderer.setXLabelsAlign(Paint.Align.LEFT);

		

		 
		DefaultRenderer renderer = new DefaultRenderer();
	 
		multiRenderer.setTextTypeface(UDF.getTypeface(parentActivity));
			 


		 
		// Month name is shown only on the first point and when the month changes
		for (int i = 0; i < date.size(); i++) 
		{
			int montval=month.get(i);
			String mon=mMon.get(montval-1);
			if (i == 0) 
			{	  
				multiRenderer.addXTextLabel(i, mon+"\n"+date.get(i));
			}
			else
			{
				if(month.get(i)==month.get(i-1))
				{
					multiRenderer.addXTextLabel(i,"\n\n\n"+ date.get(i));
				}
				else if(month.get(i).intValue()!=month.get(i-1).intValue())
				{
					// A new month gets three line breaks between the name and the day here,
					// whereas the BMI chart uses one.
					multiRenderer.addXTextLabel(i, mon+"\n\n\n"+date.get(i));			 	
				}
					
			}
			 
		}
		chartContainer1.setPadding(0, 0, 0, 2);

		 
		multiRenderer.addSeriesRenderer(WEIGHTRenderer);

		 
		     
		mChart=(View)ChartFactory.getLineChartView(getBaseContext(), dataset, multiRenderer);
		 
		 
		
		// Clears the previous weight chart before adding the new one, so repeated clicks leave a
		// single chart.
		chartContainer2.removeAllViews();
		chartContainer2.addView(mChart);
	 
		}
	/**
	 * Passing 0 gives the BMI button its active drawable and white text and dims the weight
	 * button; passing 1 does the reverse. Any other value changes nothing.
	 */
	private void ImageDisplayonbtn(int i) {
		if(i==0)
		{
			Btn_Bmivalue.setBackgroundDrawable(BtnleftDrawablearr[0]);
			Btn_Bmivalue.setTextColor(getResources().getColor(R.color.white));

			Btn_Bmiweightvalue.setBackgroundDrawable(BtnrightDrawablearr[1]);
			Btn_Bmiweightvalue.setTextColor(getResources().getColor(R.color.dark_gray));

		}
		else if(i==1)
		{
			Btn_Bmiweightvalue.setBackgroundDrawable(BtnrightDrawablearr[0]);
			Btn_Bmiweightvalue.setTextColor(getResources().getColor(R.color.white));
			
			Btn_Bmivalue.setBackgroundDrawable( BtnleftDrawablearr[1]); 
			Btn_Bmivalue.setTextColor(getResources().getColor(R.color.dark_gray));
		}
		  
	}
	
	/**
	 * Loads both drawables for each of the three buttons by name. It then shows BMI as selected
	 * and the back button in its active state.
	 */
	private void SDcardTouseResource() {
		
		    //LEFT -BTN -BMI
			BtnleftDrawablearr[0]=UDF.getDynamicDrawable("btnbmileftactive", parentActivity);
			BtnleftDrawablearr[1]=UDF.getDynamicDrawable("btnbmilefthover", parentActivity);
			
			//RIGHT -BTN -WEIGHT
			BtnrightDrawablearr[0]=UDF.getDynamicDrawable("btnbmiactive", parentActivity);
			BtnrightDrawablearr[1]=UDF.getDynamicDrawable("btnbmihover", parentActivity);
			
		
			//BACK -BTN
			BtnbackDrawablearr1[0]=UDF.getDynamicDrawable("backactive", parentActivity);
			BtnbackDrawablearr1[1]=UDF.getDynamicDrawable("backhover", parentActivity);
			
			ImageDisplayonbtn(0);
			btnBack.setBackgroundDrawable(BtnbackDrawablearr1[0]);
	}



	/**
	 * The BMI and weight buttons restyle on every touch event, not only on press. The back button
	 * shows hover on ACTION_DOWN and returns to active on ACTION_UP. Returning false lets the
	 * click listener still receive onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{ 
		if(Btn_Bmivalue==v)
		{
			ImageDisplayonbtn(0);
		}
		else if(Btn_Bmiweightvalue==v )
		{
			ImageDisplayonbtn(1);

			 
		}
		 
		
		else if(btnBack==v)
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				btnBack.setBackgroundDrawable(BtnbackDrawablearr1[1]);

			}
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				btnBack.setBackgroundDrawable(BtnbackDrawablearr1[0]);
	 
			}
			
		}
		return false;
	}



	/**
	 * Calls finish, then the transition animation, then the default back handling.
	 */
	@Override
	public void onBackPressed()
	{
		 finish(); 
		 UDF.setAnimation_T_B(parentActivity);
		 super.onBackPressed();
	}



	/**
	 * The chart buttons restyle and rebuild their chart, which also switches the visible
	 * container. Back goes through onBackPressed, so it gets the same animation as the hardware
	 * back key.
	 */
	@Override
	public void onClick(View v) 
	{
		if(Btn_Bmivalue==v)
		{
			ImageDisplayonbtn(0);
			  
			 // Each call replaces the chart view in the container.
			 openChartBMI();
			 
		}
		else if(Btn_Bmiweightvalue==v)
		{
			ImageDisplayonbtn(1);
			 
			openChartWEIGHT();
		}
		else if(btnBack==v)
		{
			onBackPressed();
		}
		
		
	}
	
}
