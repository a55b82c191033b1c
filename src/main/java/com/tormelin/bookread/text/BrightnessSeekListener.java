/*
 * Previews each seek-bar move and commits the value only when the drag ends; a manual drag also
 * switches auto lighting off in the settings, through BrightnessRegulator and in the activity.
 */
package com.tormelin.bookread.text;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.tormelin.common.BrightnessRegulator;

/**
 * Seek bar for brightness; changes are ignored while brightness is locked or before the controller
 * exists.
 */
class BrightnessSeekListener implements OnSeekBarChangeListener {
	final TextViewerActivity activity;
	BrightnessSeekListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Locked brightness or a missing controller drops the preview, but onStopTrackingTouch
		// still commits the position whenever the controller exists.
		if (activity.brightnessController == null || com.tormelin.setting.ReadSettings.getInstance().isBrightnessLocked()) {
			return;
		}
		activity.brightnessController.previewBrightness(progress);
		seekBar.setProgress(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Dragging by hand turns auto lighting off, both in the settings and in the controller.
		if (activity.autoLighting) {
			activity.settingContent.setAutoBrightness(false);
			if (activity.brightnessController != null) {
				BrightnessRegulator.switchBrightnessMode(activity, false);
			}
			// Inside this branch autoLighting is true, so this always stores false before
			// updateLighting is called.
			activity.autoLighting = !activity.autoLighting ? true : false;
			activity.updateLighting(activity.autoLighting);
		}
		if (activity.brightnessController != null) {
			// Only the final position is saved, not every intermediate step.
			activity.brightnessController.commitBrightness(seekBar.getProgress());
		}
	}
}
