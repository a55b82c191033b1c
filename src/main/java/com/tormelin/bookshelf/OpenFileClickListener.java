/*
 * Opens the edit panel's current item through FileBrowserHelper, converting it with toFile;
 * editItem must be set before this click fires.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.browser.filebrowser.FileBrowserHelper;

import java.io.File;

class OpenFileClickListener implements View.OnClickListener {

	final BookShelfEditPanel owner;

	OpenFileClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		FileBrowserHelper.newInstance(owner.activity).openFile((File) owner.editItem.toFile());
	}
}
