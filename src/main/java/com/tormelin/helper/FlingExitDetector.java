package com.tormelin.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Fling to exit: a quick, mostly horizontal swipe from left to right asks the callback to leave
 * the screen.
 */
public class FlingExitDetector {

	/** Told of a fling to exit. */
	public interface FlingExitCallback {
		/** @return whether the fling was used (then the touch goes no further) */
		boolean onFlingExit();
	}

	private final GestureDetector detector;
	private final FlingExitCallback callback;
	private final float minDistance;
	private final float minVelocity;
	private boolean handled;

	public FlingExitDetector(Context context, FlingExitCallback callback) {
		this.callback = callback;
		float density = context.getResources().getDisplayMetrics().density;
		// Both thresholds are in pixels scaled by density. At density 2 they are 200 px and 1000
		// px/s.
		minDistance = 100 * density;
		minVelocity = 500 * density;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// GestureDetector can pass a null first event, and such a fling is ignored.
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Rightward only, and at least twice as wide as tall: dx 300 with dy 100 passes,
				// dx 300 with dy 200 fails.
				if (dx > minDistance && Math.abs(dx) > 2 * Math.abs(dy) && velocityX > minVelocity) {
					handled = FlingExitDetector.this.callback.onFlingExit();
					return handled;
				}
				return false;
			}
		});
	}

	/** Feeds a touch to the detector. @return whether the touch ended a fling to exit that was used */
	public boolean handleTouch(MotionEvent event) {
		// Reset on every event, so a used fling is not reported again for later touches.
		handled = false;
		detector.onTouchEvent(event);
		return handled;
	}
}
