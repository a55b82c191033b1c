/*
 * Relays a view click to ViewCallback.onAction with the clicked view. When the callback is null
 * the click does nothing.
 */
package com.tormelin.zone.chapterbuy;

import android.view.View;

/**
 * Forwards clicks to a ViewCallback.
 */
class ActionClickForwarder implements View.OnClickListener {
    private final ChapterBuyViews.ViewCallback callback;

    ActionClickForwarder(ChapterBuyViews.ViewCallback callback) {
        this.callback = callback;
    }

    public void onClick(View v) {
        if (callback != null) {
            callback.onAction(v);
        }
    }
}
