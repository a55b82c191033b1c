/*
 * Runs on the UI thread after a font download: every font list entry whose price is -5 is changed
 * to -1, and the list is handed back to the font helper.
 */
package com.tormelin.setting;

class FontPriceResetTask implements Runnable {
	FontPriceResetTask(FontDownloadThread fontDownloadThread) {
		this.fontDownloadThread = fontDownloadThread;
	}

	public void run() {
		// Does nothing until both the helper and the list exist.
		if (fontDownloadThread.settingAll.fontSettingHelper == null
				|| fontDownloadThread.settingAll.fontList == null) {
			return;
		}
		for (int i = 0; i < fontDownloadThread.settingAll.fontList.size(); i++) {
			if (fontDownloadThread.settingAll.fontList.get(i).price == -5) {
				fontDownloadThread.settingAll.fontList.get(i).price = -1;
			}
		}
		fontDownloadThread.settingAll.fontSettingHelper
				.setFontList(fontDownloadThread.settingAll.fontList);
	}

	final FontDownloadThread fontDownloadThread;
}
