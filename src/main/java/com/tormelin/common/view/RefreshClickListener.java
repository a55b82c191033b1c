/*
 * Click handler for a RefreshDispatcher's views: a click on the reload button calls the dispatcher
 * listener's onRetry, and clicks on any other view id are ignored.
 */
package com.tormelin.common.view;

import android.view.View;

import com.fenlevel.pandreader.R;

class RefreshClickListener implements View.OnClickListener {

    final RefreshDispatcher refreshDispatcher;
    RefreshClickListener(RefreshDispatcher refreshDispatcher) {
        super();
        this.refreshDispatcher = refreshDispatcher;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reloadbtn:
                // The listener is read at click time; with none set, the click is dropped.
                if (refreshDispatcher.dispatcherListener != null) {
                    refreshDispatcher.dispatcherListener.onRetry();
                }
                break;
            default:
                break;
        }
    }
}
