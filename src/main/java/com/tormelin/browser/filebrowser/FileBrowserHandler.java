/*
 * Updates a FileBrowser on the handler's thread. Message 7030 reopens primary storage in search
 * mode, or the current folder otherwise. Message 7050 marks searchPending and hides the searching
 * view, then runs the 7040 steps: show the list, clear busy, rebuild the adapter from the
 * message's Integer, and drop searchResults.
 */
package com.tormelin.browser.filebrowser;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.FileUtil;

import java.io.File;

class FileBrowserHandler extends Handler
{
	final FileBrowser browser;

	FileBrowserHandler(FileBrowser browser)
	{
		this.browser = browser;
	}

	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		switch (message.what)
		{
		case 7030:
			browser.refreshTitle();
			File file = browser.searchMode ? new File(FileUtil.FileStorage.primaryStorage) : browser.currentDir;
			browser.openPath(file);
			break;
		case 7050:
			browser.searchPending = true;
			browser.hideSearching();
			// falls through
		case 7040:
			// a folder's listing hid the list behind the progress view (openPath) until it is done
			browser.setListVisible(true);
			browser.busy = false;
			browser.refreshTitle();
			// message.obj must hold an Integer for both 7040 and 7050.
			browser.updateAdapter((Integer) message.obj);
			browser.listView.setSelection(browser.listView.getSelectedItemPosition());
			browser.searchResults = null;
			browser.setTopButton(true);
			break;
		default:
			break;
		}
	}
}
