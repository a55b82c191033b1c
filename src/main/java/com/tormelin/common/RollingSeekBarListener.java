/*
 * Seek-bar listener for the rolling panel. A user drag saves each new value as the rolling speed,
 * with the last argument false. Any progress change, programmatic ones included, is reported to
 * the panel listener and refreshes the percent text. Touch start maps to onTouchStart. Touch stop,
 * when the panel can show, saves the stored speed again with true and then calls onCommit.
 */
package com.tormelin.common;

import android.widget.SeekBar;

import com.tormelin.setting.ReadSettings;

class RollingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	RollingSeekBarListener(final RollingPanel rollingPanel) {
		owner = rollingPanel;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean touchByViews) {
		if (touchByViews) {
			ReadSettings.getInstance().setRollingSpeed(ReadSettings.getInstance().getRollingType(), progress, false);
		}
		if (owner.listener != null) {
			owner.listener.onProgress(progress);
		}
		owner.updatePercent(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (owner.listener != null) {
			owner.listener.onTouchStart();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (owner.canShow()) {
			ReadSettings.getInstance().setRollingSpeed(ReadSettings.getInstance().getRollingType(), ReadSettings.getInstance().getRollingSpeed(), true);
			// 保存进度到偏好设置表
			// 调用滚屏处理器调用保存进度到偏好设置表方法
			if (owner.listener != null) {
				owner.listener.onCommit();
			}
		}
	}
	final RollingPanel owner;
}
