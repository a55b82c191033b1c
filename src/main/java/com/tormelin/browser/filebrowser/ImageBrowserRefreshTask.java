/*
 * Service callback that, after the base class handles the connection, stores getService's result
 * in the browser's progressListener.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.download.ServiceCallback;

class ImageBrowserRefreshTask extends ServiceCallback
{
	final FileImageBrowser browser;

	ImageBrowserRefreshTask(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onConnected()
	{
		super.onConnected();
		browser.progressListener = getService();
	}
}
