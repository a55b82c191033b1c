package com.tormelin.common.view;

import changdu.android.support.v4.view.ViewPager;
import changdu.android.support.v4.view.i;

class PagerTabPageListener implements ViewPager.f {

    final PagerTabIndicator indicator;

    PagerTabPageListener(PagerTabIndicator indicator) {
        super();
        this.indicator = indicator;
    }

    /**
     * Maps a pager position to a tab index through TabPagerAdapter.b. With no pager, no adapter or
     * another adapter type, the position is returned unchanged.
     */
    private int mapPageToTab(int pagePosition) {
        if (indicator.pager != null) {
            i adapter = indicator.pager.d();
            if (adapter != null && adapter instanceof TabPagerAdapter) {
                return ((TabPagerAdapter) adapter).b(pagePosition);
            }
        }
        return pagePosition;
    }

    /*
     * (non-Javadoc)
     * @see changdu.android.support.v4.view.ViewPager.f#a(int, float, int)
     */
    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator.pageChangeListener != null) {
            indicator.pageChangeListener.a(mapPageToTab(position), positionOffset, positionOffsetPixels);
        }
    }

    /*
     * (non-Javadoc)
     * @see changdu.android.support.v4.view.ViewPager.f#b(int)
     */
    @Override
    public void b(int state) {
        if (indicator.pageChangeListener != null) {
            // State changes need no index mapping and pass through as they are.
            indicator.pageChangeListener.b(state);
        }
    }

    /*
     * (non-Javadoc)
     * @see changdu.android.support.v4.view.ViewPager.f#a(int)
     */
    @Override
    public void a(int position) {
        int tabPosition = mapPageToTab(position);

        // Bind two events
        if (indicator.pageChangeListener != null) {
            // The listener sees the tab index, not the pager position.
            indicator.pageChangeListener.a(tabPosition);
        }
        // The selected tab is updated even when no listener is set.
        indicator.setSelectedTabIndex(tabPosition, false, false);
    }
}
