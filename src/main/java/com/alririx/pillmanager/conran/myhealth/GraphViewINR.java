/*
 * Reads the saved INR records from the database and shows them as two line charts, one of INR
 * readings and one of dosages, with two tab buttons that switch between them. onCreate calls
 * midwiget, which loads the button drawables, reads every row into arrINRReadingentity and copies
 * each row into the parallel arrays dates, INR and DOSAGES. The two open methods then build charts
 * from those arrays. The dosage chart is built first and the INR chart second, so the INR
 * container ends up visible, matching the INR button state set during setup. Each tab click
 * rebuilds its chart from the same arrays and swaps which container is visible.
 */
package com.alririx.pillmanager.conran.myhealth;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.conran.entity.INRReadingentity;
import com.alririx.pillmanager.conran.util.UDF;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * This Activity is used for Showing INR and DOSAGES graph
 * 
 */

public class GraphViewINR extends AppBaseActivity implements OnClickListener,
        OnTouchListener {
    /**
     * chartContainer1 holds the INR chart and chartContainer2 the dosage chart; each open method
     * shows its own container and hides the other.
     */
    LinearLayout chartContainer1, chartContainer2;
    Button Btn_inrvalue, Btn_inrdosagetvalue, btnBack;
    private View mChart;
    /**
     * Filled in midwiget; entry i of dates, INR and DOSAGES all come from row i of
     * arrINRReadingentity, and i is also the x value of that row's chart point.
     */
    String[] dates;
    Double[] INR, DOSAGES;
    /**
     * Always this activity, passed as the Context to the database helper and the UDF utilities.
     */
    GraphViewINR parentActivity;
    /**
     * In each of these drawable arrays index 0 is the active image and index 1 the hover image;
     * SDcardTouseResource fills them.
     */
    protected Drawable BtnrightDrawablearr[] = new Drawable[2];
    protected Drawable BtnleftDrawablearr[] = new Drawable[2];
    protected Drawable BtnbackDrawablearr1[] = new Drawable[2];
    /**
     * Filled by RetrivateDataIntoDB in cursor order and cleared at the start of each call, so
     * repeated loads do not duplicate rows.
     */
    ArrayList<INRReadingentity> arrINRReadingentity = new ArrayList<INRReadingentity>();

    // Method called automatically when creating the Activity

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graphviewinr);
        parentActivity = this;
        // Must run before either chart method, because it fills the arrays the charts read.
        midwiget();
        // The dosage chart is built first and the INR chart last, so the INR container is the one
        // left visible.
        openChartWEIGHT();
        openChartINR();
    }

    /**
     * Mid level widget of this Activity
     */

    private void midwiget() {

        Btn_inrvalue = (Button) findViewById(R.id.Btn_inrvalue);
        Btn_inrdosagetvalue = (Button) findViewById(R.id.Btn_inrdosagetvalue);
        btnBack = (Button) findViewById(R.id.btnBack);

        chartContainer1 = (LinearLayout) findViewById(R.id.chart_container1);
        chartContainer2 = (LinearLayout) findViewById(R.id.chart_container2);
        Btn_inrvalue.setOnClickListener(this);
        Btn_inrdosagetvalue.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        Btn_inrvalue.setOnTouchListener(this);
        Btn_inrdosagetvalue.setOnTouchListener(this);
        btnBack.setOnTouchListener(this);

        // Loads the drawables before any button state is applied, then selects the INR button.
        SDcardTouseResource();
        RetrivateDataIntoDB();
        // The arrays are sized to the row count; an empty table gives zero-length arrays and
        // charts with no points or labels.
        dates = new String[arrINRReadingentity.size()];
        INR = new Double[arrINRReadingentity.size()];
        DOSAGES = new Double[arrINRReadingentity.size()];
        for (int i = 0; i < arrINRReadingentity.size(); i++) {
            INRReadingentity inrentity = arrINRReadingentity.get(i);
            dates[i] = inrentity.getcreateddate();
            // The reading is stored as text and parsed here; text that is not a number throws
            // NumberFormatException and stops the activity from opening.
            INR[i] = Double.valueOf(inrentity.getreading());
            // The stored dosage text first passes through UDF.convertkgtonumber, and its result
            // must parse as a double.
            DOSAGES[i] = Double.valueOf(UDF.convertkgtonumber(inrentity
                    .getdosage()));
        }

    }

    /**
     * 
     * Retriving INR Reading Details from INR Reading Table and set in a Array
     * from Base class Entity to Current Activity Entity
     * 
     */

    private void RetrivateDataIntoDB() {
        // Clearing first keeps the list equal to the table contents if this method is called
        // again.
        arrINRReadingentity.clear();
        INRReadingHelper helper = new INRReadingHelper(parentActivity);
        helper.open();
        Cursor cursor = helper.getINR();
        if (cursor != null) {
            // moveToFirst returns false on an empty result, so no rows are read and the list stays
            // empty.
            if (cursor.moveToFirst()) {
                // Column positions are looked up by name once, before the loop, and reused for
                // every row.
                int cpretableID = cursor.getColumnIndex("recid");
                int creading = cursor.getColumnIndex("reading");
                int cdosage = cursor.getColumnIndex("dosage");
                int ctakenwhere = cursor.getColumnIndex("takenwhere");
                int ccreateddate = cursor.getColumnIndex("createddate");
                int ccreatedtime = cursor.getColumnIndex("createdtime");

                // Each pass copies the current row into a new entity, then advances; the loop ends
                // once the cursor moves past the last row.
                while (cursor.isAfterLast() == false) {
                    INRReadingentity Inrpres = new INRReadingentity();

                    Inrpres.setrecid(cursor.getLong(cpretableID));
                    Inrpres.setcreatedtime(cursor.getString(ccreatedtime));
                    Inrpres.setcreateddate(cursor.getString(ccreateddate));
                    Inrpres.setreading(cursor.getString(creading));
                    Inrpres.setdosage(cursor.getString(cdosage));
                    Inrpres.settakenwhere(cursor.getString(ctakenwhere));
                    arrINRReadingentity.add(Inrpres);
                    cursor.moveToNext();
                }

            }
        }
        // The helper is closed after all rows have been copied into entities, so the cursor data
        // is not needed later.
        helper.close();
        cursor.close();
    }

    /**
     * Open Chart of INR
     * 
     */

    @SuppressWarnings("deprecation")
    private void openChartINR() {
        // Shows the INR container and hides the dosage container.
        chartContainer1.setVisibility(View.VISIBLE);
        chartContainer2.setVisibility(View.GONE);
        ArrayList<Integer> month = new ArrayList<Integer>();
        ArrayList<Integer> date = new ArrayList<Integer>();
        ArrayList<String> mMon = new ArrayList<String>();
        // Indexed by month number minus one, so month 1 maps to January and month 12 to December.
        String[] mMonth = new String[]{"January", "February", "March",
                "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};

        for (String monthName : mMonth) {
            mMon.add(monthName);
        }

        // Each date text is trimmed, characters 0 to 1 are parsed as the day and characters 3 to 4
        // as the month, and character 2 is skipped as a separator; shorter text throws
        // StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
        for (int i = 0; i < dates.length; i++) {
            String dateText = (String) dates[i];
            date.add(Integer.parseInt(dateText.trim().substring(0, 2)));

            month.add(Integer.parseInt(dateText.trim().substring(3, 5)));
        }

        // The series title is what the chart legend shows.
        XYSeries BMISeries = new XYSeries("INR\n");

        // Adding INR readings to the series
        for (int i = 0; i < date.size(); i++) {
            // The x value is the row index, not the date, so points are evenly spaced whatever the
            // gaps between dates; the text labels added below supply the dates.
            BMISeries.add(i, INR[i]);
        }



        // Creating a XYMultipleSeriesDataset for adding INR Series
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // Adding INR Series to the dataset
        dataset.addSeries(BMISeries);



        // Creating XYSeriesRenderer to customize INR Series
        XYSeriesRenderer INRRenderer = new XYSeriesRenderer();
        INRRenderer.setColor(getResources().getColor(R.color.graphline));
        INRRenderer.setPointStyle(PointStyle.CIRCLE);
        INRRenderer.setFillPoints(true);
        INRRenderer.setLineWidth(4);
        INRRenderer.setDisplayChartValues(false);


        // Creating multiple renderer
        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        // Zero numeric x labels, so the only labels on the x axis are the month and day texts
        // added with addXTextLabel.
        multiRenderer.setXLabels(0);
        multiRenderer.setChartTitle("INR GRAPH");
        multiRenderer.setChartTitleTextSize(15);
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setBackgroundColor(Color.WHITE);
        multiRenderer.setMarginsColor(Color.WHITE);
        multiRenderer.setAxisTitleTextSize(5);
        multiRenderer.setLabelsTextSize(14);
        // The initial view is fixed at y from 0 to 5 and x from -1 to 5, so it shows points 0 to 5
        // with one empty step before the first point; readings above 5 or later points start
        // outside the view.
        multiRenderer.setYAxisMax(5);
        multiRenderer.setYAxisMin(0);
        multiRenderer.setXAxisMax(5);
        multiRenderer.setXAxisMin(-1);
        multiRenderer.setShowGrid(true);
        multiRenderer.setGridColor(Color.LTGRAY);
        // Margins are top, left, bottom and right; the wider left margin leaves room for the
        // right-aligned y labels.
        multiRenderer.setMargins(new int[]{10, 35, 10, 10});
        multiRenderer.setShowLabels(true);
        multiRenderer.setLegendTextSize(12);
        multiRenderer.setLabelsColor(getResources().getColor(R.color.dark_gray));
        multiRenderer.setYLabelsColor(0, getResources().getColor(R.color.dark_gray));
        multiRenderer.setXLabelsColor(getResources().getColor(R.color.dark_gray));
        multiRenderer.setXLabelsAlign(Paint.Align.LEFT);
        multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        multiRenderer.setYLabelsPadding(10);

        DefaultRenderer renderer = new DefaultRenderer();
        Typeface typeFace = UDF.getTypeface(parentActivity);
        multiRenderer.setTextTypeface(typeFace);
        // The month name is shown only at the first point and where the month number changes.
        // Other points in the same month show only the day, pushed down by line breaks so the days
        // line up under the month-labelled ones.
        for (int j = 0; j < date.size(); j++) {
            // The month number must be between 1 and 12, otherwise mMon.get throws
            // IndexOutOfBoundsException.
            int month_j = month.get(j).intValue();
            String monthStartup = mMon.get(month_j - 1);
            // Example: months 3, 3, 4 give the labels "March" over the first day, three line
            // breaks over the second day, and "April" over the third day.
            if (j == 0) {
                multiRenderer.addXTextLabel(j, monthStartup.trim() + "\n"
                        + date.get(j));
            } else if (month.get(j) == month.get(j - 1)) {
                multiRenderer.addXTextLabel(j, "\n\n\n" + date.get(j));
            } else if (month.get(j).intValue() != month.get(j - 1).intValue()) {
                multiRenderer.addXTextLabel(j, monthStartup.trim() + "\n"
                        + date.get(j));
            }
        }

        // Adding INR Renderer to multipleRenderer
        // Note: The order of adding dataseries to dataset and renderers to multipleRenderer
        // should be same
        multiRenderer.addSeriesRenderer(INRRenderer);
        // Creating a line chart view using dataset and multipleRenderer
        mChart = ChartFactory.getLineChartView(getBaseContext(), dataset,
                multiRenderer);

        // Adds a small bottom padding to the INR container.
        chartContainer1.setPadding(0, 0, 0, 2);
        // Removing the old view first means each rebuild replaces the chart instead of stacking a
        // second one under it.
        chartContainer1.removeAllViews();
        chartContainer1.addView(mChart);

    }

    /**
     * 
     * Method to build a String of spaces based on String length
     * 
     * @param string
     * 
     * 
     * @return string Eight spaces for each character of the given String
     */
    String getspacemethod(String string) {
        // Builds the result by prepending eight spaces once per character, so a two-character
        // string gives sixteen spaces and an empty string gives an empty result.
        String replacestring = "";

        for (int j = 0; j < string.length(); j++) {
            replacestring = "        " + replacestring;
        }

        return replacestring;
    }

    /**
     * 
     * For opening Dosage Chart
     */
    @SuppressWarnings("deprecation")
    private void openChartWEIGHT() {
        // Builds the dosage chart in the same way as openChartINR, from the same dates but from
        // DOSAGES, and shows chartContainer2 instead.
        chartContainer1.setVisibility(View.GONE);
        chartContainer2.setVisibility(View.VISIBLE);
        ArrayList<Integer> month = new ArrayList<Integer>();
        ArrayList<Integer> date = new ArrayList<Integer>();
        ArrayList<String> mMon = new ArrayList<String>();
        String[] mMonth = new String[]{"January", "February", "March",
                "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};

        for (String monthName : mMonth) {
            mMon.add(monthName);
        }

        for (int i = 0; i < dates.length; i++) {
            String dateText = (String) dates[i];
            date.add(Integer.parseInt(dateText.trim().substring(0, 2)));

            month.add(Integer.parseInt(dateText.trim().substring(3, 5)));
        }

        // The WEIGHT names here hold dosage values.
        XYSeries WEIGHTSeries = new XYSeries("DOSAGES");

        // Adding dosages to the series
        for (int i = 0; i < date.size(); i++) {
            WEIGHTSeries.add(i, DOSAGES[i]);
        }



        // Creating a XYMultipleSeriesDataset for adding Dosage Series
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // Adding Dosage Series to the dataset
        dataset.addSeries(WEIGHTSeries);



        // Creating XYSeriesRenderer to customize Dosage Series
        XYSeriesRenderer WEIGHTRenderer = new XYSeriesRenderer();
        WEIGHTRenderer.setColor(getResources().getColor(R.color.graphline));
        WEIGHTRenderer.setPointStyle(PointStyle.CIRCLE);
        WEIGHTRenderer.setFillPoints(true);
        WEIGHTRenderer.setLineWidth(4);
        WEIGHTRenderer.setDisplayChartValues(false);


        // Creating multiple renderer
        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setXLabels(0);
        multiRenderer.setChartTitle("DOSAGES GRAPH");
        multiRenderer.setChartTitleTextSize(15);
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setBackgroundColor(Color.WHITE);
        multiRenderer.setMarginsColor(Color.WHITE);
        multiRenderer.setAxisTitleTextSize(5);
        multiRenderer.setLabelsTextSize(14);
        // The dosage axis starts with a fixed range of 0 to 100.
        multiRenderer.setYAxisMax(100);
        multiRenderer.setYAxisMin(0);
        multiRenderer.setXAxisMax(5);
        multiRenderer.setXAxisMin(-1);
        multiRenderer.setShowGrid(true);
        multiRenderer.setGridColor(Color.LTGRAY);
        // Equal margins on all sides, unlike the INR chart, which widens the left margin.
        multiRenderer.setMargins(new int[]{10, 10, 10, 10});
        multiRenderer.setShowLabels(true);
        multiRenderer.setLegendTextSize(12);
        multiRenderer.setLabelsColor(getResources().getColor(R.color.dark_gray));
        multiRenderer.setYLabelsColor(0, getResources().getColor(R.color.dark_gray));
        multiRenderer.setXLabelsColor(getResources().getColor(R.color.dark_gray));
        multiRenderer.setXLabelsAlign(Paint.Align.LEFT);
        DefaultRenderer renderer = new DefaultRenderer();
        Typeface typeFace = UDF.getTypeface(parentActivity);
        multiRenderer.setTextTypeface(typeFace);
        for (int j = 0; j < date.size(); j++) {
            int month_j = month.get(j).intValue();
            String monthStartup = mMon.get(month_j - 1);
            if (j == 0) {
                // Unlike the INR chart, the first label uses the month name without trimming it.
                multiRenderer.addXTextLabel(j, monthStartup + "\n" + date.get(j));
            } else if (month.get(j) == month.get(j - 1)) {
                multiRenderer.addXTextLabel(j, "\n\n\n" + date.get(j));
            } else if (month.get(j).intValue() != month.get(j - 1).intValue()) {
                // At a month change this chart puts three line breaks between the month name and
                // the day, so the day lines up with the days of the unchanged-month labels.
                multiRenderer.addXTextLabel(j, monthStartup + "\n\n\n"
                        + date.get(j));
            }
        }

        chartContainer1.setPadding(0, 0, 0, 2);

        // Adding Dosage Renderer to multipleRenderer
        // Note: The order of adding dataseries to dataset and renderers to multipleRenderer
        // should be same
        multiRenderer.addSeriesRenderer(WEIGHTRenderer);
        // Creating a line chart view using dataset and multipleRenderer
        mChart = ChartFactory.getLineChartView(getBaseContext(), dataset,
                multiRenderer);
        // Replaces any earlier dosage chart view with the new one.
        chartContainer2.removeAllViews();
        chartContainer2.addView(mChart);

    }

    /**
     * 
     * Image Display when tapping the any menu items
     * 
     * @param position
     */

    private void ImageDisplayonbtn(int position) {
        // Position 0 marks the INR button as selected, with the active left image and white text,
        // and the dosage button as unselected, with the hover image and gray text; position 1
        // swaps the two. Any other value leaves both buttons unchanged.
        switch (position) {
            case 0:
                Btn_inrvalue.setBackgroundDrawable(BtnleftDrawablearr[0]);
                Btn_inrvalue.setTextColor(getResources().getColor(R.color.white));
                Btn_inrdosagetvalue
                        .setBackgroundDrawable(BtnrightDrawablearr[1]);
                Btn_inrdosagetvalue.setTextColor(getResources().getColor(
                        R.color.dark_gray));
                break;
            case 1:
                Btn_inrdosagetvalue
                        .setBackgroundDrawable(BtnrightDrawablearr[0]);
                Btn_inrdosagetvalue
                        .setTextColor(getResources().getColor(R.color.white));
                Btn_inrvalue.setBackgroundDrawable(BtnleftDrawablearr[1]);
                Btn_inrvalue.setTextColor(getResources().getColor(
                        R.color.dark_gray));
                break;
            default:
                break;
        }

    }

    // Loads the button drawables and applies the initial button states
    private void SDcardTouseResource() {


        // Each image is fetched by name through UDF.getDynamicDrawable; the left images belong to
        // the INR button and the right images to the dosage button.
        BtnleftDrawablearr[0] = UDF.getDynamicDrawable("btnbmileftactive", parentActivity);
        BtnleftDrawablearr[1] = UDF.getDynamicDrawable("btnbmilefthover", parentActivity);
        BtnrightDrawablearr[0] = UDF.getDynamicDrawable("btnbmiactive", parentActivity);
        BtnrightDrawablearr[1] = UDF.getDynamicDrawable("btnbmihover", parentActivity);
        BtnbackDrawablearr1[0] = UDF.getDynamicDrawable("backactive", parentActivity);
        BtnbackDrawablearr1[1] = UDF.getDynamicDrawable("backhover", parentActivity);

        // The starting state has INR selected and the back button in its normal image.
        ImageDisplayonbtn(0);
        btnBack.setBackgroundDrawable(BtnbackDrawablearr1[0]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tab buttons change their look on every touch action, not only on release, so the
        // selection shows while the finger is still down.
        if (Btn_inrvalue == v) {
            ImageDisplayonbtn(0);

        } else if (Btn_inrdosagetvalue == v) {
            ImageDisplayonbtn(1);

        } else if (btnBack == v) {
            // While the back button is pressed it shows its hover image, and on release it returns
            // to its active image.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnBack.setBackgroundDrawable(BtnbackDrawablearr1[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnBack.setBackgroundDrawable(BtnbackDrawablearr1[0]);
            }

        }

        // Returning false leaves the touch unconsumed, so onClick still fires after these image
        // changes.
        return false;
    }

    public void onBackPressed() {
        // Finishes this activity and applies the exit animation
        finish();
        // Runs the exit animation from UDF after finish, before the framework's default back
        // handling.
        UDF.setAnimation_T_B(parentActivity);
        super.onBackPressed();
    }

    // On Click Functionality for Controls
    @Override
    public void onClick(View v) {
        // Sets the button images before rebuilding the chart, so the selection matches whichever
        // container is left visible.
        if (Btn_inrvalue == v) {
            ImageDisplayonbtn(0);
            // Each click builds a new chart and replaces the one in the container.
            openChartINR();

        } else if (Btn_inrdosagetvalue == v) {
            ImageDisplayonbtn(1);
            openChartWEIGHT();
        } else if (btnBack == v) {
            onBackPressed();
        }

    }

}
