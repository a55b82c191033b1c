package com.tormelin.zone.novelzone;

import android.content.DialogInterface;

/**
 * Stays on the list; the downloads go on.
 */
class CancelExitListener implements DialogInterface.OnClickListener {
	final ROChapterActivity activity;

	CancelExitListener(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the dialog closes; the list stays open.
		dialog.dismiss();
	}
}
