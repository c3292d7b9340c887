// Stand-in for org.achartengine.model.XYMultipleSeriesDataset of the AChartEngine charting library (not in any registry).
package org.achartengine.model;

import java.util.ArrayList;

/** The series of one chart, in drawing order. */
public class XYMultipleSeriesDataset {
	private final ArrayList<XYSeries> mSeries = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public int getSeriesCount() {
		return mSeries.size();
	}

	public XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}
