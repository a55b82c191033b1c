/*
 * FullScreenController visibility listener bound to the activity; both callbacks are empty, so
 * views being shown or hidden trigger no reader action.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.FullScreenController;

class EmptyViewListener implements FullScreenController.ViewVisibilityListener {
    final TextViewerActivity activity;
    EmptyViewListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewShown(View view) {
    }

    @Override
    public void onViewHidden(View view) {
    }
}
