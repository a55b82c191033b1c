package com.tormelin.bookshelf;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.ServiceCallback;

/**
 * Keeps the activity's download binder once the download service connects, and registers the
 * activity's listener on it.
 */
class ShelfServiceBinder extends ServiceCallback {

	final BookShelfActivity activity;
	
	ShelfServiceBinder(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void onConnected() {
		super.onConnected();
		try {
			// If getService throws, downloadBinder keeps its previous value and no
			// listener is added.
			activity.downloadBinder = this.getService();
			activity.downloadBinder.setListener(activity.downloadListener);
		}  catch (RemoteException e) {
			Logger.e(e);
		}
	}

}
