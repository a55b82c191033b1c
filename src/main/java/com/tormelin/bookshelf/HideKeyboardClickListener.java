/*
 * Dialog button handler whose only action is hiding the soft keyboard opened for the captured
 * EditText input.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;

class HideKeyboardClickListener implements DialogInterface.OnClickListener {

	final BookShelfEditPanel owner;
	private final EditText input;

	HideKeyboardClickListener(BookShelfEditPanel owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.hideSoftInput(input);
	}
}
