/*
 * Consumes every touch on its view by returning true, so the pay-guide root panel keeps touch
 * events from going further.
 */
package com.tormelin.zone.chapterbuy;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
	final RechargeDialogHelper owner;

	TouchBlockListener(RechargeDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
