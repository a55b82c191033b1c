/*
 * Button listener that just dismisses its dialog; the button index makes no difference to what
 * happens.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserSecondaryDismissListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserSecondaryDismissListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}
