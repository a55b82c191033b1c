/*
 * Counterpart of HideWaitingTask, posted by showWaiting: it calls showWaiting(0) on the activity
 * when that is a BaseActivity and the flag is true.
 */
package com.tormelin.m;

import com.tormelin.BaseActivity;

class ShowWaitingTask implements Runnable {
	private final boolean show;
	final UpdateChecker checker;

	ShowWaitingTask(UpdateChecker checker, boolean show) {
		this.checker = checker;
		this.show = show;
	}

	@Override
	public void run() {
		if (checker.activity != null && checker.activity instanceof BaseActivity
				&& show) {
			((BaseActivity) checker.activity).showWaiting(0);
		}
	}
}
