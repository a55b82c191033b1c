/*
 * Forwards each change to the browser's shared ScanProgress into the task's publishProgress, so
 * the UI thread handles it.
 */
package com.tormelin.browser.filebrowser;

class FileScanProgressListener implements BrowserCallback
{
	final FileScanTask task;

	FileScanProgressListener(FileScanTask task)
	{
		this.task = task;
	}

	@Override
	public void onComplete()
	{
		task.publishScanProgress(task.browser.selectedBook);
	}
}
