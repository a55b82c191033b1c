/*
 * Records which of the two tabs is selected on the activity and redraws its content.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.view.TabGroup;

class GivePresentTabListener extends TabGroup.OnTabChangeListener {

    final GivePresentActivity activity;

    GivePresentTabListener(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(TabGroup tabGroup, int index) {
        // Only indices 0 and 1 are handled, and any other index leaves currentTab and the content
        // as they were.
        switch (index) {
            case 0:
                activity.currentTab = 0;
                activity.refreshContent();
                break;
            case 1:
                activity.currentTab = 1;
                activity.refreshContent();
                break;
        }
    }
}
