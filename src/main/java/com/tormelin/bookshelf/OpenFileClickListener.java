package com.tormelin.bookshelf;

import android.content.Context;
import android.view.View;

import java.io.File;

/**
 * Opens the file behind the item being edited.
 */
class OpenFileClickListener implements View.OnClickListener {

	final BookShelfEditPanel owner;

	OpenFileClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		BookFileUtil.openFile((Context) owner.activity, (File) owner.editItem.toFile());
	}
}
