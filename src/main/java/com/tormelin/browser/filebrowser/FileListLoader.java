/*
 * Lists a folder through the browser's scanner and stores the array in searchResults, using an
 * empty array in place of null. It then posts 7040, and the handler shows the results and clears
 * busy, so the assignment must happen before the message.
 */
package com.tormelin.browser.filebrowser;

import java.io.File;

class FileListLoader implements Runnable
{
	final FileImageBrowser browser;
	private final File directory;

	FileListLoader(FileImageBrowser browser, File file)
	{
		this.browser = browser;
		directory = file;
	}

	public void run()
	{
		browser.busy = true;
		browser.searchResults = browser.fileScanner.listFilesByFilter(directory, 0, browser.searchMode);
		if (browser.searchResults == null)
			browser.searchResults = new File[0];
		browser.handler.sendEmptyMessage(7040);
	}
}
