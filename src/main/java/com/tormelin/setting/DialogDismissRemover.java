package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Removes the dialog on dismiss so SettingAll rebuilds it fresh the next time it is shown.
 */
class DialogDismissRemover implements DialogInterface.OnDismissListener {
	final SettingAll settingAll;

	private final int dialogId;

	DialogDismissRemover(SettingAll paramSettingAll, int paramInt) {
		this.settingAll = paramSettingAll;
		this.dialogId = paramInt;
	}

	@Override
	public void onDismiss(DialogInterface paramDialogInterface) {
		this.settingAll.removeDialog(this.dialogId);
	}
}
