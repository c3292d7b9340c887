// Stand-in for org.achartengine.model.XYSeries of the AChartEngine charting library (not in any registry).
package org.achartengine.model;

import java.util.ArrayList;

/** One titled line of (x, y) points. */
public class XYSeries {
	private final String mTitle;
	private final ArrayList<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public String getTitle() {
		return mTitle;
	}

	public int getItemCount() {
		return mPoints.size();
	}

	public double getX(int index) {
		return mPoints.get(index)[0];
	}

	public double getY(int index) {
		return mPoints.get(index)[1];
	}
}
