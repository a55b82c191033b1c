/*
 * Row click in the scheme list: reads the index from the view's id, shows the waiting indicator
 * and starts ApplyFontThread to apply that scheme.
 */
package com.tormelin.setting;

import android.view.View;

class FontItemClickListener implements View.OnClickListener {
	FontItemClickListener(SettingFont settingFont) {
		this.settingFont = settingFont;
	}

	public void onClick(View v) {
		int position = v.getId();
		settingFont.showWaiting(0);
		new ApplyFontThread(this, position).start();
	}

	final SettingFont settingFont;
}
