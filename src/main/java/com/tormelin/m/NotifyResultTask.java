/*
 * Runnable posted to the checker's Handler so that handleUpdateResult, which builds views and
 * dialogs, runs on the Handler's thread; a null info is dropped without any call.
 */
package com.tormelin.m;

class NotifyResultTask implements Runnable {
	private final UpdateInfo info;
	private final boolean showDialog;
	final UpdateChecker checker;

	NotifyResultTask(UpdateChecker checker, UpdateInfo info,
			boolean applyPreference) {
		this.checker = checker;
		this.info = info;
		this.showDialog = applyPreference;
	}

	@Override
	public void run() {
		if (info != null) {
			checker.handleUpdateResult(info, info.getFileUrl(),
					info.getContent(), showDialog);
		}
	}
}
