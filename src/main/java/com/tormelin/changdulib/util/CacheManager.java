package com.tormelin.changdulib.util;

import com.tormelin.bookread.text.textpanel.PagePool;

/**
 * The reader's cache of drawn pages: the pooled pages keep a copy of the page background in
 * their buffers, so when all pages are given back for a new layout the copies are made again
 * from the current background.
 */
public final class CacheManager {

	private static CacheManager instance;

	private CacheManager() {
	}

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public void clear() {
		PagePool.getInstance().clearRenderers();
	}
}
