/*
 * Updates the character spacing while the seek bar moves: shows the number, stores it in
 * ReadSettings and redraws the demo panel.
 */
package com.tormelin.setting;

import android.widget.SeekBar;

class HorizontalSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
	HorizontalSpacingSeekListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		settingAll.fontSpacingValue.setText(new StringBuilder().append(progress)
				.toString());
		// The progress is stored unchanged, so 0 is kept as a character spacing, unlike the line
		// spacing.
		ReadSettings.getInstance().setCharSpacing(progress);
		settingAll.demoPanel.setH_spacing(seekBar.getProgress());
		settingAll.demoPanel.invalidate();
	}

	final SettingAll settingAll;
}
