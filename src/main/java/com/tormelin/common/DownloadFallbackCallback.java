/*
 * Second-stage callback that DownloadRetryCallback.onError creates for a pushed app download. It
 * records the download task id under the push id. It then reports completion, failure or progress
 * to the service reached through owner.owner, which is the AppDownloadTask. Each report is skipped
 * once that task is cancelled. Unlike the retry callback, an error here ends the attempt by
 * sending a failure instead of starting another download.
 */
package com.tormelin.common;

import com.tormelin.download.DownloadUtils;

import java.io.File;

class DownloadFallbackCallback extends DownloadUtils.ResultCallback<Integer> {

	private final int pushId;
	private final String savePath, url, fileName;
	private final File targetFile;
	
	DownloadFallbackCallback(final DownloadRetryCallback owner, int pushId, String fileName, String url, String savePath, File targetFile) {
		this.owner = owner;
		this.pushId = pushId;
		this.fileName = fileName;
		this.url = url;
		this.savePath = savePath;
		this.targetFile = targetFile;
	}
	
	@Override
	public void onStart(int taskId) {
		super.onStart(taskId);
		PushAppDownloadService.taskIds.put(pushId, taskId);
	}
	
	@Override
	public void onResult(Integer result, String url) {
		if (!owner.owner.isCancelled()) {
			owner.owner.service.sendDownloadComplete (fileName, pushId, this.url, this.savePath);
		}
	}

	@Override
	public void onError(int errorCode, Exception e) {
		if (!owner.owner.isCancelled()) {
			owner.owner.service.sendDownloadFailed (pushId, url, targetFile);
		}
	}

	@Override
	public void onProgress(int progress) {
		// Progress is sent only at multiples of ten, divided by ten: 40 goes out as 4, and 45 is
		// dropped.
		if (!owner.owner.isCancelled() && (progress % 10) == 0) {
			owner.owner.service.updateProgress(pushId, progress / 10, url);
		}
	}
	
	final DownloadRetryCallback owner;
}
