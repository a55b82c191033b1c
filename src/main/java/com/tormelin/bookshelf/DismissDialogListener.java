/*
 * Edit-panel dialog button handler that just dismisses the dialog; no panel state changes.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final BookShelfEditPanel owner;

	DismissDialogListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
