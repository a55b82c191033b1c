package com.tormelin.bookread.text.cache;

import android.graphics.Bitmap;

/**
 * One cover bitmap read back from a file of the text cache folder.
 */
public class CacheEntry {

	/**
	 * Never null, since TextCache.load returns null instead of an entry.
	 */
	public final Bitmap bitmap;

	public CacheEntry(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
