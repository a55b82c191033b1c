package com.tormelin.changdulib.util;

import android.content.Context;

/**
 * The app version that last ran, to do a new version's first-start work once.
 */
public final class VersionUtil {

	private static final String PREFS = "changdulib";
	private static final String KEY_VERSION = "last_version";

	private VersionUtil() {
	}

	/** @return whether the version is the one saved by the last run */
	public static boolean isCurrentVersion(String version) {
		// With no context yet, every version counts as new.
		Context context = LibInitializer.getContext();
		return context != null && version != null
				&& version.equals(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_VERSION, null));
	}

	public static void saveVersion(Context context, String version) {
		// commit writes before returning, so the saved version holds even if the process ends
		// right after.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_VERSION, version).commit();
	}
}
