/*
 * Runs ChapterBuyViews.checkAutoBuyChanged with the activity, view, request handler, book id and
 * position captured at construction. It then relays the click to ViewCallback.onAction with the
 * clicked view.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.view.View;

import com.tormelin.common.data.NetRequestHandler;

/**
 * Checks the auto-buy toggle, then forwards the click to a ViewCallback.
 */
class ActionThenCallbackListener implements View.OnClickListener {
    private final Activity activity;
    private final View view;
    private final NetRequestHandler netTask;
    private final String bookId;
    private final int position;
    private final ChapterBuyViews.ViewCallback callback;

    ActionThenCallbackListener(Activity activity, View view, NetRequestHandler netTask, String bookId, int position,
            ChapterBuyViews.ViewCallback callback) {
        this.activity = activity;
        this.view = view;
        this.netTask = netTask;
        this.bookId = bookId;
        this.position = position;
        this.callback = callback;
    }

    public void onClick(View v) {
        // This check runs first and runs even when callback is null. It is given the captured
        // view, not the clicked v.
        ChapterBuyViews.checkAutoBuyChanged(activity, view, netTask, bookId, position);
        if (callback != null) {
            callback.onAction(v);
        }
    }
}
