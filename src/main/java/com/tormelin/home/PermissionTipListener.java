package com.tormelin.home;

import android.view.KeyEvent;

import com.tormelin.tips.TipCallback;

/**
 * The necessary-permissions tip: confirm goes on with the start, exit leaves the app.
 */
class PermissionTipListener implements TipCallback {
	final Changdu owner;

	PermissionTipListener(Changdu owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		owner.refreshHome();
	}

	@Override
	public void onCancel() {
		// Same exit path as a second back press: child screens closed, caches released, window
		// finished.
		new DelayedExitHandler(owner).sendEmptyMessage(0);
	}

	@Override
	public void onKey(int keyCode, KeyEvent event) {
	}
}
