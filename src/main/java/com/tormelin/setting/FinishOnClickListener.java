/*
 * Click listener that closes the SettingFontType screen by calling its finish.
 */
package com.tormelin.setting;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	FinishOnClickListener(SettingFontType settingFontType) {
		this.settingFontType = settingFontType;
	}

	public void onClick(View v) {
		settingFontType.finish();
	}

	final SettingFontType settingFontType;
}
