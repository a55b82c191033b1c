/*
 * Dialog button listener that closes the dialog, then rebuilds the browser's list through
 * updateAdapter with the browser's padding value.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class FileBrowserDismissListener implements DialogInterface.OnClickListener
{
	final FileBrowser browser;

	FileBrowserDismissListener(FileBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
		browser.updateAdapter(browser.padding); 
	}
}
