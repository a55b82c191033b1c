/*
 * Shows the dialog returned by the edit panel's createFolderDialog on each click.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {

	final BookShelfEditPanel owner;

	ShowDialogClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.createFolderDialog().show();
	}
}
