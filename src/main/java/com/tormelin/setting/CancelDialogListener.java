/*
 * Dialog button listener that cancels its own dialog, which also runs any cancel listener set on
 * that dialog.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	final SettingAll settingAll;
}
