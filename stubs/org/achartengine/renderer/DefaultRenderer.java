// Stand-in for org.achartengine.renderer.DefaultRenderer of the AChartEngine charting library (not in any registry).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;

/** Settings shared by every chart: title, background, margins, labels, legend, series renderers. */
public class DefaultRenderer {
	String mChartTitle = "";
	float mChartTitleTextSize = 15;
	boolean mApplyBackgroundColor;
	int mBackgroundColor = Color.BLACK;
	int mMarginsColor = Color.BLACK;
	/** Top, left, bottom, right, in pixels. */
	int[] mMargins = { 20, 30, 10, 20 };
	boolean mShowLabels = true;
	float mLabelsTextSize = 10;
	int mLabelsColor = Color.LTGRAY;
	float mLegendTextSize = 12;
	Typeface mTextTypeface;
	final ArrayList<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public void setChartTitleTextSize(float size) {
		mChartTitleTextSize = size;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	/** The charts have no axis titles, so this size is not used. */
	public void setAxisTitleTextSize(float size) {
	}

	public void setShowLabels(boolean show) {
		mShowLabels = show;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public void setTextTypeface(Typeface typeface) {
		mTextTypeface = typeface;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}
}
