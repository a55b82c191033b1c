/*
 * Records which page each smiley tab was on when the user swipes, and refreshes the page indicator
 * on every page change.
 */
package com.tormelin.chat.smiley;

import changdu.android.support.v4.view.ViewPager;

class SmileyPageChangeListener implements ViewPager.OnPageChangeListener {
    final SmileyView smileyView;

    SmileyPageChangeListener(SmileyView smileyView) {
        this.smileyView = smileyView;
    }

    @Override
    public void onPageSelected(int position) {
        // updatingPage is a one-shot flag: the first selection after it is set clears it without
        // recording a page, so only swipes change pageIndexes.
        if (smileyView.updatingPage) {
            smileyView.updatingPage = false;
        } else {
            smileyView.pageIndexes[smileyView.currentTab] = position;
        }
        // Runs in both branches, so the indicator follows programmatic page changes too.
        smileyView.updateNodes();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
