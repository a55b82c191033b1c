/*
 * Reader-feature callback tied to the note activity; its start and completion hooks both do
 * nothing.
 */
package com.tormelin.favorite;

import com.tormelin.helper.ReaderFeature;

class FavoritesCallbackAdapter extends ReaderFeature.Callback {
    final BookNoteActivity host;

    FavoritesCallbackAdapter(
           final BookNoteActivity host
    ) {
        super();
        this.host = host;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
    }
}
