/*
 * Attaches a component to a ViewPager and asks it to recompute its thumb width.
 */
package com.tormelin.common.view;

import changdu.android.support.v4.view.ViewPager;

public interface ViewPagerBinder {

    void setViewPager(ViewPager viewPager);

    void updateThumbWidth();
}
