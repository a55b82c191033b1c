/*
 * Dialog button handler that only closes the dialog; its SettingAll reference is stored but not
 * used here.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class QuaternaryDismissListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	QuaternaryDismissListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
