/*
 * Service callback that, once connected, hands the service to the NewDownloadPanel, registers the
 * panel's download callback and queues the panel's data.
 */
package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

class ServiceConnector extends ServiceCallback {
	
	final NewDownloadPanel panel;

	ServiceConnector(NewDownloadPanel newDownloadPanel) {
		this.panel = newDownloadPanel;
	}

	@Override
	public void onConnected() {
		try {
			panel.downloadService = getService();
			// The listener is registered before the task is added, so events for the new task can
			// reach the panel from the start.
			panel.downloadService.setListener(panel.downloadCallback);
			panel.downloadService.addTask(panel.downloadData);
		} catch (RemoteException e) {
			// Any remote failure during these steps is only logged, and later steps are skipped.
			Logger.e(e);
		}
	}

}
