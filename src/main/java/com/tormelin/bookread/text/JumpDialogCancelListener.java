/*
 * Cancel button of the jump dialog: hides the soft keyboard from the percent field, then dismisses
 * the dialog.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.helper.AppHelper;

class JumpDialogCancelListener implements DialogInterface.OnClickListener {
	final JumpPercentClickListener owner;
	JumpDialogCancelListener(JumpPercentClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper
				.hideSoftInput(owner.activity.percentInput);
		dialog.dismiss();
	}
}
