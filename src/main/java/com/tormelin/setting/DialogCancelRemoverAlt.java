package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Same as DialogCancelRemover: it removes the dialog with the given id when it is cancelled.
 */
class DialogCancelRemoverAlt implements DialogInterface.OnCancelListener {
	final SettingAll settingAll;

	private final int dialogId;

	DialogCancelRemoverAlt(SettingAll settingAll, int dialogId) {
		this.settingAll = settingAll;
		this.dialogId = dialogId;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.settingAll.removeDialog(this.dialogId);
	}
}
