/*
 * Dialog button handler that dismisses the dialog and then finishes the DownloadAppDialogActivity,
 * without calling PushAppDownloadService.
 */
package com.tormelin.common;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final DownloadAppDialogActivity activity;

	CancelDownloadListener(DownloadAppDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
