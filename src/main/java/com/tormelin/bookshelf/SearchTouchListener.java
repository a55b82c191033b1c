/*
 * On a finger-down in the search box it sets backPressed and shows the search button; returning
 * false lets the box still handle the touch itself.
 */
package com.tormelin.bookshelf;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {

    final BookShelfActivity.ShelfPagerAdapter host;

    private final View view;

    SearchTouchListener(BookShelfActivity.ShelfPagerAdapter host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            host.activity.backPressed = true;
            host.activity.showSearchButton(this.view);
        }
        return false;
    }
}
