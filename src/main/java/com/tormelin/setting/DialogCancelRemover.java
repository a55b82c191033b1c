package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Removes the dialog on cancel so the next showDialog builds it again with current values.
 */
class DialogCancelRemover implements DialogInterface.OnCancelListener {
	final SettingAll settingAll;

	private final int dialogId;

	DialogCancelRemover(SettingAll paramSettingAll, int paramInt) {
		this.settingAll = paramSettingAll;
		this.dialogId = paramInt;
	}

	@Override
	public void onCancel(DialogInterface paramDialogInterface) {
		this.settingAll.removeDialog(this.dialogId);
	}
}
