/*
 * Handles the slow and rapid labels beside the rolling-speed seek bar. Each tap steps the current
 * progress down or up by one and saves it as the rolling speed for the current rolling type, with
 * the last argument false. It then updates the seek bar and percent text, saves the stored speed
 * again with true and calls onCommit. Nothing happens at all while the panel has no listener.
 */
package com.tormelin.common;

import android.view.View;

import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

class RollingLabelClickListener implements View.OnClickListener {
	
	RollingLabelClickListener(final RollingPanel rollingPanel) {
		owner = rollingPanel;
	}

	@Override
	public void onClick(View v) {
		if(owner.listener != null){
			int progress=owner.seekBar.getProgress();
			if (owner.listener != null) {
				owner.listener.onTouchStart();
			}
			switch (v.getId()) {
			case R.id.label_rapid:
				// Steps by one within 0..99 and keeps the new value as the speed, since the seek bar
				// callback takes it only when it counts as user-driven.
				if (progress < 99) {
					progress += 1;
					ReadSettings.getInstance().setRollingSpeed(ReadSettings.getInstance().getRollingType(), progress, false);
					if (owner.listener != null) {
						// setProgress also fires RollingSeekBarListener.onProgressChanged with the
						// user flag false, which reports the value to the listener and refreshes
						// the percent. onProgress is therefore reached through both paths.
						owner.seekBar.setProgress(progress);
						owner.listener.onProgress(progress);
					}
					// 更新进度百分比
					owner.updatePercent(progress);
				}
				break;
			case R.id.label_slow:
				// At 0 the slow label leaves the speed unchanged, as rapid does at 99, but
				// onTouchStart above and the commit below still run.
				if (progress > 0) {
					progress -= 1;
					ReadSettings.getInstance().setRollingSpeed(ReadSettings.getInstance().getRollingType(), progress, false);
					if (owner.listener != null) {
						owner.seekBar.setProgress(progress);
						owner.listener.onProgress(progress);
					}
					// 更新进度百分比
					owner.updatePercent(progress);
				}
				break;
			default:
				break;
			}
			if (owner.canShow()) {
				// Saves the currently stored speed again, this time with the last argument true.
				// The false calls above leave this step to here, as onStopTrackingTouch does after
				// a drag.
				ReadSettings.getInstance().setRollingSpeed(ReadSettings.getInstance().getRollingType(), ReadSettings.getInstance().getRollingSpeed(), true);
				// 保存进度到偏好设置表
				// 调用滚屏处理器调用保存进度到偏好设置表方法
				if(owner.listener != null){
					owner.listener.onCommit();
				}
			}
		}
	}

	
	
	final RollingPanel owner;
}
