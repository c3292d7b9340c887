package com.alririx.pillmanager.conran.background;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open or shut by animating its height. Type 0 expands a hidden view (it is made
 * VISIBLE at once), type 1 collapses a visible one (it is GONE at the end).
 */
public class ExpandCollapseAnimation extends Animation {
	private final View view;
	private final int type;
	private final int fullHeight;
	/**
	 * The layout height the view had, put back at the end.
	 */
	private final int layoutHeight;

	public ExpandCollapseAnimation(View view, int duration, int type) {
		setDuration(duration);
		this.view = view;
		this.type = type;
		layoutHeight = view.getLayoutParams().height;
		if (type == 0) {
			// The view is hidden, so measure it at the parent's width
			int width = ((View) view.getParent()).getWidth();
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			fullHeight = layoutHeight > 0 ? layoutHeight : view.getMeasuredHeight();
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		} else {
			fullHeight = view.getHeight();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (interpolatedTime < 1) {
			int shown = (int) (fullHeight * interpolatedTime);
			params.height = type == 0 ? shown : fullHeight - shown;
		} else {
			params.height = layoutHeight;
			if (type == 1) {
				view.setVisibility(View.GONE);
			}
		}
		view.requestLayout();
	}
}
