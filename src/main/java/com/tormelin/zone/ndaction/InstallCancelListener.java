package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

/**
 * Cancel of the log-in-to-download dialog.
 */
class InstallCancelListener implements DialogInterface.OnClickListener {
	final InstallSoftNdAction action;

	InstallCancelListener(InstallSoftNdAction action) {
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog; nothing is downloaded.
		dialog.dismiss();
	}
}
