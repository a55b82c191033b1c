/*
 * Background work after a font style change: empties the text cache and the application's bitmap
 * cache so content cached before the change is not reused.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.cache.TextCache;

class ReloadFontsTask implements Runnable {
	ReloadFontsTask(FontStyleClickListener fontStyleClickListener) {
		this.fontStyleClickListener = fontStyleClickListener;
	}

	public void run() {
		TextCache.clear();
		ApplicationInit.clearBitmapCache();
	}

	final FontStyleClickListener fontStyleClickListener;
}
