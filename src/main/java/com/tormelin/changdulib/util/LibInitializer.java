package com.tormelin.changdulib.util;

import android.content.Context;

/**
 * Sets up the library: keeps the application context for the library's helpers, and
 * (off the main thread) finds the storage folders.
 */
public final class LibInitializer {

	private static Context context;

	private LibInitializer() {
	}

	/**
	 * @param appContext the application context
	 * @param mode       the caller's library mode; the library reads none
	 */
	public static void init(Context appContext, int mode) {
		context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
	}

	/** The slow part of the setup: looks up the storage roots and makes the root folder. */
	public static void init() {
		FileUtil.FileStorage.init();
	}

	public static Context getContext() {
		return context;
	}
}
