/*
 * Long-click listener that consumes every long press on its view by returning true, so nothing
 * else handles it.
 */
package com.tormelin;

import android.view.View;

class BrowserLongClickListener implements View.OnLongClickListener {
    final BaseBrowserActivity activity;

    BrowserLongClickListener(BaseBrowserActivity a) {
        activity = a;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
