// Stand-in for org.achartengine.renderer.XYSeriesRenderer of the AChartEngine charting library (not in any registry).
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** How one series is drawn: line colour and width, point shape, values beside the points. */
public class XYSeriesRenderer {
	int mColor = Color.BLUE;
	/** No shape: only the line is drawn. */
	PointStyle mPointStyle;
	boolean mFillPoints;
	float mLineWidth = 1;
	boolean mDisplayChartValues;

	public void setColor(int color) {
		mColor = color;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}
}
