package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

/**
 * Second back press: closes the child screens, releases the caches and finishes the main window.
 */
class DelayedExitHandler extends Handler {
	final Changdu owner;

	DelayedExitHandler(Changdu owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs first, so the children are closed and the caches released before this window
		// finishes.
		owner.handleMessage(1104);
		owner.finish();
	}
}
