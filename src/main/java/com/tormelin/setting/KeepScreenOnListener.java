/*
 * Handles a pick in the keep-screen-on list dialog: it closes the dialog and hands the chosen
 * index to PowerSetting. If keepScreenOnText exists, it shows the matching options_keep_screen_on
 * entry.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

import com.tormelin.setting.power.PowerSetting;
import com.fenlevel.pandreader.R;

class KeepScreenOnListener implements DialogInterface.OnClickListener {

	final SettingAll settingAll;
	
	KeepScreenOnListener(SettingAll activity) {
		settingAll = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PowerSetting.setKeepScreenOn(which);
		if (null != settingAll.keepScreenOnText) {
			settingAll.keepScreenOnText.setText(settingAll.getResources().getStringArray(R.array.options_keep_screen_on)[which]);
		}
	}

}
