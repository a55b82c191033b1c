/*
 * Click handler that opens the options menu of the BookMarkDetailActivity it was built with.
 */
package com.tormelin.favorite;

import android.view.View;

class MenuButtonClickListener implements View.OnClickListener {
    final BookMarkDetailActivity activity;

    MenuButtonClickListener(BookMarkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openOptionsMenu();
    }
}
