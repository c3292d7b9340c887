package com.alririx.pillmanager.conran.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider with two thumbs that selects a range inside [absoluteMinValue, absoluteMaxValue]. The
 * code uses it with Integer and Double: Integer bars give whole numbers, others Double values.
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * Told the selected range each time the user moves a thumb.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		void rangeSeekBarValuesChanged(T minValue, T maxValue);
	}

	private static final int NONE = 0, MIN = 1, MAX = 2;

	private final T absoluteMinValue;
	private final double absoluteMin, absoluteMax;
	/** Selected values as fractions of the range, 0..1, min never above max. */
	private double normalizedMin = 0, normalizedMax = 1;
	private int pressedThumb = NONE;
	private final float thumbRadius, barHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		absoluteMin = absoluteMinValue.doubleValue();
		absoluteMax = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		barHeight = 4 * density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	/** Moves the min thumb to value, kept within the range and not above the max thumb. */
	public void setSelectedMinValue(T value) {
		normalizedMin = Math.max(0, Math.min(normalizedMax, normalize(value.doubleValue())));
		invalidate();
	}

	/** Moves the max thumb to value, kept within the range and not below the min thumb. */
	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.min(1, Math.max(normalizedMin, normalize(value.doubleValue())));
		invalidate();
	}

	private double normalize(double value) {
		return absoluteMax == absoluteMin ? 0 : (value - absoluteMin) / (absoluteMax - absoluteMin);
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		double value = absoluteMin + normalized * (absoluteMax - absoluteMin);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		}
		return (T) Double.valueOf(value);
	}

	/** Screen x of a fraction of the range; the thumbs stay fully inside the view. */
	private float toX(double normalized) {
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalized(float x) {
		double width = getWidth() - 2 * thumbRadius;
		return width <= 0 ? 0 : Math.max(0, Math.min(1, (x - thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (20 * thumbRadius) : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (2 * thumbRadius + getPaddingTop() + getPaddingBottom()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getPaddingTop() + thumbRadius;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		canvas.drawRect(thumbRadius, y - barHeight / 2, getWidth() - thumbRadius, y + barHeight / 2, paint);
		paint.setColor(0xFF33B5E5);
		canvas.drawRect(toX(normalizedMin), y - barHeight / 2, toX(normalizedMax), y + barHeight / 2, paint);
		drawThumb(canvas, toX(normalizedMin), y, pressedThumb == MIN);
		drawThumb(canvas, toX(normalizedMax), y, pressedThumb == MAX);
	}

	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? 0xFFCCE9F5 : Color.WHITE);
		canvas.drawCircle(x, y, thumbRadius - 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF33B5E5);
		canvas.drawCircle(x, y, thumbRadius - 1, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; when both sit on the same spot, the side of the touch
			// decides, so two thumbs at one end can still be separated.
			float toMin = Math.abs(x - toX(normalizedMin)), toMax = Math.abs(x - toX(normalizedMax));
			if (Math.min(toMin, toMax) > 2 * thumbRadius) {
				return false;
			}
			pressedThumb = toMin < toMax || (toMin == toMax && x < toX(normalizedMin)) ? MIN : MAX;
			getParent().requestDisallowInterceptTouchEvent(true);
			moveThumb(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != NONE) {
				moveThumb(x);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressedThumb = NONE;
			invalidate();
			return true;
		}
		return false;
	}

	private void moveThumb(float x) {
		if (pressedThumb == MIN) {
			normalizedMin = Math.min(toNormalized(x), normalizedMax);
		} else {
			normalizedMax = Math.max(toNormalized(x), normalizedMin);
		}
		invalidate();
		if (listener != null) {
			listener.rangeSeekBarValuesChanged(toValue(normalizedMin), toValue(normalizedMax));
		}
	}
}
