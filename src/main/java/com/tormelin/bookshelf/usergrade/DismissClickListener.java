/*
 * Dialog button handler that only dismisses its dialog; the stored activity is not used by
 * onClick.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{

	DismissClickListener(UserEditActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

    final UserEditActivity activity;
}
