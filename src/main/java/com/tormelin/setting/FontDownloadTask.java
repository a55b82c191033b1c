/*
 * Connection callback for the download service: it stores the service on the activity and
 * registers the activity's download listener, logging any RemoteException.
 */
package com.tormelin.setting;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.ServiceCallback;

class FontDownloadTask extends ServiceCallback {
	final TypefaceActivity activity;

	FontDownloadTask(TypefaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected() {

		super.onConnected();
		try {
			activity.downloadService = getService();
			activity.downloadService.setListener(activity.downloadListener);
		} catch (RemoteException ex) {
			Logger.e(ex);
		}

	}
}
