/*
 * Finishes UserProvinceCicyActicivity when the dialog button is pressed; onClick does not dismiss
 * the dialog itself.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class ProvinceFinishListener implements DialogInterface.OnClickListener
{
	ProvinceFinishListener(UserProvinceCicyActicivity acticivity)
	{
		super();
		this.activity = acticivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}

    final UserProvinceCicyActicivity activity;
}
