/*
 * Confirmation-dialog handler that, on the button it is attached to, passes the captured path to
 * the edit panel's callback via onFolderNameChanged.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final BookShelfEditPanel owner;
	private final String path;

	DeleteConfirmListener(BookShelfEditPanel owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.callback.onFolderNameChanged(path);
	}
}
