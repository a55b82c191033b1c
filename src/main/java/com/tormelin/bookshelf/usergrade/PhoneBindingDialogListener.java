/*
 * Dismisses a dialog in PhoneBindingActivity. With action 1 it first sets bindPanelVisible and
 * calls refreshPanels, so the panel change happens before the dialog closes.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class PhoneBindingDialogListener implements DialogInterface.OnClickListener
{
	PhoneBindingDialogListener(PhoneBindingActivity activity, int action)
	{
		super();
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (action == 1)
		{
			// 弹出框的确定按钮
			activity.bindPanelVisible = true;
			activity.refreshPanels();
		}
		dialog.dismiss();
	}

	private final int	action;

	final PhoneBindingActivity activity;
}
