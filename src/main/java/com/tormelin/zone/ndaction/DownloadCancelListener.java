package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

import com.tormelin.download.DownloadData;

/**
 * Cancel of a download dialog: the download is not started.
 */
class DownloadCancelListener implements DialogInterface.OnClickListener {
	final DownloadNdAction action;
	private final DownloadData data;

	DownloadCancelListener(DownloadNdAction action, DownloadData data) {
		this.action = action;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog; the download never reaches the service.
		dialog.dismiss();
	}
}
