/*
 * UI-thread task that clears the -5 price mark on the activity's font list, so downloaded fonts
 * show as plain local ones, then hands the list back to updateFonts.
 */
package com.tormelin.setting;

/**
 * Runs on the UI thread. It turns every font marked -5 back to -1 and redraws the list.
 */
class TypefacePriceResetTask implements Runnable {
	final TypefaceDownloadThread task;

	TypefacePriceResetTask(TypefaceDownloadThread typefaceDownloadThread) {
		this.task = typefaceDownloadThread;
	}

	@Override
	public void run() {
		// A null list means no font was marked, so nothing is redrawn.
		if (this.task.activity.fontList != null) {
			for (int i = 0; i < this.task.activity.fontList.size(); i++) {
				// -5 is the mark FontDownloadCallback sets when progress reaches 100.
				if (this.task.activity.fontList.get(i).price == -5) {
					this.task.activity.fontList.get(i).price = -1;
				}
			}
			// The whole list is passed again, even when no entry had -5, so the grid is redrawn on
			// every run.
			this.task.activity.updateFonts(this.task.activity.fontList);
		}
	}
}
