// Stand-in for org.achartengine.chart.PointStyle of the AChartEngine charting library (not in any registry).
package org.achartengine.chart;

/** Shape drawn at each data point. */
public enum PointStyle {
	CIRCLE
}
