package com.tormelin.bookread.text;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * The font size bar: saves each seek change at once, but only re-applies the settings when the drag ends.
 */
class SettingSeekListener implements OnSeekBarChangeListener {
	final TextViewerActivity activity;
	SettingSeekListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		com.tormelin.setting.ReadSettings.getInstance().setTextSize(progress, true);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.fontSizeChanged = true;
		// Calling onResume with fontSizeChanged set makes the activity lay the text out in the new size.
		activity.onResume();
	}

}
