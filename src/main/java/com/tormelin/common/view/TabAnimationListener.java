/*
 * Blocks tab clicks while a tab animation runs. When the animation ends, it posts two messages
 * 10ms later: 1000 with the tab index in arg1, and 1020. TabHandler turns these into a tab-change
 * report and a visible thumb view.
 */
package com.tormelin.common.view;

import android.view.animation.Animation;

class TabAnimationListener implements Animation.AnimationListener {

    final TabGroup tabGroup;

    private final int tabIndex;

    TabAnimationListener(TabGroup tabGroup, int tabIndex) {
        this.tabGroup = tabGroup;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        tabGroup.clickLocked = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (tabGroup.handler != null) {
            // With a null handler, nothing here clears clickLocked, so clicks stay locked.
            tabGroup.handler.sendMessageDelayed(tabGroup.handler.obtainMessage(1000, tabIndex, 0, null), 10);
            tabGroup.handler.sendEmptyMessageDelayed(1020, 10);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
