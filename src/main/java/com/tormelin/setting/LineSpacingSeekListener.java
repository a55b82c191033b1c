/*
 * Updates the line spacing while the seek bar moves: shows the value, stores it in ReadSettings
 * and redraws the demo panel.
 */
package com.tormelin.setting;

import android.widget.SeekBar;

class LineSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
	LineSpacingSeekListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// A progress of 0 is raised to 1 for the label and the stored setting, so the stored line
		// spacing is at least 1.
		if (progress == 0)
			progress = 1;
		settingAll.lineSpacingValue.setText(new StringBuilder().append(progress)
				.toString());
		ReadSettings.getInstance().setLineSpacing(progress);
		settingAll.demoPanel.setV_spacing(seekBar.getProgress());
		settingAll.demoPanel.invalidate();
	}

	final SettingAll settingAll;
}
