/*
 * When the download service connects, stores its interface in the activity's downloadTask and
 * registers the activity's downloadListener on it. A RemoteException is only logged.
 */
package com.tormelin.setting;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.ServiceCallback;

class SettingAllDownloadCallback extends ServiceCallback {

	final SettingAll settingAll;
	
	SettingAllDownloadCallback(SettingAll activity) {
		settingAll = activity;
	}
	
	@Override
	public void onConnected() {
		super.onConnected();
		try {
			settingAll.downloadTask = getService();
			settingAll.downloadTask.setListener(settingAll.downloadListener);
		} catch (RemoteException e) {
			Logger.e(e);
		}
	}

}
