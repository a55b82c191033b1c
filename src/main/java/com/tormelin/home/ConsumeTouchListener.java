/*
 * Returns true for every touch, so the view it is set on consumes all events and none reach views
 * beneath it.
 */
package com.tormelin.home;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	final AdvManager advManager;

	ConsumeTouchListener(AdvManager advManager) {
		this.advManager = advManager;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
