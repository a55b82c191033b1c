/*
 * Main-thread dispatcher that turns shelf update codes into activity calls: refreshes after edits,
 * book list reloads, page redraws, tile refreshes, leaving edit mode and loading ten more list
 * items. Unknown codes go to the base Handler.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class ShelfUpdateHandler extends Handler {

    final BookShelfActivity activity;

    ShelfUpdateHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                activity.refreshAfterEdit(false);
                break;
            case 0:
                activity.listLayout.completeRefresh();
                activity.refreshCurrentPage();
                activity.updateTitleLabel();
                break;
            case 1:
                activity.reloadBooks();
                activity.refreshCurrentPage();
                activity.updateSearchVisibility();
                break;
            case 2:
                activity.refreshCurrentPage();
                break;
            case 3:
                // The restart position is the count already loaded when a list exists and 0
                // otherwise; it is set before the reload.
                activity.listPosition = activity.listItems != null ? activity.listLoadedCount : 0;
                activity.reloadBooks();
                break;
            case 5:
                activity.refreshTiles();
                break;
            case 7:
                // Redraws while searching, or when not editing and a fileBrowser is set; in edit
                // mode without a search it only hides the waiting indicator, which is hidden even
                // when there is no pager adapter.
                if (activity.pagerAdapter != null) {
                    if (!activity.editMode && !activity.isSearching && activity.fileBrowser != null) {
                        activity.refreshCurrentPage();
                    } else if (activity.isSearching) {
                        activity.refreshCurrentPage();
                    }
                }
                activity.hideWaiting();
                break;
            case 6:
                activity.exitEditMode();
                break;
            case 8:
                activity.appendListItems(10);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
