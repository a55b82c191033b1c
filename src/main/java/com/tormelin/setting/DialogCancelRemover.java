/*
 * When the dialog is cancelled, asks SettingAll to remove the managed dialog with the stored id,
 * so the next showDialog builds it afresh.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class DialogCancelRemover implements DialogInterface.OnCancelListener {
	final SettingAll settingAll;

	private final int dialogId;

	DialogCancelRemover(SettingAll settingAll, int dialogId) {
		this.settingAll = settingAll;
		this.dialogId = dialogId;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.settingAll.removeDialog(this.dialogId);
	}
}
