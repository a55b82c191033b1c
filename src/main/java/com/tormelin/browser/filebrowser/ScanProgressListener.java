/*
 * Forwards each completion callback to the scan task's publishProgress, passing the browser's
 * current resultFilter as the single progress item.
 */
package com.tormelin.browser.filebrowser;

class ScanProgressListener implements BrowserCallback {

	final PathScanTask task;

	ScanProgressListener(PathScanTask pathScanTask) {
		task = pathScanTask;
	}

	@Override
	public void onComplete() {
		task.publishScanProgress(new ScanProgress[] { task.browser.resultFilter });
	}

}
