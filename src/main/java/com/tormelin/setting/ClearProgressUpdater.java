/*
 * Runnable that shows a clear-cache progress value in the owner activity's progress bar and as a
 * percentage label, so 40 becomes 40%. It touches views, so it must run on the UI thread.
 */
package com.tormelin.setting;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

class ClearProgressUpdater implements Runnable {
	private final int progress;
	final ClearCacheProgressListener owner;

	ClearProgressUpdater(ClearCacheProgressListener clearCacheProgressListener, int progress) {
		this.owner = clearCacheProgressListener;
		this.progress = progress;
	}

	@Override
	public void run() {
		((ProgressBar) this.owner.activity.findViewById(R.id.pgb_clear)).setProgress(this.progress);
		((TextView) this.owner.activity.findViewById(R.id.tv_clear_pg)).setText(new StringBuilder(String.valueOf(Integer.toString(this.progress))).append("%").toString());
	}
}
