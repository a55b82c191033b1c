/*
 * Cancels the name dialog and then finishes UserEditNameActivity, so cancelling also leaves the
 * screen without setting a result here.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class NameCancelListener implements DialogInterface.OnClickListener
{
	NameCancelListener(UserEditNameActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// 点击取消
		dialog.cancel();
		activity.finish();
	}

    final UserEditNameActivity activity;
}
