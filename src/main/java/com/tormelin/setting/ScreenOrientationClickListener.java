/*
 * Maps the three orientation buttons to indices 0, 1 and 2. For each, the chosen button is
 * highlighted and then the orientation is stored through SettingAll.
 */
package com.tormelin.setting;

import android.view.View;

import com.fenlevel.pandreader.R;

class ScreenOrientationClickListener implements View.OnClickListener {
	ScreenOrientationClickListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void onClick(View v) {
		// Any other id is ignored, and neither the highlight nor the setting changes.
		switch (v.getId()) {
		case R.id.screen_orientation_1:
			settingAll.highlightOrientation(0);
			settingAll.setScreenOrientation(0);
			break;
		case R.id.screen_orientation_2:
			settingAll.highlightOrientation(1);
			settingAll.setScreenOrientation(1);
			break;
		case R.id.screen_orientation_3:
			settingAll.highlightOrientation(2);
			settingAll.setScreenOrientation(2);
			break;
		}
	}

	final SettingAll settingAll;
}
