/*
 * Forwards the fling-exit gesture callback to the activity's onFlingExitExcute and returns its
 * result unchanged.
 */
package com.tormelin;

import com.tormelin.helper.FlingExitDetector;

class FlingExitAdapter implements FlingExitDetector.FlingExitCallback {
	final BaseActivity activity;
	FlingExitAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFlingExit() {
		return activity.onFlingExitExcute();
	}
}
