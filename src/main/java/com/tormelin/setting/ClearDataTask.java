/*
 * Resets the reading, power, path and update-check preferences and marks the reading settings as
 * changed. It then posts ClearDataDoneRunnable to the UI thread, so the screen reloads only after
 * every reset is done.
 */
package com.tormelin.setting;

import com.tormelin.listen.AppPaths;
import com.tormelin.setting.power.PowerSetting;
import com.tormelin.tips.TipInitializer;
import com.tormelin.m.UpdatePrefs;

class ClearDataTask implements Runnable {
	ClearDataTask(ClearDataConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public void run() {
		TipInitializer.showStartupTips(confirmListener.settingAll);
		ReadSettings.getInstance().restoreDefaults();
		ReadSettings.getInstance().setChanged(true);
		PowerSetting.reset();
		AppPaths.reset(1);
		UpdatePrefs.resetCheckState();
		// The controls are updated only from the UI thread, so the refresh is handed off through
		// runOnUiThread.
		confirmListener.settingAll.runOnUiThread(new ClearDataDoneRunnable(
				this));
	}

	final ClearDataConfirmListener confirmListener;
}
