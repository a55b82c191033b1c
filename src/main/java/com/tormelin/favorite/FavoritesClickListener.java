/*
 * Click handler for the favorites screen's header views. Back finishes the activity, the history
 * and bookmark views switch to tabs 0 and 1, and the right view opens the options menu.
 */
package com.tormelin.favorite;

import android.view.View;

import com.fenlevel.pandreader.R;

class FavoritesClickListener implements View.OnClickListener {
    final FavoritesActivity activity;

    FavoritesClickListener(
           final FavoritesActivity activity
    ) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        // Clicks on views with any other id are ignored.
        switch (view.getId()) {
            case R.id.common_back:
                this.activity.finish();
                break;
            case R.id.history:
                this.activity.showTab(0);
                break;
            case R.id.bookmark:
                this.activity.showTab(1);
                break;
            case R.id.right_view:
                this.activity.openOptionsMenu();
                break;
        }
    }
}
