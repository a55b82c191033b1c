package com.tormelin.changdulib.config;

import android.content.Context;

/**
 * The library's settings that the application hands it at start: its package, its root folder and
 * its context.
 */
public final class LibConfig {

	private static String packageName;

	private static String rootPath;

	private static Context context;

	private LibConfig() {
	}

	public static void setPackageName(String name) {
		// These values are static, so the last ones set hold for the whole process.
		packageName = name;
	}

	public static void setRootPath(String path) {
		rootPath = path;
	}

	public static void setContext(Context appContext) {
		context = appContext;
	}
}
