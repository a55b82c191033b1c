/*
 * Queues the DownloadData on the bound download service without any toast; a RemoteException is
 * only logged.
 */
package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

class SilentAddToShelfCallback extends ServiceCallback {
	private final DownloadData data;
	
	SilentAddToShelfCallback(DownloadData data){
		this.data=data;
	}

	@Override
	public void onConnected() {
		try {
			getService().addTask(data);
		} catch (RemoteException e1) {
			Logger.e(e1);
		}
	}
}
