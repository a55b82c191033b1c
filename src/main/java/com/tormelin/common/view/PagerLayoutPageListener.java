/*
 * Keeps a PagerLayout's position, indicator and external listener in step with the pager's
 * selected page, ignoring scroll events. On each selection it stores the raw position on the
 * layout. It converts that position to an item index when the adapter is a
 * StyleWinAdFormView.AdPagerAdapter and hands the index to whichever indicator type indicatorMode
 * implies. Finally it notifies pageSelectedListener.
 */
package com.tormelin.common.view;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.common.widget.CircleFlowIndicator;
import com.tormelin.zone.style.view.form.StyleWinAdFormView;

class PagerLayoutPageListener implements ViewPager.OnPageChangeListener {

    final PagerLayout layout;
    PagerLayoutPageListener(PagerLayout owner) {
        super();
        this.layout = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first so every later read in this method, including the listener call, sees the
        // new page.
        layout.currentPosition = position;
        if (layout.indicatorView != null) {
            // ADVANCED mode requires indicatorView to be a CircleFlowIndicator, and every other
            // mode requires a PagerIndicator, or the casts below throw ClassCastException.
            if (layout.indicatorMode == PagerLayout.IndicatorMode.ADVANCED) {
                int index = position;
                if (layout.adapter != null && layout.adapter instanceof StyleWinAdFormView.AdPagerAdapter) {
                    StyleWinAdFormView.AdPagerAdapter adapter = (StyleWinAdFormView.AdPagerAdapter) layout.adapter;
                    // The adapter maps the pager position to an item index, so the indicator
                    // highlights the item rather than the raw page.
                    index = adapter.getItemIndex(position);
                }
                ((CircleFlowIndicator) layout.indicatorView).selectIndex(layout.indicatorView, index);
            } else {
                if (layout.adapter != null && layout.adapter instanceof StyleWinAdFormView.AdPagerAdapter) {
                    StyleWinAdFormView.AdPagerAdapter adapter = (StyleWinAdFormView.AdPagerAdapter) layout.adapter;
                    int index = adapter.getItemIndex(position);
                    ((PagerIndicator) layout.indicatorView).setIndex(index);
                } else {
                    ((PagerIndicator) layout.indicatorView).setIndex(layout.currentPosition);
                }
            }
        }
        
        // The listener receives the raw pager position, not the mapped item index the indicator
        // got.
        if (layout.pageSelectedListener != null) {
            layout.pageSelectedListener.onPagerChanged(layout.currentPosition);
        }
    }
}
