/*
 * Receives callbacks from the download service and drives a NewDownloadPanel. Start and finish
 * events act only when their task id and URL match the panel's data type and cover. Failures and
 * errors close the panel for any task, and the other callbacks do nothing.
 */
package com.tormelin.download;

import android.os.RemoteException;

class DownloadProgressListener extends IDownloadClient.DownloadClientStub {
	
	final NewDownloadPanel panel;

	DownloadProgressListener(NewDownloadPanel newDownloadPanel) {
		this.panel = newDownloadPanel;
	}

	@Override
	public void onProgressDetail(int taskId, String url, long size, long length) throws RemoteException {
		
	}

	@Override
	public void onProgress(int taskId, String url, long percentage) throws RemoteException {
		
	}

	@Override
	public void onFinished(int taskId, String url) throws RemoteException {
		// No data or no cover means the event cannot be matched to this panel, so it is dropped
		// before the type and URL comparison can dereference null.
		if(panel.downloadData == null || panel.downloadData.getCover() == null){
			return;
		}
		// The task id is compared with the data's type, and the URL is compared with its cover
		// string.
		if(panel.downloadData.getType() != taskId || !panel.downloadData.getCover().equals(url)){
			return;
		}
		panel.finish();
	}

	@Override
	public void onStarted(int taskId, String url, int state) throws RemoteException {
		if(panel.downloadData == null || panel.downloadData.getCover() == null){
			return;
		}
		if(panel.downloadData.getType() != taskId || !panel.downloadData.getCover().equals(url)){
			return;
		}
		// the value arrives in tenths of a percent
		float percent = state / 10.0F;
		
		// Example: a state of 473 gives 47.3F, so the bar is set to 47 and the label reads
		// "47.3%".
		panel.progressBar.setProgress((int) percent);
		panel.progressText.setText(percent + "%");
	}

	@Override
	public void onCancelled() throws RemoteException {
		
	}

	@Override
	public void onFailed(int taskId, String url) throws RemoteException {
		// Closes the panel without comparing the task id or URL with the panel's data.
		panel.finish();
	}

	@Override
	public void onError(int taskId, String url) throws RemoteException {
		// Errors are handled exactly like failures.
		onFailed(taskId, url);
	}

	@Override
	public void onPaused(int taskId, String url) throws RemoteException {
		
	}

	@Override
	public void onResumed(int taskId, String url) throws RemoteException {
		
	}

}
