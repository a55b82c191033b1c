package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Same as DialogDismissRemover: it removes the dialog with the given id when it is dismissed.
 */
class DialogDismissRemoverAlt implements DialogInterface.OnDismissListener {
	final SettingAll settingAll;

	private final int dialogId;

	DialogDismissRemoverAlt(SettingAll settingAll, int dialogId) {
		this.settingAll = settingAll;
		this.dialogId = dialogId;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.settingAll.removeDialog(this.dialogId);
	}
}
