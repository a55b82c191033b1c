/*
 * Button handler that just dismisses its dialog; the SettingAll passed in is held but not read
 * here.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class SecondaryDismissListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	SecondaryDismissListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
