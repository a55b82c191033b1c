/*
 * Cancels its dialog on click, which also fires any OnCancelListener set on it; the stored
 * activity is not used.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class ProvinceCancelListener implements DialogInterface.OnClickListener
{
	ProvinceCancelListener(UserProvinceCicyActicivity acticivity)
	{
		super();
		this.activity = acticivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}

    final UserProvinceCicyActicivity activity;
}
