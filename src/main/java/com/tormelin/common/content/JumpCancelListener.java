/*
 * Cancel action of the page-jump dialog built by JumpClickListener. It hides the soft keyboard
 * from the number field when one is present, then dismisses the dialog without jumping.
 */
package com.tormelin.common.content;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;

class JumpCancelListener implements DialogInterface.OnClickListener {

	final JumpClickListener activity;
	private final EditText jumpText;
	JumpCancelListener(JumpClickListener activity, EditText jumpText) {
		this.activity = activity;
		this.jumpText = jumpText;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(jumpText != null) {
			AppHelper.hideSoftInput(jumpText);
		}
		dialog.dismiss();
	}
}
