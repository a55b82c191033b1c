package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Same as DialogDismissRemover: it removes the dialog with the given id when it is dismissed.
 */
class DialogDismissRemoverAlt implements DialogInterface.OnDismissListener {
	final SettingAll settingAll;

	private final int dialogId;

	DialogDismissRemoverAlt(SettingAll paramSettingAll, int paramInt) {
		this.settingAll = paramSettingAll;
		this.dialogId = paramInt;
	}

	@Override
	public void onDismiss(DialogInterface paramDialogInterface) {
		this.settingAll.removeDialog(this.dialogId);
	}
}
