package com.tormelin.common.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TabHandler extends Handler {

    final TabGroup tabGroup;

    TabHandler(TabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    /**
     * What 1000 reports a tab change with the index in arg1, what 1010 is ignored, and what 1020
     * makes thumbView visible.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            if (tabGroup.onTabChangeListener != null) {
                tabGroup.onTabChangeListener.onTabChanged(tabGroup, msg.arg1);
                // clickLocked is only cleared when a listener is set.
                tabGroup.clickLocked = false;
            }
        } else if (msg.what == 1010) {
            // do nothing;
        } else if (msg.what == 1020) {
            if (tabGroup.thumbView != null && tabGroup.thumbView.getVisibility() != View.VISIBLE) {
                tabGroup.thumbView.setVisibility(View.VISIBLE);
            }
        }
    }
}
