/*
 * Toggles bold, italic or underline for the reading text from either the plain or the selected
 * button, then clears the text and bitmap caches on a new thread.
 */
package com.tormelin.setting;

import android.view.View;

import com.fenlevel.pandreader.R;

class FontStyleClickListener implements View.OnClickListener {
	FontStyleClickListener(SettingFontType settingFontType) {
		this.settingFontType = settingFontType;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.font_bold:
		case R.id.fond_bold_selected:
			// A null style means the option is off now, so true turns it on, and a non-null style
			// turns it off.
			settingFontType.applyBold(settingFontType.readSettings.getBoldStyle() == null);
			break;
		case R.id.font_italy:
		case R.id.font_italy_selected:
			settingFontType.applyItalic(settingFontType.readSettings.getItalicStyle() == null);
			break;
		case R.id.font_underline:
		case R.id.font_underline_selected:
			settingFontType.applyUnderline(settingFontType.readSettings.getUnderlineStyle() == null);
			break;
		}
		// The cache clear runs on every click, even for ids outside the three cases, so cached
		// content built with the old style is dropped.
		new Thread(new ReloadFontsTask(this)).start();
	}

	final SettingFontType settingFontType;
}
