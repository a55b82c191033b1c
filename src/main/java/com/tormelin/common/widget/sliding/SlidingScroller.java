package com.tormelin.common.widget.sliding;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * The scroller of the sliding pane: an OverScroller that also scrolls to a position within an
 * extent, scrolls by a distance, and tells a fling from a plain scroll.
 */
class SlidingScroller extends OverScroller {

	/**
	 * This is set by either fling and cleared by any startScroll, including setFinalPosition and
	 * scrollBy.
	 */
	private boolean flinging;

	SlidingScroller(Context context) {
		super(context);
	}

	SlidingScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		flinging = false;
		super.startScroll(startX, startY, dx, dy);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		flinging = false;
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		flinging = true;
		super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
			int overX, int overY) {
		flinging = true;
		super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
	}

	/** Scrolls from where it is to {@code position}, kept within 0..{@code extent}. */
	void setFinalPosition(int position, int extent, int duration) {
		// The target is clamped, e.g. position 1200 with extent 1016 goes to 1016.
		int target = Math.max(0, Math.min(extent, position));
		int from = getCurrX();
		// The position is read before aborting, because abortAnimation jumps to the old final
		// position.
		abortAnimation();
		startScroll(from, getCurrY(), target - from, 0, duration);
	}

	void scrollBy(int dx, int dy, int duration) {
		int x = getCurrX();
		int y = getCurrY();
		abortAnimation();
		startScroll(x, y, dx, dy, duration);
	}

	boolean isFlingInProgress() {
		// True only while a fling, not a plain scroll, is still running.
		return flinging && !isFinished();
	}
}
