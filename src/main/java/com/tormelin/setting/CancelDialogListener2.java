package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Cancels rather than dismisses, which fires any cancel listener such as DialogCancelRemover.
 */
class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	CancelDialogListener2(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.cancel();
	}
}
