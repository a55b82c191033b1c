/*
 * Consumes every touch event on the view it is attached to by always returning true.
 */
package com.tormelin.zone.chapterbuy;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
