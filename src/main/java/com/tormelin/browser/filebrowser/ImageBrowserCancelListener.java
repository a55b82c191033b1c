/*
 * Dialog button listener that cancels the dialog, which, unlike dismiss, also runs any cancel
 * listener the dialog has.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserCancelListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserCancelListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.cancel();
	}
}
