/*
 * Stores the pressed index as the browser's sizeFilterIndex and shows its label from extraLabels;
 * FileScanTask passes that index to listFilesBySize.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserSecondarySortListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserSecondarySortListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		browser.sizeFilterIndex = whichButton;
		browser.hintView.setText(browser.extraLabels[whichButton]);
		dialog.dismiss();
	}
}
