/*
 * Delete button of the scheme list: reads the row index from the view's id, shows the waiting
 * indicator and starts DeleteFontThread.
 */
package com.tormelin.setting;

import android.view.View;

class FontDeleteClickListener implements View.OnClickListener {
	FontDeleteClickListener(SettingFont settingFont) {
		this.settingFont = settingFont;
	}

	public void onClick(View v) {
		int position = v.getId();
		settingFont.showWaiting(0);
		new DeleteFontThread(this, position).start();
	}

	final SettingFont settingFont;
}
