package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

/**
 * Stateless dialog button listener; any button just dismisses the dialog.
 */
class SimpleDismissListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}
