/*
 * Moves the edit panel up one level by cutting the current folder path at its last slash, e.g.
 * "a/b/c" becomes "a/b".
 */
package com.tormelin.bookshelf;

import android.view.View;

class ParentFolderClickListener implements View.OnClickListener {

	final BookShelfEditPanel owner;

	ParentFolderClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String currentFolder = owner.activity.getCurrentFolder();
		int lastSeparator = currentFolder.lastIndexOf("/");
		String parent = currentFolder.substring(0, lastSeparator);
		owner.enterDirectory(parent);
	}
}
