/*
 * Handles the confirm button of the note-editing dialog. It closes the dialog and stores the typed
 * text as the note of the item at the owner's position through BookDataStore.updateNote. It then
 * calls the adapter's OnNoteChangedListener.
 */
package com.tormelin.favorite.ndview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.FavoriteRange;

class SaveNoteClickListener implements DialogInterface.OnClickListener {
	final BookNoteAdapter.EditNoteListener owner;
	private final EditText input;

	SaveNoteClickListener(BookNoteAdapter.EditNoteListener editnotelistener,
			EditText edittext) {
		owner = editnotelistener;
		input = edittext;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		// A failed update is only logged. The change listener runs whether or not the save
		// succeeded.
		try {
			BookDataStore dataStore = BookDatabase.getInstance();
			FavoriteRange range = new FavoriteRange();
			range.setNoteId(owner.adapter.notes
					.get(owner.position).getId());
			range.setNoteText(input.getText().toString());
			dataStore.updateNote(range);
		} catch (Exception e) {
			Logger.e(e);
		}
		if (owner.adapter.listener != null)
			owner.adapter.listener.onChanged();
	}
}
