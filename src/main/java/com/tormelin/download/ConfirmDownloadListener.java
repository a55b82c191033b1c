/*
 * Dialog button handler that starts downloading the given path from the captured Activity and then
 * closes the dialog.
 */
package com.tormelin.download;

import android.app.Activity;
import android.content.DialogInterface;

class ConfirmDownloadListener implements android.content.DialogInterface.OnClickListener {
	private final String path;

	private final Activity activity;

	ConfirmDownloadListener(Activity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	public void onClick(DialogInterface dialog, int which) {
		DownloadHelper.startDownload(activity, path);
		dialog.dismiss();
	}

}
