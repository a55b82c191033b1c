/*
 * Note-change listener that answers every change the note adapter reports by running the
 * activity's back-press handling.
 */
package com.tormelin.favorite;

import com.tormelin.favorite.ndview.BookNoteAdapter;

class FavoritesRefreshCallback implements BookNoteAdapter.OnNoteChangedListener {
    final BookNoteActivity host;

    FavoritesRefreshCallback(
           final BookNoteActivity host
    ) {
        super();
        this.host = host;
    }

    @Override
    public void onChanged() {
        this.host.onBackPressed();
    }
}
