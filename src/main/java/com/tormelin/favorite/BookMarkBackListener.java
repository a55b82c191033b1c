/*
 * Click listener that closes the given bookmark detail activity by calling finish on it when its
 * view is tapped.
 */
package com.tormelin.favorite;

import android.view.View;

class BookMarkBackListener implements View.OnClickListener {
    final BookMarkDetailActivity activity;

    BookMarkBackListener(BookMarkDetailActivity activityArg) {
        activity = activityArg;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
