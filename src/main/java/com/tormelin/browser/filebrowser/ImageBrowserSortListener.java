/*
 * Stores the pressed index as the browser's imageTypeIndex and shows its name from resultNames;
 * FileScanTask treats index 0 as no type filter.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserSortListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserSortListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		browser.imageTypeIndex = whichButton;
		browser.statusView.setText(browser.resultNames[whichButton]);
		dialog.dismiss();
	}
}
