/*
 * Abstract LoopPagerAdapter base for pagers paired with a PagerTabIndicator. Subclasses supply the
 * page count, the tab info for each position and the offset that PagerTabTabListener adds to a tab
 * index to reach a page. The page create and destroy overrides only delegate to the superclass.
 */
package com.tormelin.common.view;

import android.view.ViewGroup;

import changdu.android.support.v4.view.LoopPagerAdapter;

public abstract class TabPagerAdapter extends LoopPagerAdapter {
    /**
     * @see changdu.android.support.v4.view.LoopPagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * @see changdu.android.support.v4.view.LoopPagerAdapter#instantiatePage(android.view.ViewGroup, int)
     */
    @Override
    public Object instantiatePage(ViewGroup container, int position) {
        return super.instantiatePage(container, position);
    }

    @Override
    public abstract int getCount();

    public abstract PagerTabIndicator.IndexedTab getTabInfo(int position);

    /**
     * Added to a tab index to produce the page index when a tab is selected.
     */
    public abstract int getTabOffset();
}
