/*
 * Dialog button handler that hides the soft keyboard for the input field, if one was given, and
 * then dismisses the dialog. A null field skips only the keyboard step.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;

class ClearInputClickListener implements DialogInterface.OnClickListener {
	
	final ResetPasswardActivity  activity;
	
	private final EditText input;
	
	ClearInputClickListener(ResetPasswardActivity activity, EditText input){
		this.activity = activity;
		
		this.input = input;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.input != null)
			AppHelper.hideSoftInput(this.input);
		dialog.dismiss();
	}

}
