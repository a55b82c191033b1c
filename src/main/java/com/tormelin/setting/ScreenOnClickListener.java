/*
 * Maps the four keep-screen-on option views to indexes 0 to 3. It stores the choice through
 * SettingAll and highlights that entry. Other view ids are ignored.
 */
package com.tormelin.setting;

import android.view.View;

import com.fenlevel.pandreader.R;

class ScreenOnClickListener implements View.OnClickListener {
	final SettingAll settingAll;

	ScreenOnClickListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		case R.id.screen_on_1:
			this.settingAll.setKeepScreenOnOption(0);
			this.settingAll.highlightScreenOn(0);
			return;
		case R.id.screen_on_2:
			this.settingAll.setKeepScreenOnOption(1);
			this.settingAll.highlightScreenOn(1);
			return;
		case R.id.screen_on_3:
			this.settingAll.setKeepScreenOnOption(2);
			this.settingAll.highlightScreenOn(2);
			return;
		// The fourth option drops out of the switch into the code below, which applies index 3.
		case R.id.screen_on_4:
		}
		this.settingAll.setKeepScreenOnOption(3);
		this.settingAll.highlightScreenOn(3);
	}
}
