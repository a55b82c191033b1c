/*
 * ViewPager that, once given a layer count, finds a nested pager under each touch-down in the page
 * on screen and registers it with the base pager until the gesture ends. Without
 * setStyleViewPagerCompat the hit finder stays null and touches pass straight through. Dispatch is
 * wrapped so that a NullPointerException from the base pager is logged instead of thrown.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.changdulib.util.Logger;

import changdu.android.support.v4.view.LazyViewPager;

public class StyleViewPager extends LazyViewPager {

    private PagerHitFinder.HitFinder styleViewPagerCompat;

    public StyleViewPager(Context context) {
        super(context);
    }

    public StyleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * 设置隔层兼容
     * @param compatCount 隔层个数
     */
    public void setStyleViewPagerCompat(int compatCount) {
        // Calling this again replaces the previous hit finder.
        styleViewPagerCompat = PagerHitFinder.create(compatCount);
    }

    /**
     * 当前显示的页: 横向覆盖可见区域中点的子view
     */
    private View getCurrentView() {
        // Example: scrollX 720 and width 720 give center 1080, so a visible child spanning 720 to
        // 1440 is returned; the first match in child order wins.
        int center = getScrollX() + getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getLeft() <= center && center < child.getRight()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (styleViewPagerCompat != null) {
                    View currentContent = getCurrentView();
                    if (currentContent != null && currentContent instanceof ViewGroup) {
                        // Only a ViewGroup page can hold a nested pager; otherwise the nested
                        // pager set earlier is left as it was.
                        this.setNestViewPager(styleViewPagerCompat.hitTest(((ViewGroup) currentContent), event));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (styleViewPagerCompat != null) {
                    // Cleared on up and cancel so the next gesture starts without a stale nested
                    // pager.
                    setNestViewPager(null);
                }
                break;
        };

        boolean flag = false;
        try {
            flag = super.dispatchTouchEvent(event);
        } catch (NullPointerException e) {
            // The event is then reported as not handled.
            Logger.e(e);
        }

        return flag;
    }

}
