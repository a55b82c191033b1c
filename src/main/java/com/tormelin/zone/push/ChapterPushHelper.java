package com.tormelin.zone.push;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;

/**
 * The last chapter a push announced for each book, kept in preferences under the book's url.
 */
public class ChapterPushHelper {

	private static final String PREFS_NAME = "chapter_push_last";

	public static void saveLastChapter(String bookUrl, int chapterIndex) {
		// A book without a url is not recorded.
		if (TextUtils.isEmpty(bookUrl)) {
			return;
		}
		// commit writes on the calling thread before returning.
		ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(bookUrl, chapterIndex).commit();
	}
}
