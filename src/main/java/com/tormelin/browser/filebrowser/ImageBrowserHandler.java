/*
 * Updates a FileImageBrowser on the handler's thread. Message 7030 refreshes the title and
 * navigates to primary storage in search mode, or to the current folder otherwise. Message 7040
 * clears busy, shows searchResults, refreshes the title and then drops them, so senders must fill
 * searchResults first.
 */
package com.tormelin.browser.filebrowser;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.FileUtil;

import java.io.File;

class ImageBrowserHandler extends Handler
{
	final FileImageBrowser browser;

	ImageBrowserHandler(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		switch (message.what)
		{
		case 7030:
			browser.updateTitle();
			File file = browser.searchMode ? new File(FileUtil.FileStorage.primaryStorage) : browser.currentDir;
			browser.navigateTo(file);
			break;
		case 7040:
			browser.busy = false;
			browser.showFiles(browser.searchResults);
			browser.updateTitle();
			browser.listView.setSelection(browser.listView.getSelectedItemPosition());
			browser.searchResults = null;
			break;
		default:
			break;
		}
	}
}
