/*
 * First-stage callback for a pushed app download owned by an AppDownloadTask. It stores the task
 * id for the push id and forwards completion to owner.service. Progress is forwarded only at
 * multiples of ten, divided by ten. On error it starts a second asynchronous download whose events
 * go to a DownloadFallbackCallback. Each step checks owner.isCancelled() first, so a cancelled
 * task sends no further updates and starts no retry.
 */
package com.tormelin.common;

import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;

import java.io.File;

class DownloadRetryCallback extends DownloadUtils.ResultCallback<Integer> {
	
	private final int pushId;
	private final String savePath, url, fileName, targetDir;
	private final File targetFile;
	
	DownloadRetryCallback(final AppDownloadTask owner, int pushId, String fileName, String url, String savePath,  String tempFileName, File targetFile) {
		this.owner = owner;
		this.pushId = pushId;
		this.fileName = fileName;
		this.url = url;
		this.savePath = savePath;
		this.targetDir = tempFileName;
		this.targetFile = targetFile;
	}
	
	@Override
	public void onStart(int taskId) {
		super.onStart(taskId);
		PushAppDownloadService.taskIds.put(pushId, taskId);
	}

	@Override
	public void onResult(Integer result, String url) {
		if (!owner.isCancelled()) {
			owner.service.sendDownloadComplete (fileName, pushId, this.url, this.savePath);
		}
	}

	@Override
	public void onError(int errorCode, Exception e) {
		if (!owner.isCancelled()) {
			// The retry passes targetDir, which holds the constructor's tempFileName argument,
			// with fileName plus ".temp". It hands this callback to the fallback so the fallback
			// reaches the same owner task.
			DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFileAsync(targetDir, fileName + ".temp", false, new DownloadFallbackCallback(this, pushId, fileName, url, savePath, targetFile), -1);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (!owner.isCancelled() && (progress % 10) == 0) {
			owner.service.updateProgress(pushId, progress / 10, this.url);
		}
	}
	
	final AppDownloadTask owner;
}
