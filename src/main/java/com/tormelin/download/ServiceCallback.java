package com.tormelin.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to DownloadManagerService: a subclass acts in onConnected, when getService gives the
 * bound service.
 */
public class ServiceCallback implements ServiceConnection {

	private IDownloadService service;

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IDownloadService.Stub.asInterface(binder);
		// Called only after service is set, so an override of onConnected can use getService.
		onConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Null until the next connection, so callers of getService must allow for null.
		service = null;
	}

	public void onConnected() {
	}

	public IDownloadService getService() {
		return service;
	}
}
