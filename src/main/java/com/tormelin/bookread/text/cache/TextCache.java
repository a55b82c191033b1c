package com.tormelin.bookread.text.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tormelin.changdulib.util.FileUtil;

import java.io.File;

/**
 * The folder of drawn cover and text images. Changing the font clears it, so they are drawn
 * again with the new one.
 */
public class TextCache {

	/**
	 * A public static that load and clear read anew at each call.
	 */
	public static String cachePath = FileUtil.FileStorage.getRootPath() + "/temp/text/";

	/** @return the image stored under the file name, or null when it is missing or unreadable */
	public static CacheEntry load(String name) {
		// decodeFile gives null for a missing or undecodable file, so load returns null then
		// rather than throwing.
		Bitmap bitmap = BitmapFactory.decodeFile(new File(cachePath, name).getAbsolutePath());
		return bitmap == null ? null : new CacheEntry(bitmap);
	}

	/** Deletes the stored images. */
	public static void clear() {
		// listFiles gives null when the folder is missing, so nothing happens then.
		File[] files = new File(cachePath).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
