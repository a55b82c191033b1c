package com.tormelin.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.helper.WaitingDialog;

/**
 * The app's one "please wait" dialog, shown and hidden from anywhere.
 */
public final class Wait {

	private static WaitingDialog current;

	private Wait() {
	}

	public static void show(final Activity activity) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Close the earlier dialog first, so that only one is ever showing and none is
				// left without a reference.
				close();
				current = new WaitingDialog(activity);
				current.showMessage(0);
			}
		});
	}

	/** Shows the dialog while the task runs off the main thread, and closes it after. */
	public static void run(final Activity activity, final Runnable task) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				close();
				current = new WaitingDialog(activity);
				current.showTask(task);
			}
		});
	}

	public static void hide() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	private static void close() {
		if (current != null) {
			current.dismiss();
			current = null;
		}
	}

	/**
	 * Dialogs are touched only on the main thread. Calls made there run at once, and posted ones
	 * run in the order they were posted.
	 */
	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
