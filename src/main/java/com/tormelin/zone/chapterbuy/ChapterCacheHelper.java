package com.tormelin.zone.chapterbuy;

import android.text.TextUtils;

import com.tormelin.zone.novelzone.Chapter;
import com.tormelin.zone.novelzone.ChapterManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The chapters a paid download has fetched so far, by the key of each chapter (its catalog and
 * url), until the download ends.
 */
final class ChapterCacheHelper {

	/**
	 * Shared by all downloads and kept until clearPending runs.
	 */
	private static final Set<String> cached = new HashSet<String>();

	private ChapterCacheHelper() {
	}

	/**
	 * The key of a chapter of the catalog token; null without a url.
	 */
	static String buildCachePath(String url, String token) {
		// For example token "c1" and url "a.txt" give "c1/a.txt".
		return TextUtils.isEmpty(url) ? null : token + "/" + url;
	}

	/**
	 * The key of the chapter while it still has to be fetched; "" once it is on disk or was
	 * fetched in this download.
	 */
	static synchronized String getCachePath(Chapter chapter) {
		String path = buildCachePath(chapter.getUrl(), chapter.getCatalogId());
		// A chapter without a url also gives "", so it is never fetched.
		if (path == null || cached.contains(path) || ChapterManager.getDownloadPath(chapter) != null) {
			return "";
		}
		return path;
	}

	static synchronized void markCached(String path) {
		if (path != null) {
			cached.add(path);
		}
	}

	static synchronized void clearPending() {
		cached.clear();
	}

	/**
	 * How many of the first count chapters fall on the page (1-based) of pageSize chapters; for
	 * example 250 chapters give 100 on page 2 and 50 on page 3.
	 */
	static int countChaptersInPage(int count, int page, int pageSize) {
		// A page past the end gives 0 rather than a negative count.
		return Math.max(0, Math.min(pageSize, count - (page - 1) * pageSize));
	}
}
