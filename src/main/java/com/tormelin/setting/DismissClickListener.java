/*
 * Dialog button handler that only dismisses its dialog, unlike CancelClickListener, which cancels
 * it.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final SettingAll settingAll;
	
	DismissClickListener(SettingAll activity) {
		settingAll = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
