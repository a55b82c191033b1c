package com.tormelin.setting.power;

import android.app.Activity;

/**
 * Keeps the reader's screen on as the keep-screen-on option says, and always while a book is read
 * aloud.
 */
public class ReaderPowerHelper {
	private final Activity activity;
	private boolean readingAloud;

	public ReaderPowerHelper(Activity activity) {
		this.activity = activity;
	}

	/** Applies the option to the reader's window; called as the reader comes to the front. */
	public void register() {
		ScreenPowerUtils.setKeepScreenOn(activity, readingAloud || PowerSetting.getKeepScreenOn() != 0);
	}

	/** True while the book is read aloud, which keeps the screen on whatever the option. */
	public void setNightMode(boolean readingAloud) {
		this.readingAloud = readingAloud;
		register();
	}
}
