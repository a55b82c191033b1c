/*
 * Forwards a ViewPager's page events to a PagerTabIndicator. mapPageToTab turns page positions
 * into tab indexes by asking a TabPagerAdapter for getItemIndex, and leaves them unchanged for any
 * other adapter. The optional pageChangeListener receives the translated positions, and the
 * indicator's own tab selection follows each page change. Scroll state passes through unchanged.
 */
package com.tormelin.common.view;

import changdu.android.support.v4.view.PagerAdapter;
import changdu.android.support.v4.view.ViewPager;

class PagerTabPageListener implements ViewPager.OnPageChangeListener {

    final PagerTabIndicator indicator;

    PagerTabPageListener(PagerTabIndicator indicator) {
        super();
        this.indicator = indicator;
    }

    /**
     * With no pager or a non-TabPagerAdapter the page and tab index are equal, so page 3 maps to
     * tab 3.
     */
    private int mapPageToTab(int pagePosition) {
        if (indicator.pager != null) {
            PagerAdapter adapter = indicator.pager.getAdapter();
            if (adapter != null && adapter instanceof TabPagerAdapter) {
                return ((TabPagerAdapter) adapter).getItemIndex(pagePosition);
            }
        }
        return pagePosition;
    }

    /*
     * (non-Javadoc)
     * @see changdu.android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator.pageChangeListener != null) {
            // Only the position is translated; the offset fraction and pixel offset stay in page
            // units.
            indicator.pageChangeListener.onPageScrolled(mapPageToTab(position), positionOffset, positionOffsetPixels);
        }
    }

    /*
     * (non-Javadoc)
     * @see changdu.android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator.pageChangeListener != null) {
            indicator.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /*
     * (non-Javadoc)
     * @see changdu.android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        // Computed once so the listener and the tab strip are given the same index.
        int tabPosition = mapPageToTab(position);

        // Bind two events
        if (indicator.pageChangeListener != null) {
            indicator.pageChangeListener.onPageSelected(tabPosition);
        }
        // The tab strip is updated whether or not a pageChangeListener is set, and after the
        // listener has run.
        indicator.setSelectedTabIndex(tabPosition, false, false);
    }
}
