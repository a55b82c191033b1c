/*
 * Menu button handler that does nothing in edit mode. Otherwise it logs a tracking event, clears
 * search focus and shows the popup menu with wifiImage, unless the menu is already showing.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.EventTracker;

class ShelfMenuClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    ShelfMenuClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (!activity.editMode) {
            EventTracker.trackEventWithLabel(activity, "10012", "书架_按钮_菜单");
            activity.clearSearchFocus();
            if (!activity.popupMenu.isShowing()) {
                activity.popupMenu.show(activity.activity, activity.wifiImage);
            }
        }
    }
}
