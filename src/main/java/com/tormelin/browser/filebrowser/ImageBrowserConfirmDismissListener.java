/*
 * Dialog button listener whose only action is to dismiss the dialog, whichever button was pressed.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserConfirmDismissListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserConfirmDismissListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}
