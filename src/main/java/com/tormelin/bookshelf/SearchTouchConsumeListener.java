/*
 * Touch handler that consumes every touch event, so the view it is set on never runs its own touch
 * handling.
 */
package com.tormelin.bookshelf;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchConsumeListener implements View.OnTouchListener {

    final BookShelfActivity.ShelfPagerAdapter host;

    SearchTouchConsumeListener(BookShelfActivity.ShelfPagerAdapter host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
