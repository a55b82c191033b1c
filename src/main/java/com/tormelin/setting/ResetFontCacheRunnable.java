/*
 * Clears the text cache and the application's bitmap cache, the same two steps as ReloadFontsTask,
 * as a Runnable owned by SettingAll.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.cache.TextCache;

class ResetFontCacheRunnable implements Runnable {
	ResetFontCacheRunnable(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void run() {
		TextCache.clear();
		ApplicationInit.clearBitmapCache();
	}

	final SettingAll settingAll;
}
