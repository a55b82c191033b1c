/*
 * Process-wide singleton that caches two flags from the SYSTEM_SETTING preferences: whether the
 * shelf code button is shown and whether the guide was quit. The constructor loads them once, with
 * shown defaulting to true and quit to false. Each setter updates the cached value and commits it
 * at once. ApplicationInit.appContext must be set before the first getInstance call.
 */
package com.tormelin.common.guide;

import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * 扫码打开按钮是否显示,是否已退出引导
 */
public final class ShelfGuideSettings {
	private static final String KEY_IS_SHOW = "shelf_code_is_show";
	private static final String KEY_IS_QUIT = "shelf_code_is_quit";

	private boolean isQuit = false;
	private boolean isShow = true;;

	private static ShelfGuideSettings instance;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private ShelfGuideSettings() {
		loadPreferences();
	}

	/**
	 * Double-checked creation, so only the first call reads preferences.
	 */
	public static ShelfGuideSettings getInstance() {
		if (instance == null) {
			synchronized (ShelfGuideSettings.class) {
				if (instance == null) {
					instance = new ShelfGuideSettings();
				}
			}
		}
		return instance;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
		// One editor is created lazily and shared by both setters.
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(KEY_IS_SHOW, this.isShow);
		editor.commit();
	}

	public boolean isQuit() {
		return isQuit;
	}

	public void setQuit(boolean isQuit) {
		this.isQuit = isQuit;
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(KEY_IS_QUIT, this.isQuit);
		editor.commit();
	}

	private void loadPreferences() {
		isShow = getPreferences().getBoolean(KEY_IS_SHOW, true);
		isQuit = getPreferences().getBoolean(KEY_IS_QUIT, false);
	}

	private SharedPreferences getPreferences() {
		if (preferences == null)
			preferences = ApplicationInit.appContext.getSharedPreferences(
					"SYSTEM_SETTING", 0);
		return preferences;
	}

	private SharedPreferences.Editor getEditor() {
		if (editor == null)
			editor = getPreferences().edit();
		return editor;
	}
}
