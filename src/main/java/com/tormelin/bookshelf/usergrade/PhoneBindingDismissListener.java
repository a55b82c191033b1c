/*
 * Dialog button handler that only dismisses its dialog; the stored PhoneBindingActivity is not
 * used in onClick.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class PhoneBindingDismissListener implements DialogInterface.OnClickListener
{
	PhoneBindingDismissListener(PhoneBindingActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

    final PhoneBindingActivity activity;
}
