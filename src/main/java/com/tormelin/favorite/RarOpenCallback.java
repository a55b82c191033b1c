/*
 * Result callback for opening a RAR entry from history; success does nothing, and failure removes
 * that entry's history row.
 */
package com.tormelin.favorite;

import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.helper.ReaderFeature;
import com.tormelin.database.BookDatabase;
import com.tormelin.changdulib.util.Logger;

class RarOpenCallback extends ReaderFeature.RarCallback {

    private final HistoryItem item;
    final HistoryFragment owner;

    RarOpenCallback(HistoryFragment owner, HistoryItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        // Removes only the row for this path and chapter name; errors are logged, and the
        // fragment's list is not refreshed here.
        try {
            BookDatabase.getInstance().deleteChapterHistory(item.getAbsolutePath(), item.getChapterName());
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
