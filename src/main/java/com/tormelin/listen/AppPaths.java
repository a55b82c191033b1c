package com.tormelin.listen;

import android.content.Context;

import com.tormelin.changdulib.util.LibInitializer;

/**
 * Saved app settings. So far the day the reading history was last synced with the server
 * (yyyy-MM-dd), which the start-up sync is done at most once a day by.
 */
public final class AppPaths {

	private static final String PREFS = "setting";
	private static final String KEY_LAST_SYNC = "last_sync_date";

	private AppPaths() {
	}

	/** @return the day of the last sync, or null */
	public static String getLastSyncDate() {
		Context context = LibInitializer.getContext();
		return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LAST_SYNC, null);
	}

	public static void saveLastSyncDate(String date) {
		Context context = LibInitializer.getContext();
		if (context != null) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LAST_SYNC, date).commit();
		}
	}
}
