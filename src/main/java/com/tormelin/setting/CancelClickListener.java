/*
 * Dialog button handler that cancels its dialog for any button, so the dialog's cancel listener
 * also runs.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final SettingAll settingAll;
	
	CancelClickListener(SettingAll activity) {
		settingAll = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
