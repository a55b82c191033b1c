package com.tormelin.zone.novelzone;

import android.content.DialogInterface;

/**
 * Leaving while chapters download: the downloads stop and the list closes.
 */
class ConfirmExitListener implements DialogInterface.OnClickListener {
	final ROChapterActivity activity;

	ConfirmExitListener(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The flag is set first, so it is already true while the cache is flushed and the
		// downloads are released.
		activity.exitRequested = true;
		activity.flushCache();
		activity.finishOrRelease(true, false);
		activity.finish();
	}
}
