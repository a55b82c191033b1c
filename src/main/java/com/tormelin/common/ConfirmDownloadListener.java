/*
 * Dialog button handler that passes the activity's dialogId to
 * PushAppDownloadService.cancelDownload, then dismisses the dialog and finishes the activity.
 */
package com.tormelin.common;

import android.content.DialogInterface;

class ConfirmDownloadListener implements DialogInterface.OnClickListener {
	final DownloadAppDialogActivity activity;

	ConfirmDownloadListener(DownloadAppDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PushAppDownloadService.cancelDownload(activity.dialogId);
		dialog.dismiss();
		activity.finish();
	}
}
