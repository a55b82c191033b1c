/*
 * Closes the note-editing dialog when its cancel button is pressed, without writing anything to
 * the note store.
 */
package com.tormelin.favorite.ndview;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final BookNoteAdapter.EditNoteListener owner;

	DismissClickListener(BookNoteAdapter.EditNoteListener editnotelistener) {
		owner = editnotelistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
