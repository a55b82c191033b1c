package com.tormelin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "please wait" dialog of a screen: a spinner and a message, shown while the screen loads or
 * works; the setters chain.
 */
public class WaitingDialog {

	private final Activity activity;
	private Dialog dialog;
	private TextView messageView;
	private CharSequence message = "";
	private int progress;
	private boolean cancelable = true;
	private boolean touchable = true;

	public WaitingDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Built on first show, so a screen that never waits creates no dialog, and messageView stays
	 * null until then.
	 */
	private Dialog dialog() {
		if (dialog == null) {
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			// 16 dp in pixels: 16 × density, e.g. 48 px at density 3.0.
			int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
			layout.setPadding(pad, pad, pad, pad);
			layout.addView(new ProgressBar(activity));
			messageView = new TextView(activity);
			messageView.setPadding(pad, 0, 0, 0);
			layout.addView(messageView);
			dialog.setContentView(layout);
		}
		return dialog;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public WaitingDialog setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/** @param touchable whether a touch outside the dialog closes it */
	public WaitingDialog setTouchable(boolean touchable) {
		this.touchable = touchable;
		return this;
	}

	public WaitingDialog setMessage(int resId) {
		// 0 clears the message. The text reaches the screen only once the dialog has been built.
		message = resId == 0 ? "" : activity.getText(resId);
		updateText();
		return this;
	}

	/** Shows the percentage done after the message; 0 shows the message alone. */
	public void setProgress(int progress) {
		this.progress = progress;
		updateText();
	}

	private void updateText() {
		// Null before the dialog is built. showMessage applies the stored message and progress
		// once it exists.
		if (messageView != null) {
			// Example: message "Loading" with progress 40 shows "Loading 40%". Zero or negative
			// progress shows the message alone.
			messageView.setText(progress > 0 ? message + " " + progress + "%" : message);
		}
	}

	/**
	 * Shows the dialog with the message; an id that is no resource id (0, or a tip kind such as 1
	 * that the callers pass) keeps the message set before.
	 */
	public void showMessage(final int resId) {
		// callers wait from their worker threads too (a chapter being downloaded): the dialog shows on the UI thread
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showMessage(resId);
				}
			});
			return;
		}
		Dialog d = dialog();
		// Resource ids carry a nonzero package byte in their top 8 bits. 0 and small tip kinds
		// such as 1 fail this test and keep the old message.
		if ((resId >>> 24) != 0) {
			message = activity.getText(resId);
		}
		updateText();
		d.setCancelable(cancelable);
		// An outside touch closes the dialog only when back may cancel it too.
		d.setCanceledOnTouchOutside(cancelable && touchable);
		// A finishing activity's window may already be gone, so showing is skipped then.
		if (!activity.isFinishing()) {
			d.show();
		}
	}

	/** Shows the dialog while the task runs off the main thread, and closes it after. */
	public void showTask(final Runnable task) {
		// 0 keeps the message set before.
		showMessage(0);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// Posted from finally, so the dialog closes on the main thread even when the
					// task throws.
					main.post(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
			}
		}.start();
	}

	public void dismiss() {
		// Nothing to do when the dialog was never built or is already closed.
		if (isShowing()) {
			dialog.dismiss();
		}
	}
}
