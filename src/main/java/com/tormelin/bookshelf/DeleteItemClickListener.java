/*
 * Confirm handler that removes one book from the file list adapter. When allSelected is on, the
 * book is first reported through onBookSelected. The entry is then removed by position, the
 * panel's cover is reloaded and the list is refreshed. Finally the captured folder is deleted if
 * it has become empty, after which the activity restores its edit state.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.helper.WaitingDialog;
import com.fenlevel.pandreader.R;

import java.io.File;

class DeleteItemClickListener implements DialogInterface.OnClickListener {

	final BookShelfEditPanel.FileListAdapter owner;

	private final int position;
	private final File file;

	DeleteItemClickListener(BookShelfEditPanel.FileListAdapter owner, int position, File file) {
		this.owner = owner;
		this.position = position;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The loading dialog is configured here but never shown.
		// WaitingDialog always shows its spinner.
		WaitingDialog pro = new WaitingDialog(owner.editPanel.activity);
		pro.setMessage(R.string.filedeleteprogresslabel);
		pro.setCancelable(true);
		// onBookSelected must run before remove, since it reads the entry at position.
		if (owner.allSelected)
			owner.editPanel.callback.onBookSelected((BookshelfItem) owner.books.get(position));
		owner.books.remove(position);
		BookShelfImageView imagev = (BookShelfImageView) owner.editPanel.editView.findViewById(R.id.shelf_cover);
		imagev.loadCover(false);
		owner.notifyDataSetChanged();

		// Remove the folder once it has become empty.
		if (file.listFiles() == null || file.listFiles().length == 0) {
			try {
				file.delete();
				owner.editPanel.activity.restoreEditState();
			} catch (Exception e) {
				file.deleteOnExit();
				owner.editPanel.activity.restoreEditState();
			}
		}
	}
}
