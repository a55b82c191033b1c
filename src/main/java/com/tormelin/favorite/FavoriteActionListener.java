/*
 * Routes a choice from a favorite's option dialog. The dialog is dismissed first. Index 0 then
 * opens the favorite's file, and indices 1 and 2 open a follow-up action dialog for the same
 * favorite with action codes 0 and 1.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.data.FavoriteItem;

class FavoriteActionListener implements DialogInterface.OnClickListener {
    final BookNoteActivity host;
    private final FavoriteItem favorite;

    FavoriteActionListener(
            final BookNoteActivity host,
            final FavoriteItem favorite
    ) {
        super();
        this.host = host;
        this.favorite = favorite;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        // Any other index does nothing beyond the dismissal above.
        switch (which) {
            case 0:
                this.host.openFile(this.favorite);
                break;
            case 1:
                this.host.showActionDialog(0, this.favorite);
                break;
            case 2:
                this.host.showActionDialog(1, this.favorite);
                break;
        }
    }
}
