/*
 * Clears the app's caches in the background and reports the start and the finish to the
 * clear-cache screen's optional listener.
 */
package com.tormelin.setting;

import com.tormelin.bookread.text.cache.TextCache;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.netprotocol.NdDataHelper;

import java.io.File;
import java.util.LinkedList;

class ClearCacheTask implements Runnable {
	ClearCacheTask(ClearCacheClickListener cacheClearer) {
		this.cacheClearer = cacheClearer;
	}

	/**
	 * The plug-in temp files, the text cache and the screen's own cleanup are cleared before the
	 * file-based cache directories are walked.
	 */
	public void run() {
		if (cacheClearer.clearCacheActivity.cacheListener != null)
			cacheClearer.clearCacheActivity.cacheListener.onStart();
		cacheClearer.clearCacheActivity.runCleanup();
		NdDataHelper.clearPlugInTmp();
		TextCache.clear();
		LinkedList<String> cachePath = ClearCacheActivity.getCachePath();
		// Each directory is removed from the front of the list until it is empty, and null entries
		// are skipped.
		while (!cachePath.isEmpty()) {
			String path = cachePath.removeFirst();
			if (path != null) {
				// collectCacheKeys and releaseCacheKeys bracket each deletion, so every directory
				// gets its own collect and release pair.
				ClearCacheActivity.collectCacheKeys();
				FileBytesReader.deleteFiles(new File(path), ClearCacheActivity
						.getCacheFilter(path,
								cacheClearer.clearCacheActivity.absolutePath,
								cacheClearer.clearCacheActivity.realPath),
						cacheClearer.clearCacheActivity.cacheListener);
				ClearCacheActivity.releaseCacheKeys();
			}
		}
		// onFinish is reached only if nothing above throws, and a null listener skips both
		// callbacks.
		if (cacheClearer.clearCacheActivity.cacheListener != null)
			cacheClearer.clearCacheActivity.cacheListener.onFinish();
	}

	final ClearCacheClickListener cacheClearer;
}
