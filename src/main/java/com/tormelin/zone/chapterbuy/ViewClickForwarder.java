/*
 * Relays a view click to ConfirmCallback.onConfirm with the clicked view. A null callback drops
 * the click, and no auto-buy check runs.
 */
package com.tormelin.zone.chapterbuy;

import android.view.View;

/**
 * Forwards clicks to a ConfirmCallback.
 */
class ViewClickForwarder implements View.OnClickListener {
    private final ChapterBuyViews.ConfirmCallback callback;

    ViewClickForwarder(ChapterBuyViews.ConfirmCallback callback) {
        this.callback = callback;
    }

    public void onClick(View v) {
        if (callback != null) {
            callback.onConfirm(v);
        }
    }
}
