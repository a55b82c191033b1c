package com.tormelin.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of text rows: the current item sits in the middle row, under the foreground,
 * with the rows before and after it above and below. Dragging the wheel by a row's height moves
 * the current item by one.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> viewAdapter;
	/**
	 * The height is split into this many rows, each shown with one item.
	 */
	private int visibleItems = 5;
	private int currentItem;
	private Drawable foreground;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastTouchY;
	/** How far the rows are dragged away from their rest position, less than one row. */
	private float scrollOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics()));
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		viewAdapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item (kept inside the adapter's range) and tells the listeners of a change. */
	public void setCurrentItem(int index) {
		// With no items nothing changes, not even a redraw.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Kept in range: with 7 items, 9 becomes 6 and -2 becomes 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		// Listeners hear only of a real change.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setWheelForeground(int resource) {
		foreground = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	private int getItemHeight() {
		// 250 pixels over 5 rows gives 50; before layout, when the height is 0, twice the text
		// size is used.
		int height = getHeight() > 0 ? getHeight() / visibleItems : 0;
		return height > 0 ? height : (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 18sp at density 2 is 36 pixel text, so a 72 pixel row and 360 pixels for 5 rows, which
		// the parent may cap.
		int height = resolveSize((int) (textPaint.getTextSize() * 2) * visibleItems, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		if (viewAdapter != null) {
			Paint.FontMetrics metrics = textPaint.getFontMetrics();
			// Shifts the baseline so the text is centred on y: ascent -28 and descent 8 give 10
			// below y.
			float baseline = -(metrics.ascent + metrics.descent) / 2;
			// One row beyond the visible ones on each side, so a row sliding in during a drag is
			// drawn: 5 rows draw -3 to 3.
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (index < 0 || index >= viewAdapter.getItemsCount()) {
					continue;
				}
				float y = center + i * itemHeight + scrollOffset;
				// rows fade towards the edges
				float distance = Math.min(1f, Math.abs(y - center) / (center + 1));
				// A row at the centre gets alpha 255; one at the edge or beyond gets 255 times
				// 0.3, which is 76.
				textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
				canvas.drawText(viewAdapter.getItemText(index).toString(), getWidth() / 2f, y + baseline, textPaint);
			}
		}
		if (foreground != null) {
			// The foreground covers exactly the middle row.
			foreground.setBounds(0, (int) (center - itemHeight / 2f), getWidth(), (int) (center + itemHeight / 2f));
			foreground.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			// When disabled or without an adapter, touches go on to other views.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			int itemHeight = getItemHeight();
			// dragging down brings the earlier items to the middle
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < viewAdapter.getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The rows snap back to rest; the current item stays where the drag left it.
			scrollOffset = 0;
			invalidate();
			break;
		}
		// Every event is taken so the MOVE events of the drag keep arriving.
		return true;
	}
}
