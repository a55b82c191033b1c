/*
 * Long-press handler for the favorites list. It reads the favorite from the pressed row's view tag
 * and opens the action dialog with action code 4.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.data.FavoriteItem;

class FavoriteLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookNoteActivity host;

    FavoriteLongClickListener(
           final BookNoteActivity host
    ) {
        super();
        this.host = host;
    }

    public boolean onItemLongClick(
            final AdapterView<?> parent,
            final View view,
            final int position,
            final long id
    ) {
        Object object = view.getTag();
        // Rows whose tag is missing or is not a FavoriteItem get no dialog.
        if (object != null && object instanceof FavoriteItem) {
            FavoriteItem favorite = (FavoriteItem) object;
            this.host.showActionDialog(4, favorite);
        }
        // The press is reported as handled in both cases.
        return true;
    }
}
