package com.tormelin.setting.power;

import android.app.Activity;

import com.tormelin.BaseActivity;

/**
 * Keeps the reader's screen on as the keep-screen-on option says, and always while a book is read
 * aloud; has the reader listen to the battery, which turns the low power mode on and off.
 */
public class ReaderPowerHelper {
	private final Activity activity;
	private boolean readingAloud;

	public ReaderPowerHelper(Activity activity) {
		this.activity = activity;
	}

	/** Applies the option to the reader's window and listens to the battery; called as the reader comes to the front. */
	public void register() {
		ScreenPowerUtils.setKeepScreenOn(activity, readingAloud || PowerSetting.getKeepScreenOn() != 0);
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).startBatteryListener();
		}
	}

	/** Stops listening to the battery; called as the reader leaves the front. */
	public void unregister() {
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).stopBatteryListener();
		}
	}

	/** True while the book is read aloud, which keeps the screen on whatever the option. */
	public void setNightMode(boolean readingAloud) {
		this.readingAloud = readingAloud;
		register();
	}
}
