/*
 * Callback contract for download lifecycle events: start, integer progress, result, pause and
 * cancel.
 */
package com.tormelin.download;

import com.download.lib.core.DownloadResult;

public interface DownloadStateListener {

	public void onStart();

	public void onProgress(int percentage);

	public void onResult(int taskId, DownloadResult result);
	
	public void onPause();
	
	public void onCancel();
	
}
