/*
 * Cancels the dialog on any button, so its cancel listener, if set, runs before it closes.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserPromptCancelListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserPromptCancelListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.cancel();
	}
}
