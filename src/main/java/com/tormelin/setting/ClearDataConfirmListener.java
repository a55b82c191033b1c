/*
 * Confirm button of the clear-data dialog: passes a new ClearDataTask to SettingAll.showWaiting,
 * which receives the reset work as a Runnable.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class ClearDataConfirmListener implements DialogInterface.OnClickListener {
	ClearDataConfirmListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void onClick(DialogInterface dialog, int which) {
		settingAll.showWaiting(new ClearDataTask(this));
	}

	final SettingAll settingAll;
}
