/*
 * Confirmation handler for deleting a favorite: any button dismisses the dialog and then asks the
 * activity to delete the favorite captured at construction.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.data.FavoriteItem;

class FavoriteDeleteListener implements DialogInterface.OnClickListener {
    final BookNoteActivity host;
    private final FavoriteItem favorite;

    FavoriteDeleteListener(
            final BookNoteActivity host,
            final FavoriteItem favorite
    ) {
        this.host = host;
        this.favorite = favorite;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.host.deleteItem(this.favorite);
    }
}
