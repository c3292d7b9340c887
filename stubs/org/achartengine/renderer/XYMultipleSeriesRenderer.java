// Stand-in for org.achartengine.renderer.XYMultipleSeriesRenderer of the AChartEngine charting library (not in any registry).
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.LinkedHashMap;
import java.util.Map;

/** Settings of an XY chart: axis ranges, grid, label colours and alignment, text labels on X. */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	/**
	 * Unset axis ranges stay at 0 to 10 in this stub, whereas AChartEngine fits any axis range
	 * that was not set to the data of the series.
	 */
	double mXAxisMin = 0, mXAxisMax = 10, mYAxisMin = 0, mYAxisMax = 10;
	boolean mShowGrid;
	int mGridColor = Color.argb(75, 200, 200, 200);
	int mXLabelsColor = Color.LTGRAY, mYLabelsColor = Color.LTGRAY;
	Paint.Align mXLabelsAlign = Paint.Align.CENTER, mYLabelsAlign = Paint.Align.CENTER;
	float mYLabelsPadding;
	final LinkedHashMap<Double, String> mXTextLabels = new LinkedHashMap<Double, String>();

	/** Only the text labels are drawn on X, so the number of numeric labels is not used. */
	public void setXLabels(int count) {
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public void setShowGrid(boolean show) {
		mShowGrid = show;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	/** One Y scale only, so the scale index is not used. */
	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public void setXLabelsAlign(Paint.Align align) {
		mXLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public void setYLabelsPadding(float padding) {
		mYLabelsPadding = padding;
	}

	/**
	 * Draws the chart into width x height: title on top, the plot inside the margins with five Y
	 * labels, the X text labels (one line per "\n") under it, the legend at the bottom.
	 */
	public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(mTextTypeface);
		if (mApplyBackgroundColor)
			canvas.drawColor(mMarginsColor);
		float left = mMargins[1], right = width - mMargins[3];
		float top = mMargins[0] + mChartTitleTextSize * 1.5f;
		float bottom = height - mMargins[2] - mLegendTextSize * 2 - mLabelsTextSize * 4.5f;
		if (right <= left || bottom <= top)
			return;
		if (mApplyBackgroundColor) {
			paint.setColor(mBackgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setColor(mLabelsColor);
		paint.setTextSize(mChartTitleTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(mChartTitle, width / 2f, mMargins[0] + mChartTitleTextSize, paint);
		float xScale = (float) ((right - left) / (mXAxisMax - mXAxisMin));
		float yScale = (float) ((bottom - top) / (mYAxisMax - mYAxisMin));
		paint.setTextSize(mLabelsTextSize);
		for (int i = 0; i <= 5; i++) {
			double value = mYAxisMin + i * (mYAxisMax - mYAxisMin) / 5;
			float y = bottom - (float) (value - mYAxisMin) * yScale;
			if (mShowGrid) {
				paint.setColor(mGridColor);
				canvas.drawLine(left, y, right, y, paint);
			}
			if (mShowLabels) {
				paint.setColor(mYLabelsColor);
				paint.setTextAlign(mYLabelsAlign);
				String text = value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
				canvas.drawText(text, left - mYLabelsPadding, y + mLabelsTextSize / 3, paint);
			}
		}
		for (Map.Entry<Double, String> label : mXTextLabels.entrySet()) {
			float x = left + (float) (label.getKey() - mXAxisMin) * xScale;
			if (x < left || x > right)
				continue;
			if (mShowGrid) {
				paint.setColor(mGridColor);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			if (mShowLabels) {
				paint.setColor(mXLabelsColor);
				paint.setTextAlign(mXLabelsAlign);
				String[] lines = label.getValue().split("\n", -1);
				for (int i = 0; i < lines.length; i++)
					canvas.drawText(lines[i], x, bottom + mLabelsTextSize * (i + 1.2f), paint);
			}
		}
		paint.setColor(mLabelsColor);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		float legendX = left;
		float legendY = height - mMargins[2] - mLegendTextSize / 2;
		paint.setTextAlign(Paint.Align.LEFT);
		for (int s = 0; s < dataset.getSeriesCount() && s < mRenderers.size(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = mRenderers.get(s);
			paint.setColor(r.mColor);
			paint.setStrokeWidth(r.mLineWidth);
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) (series.getX(i) - mXAxisMin) * xScale;
				float y = bottom - (float) (series.getY(i) - mYAxisMin) * yScale;
				if (i == 0)
					path.moveTo(x, y);
				else
					path.lineTo(x, y);
				if (r.mPointStyle == PointStyle.CIRCLE) {
					paint.setStyle(r.mFillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(x, y, 3 + r.mLineWidth, paint);
				}
				if (r.mDisplayChartValues) {
					paint.setStyle(Paint.Style.FILL);
					paint.setTextSize(mLabelsTextSize);
					canvas.drawText(String.valueOf(series.getY(i)), x, y - mLabelsTextSize, paint);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(mLegendTextSize);
			String title = series.getTitle().trim();
			canvas.drawLine(legendX, legendY - mLegendTextSize / 3, legendX + 20, legendY - mLegendTextSize / 3, paint);
			canvas.drawText(title, legendX + 25, legendY, paint);
			legendX += 40 + paint.measureText(title);
		}
	}
}
