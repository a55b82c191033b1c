/*
 * After binding, registers the service's client as listener and then queues the task.
 */
package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

class BindTaskCallback extends ServiceCallback {
	private final DownloadData data;
	final DownloadManagerService service;
	
	BindTaskCallback(DownloadManagerService service,DownloadData data){
		this.service=service;
		this.data=data;
	}

	@Override
	public void onConnected() {
		IDownloadService service;
		try {
			service = getService();
			// In DownloadServiceBinder, setListener stores the client that addTask then passes to
			// startTask, so the listener is set first.
			service.setListener(this.service.client);
			service.addTask(data);
		} catch (RemoteException e) {
			Logger.e(e);
		}
			
	}
}
