/*
 * Any button press on the dialog simply dismisses it; nothing on the browser is changed.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserDismissListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserDismissListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}
