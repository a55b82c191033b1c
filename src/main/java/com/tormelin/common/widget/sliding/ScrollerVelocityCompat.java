package com.tormelin.common.widget.sliding;

class ScrollerVelocityCompat {
	/*
	 * Returns the current velocity of the given scroller.
	 */
	public static float getCurrVelocity(Object object) {
		// The object must be a SlidingScroller, or the cast throws.
		return ((SlidingScroller) object).getCurrVelocity();
	}

}
