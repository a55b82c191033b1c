/*
 * Handles the reverse direction of PagerTabPageListener: when a tab is chosen, it moves the
 * indicator's pager to the matching page without smooth scrolling.
 */
package com.tormelin.common.view;

import changdu.android.support.v4.view.PagerAdapter;

class PagerTabTabListener extends TabGroup.OnTabChangeListener {

    final PagerTabIndicator indicator;

    PagerTabTabListener(PagerTabIndicator indicator) {
        super();
        this.indicator = indicator;
    }

    /*
     * (non-Javadoc)
     * @see com.tormelin.common.view.TabGroup.OnTabChangeListener#onTabChanged(com.tormelin
     * .common.view.TabGroup, int)
     */
    @Override
    public void onTabChanged(TabGroup tabGroup, int currentTabIndex) {
        if (indicator.pager != null) {
            PagerAdapter adapter = indicator.pager.getAdapter();
            // A TabPagerAdapter adds its tab offset, so tab 2 with offset 100 becomes page 102;
            // any other adapter, or none, uses the tab index as the page index.
            final int pageIndex = adapter == null ? currentTabIndex : ((adapter instanceof TabPagerAdapter) ? currentTabIndex
                    + ((TabPagerAdapter) adapter).getTabOffset() : currentTabIndex);

            indicator.pager.setCurrentItem(pageIndex, false);
        }
    }
}
