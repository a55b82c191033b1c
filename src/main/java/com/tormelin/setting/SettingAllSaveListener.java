/*
 * Save button handler that calls reloadSettings on the activity, then finishes it.
 */
package com.tormelin.setting;

import android.view.View;

class SettingAllSaveListener implements View.OnClickListener {

	final SettingAll settingAll;
	
	SettingAllSaveListener(SettingAll activity) {
		settingAll = activity;
	}
	
	@Override
	public void onClick(View v) {
		settingAll.reloadSettings();
		settingAll.finish();
	}

}
