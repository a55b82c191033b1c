/*
 * Gives the buy dialog's negative button: a click only dismisses the dialog, and the adapter it is
 * built with is held but never read.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Negative button of the buy dialog; it only closes the dialog.
 */
class BuyDialogDismissListener implements DialogInterface.OnClickListener {
	final FontAdapter adapter;

	BuyDialogDismissListener(FontAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 若点击关闭，则关闭对话框
		dialog.dismiss();
	}
}
