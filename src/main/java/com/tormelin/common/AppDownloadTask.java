/*
 * Runs one download of a pushed app on an AsyncTask. onPreExecute builds the ongoing notification
 * and its RemoteViews on the service before the download starts. doInBackground downloads url to
 * packageName + ".temp" and forwards each progress percentage to service.updateProgress.
 * onPostExecute passes the result code to the service's complete or failed handler.
 */
package com.tormelin.common;

import android.app.Notification;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.fenlevel.pandreader.R;

import java.io.File;

/**
 * Downloads one pushed app to packageName + ".temp" with a progress notification, then hands the
 * result to the service, which installs the APK or reports the failure.
 */
class AppDownloadTask extends AsyncTask<Void, Void, Integer> {
	final PushAppDownloadService service;
	private final int id;
	private final String name;
	private final String packageName;
	private final String url;
	private final String href;

	AppDownloadTask(PushAppDownloadService service, int id, String name, String packageName, String url, String href) {
		this.service = service;
		this.id = id;
		this.name = name;
		this.packageName = packageName;
		this.url = url;
		this.href = href;
	}

	@Override
	protected void onPreExecute() {
		service.notification = new Notification(android.R.drawable.stat_sys_download, name, System.currentTimeMillis());
		// FLAG_ONGOING_EVENT keeps the notification from being cleared by the user while the
		// download runs.
		service.notification.flags |= Notification.FLAG_ONGOING_EVENT;
		service.remoteViews = new RemoteViews(service.getPackageName(), R.layout.app_dowmload_notification_layout);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return Integer.valueOf(DownloadHelper.create(DownloadUtils.DownloadType.get).downloadWithListener(url,
				packageName + ".temp", false, -1, new DownloadUtils.ProgressListener() {
					// Runs on the thread the downloader reports progress from, not the UI thread;
					// id tells the service which notification to update.
					public void onProgress(int percentage) {
						service.updateProgress(id, percentage, name);
					}
				}).getResultCode());
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		// Only result code 0 counts as success. Any other code hands the temp file to
		// sendDownloadFailed.
		if (resultCode.intValue() == 0) {
			service.sendDownloadComplete(packageName, id, name, href);
		} else {
			service.sendDownloadFailed(id, name, new File(packageName + ".temp"));
		}
	}
}
