/*
 * Runs the activity's delayed task on a handler or thread, and prints any exception instead of
 * letting it escape.
 */
package com.tormelin.bookread.text;

class DelayedRunnable implements Runnable {
	final TextViewerActivity activity;
	DelayedRunnable(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.runDelayedTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
