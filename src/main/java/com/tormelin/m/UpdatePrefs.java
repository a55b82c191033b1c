/*
 * Static accessors over the private "setting" SharedPreferences file for the update check: last
 * check time, the assist and no-hint flags, and the last update info. Each call reopens the file
 * and writes with commit(), which stores synchronously. needsCheck combines the saved time and the
 * no-hint flag with an interval that depends on Wi-Fi or a remote override, and resetCheckState
 * restores all three defaults.
 */
package com.tormelin.m;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadHelper;
import com.tormelin.helper.RemoteConfig;

public class UpdatePrefs {

	/** 0时 **/
	private static final long ZERO_TIME = 0;
	/** 缺省关联App **/
	private static final boolean DEFAULT_ASSIST_FLAG = false;
	/** 缺省不再提示 **/
	private static final boolean DEFAULT_NO_HINT_FLAG = false;

	/**
	 * Renaming any of these keys loses values already stored under the old name.
	 */
	private static final String KEY_LAST_CHECK_TIME = "lastCheckTime";

	private static final String KEY_CHECK_UPDATE_ASSIST = "checkUpdateAssist";

	private static final String KEY_CHECK_UPDATE_NO_HINT = "checkUpdateNoHint";

	private static final String KEY_LAST_CHECK_VERSION = "lastCheckVersion";

	private static final String KEY_LAST_CHECK_FILE_URL = "lastCheckFileUrl";

	private static final String KEY_LAST_CHECK_CONTENT = "lastCheckContent";

	private static final String KEY_LAST_CHECK_ID = "lastCheckId";

	private static final String KEY_LAST_CHECK_LINK = "lastCheckLink";

	private static final String KEY_LAST_CHECK_PACKAGE_ID = "lastCheckPackageid";

	/** 一天 **/
	public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
	/** 两天 **/
	public static final long TWO_DAYS_MILLIS = ONE_DAY_MILLIS * 2;

	private UpdatePrefs() {
	}

	public static long getLastCheckTime() {
		SharedPreferences settings = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Returns 0 when nothing was saved, so the first needsCheck sees the whole checkTime as
		// the gap.
		return settings.getLong(KEY_LAST_CHECK_TIME, ZERO_TIME);
	}

	public static void setLastCheckTime(long time) {
		SharedPreferences settings = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		settings.edit().putLong(KEY_LAST_CHECK_TIME, time).commit();
	}

	public static boolean isCheckUpdateAssist() {
		SharedPreferences settings = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return settings.getBoolean(KEY_CHECK_UPDATE_ASSIST,
				DEFAULT_ASSIST_FLAG);
	}

	public static void setCheckUpdateAssist(boolean isChecked) {
		SharedPreferences settings = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		settings.edit().putBoolean(KEY_CHECK_UPDATE_ASSIST, isChecked).commit();
	}

	public static boolean isCheckUpdateNoHint() {
		SharedPreferences settings = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return settings.getBoolean(KEY_CHECK_UPDATE_NO_HINT,
				DEFAULT_NO_HINT_FLAG);
	}

	public static void setCheckUpdateNoHint(boolean isChecked) {
		SharedPreferences settings = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		settings.edit().putBoolean(KEY_CHECK_UPDATE_NO_HINT, isChecked)
				.commit();
	}

	/**
	 * wifi每天一次两天一次
	 */
	public static long getCheckInterval() {
		// Wi-Fi gives 86,400,000 ms (one day); otherwise 172,800,000 ms.
		if (DownloadHelper.isWifiConnected()) {
			return ONE_DAY_MILLIS;
		} else {
			return TWO_DAYS_MILLIS;
		}
	}

	public static void resetCheckState() {
		// Clearing the time to 0 lets the next needsCheck pass the interval test.
		setLastCheckTime(ZERO_TIME);
		setCheckUpdateAssist(DEFAULT_ASSIST_FLAG);
		setCheckUpdateNoHint(DEFAULT_NO_HINT_FLAG);
	}
	
	/**
	 * True when more than the interval has passed since the saved time and no-hint is off.
	 * Example: saved time 0 and checkTime 100,000,000 on Wi-Fi gives 100,000,000 > 86,400,000, so
	 * it returns true unless no-hint is set; an equal gap returns false because the comparison is
	 * strict.
	 */
	public static boolean needsCheck(long checkTime){
		// With the remote override on, its interval replaces the Wi-Fi based one.
		long interval = RemoteConfig.getInstance().isOverrideEnabled() ? RemoteConfig.getInstance().getOverrideInterval():
			UpdatePrefs.getCheckInterval();
		return checkTime - UpdatePrefs.getLastCheckTime() > interval
				&& UpdatePrefs.isCheckUpdateNoHint() == false;
	}

	/**
	 * Saves version, file URL, content, id, link and package in one commit; status, name,
	 * description, package version, checked and matched are not stored.
	 */
	public static void saveUpdateInfo(UpdateInfo checkInfo) {
		SharedPreferences settings = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString(KEY_LAST_CHECK_VERSION, checkInfo.getVersion());
		edit.putString(KEY_LAST_CHECK_FILE_URL, checkInfo.getFileUrl());
		edit.putString(KEY_LAST_CHECK_CONTENT, checkInfo.getContent());
		edit.putInt(KEY_LAST_CHECK_ID, checkInfo.getId());
		edit.putString(KEY_LAST_CHECK_LINK, checkInfo.getLink());
		edit.putString(KEY_LAST_CHECK_PACKAGE_ID, checkInfo.getPackageId());
		edit.commit();

	}

	/**
	 * Missing keys come back as empty strings and id 0; status is never set, so it stays 0
	 * (STATUS_OK), and matched stays false.
	 */
	public static UpdateInfo loadUpdateInfo() {
		UpdateInfo checkInfo = new UpdateInfo();
		SharedPreferences settings = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);

		checkInfo.setVersion(settings.getString(KEY_LAST_CHECK_VERSION, ""));
		checkInfo.setFileUrl(settings.getString(KEY_LAST_CHECK_FILE_URL, ""));
		checkInfo.setContent(settings.getString(KEY_LAST_CHECK_CONTENT, ""));
		checkInfo.setId(settings.getInt(KEY_LAST_CHECK_ID, 0));
		checkInfo.setLink(settings.getString(KEY_LAST_CHECK_LINK, ""));
		checkInfo.setPackageId(settings.getString(KEY_LAST_CHECK_PACKAGE_ID, ""));
		return checkInfo;
	}

}
