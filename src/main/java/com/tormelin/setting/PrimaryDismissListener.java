package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Closes the dialog without changing any setting.
 */
class PrimaryDismissListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	PrimaryDismissListener(SettingAll paramSettingAll) {
		this.settingAll = paramSettingAll;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
