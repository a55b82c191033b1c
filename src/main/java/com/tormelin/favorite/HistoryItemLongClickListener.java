/*
 * Long-press handler for history rows: rows tagged with a HistoryItem open the fragment's
 * operation-menu dialog.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.data.HistoryItem;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryFragment owner;

    HistoryItemLongClickListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof HistoryItem) {
            HistoryItem item = (HistoryItem) tag;
            // The value 2 equals HistoryFragment.ACTION_OPERATION_MENU.
            owner.handleAction(2, item);
        }
        // Returns true even for untagged rows, so every long press is consumed.
        return true;
    }
}
