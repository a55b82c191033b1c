package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose cells are dragged to another place: a press held on a cell (DragStartRunnable) lifts
 * its picture, which follows the finger; each cell it passes over is handed to the
 * OnItemMovedListener, and near the top or bottom edge the grid scrolls (DragAutoScrollRunnable).
 * Cell 2 stays where it is.
 */
public class DragGridView extends GridView {

	public interface OnItemMovedListener {
		void onItemMoved(int from, int to);
	}

	/**
	 * The handler is tied to the thread that builds the view. The start and scroll runnables run
	 * there, between touch events.
	 */
	final Handler handler = new Handler();
	final Runnable scrollRunnable = new DragAutoScrollRunnable(this);
	private final Runnable startRunnable = new DragStartRunnable(this);
	final Vibrator vibrator;
	private OnItemMovedListener itemMovedListener;

	/**
	 * Stays INVALID_POSITION when the press lands outside every cell. Then nothing is prepared and
	 * no drag can start.
	 */
	int dragPosition = AdapterView.INVALID_POSITION;
	boolean dragStarted;
	View startDragItemView;
	Bitmap dragBitmap;
	/** where the press came down, and where the finger is now */
	int downX, downY, moveX, moveY;
	/** above this the grid scrolls up, below the other down */
	int upScrollBorder, downScrollBorder;
	private Bitmap dragImage;
	private int offsetX, offsetY;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void setOnItemMovedListener(OnItemMovedListener listener) {
		itemMovedListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = moveX = (int) ev.getX();
				downY = moveY = (int) ev.getY();
				dragPosition = pointToPosition(downX, downY);
				if (dragPosition != AdapterView.INVALID_POSITION) {
					// Children are counted from the first visible cell. For example, position 12
					// with 8 first visible is child 4.
					startDragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
					offsetX = downX - startDragItemView.getLeft();
					offsetY = downY - startDragItemView.getTop();
					// The borders are a quarter of the height from each edge. A height of 800
					// gives 200 and 600.
					upScrollBorder = getHeight() / 4;
					downScrollBorder = getHeight() * 3 / 4;
					// The picture is taken at the press, before destroyDrawingCache drops the
					// cache. dragBitmap stays null when the view gives no cache.
					startDragItemView.setDrawingCacheEnabled(true);
					Bitmap cache = startDragItemView.getDrawingCache();
					dragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
					startDragItemView.destroyDrawingCache();
					// The drag starts only if the press is held this long. Leaving the cell or
					// lifting the finger first cancels it.
					handler.postDelayed(startRunnable, ViewConfiguration.getLongPressTimeout());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				// Moving within the cell keeps the pending start. Only leaving the cell cancels
				// it.
				if (!dragStarted && startDragItemView != null && !isOnView(startDragItemView, moveX, moveY)) {
					handler.removeCallbacks(startRunnable);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Both runnables are dropped so nothing starts a drag or scrolls after the finger
				// lifts.
				handler.removeCallbacks(startRunnable);
				handler.removeCallbacks(scrollRunnable);
				break;
		}
		// Every event still reaches the grid, so taps and scrolling work until a drag has started.
		return super.dispatchTouchEvent(ev);
	}

	private static boolean isOnView(View view, int x, int y) {
		// Right and bottom are exclusive. The point is in grid coordinates, like the child's
		// bounds.
		return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragStarted) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				invalidate();
				// Posted on every move. The runnable itself decides from the borders whether to
				// scroll.
				handler.post(scrollRunnable);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The cell under the finger at release is taken before the drag ends.
				onDragMoved(moveX, moveY);
				stopDrag();
				break;
		}
		// While dragging, the grid keeps the whole gesture.
		return true;
	}

	/** lifts the cell's picture at the press */
	void createDragImage(Bitmap bitmap, int x, int y) {
		// Drawn in dispatchDraw at the finger, offset by where the press fell inside the cell.
		dragImage = bitmap;
		invalidate();
	}

	/** the dragged cell has come over the cell at (x, y): it takes that place */
	void onDragMoved(int x, int y) {
		int position = pointToPosition(x, y);
		// An invalid cell, the same cell or cell 2 moves nothing, and the listener is not told.
		if (position == AdapterView.INVALID_POSITION || position == dragPosition || position == 2) {
			return;
		}
		if (itemMovedListener != null) {
			itemMovedListener.onItemMoved(dragPosition, position);
		}
		// Updated before relayout, so later moves compare against the new place and the right
		// child is found.
		dragPosition = position;
		layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			// Only the child at the new place is hidden, because the floating picture stands in
			// for it.
			getChildAt(i).setVisibility(i == position - getFirstVisiblePosition() ? View.INVISIBLE : View.VISIBLE);
		}
		startDragItemView = getChildAt(position - getFirstVisiblePosition());
	}

	private void stopDrag() {
		dragStarted = false;
		dragImage = null;
		handler.removeCallbacks(scrollRunnable);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragImage != null) {
			// Keeps the grip point under the finger. A press 30,20 inside the cell, with the
			// finger at 200,300, draws at 170,280.
			canvas.drawBitmap(dragImage, moveX - offsetX, moveY - offsetY, null);
		}
	}
}
