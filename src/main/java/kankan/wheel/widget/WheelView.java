/*
 * A vertical picker drawn straight onto the Canvas: it draws the adapter's rows around
 * currentItem, shifted by a fractional offset. Touch moves go to scrollItems, which turns the
 * offset into a new currentItem once it passes half a row and notifies listeners through
 * setCurrentItem. On release, a fast enough motion starts a Scroller fling; otherwise justify
 * animates the leftover offset back to zero. computeScroll feeds the Scroller's change since
 * lastScrollY into scrollItems and calls justify when the Scroller finishes, so motion settles on
 * a whole row. Row height comes from the adapter's text size.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Wheel: shows some of the adapter's items, the middle row being the current one; dragging or
 * flinging up or down changes the current item.
 */
public class WheelView extends View {

	/**
	 * While null, onDraw draws only the two lines, touches are refused and the row height uses an
	 * 18sp default.
	 */
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	/** Offset while dragging (px); positive means the content moves down. */
	private float offset;
	private float lastY;
	/**
	 * The Scroller position last applied by computeScroll. It is reset to 0 before each fling or
	 * startScroll, since both start from y 0.
	 */
	private int lastScrollY;
	/**
	 * Obtained on the first touch event and recycled and cleared on up or cancel.
	 */
	private VelocityTracker velocityTracker;
	private final Scroller scroller;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Stops a running fling so it does not go on scrolling the new items.
		scroller.forceFinished(true);
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Changes the current item and notifies the listener; an index out of range is ignored.
	 */
	public void setCurrentItem(int index) {
		// The equality check means listeners hear only real changes, even though scrollItems calls
		// this on every move.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Example: 18sp at scaledDensity 2 is 36px, times 2.2 = 79.2, truncated to 79.
		return (int) ((adapter == null ? 18 * getResources().getDisplayMetrics().scaledDensity : adapter.getTextSizePx()) * 2.2f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The natural height is visibleItems rows, e.g. 5 * 79 = 395, unless the spec forces
		// another size.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		// The two lines enclose the middle row, the one that holds currentItem when offset is
		// zero.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null) {
			return;
		}
		textPaint.setTextSize(adapter.getTextSizePx());
		// ascent is negative and descent positive, so this offset centres the glyphs on each row's
		// y.
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
		// One row beyond each half is drawn, so a row sliding in under the offset is already
		// there. Example: 5 visible items give half = 3, so rows currentItem - 3 to currentItem +
		// 3 are drawn, clamped to the adapter's range.
		int half = visibleItems / 2 + 1;
		for (int i = Math.max(0, currentItem - half); i <= Math.min(adapter.getItemsCount() - 1, currentItem + half); i++) {
			float y = centerY + (i - currentItem) * itemHeight + offset;
			// The farther from the middle, the fainter.
			float distance = Math.min(1f, Math.abs(y - centerY) / (centerY + 1));
			textPaint.setColor(adapter.getTextColor());
			// Distance 0 keeps alpha 255; distance 1 gives 255 * 0.3, about 76.
			textPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
			canvas.drawText(adapter.getItemText(i), getWidth() / 2f, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastY = event.getY();
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				scrollItems(event.getY() - lastY);
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 1000 gives pixels per second, the unit of the minimum fling velocity it is
				// compared with.
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
					lastScrollY = 0;
					// The fling starts at y 0 with very wide bounds. The ends of the list are
					// enforced by scrollItems, which stops the Scroller there.
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					invalidate();
				} else {
					justify();
				}
				break;
		}
		return true;
	}

	/**
	 * Moves the content by dy (px), changing the current item past half a row; stops at the ends.
	 */
	private void scrollItems(float dy) {
		int itemHeight = getItemHeight();
		offset += dy;
		// Example: with itemHeight 80, currentItem 5 and offset 50, round(0.625) = 1, so target is
		// 4. The next step then sets offset to 50 - 80 = -30, which keeps the content's position
		// continuous.
		int target = currentItem - Math.round(offset / itemHeight);
		target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
		offset -= (currentItem - target) * itemHeight;
		setCurrentItem(target);
		// Dragging down past the first item or up past the last is cancelled, and any fling stops.
		if (currentItem == 0 && offset > 0 || currentItem == adapter.getItemsCount() - 1 && offset < 0) {
			offset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/** Returns to a whole-row position. */
	private void justify() {
		// This delta brings offset to zero over 200 ms through computeScroll. Example: offset -30
		// gives dy 30.
		int dy = -Math.round(offset);
		// An offset under half a pixel is cleared directly, with no animation.
		if (dy == 0) {
			offset = 0;
			invalidate();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, dy, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollItems(y - lastScrollY);
			lastScrollY = y;
			// Calling justify here snaps the end of every fling. After a justify scroll, what is
			// left is under a pixel, so the next justify usually just clears it.
			if (scroller.isFinished()) {
				justify();
			}
		}
	}
}
