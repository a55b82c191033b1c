package com.tormelin.setting;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Runs on the UI thread. It turns every font marked -5 back to -1 and redraws the list.
 */
class FontPriceResetTask2 implements Runnable {
	final TypefaceDownloadThread task;

	FontPriceResetTask2(TypefaceDownloadThread typefaceDownloadThread) {
		this.task = typefaceDownloadThread;
	}

	@Override
	public void run() {
		// A null list means no font was marked, so nothing is redrawn.
		if (this.task.activity.fontList != null) {
			for (int i = 0; i < this.task.activity.fontList.size(); i++) {
				// -5 is the mark FontDownloadCallback2 sets when progress reaches 100.
				if (((ProtocolData.FontInfo) this.task.activity.fontList.get(i)).price == -5) {
					((ProtocolData.FontInfo) this.task.activity.fontList.get(i)).price = -1;
				}
			}
			this.task.activity.updateFonts(this.task.activity.fontList);
		}
	}
}
