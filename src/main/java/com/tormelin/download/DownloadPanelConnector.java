package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

/** Once bound, the panel keeps the service and hands it the download. */
class DownloadPanelConnector extends ServiceCallback {

	final DownloadPanel panel;

	DownloadPanelConnector(DownloadPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onConnected() {
		try {
			// The service is kept before addTask, so it stays set even when addTask throws. That
			// failure is only logged.
			panel.downloadService = getService();
			panel.downloadService.addTask(panel.downloadData);
		} catch (RemoteException e) {
			Logger.e(e);
		}
	}
}
