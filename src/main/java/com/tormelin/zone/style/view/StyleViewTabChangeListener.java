/*
 * Receives repeated clicks on an already selected tab of a StyleView and does nothing with them.
 */
package com.tormelin.zone.style.view;

import com.tormelin.common.view.TabGroup;

class StyleViewTabChangeListener implements TabGroup.OnTabClickAgainListener {
    final StyleView styleView;

    StyleViewTabChangeListener(StyleView styleView) {
        this.styleView = styleView;
    }

    @Override
    public void onClickAgain(TabGroup tabGroup, int index) {
    }
}
