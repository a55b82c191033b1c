/*
 * Closes the note-editing dialog when it is cancelled, leaving the stored note text unchanged.
 */
package com.tormelin.favorite.ndview;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {
	final BookNoteAdapter.EditNoteListener owner;

	DismissCancelListener(BookNoteAdapter.EditNoteListener editnotelistener) {
		owner = editnotelistener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
