/*
 * Dialog button listener that does nothing, so pressing the button only has the dialog's default
 * effect.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	EmptyDialogListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

	final SettingAll settingAll;
}
