package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.data.FavoriteItem;

/** A tap on a note opens its book at the note. */
class BookNoteItemClickListener implements AdapterView.OnItemClickListener {

	final BookNoteActivity host;

	BookNoteItemClickListener(BookNoteActivity host) {
		this.host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The note is taken from the row's view tag, not from the position. A row with any other
		// tag does nothing when tapped.
		Object tag = view.getTag();
		if (tag instanceof FavoriteItem) {
			host.openItem((FavoriteItem) tag);
		}
	}
}
