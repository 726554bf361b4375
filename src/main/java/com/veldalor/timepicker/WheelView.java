/*
 * Draws a vertical wheel of adapter items and turns touch gestures into item changes. A
 * GestureDetector feeds drags straight into doScroll and starts a Scroller fling. The animation
 * Runnable replays the Scroller's movement through the same doScroll on each frame. doScroll keeps
 * scrollingOffset within one row of the current item by turning whole row heights into changeItem
 * calls, which notify the listeners. When a touch ends without a fling, or a fling runs out,
 * justify animates the leftover offset to zero or into the next item, and finishScrolling clears
 * the scroll state.
 */
package com.veldalor.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A scrolling wheel: shows the current item of its adapter in the middle with its neighbours
 * above and below. Dragging or flinging moves it item by item; it then settles on the nearest
 * item. Changing listeners hear each item change.
 */
public class WheelView extends View {
	/**
	 * Rows that fit the measured height; onDraw draws one more on each side so rows slide in from
	 * the edges.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds that justify gives the Scroller to settle on an item.
	 */
	private static final int SCROLL_DURATION = 300;

	private WheelAdapter adapter;
	/**
	 * Index into the adapter; setAdapter and setCurrentItem keep it inside 0..count-1.
	 */
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;
	/**
	 * Pixels per row, set by setTextSize to twice the text size; doScroll skips all stepping while
	 * it is 0.
	 */
	private int itemHeight;
	// 拖动中的偏移（像素），向下为正
	private int scrollingOffset;
	private boolean isScrolling;
	/**
	 * Set while the Scroller runs a settle rather than a fling, so the animation's end calls
	 * finishScrolling instead of justifying again.
	 */
	private boolean isJustifying;
	/**
	 * The Scroller's last position; each frame hands doScroll only the difference, so this must be
	 * reset to 0 whenever the Scroller restarts at 0.
	 */
	private int lastScrollY;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint linePaint;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
		setTextSize(0);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	/**
	 * Text size in pixels; 0 or less takes 20sp.
	 */
	public void setTextSize(int size) {
		// Example: size 0, with 20sp at a scale of 2, gives 40 px text and 80 px rows, so the view
		// asks for 400 px of height plus padding.
		float px = size > 0 ? size : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics());
		itemPaint.setTextSize(px);
		valuePaint.setTextSize(px);
		itemHeight = (int) (px * 2);
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			// An empty adapter gives max(-1, 0) = 0, so currentItem never goes negative.
			currentItem = Math.max(adapter.getItemsCount() - 1, 0);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Wraps either way: with 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11 and 13
			// becomes 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.min(Math.max(index, 0), count - 1);
		}
		// Jumping drops any partial drag so the chosen item sits exactly in the middle.
		scrollingOffset = 0;
		if (index != currentItem) {
			// Listeners hear only real changes; the same index just redraws.
			changeItem(index);
		} else {
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Listeners run synchronously in the order they were added, receive the previous index and
	 * then the new one, and all run before the redraw is requested.
	 */
	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	// 取得第index项的文字，循环时首尾相接，超出范围返回null
	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	private float textWidth() {
		// The width of one "0" times the adapter's longest item length, taking 2 when there is no
		// adapter and never less than 1.
		int length = adapter == null ? 2 : adapter.getMaximumLength();
		return valuePaint.measureText("0") * Math.max(length, 1);
	}

	private float labelWidth() {
		// Adds a quarter of the text size as a gap between the item text and the label.
		return label == null ? 0 : valuePaint.measureText(label) + valuePaint.getTextSize() / 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One extra text size of width is reserved beside the text and label; resolveSize then
		// lets the parent's spec override this wish.
		int width = (int) (textWidth() + labelWidth() + valuePaint.getTextSize())
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int centerY = getHeight() / 2;
		// Item text is centred in the width left over beside the label.
		float textX = (getWidth() - labelWidth()) / 2;
		// 当前项上下的分隔线
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		// ascent is negative and descent positive, so subtracting their mean from a row's y
		// centres the glyphs on that row.
		float textCenter = (valuePaint.ascent() + valuePaint.descent()) / 2;
		// half is 5 / 2 + 1 = 3, so offsets -3..3 draw seven rows, and the two outer ones show
		// only while the wheel is scrolled.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			int y = centerY + i * itemHeight + scrollingOffset;
			// Whichever row lies within half a row of the centre is drawn bold and black, so the
			// highlight moves during a drag before currentItem changes.
			Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? valuePaint : itemPaint;
			canvas.drawText(text, textX, y - textCenter, paint);
		}
		if (label != null) {
			// The label is drawn once, fixed on the centre line, placed after half the text width.
			canvas.drawText(label, textX + textWidth() / 2 + labelWidth() / 2, centerY - textCenter,
					valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			// Without an adapter, touches are swallowed and ignored, since doScroll needs its item
			// count.
			return true;
		}
		// An up that ends in a fling is reported as handled, and the fling's animation settles the
		// wheel itself; any other up is settled here.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch during a fling or settle stops it where it is, so the finger takes over from
			// that offset.
			if (isScrolling) {
				scroller.forceFinished(true);
				removeCallbacks(animation);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous position minus the new one, so it is negated: dragging
			// down gives a positive delta.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			isJustifying = false;
			// The Scroller restarts at 0, so lastScrollY must too.
			lastScrollY = 0;
			scroller.forceFinished(true);
			// Only vertical motion, with the bounds spanning the whole int range.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			// Removing the callback before posting keeps only one frame callback queued.
			removeCallbacks(animation);
			postOnAnimation(animation);
			return true;
		}
	};

	// 滚动动画：每帧移动滚动器给出的距离，结束后对齐到最近的一项
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (isJustifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = adapter.getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		// Integer division truncates toward zero, so steps takes the offset's sign and the
		// remainder stays under one row. Cyclic example: 12 items, row 40, item 0 and offset -90
		// give steps -2, item 2 and offset -10.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Clamped at the ends: item 2, row 40 and offset 130 ask for 3 steps; only 2 are
			// taken, item 0 is reached, and the remaining 50 is dropped below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// Saved before changeItem, because a listener that calls setCurrentItem would zero
		// scrollingOffset.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			changeItem(pos);
		}
		scrollingOffset = offset - steps * itemHeight;
		// 不循环时首尾不能再拉
		if (!cyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	// 对齐到最近的一项
	private void justify() {
		// Nothing is left over, so the scroll ends at once without animating.
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		int delta;
		// Past half a row the wheel moves on into the next item; otherwise it slides back. Row 40
		// and offset 25 give delta 15, which reaches 40, and doScroll turns that into one item
		// step; offset 10 gives -10.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			delta = scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		// Marked first so the animation ends in finishScrolling rather than another justify.
		isJustifying = true;
		lastScrollY = 0;
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, delta, SCROLL_DURATION);
		removeCallbacks(animation);
		postOnAnimation(animation);
	}

	private void startScrolling() {
		isScrolling = true;
	}

	private void finishScrolling() {
		isJustifying = false;
		// Zeroes the offset so the current item sits exactly on the centre line.
		scrollingOffset = 0;
		invalidate();
		isScrolling = false;
	}
}
