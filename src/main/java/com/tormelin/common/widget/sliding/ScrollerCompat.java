/*
 * Forwards scroller operations to a SlidingScroller kept behind a plain Object handle.
 * createScroller builds the handle, and every other method casts it back to SlidingScroller and
 * delegates with the arguments unchanged. Callers must only pass handles from createScroller,
 * because any other object fails the cast with a ClassCastException.
 */
package com.tormelin.common.widget.sliding;

import android.content.Context;
import android.view.animation.Interpolator;

class ScrollerCompat {

	/**
	 * A null interpolator selects the single-argument constructor, so the scroller keeps whatever
	 * interpolation that constructor sets up.
	 */
	public static Object createScroller(final Context context, final Interpolator interpolator) {
		if (interpolator != null)
			return new SlidingScroller(context, interpolator);
		else
			return new SlidingScroller(context);
	}

	public static boolean isFinished(Object object) {
		return ((SlidingScroller) object).isFinished();
	}

	public static int getCurrX(Object object) {
		return ((SlidingScroller) object).getCurrX();
	}

	public static int getCurrY(Object object) {
		return ((SlidingScroller) object).getCurrY();
	}

	public static boolean computeScrollOffset(Object object) {
		return ((SlidingScroller) object).computeScrollOffset();
	}

	public static void startScroll(Object object, int startX, int startY, int dx, int dy) {
		((SlidingScroller) object).startScroll(startX, startY, dx, dy);
	}

	/**
	 * Same as startScroll except that the animation length comes from the caller through the extra
	 * duration argument.
	 */
	public static void startScrollTimed(Object object, int startX, int startY, int dx, int dy, int duration) {
		((SlidingScroller) object).startScroll(startX, startY, dx, dy, duration);
	}

	public static void fling(Object object, int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
							 int minY, int maxY) {
		((SlidingScroller) object).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}

	/**
	 * Same as fling, plus overX and overY, which are passed on as the last two arguments.
	 */
	public static void flingWithOverscroll(Object object, int startX, int startY, int velocityX, int velocityY,
										   int minX, int maxX, int minY, int maxY, int overX, int overY) {
		((SlidingScroller) object).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
	}

	public static void abortAnimation(Object object) {
		((SlidingScroller) object).abortAnimation();
	}

	/**
	 * The position, extent and duration are passed through in the same order.
	 */
	public static void setFinalPosition(Object object, int position, int extent, int duration) {
		((SlidingScroller) object).setFinalPosition(position, extent, duration);
	}

	public static void scrollBy(Object object, int dx, int dy, int duration) {
		((SlidingScroller) object).scrollBy(dx, dy, duration);
	}

	public static boolean isFlingInProgress(Object object) {
		return ((SlidingScroller) object).isFlingInProgress();
	}

	public static int getFinalX(Object object) {
		return ((SlidingScroller) object).getFinalX();
	}

	public static int getFinalY(Object object) {
		return ((SlidingScroller) object).getFinalY();
	}
}
