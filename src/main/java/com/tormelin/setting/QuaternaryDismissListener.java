package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Closes the dialog without changing any setting.
 */
class QuaternaryDismissListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	QuaternaryDismissListener(SettingAll paramSettingAll) {
		this.settingAll = paramSettingAll;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
