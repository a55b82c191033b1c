/*
 * Whichever button is pressed, this listener only dismisses the dialog it belongs to.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserWarningDismissListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserWarningDismissListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}
