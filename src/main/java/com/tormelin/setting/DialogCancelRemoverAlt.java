package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Same as DialogCancelRemover: it removes the dialog with the given id when it is cancelled.
 */
class DialogCancelRemoverAlt implements DialogInterface.OnCancelListener {
	final SettingAll settingAll;

	private final int dialogId;

	DialogCancelRemoverAlt(SettingAll paramSettingAll, int paramInt) {
		this.settingAll = paramSettingAll;
		this.dialogId = paramInt;
	}

	@Override
	public void onCancel(DialogInterface paramDialogInterface) {
		this.settingAll.removeDialog(this.dialogId);
	}
}
