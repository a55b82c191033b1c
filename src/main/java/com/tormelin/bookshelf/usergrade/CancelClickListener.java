/*
 * Dialog button handler that cancels its dialog; cancel, unlike dismiss, also fires any
 * OnCancelListener set on the dialog.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{

	CancelClickListener(UserEditActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 点击取消
		dialog.cancel();
	}

    final UserEditActivity activity;
}
