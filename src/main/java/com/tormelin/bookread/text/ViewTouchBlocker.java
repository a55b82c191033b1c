/*
 * Consumes every touch on the view it is attached to, so none reach the view behind it.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchBlocker implements View.OnTouchListener {
	final TextViewerActivity activity;
	ViewTouchBlocker(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
