/*
 * When the dialog is dismissed, asks SettingAll to remove the managed dialog with the stored id,
 * so the next showDialog builds it afresh.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class DialogDismissRemover implements DialogInterface.OnDismissListener {
	final SettingAll settingAll;

	private final int dialogId;

	DialogDismissRemover(SettingAll settingAll, int dialogId) {
		this.settingAll = settingAll;
		this.dialogId = dialogId;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.settingAll.removeDialog(this.dialogId);
	}
}
