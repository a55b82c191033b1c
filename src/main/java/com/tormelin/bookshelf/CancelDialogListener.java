/*
 * Dialog button handler for the file list adapter's dialogs; a click simply dismisses the dialog
 * without changing any adapter state.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final BookShelfEditPanel.FileListAdapter owner;

	CancelDialogListener(BookShelfEditPanel.FileListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
