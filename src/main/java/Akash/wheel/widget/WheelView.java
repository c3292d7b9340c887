package Akash.wheel.widget;

import java.util.ArrayList;

import Akash.wheel.widget.adapters.WheelViewAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Vertical wheel picker. It draws the adapter's item views around the current item, which sits
 * in a shaded band in the middle; a drag or fling scrolls the items and the wheel then snaps to
 * the nearest one.
 */
public class WheelView extends View {
	private static final int SNAP_DURATION = 300;
	/**
	 * Time between two animation steps, in ms.
	 */
	private static final int FRAME_DELAY = 15;
	/**
	 * Items shown at once when the height is not fixed by the layout.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int itemHeight = 0;
	/**
	 * How far the items are drawn away from their rest place, in pixels (down is positive). It
	 * stays within half an item: beyond that the neighbour becomes the current item.
	 */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private boolean isSnapping = false;
	private int lastScrollY;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Paint bandPaint = new Paint();
	/**
	 * Item views of the last draw, handed back to the adapter for reuse.
	 */
	private final ArrayList<View> itemViews = new ArrayList<View>();

	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or snap.
				scroller.forceFinished(true);
				removeCallbacks(animator);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll(Math.round(-distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				isSnapping = false;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(animator);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		bandPaint.setColor(0x22000000);
	}

	/**
	 * Steps a fling or snap; when a fling ends the wheel snaps to the nearest item.
	 */
	private final Runnable animator = new Runnable() {
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (more && !scroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (!isSnapping) {
				snap();
			} else {
				scrollingOffset = 0;
				finishScrolling();
			}
		}
	};

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (currentItem >= count) {
			changeItem(Math.max(0, count - 1));
		}
		itemHeight = 0;
		scrollingOffset = 0;
		itemViews.clear();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item at index and tells the changed listeners. An index outside the adapter is
	 * ignored.
	 */
	public void setCurrentItem(int index) {
		index = toItem(index);
		if (index < 0) {
			return;
		}
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * index, or -1 when the adapter has no such item.
	 */
	private int toItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		return index >= 0 && index < count ? index : -1;
	}

	private void changeItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/**
	 * Height of one item, taken from the first item's view.
	 */
	private int getItemHeight() {
		if (itemHeight == 0 && toItem(0) >= 0) {
			View view = viewAdapter.getItem(0, null, null);
			view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = view.getMeasuredHeight();
		}
		return itemHeight > 0 ? itemHeight : 1;
	}

	/**
	 * Moves the items by delta pixels. Whole items passed change the current item; the first and
	 * the last item stop the movement.
	 */
	private void doScroll(int delta) {
		int height = getItemHeight();
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int item = currentItem;
		while (scrollingOffset > height / 2) {
			scrollingOffset -= height;
			item--;
		}
		while (scrollingOffset < -height / 2) {
			scrollingOffset += height;
			item++;
		}
		if (item <= 0 && (item < 0 || scrollingOffset > 0)) {
			item = 0;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		} else if (item >= count - 1 && (item > count - 1 || scrollingOffset < 0)) {
			item = count - 1;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeItem(item);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the nearest item into the middle.
	 */
	private void snap() {
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		isSnapping = true;
		scroller.startScroll(0, 0, 0, -scrollingOffset, SNAP_DURATION);
		post(animator);
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps a surrounding ScrollView from taking the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			// Released without a fling
			snap();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int item = toItem(currentItem + i);
			if (item >= 0) {
				View view = viewAdapter.getItem(item, null, null);
				view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				width = Math.max(width, view.getMeasuredWidth());
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (toItem(0) < 0) {
			return;
		}
		int height = getItemHeight();
		int top = (getHeight() - height) / 2;
		canvas.drawRect(0, top, getWidth(), top + height, bandPaint);
		// Items that fit on each side, and one more to fill the edges while scrolling
		int half = top / height + 2;
		int slot = 0;
		for (int i = -half; i <= half; i++) {
			int item = toItem(currentItem + i);
			if (item < 0) {
				continue;
			}
			View convertView = slot < itemViews.size() ? itemViews.get(slot) : null;
			View view = viewAdapter.getItem(item, convertView, null);
			if (slot < itemViews.size()) {
				itemViews.set(slot, view);
			} else {
				itemViews.add(view);
			}
			slot++;
			if (view.getLayoutParams() == null) {
				// A laid out TextView needs them when its text is set again
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			}
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), height);
			canvas.save();
			canvas.translate(0, top + i * height + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
	}
}
