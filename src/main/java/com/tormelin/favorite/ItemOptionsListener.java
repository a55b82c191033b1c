/*
 * Handles a choice in an item options dialog. It dismisses the dialog, then: choice 0 opens the
 * item, and choices 1 and 2 open the action dialog with mode 0 or 1 for the same item. Any other
 * index only dismisses.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.data.FavoriteItem;

class ItemOptionsListener implements DialogInterface.OnClickListener {
    final BookNoteActivity owner;
    private final FavoriteItem item;

    ItemOptionsListener(BookNoteActivity ownerArg, FavoriteItem itemArg) {
        owner = ownerArg;
        item = itemArg;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        switch (which) {
            case 0:
                owner.openItem(item);
                break;

            case 1:
                owner.showActionDialog(0, item);
                break;

            case 2:
                owner.showActionDialog(1, item);
                break;
        }
    }
}
