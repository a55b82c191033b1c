package com.tormelin.bookread.text;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * Saves each seek change at once, but only re-applies the settings when the drag ends.
 */
class SettingSeekListener implements OnSeekBarChangeListener {
	final TextViewerActivity activity;
	SettingSeekListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		com.tormelin.setting.ReadSettings.getInstance().setSeekValue(progress, true);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.settingChanged = true;
		// Calling onResume with settingChanged set makes the activity reload its settings.
		activity.onResume();
	}

}
