/*
 * Toggles the download animation and download sound options, whether the user taps the row or its
 * checkbox.
 */
package com.tormelin.setting;

import android.view.View;

import com.fenlevel.pandreader.R;

class DownloadOptionClickListener implements View.OnClickListener {
	DownloadOptionClickListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void onClick(View v) {
		// A tap on a panel reassigns v to that panel's checkbox and falls through to the checkbox
		// case, so the selection is drawn on the checkbox and not on the row.
		boolean selected = false;
		switch (v.getId()) {
		case R.id.panel_download_animation:
			v = settingAll.downloadAnimationCheckbox;
		case R.id.checkbox_download_animation:
			selected = !settingAll.readerSetting.isDownloadAnimation();
			settingAll.readerSetting.setDownloadAnimationEnabled(selected);
			break;
		case R.id.panel_download_sound:
			v = settingAll.downloadSoundCheckbox;
		case R.id.checkbox_download_sound:
			selected = !settingAll.readerSetting.isDownloadSound();
			settingAll.readerSetting.setDownloadSoundEnabled(selected);
			break;
		}
		// An id outside the four cases leaves selected false and clears the selection of the
		// tapped view.
		v.setSelected(selected);
	}

	final SettingAll settingAll;
}
