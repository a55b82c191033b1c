/*
 * Runnable posted to the checker's Handler that hides the waiting indicator, but only when the
 * activity is a BaseActivity and the flag passed in is true.
 */
package com.tormelin.m;

import com.tormelin.BaseActivity;

class HideWaitingTask implements Runnable {
	private final boolean show;
	final UpdateChecker checker;
	HideWaitingTask(UpdateChecker checker, boolean show) {
		this.checker = checker;
		this.show = show;
	}

	@Override
	public void run() {
		if (checker.activity != null && checker.activity instanceof BaseActivity
				&& show) {
			((BaseActivity) checker.activity).hideWaiting();
		}
	}
}
