package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Closes the dialog without changing any setting.
 */
class SecondaryDismissListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	SecondaryDismissListener(SettingAll paramSettingAll) {
		this.settingAll = paramSettingAll;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
