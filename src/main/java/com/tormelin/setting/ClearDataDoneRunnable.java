/*
 * Runs on the UI thread after ClearDataTask finishes, refreshing every setting control and setting
 * the voice type label to the R.string.iflytek text.
 */
package com.tormelin.setting;

import com.fenlevel.pandreader.R;

class ClearDataDoneRunnable implements Runnable {
	ClearDataDoneRunnable(ClearDataTask clearDataTask) {
		this.clearDataTask = clearDataTask;
	}

	public void run() {
		clearDataTask.confirmListener.settingAll.refreshAll();
		clearDataTask.confirmListener.settingAll.soundTypeValue
				.setText(R.string.iflytek);
	}

	final ClearDataTask clearDataTask;
}
