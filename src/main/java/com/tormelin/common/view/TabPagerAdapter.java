package com.tormelin.common.view;

import android.view.ViewGroup;

import changdu.android.support.v4.view.d;

public abstract class TabPagerAdapter extends d {
    /**
     * @see changdu.android.support.v4.view.d#destroyItem(android.view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * @see changdu.android.support.v4.view.d#b(android.view.ViewGroup, int)
     */
    @Override
    public Object b(ViewGroup container, int position) {
        return super.b(container, position);
    }

    @Override
    public abstract int getCount();

    public abstract PagerTabIndicator.IndexedTab getTabInfo(int position);

    public abstract int getTabOffset();
}
