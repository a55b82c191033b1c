/*
 * Keeps the activity's currentPosition field in step with the ViewPager. Each page selection
 * writes the new position; scroll and scroll-state events do nothing.
 */
package com.tormelin.zone;

import changdu.android.support.v4.view.ViewPager;

class BookStorePageChangeListener implements ViewPager.OnPageChangeListener {
    final BookStoreActivity activity;

    BookStorePageChangeListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPosition = position;
    }
}
