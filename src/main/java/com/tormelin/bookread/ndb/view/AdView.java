package com.tormelin.bookread.ndb.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.bookread.ndb.ComicConfig;

/**
 * The ad page of the magazines: where its files are kept. AdUpdateManager downloads them as one
 * archive to zipFilePath and unpacks it into adDirectory; AdConfig remembers which version is in
 * place and when it came. Both paths are under the app's storage.
 */
public class AdView {

	/** the downloaded archive of the ad files */
	public static String zipFilePath = ComicConfig.MAGAZINE_PATH + "ad.zip";

	/** the folder the ad files are unpacked into */
	public static String adDirectory = ComicConfig.MAGAZINE_PATH + "ad/";

	/** The installed ad files' version and the time they were updated. */
	public static class AdConfig {

		private static final String PREFS_NAME = "ad_config";
		private static final String KEY_VERSION = "version";
		private static final String KEY_UPDATE_TIME = "update_time";

		private static SharedPreferences prefs(Context context) {
			// MODE_PRIVATE keeps the file to this app; both savers below write to the same file.
			return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}

		public static void saveVersion(Context context, String version) {
			// commit() writes synchronously, so the version is on disk when this returns.
			prefs(context).edit().putString(KEY_VERSION, version).commit();
		}

		public static void saveUpdateTime(Context context, long time) {
			// Written in its own commit, apart from the version, so each value is saved on its
			// own.
			prefs(context).edit().putLong(KEY_UPDATE_TIME, time).commit();
		}
	}
}
