package com.tormelin.setting.power;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * The keep-screen-on option of the settings screen, an index of R.array.options_keep_screen_on:
 * 0 leaves the screen to the system, any other keeps it on while a book is read.
 */
public class PowerSetting {
	private static final String PREFS = "power_setting";
	private static final String KEY = "keepScreenOn";

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getKeepScreenOn() {
		// 0 when never set or after reset, so by default the system decides when the screen goes
		// off.
		return prefs().getInt(KEY, 0);
	}

	public static void setKeepScreenOn(int option) {
		// commit writes at once, so the value is stored before this returns.
		prefs().edit().putInt(KEY, option).commit();
	}

	/** Back to the first-start value. */
	public static void reset() {
		prefs().edit().remove(KEY).commit();
	}
}
