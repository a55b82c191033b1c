package com.tormelin.zone;

import changdu.android.support.v4.view.ViewPager;

/**
 * Only the selected page matters here; the activity records its position, and the scroll callbacks
 * are left empty.
 */
class BookStorePageChangeListener implements ViewPager.f {
    final BookStoreActivity activity;

    BookStorePageChangeListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int state) {
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void a(int position) {
        // Adapter positions are virtual, so this may be far larger than the tab count.
        activity.currentPosition = position;
    }
}
