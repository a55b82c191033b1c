/*
 * Once the service connects and the base callback has run, stores the service from getService as
 * the browser's downloadManager.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.download.ServiceCallback;

class RefreshTask extends ServiceCallback {

	final FileBrowser browser;

	RefreshTask(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onConnected() {
		super.onConnected();
		browser.downloadManager = getService();
	}

}
