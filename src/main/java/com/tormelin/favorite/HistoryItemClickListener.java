package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.data.HistoryItem;

/**
 * Opens the record stored in the row view's tag; rows without a HistoryItem tag are ignored.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final HistoryFragment owner;

    HistoryItemClickListener(HistoryFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof HistoryItem) {
            HistoryItem item = (HistoryItem) tag;
            owner.openRecord(item);
        }
    }
}
