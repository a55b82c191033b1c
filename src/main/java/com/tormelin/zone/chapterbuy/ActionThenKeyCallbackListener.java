/*
 * This is the key-listener counterpart of ActionThenCallbackListener. On a dialog key event it
 * runs the auto-buy check with its captured values, then calls onAction with null because no view
 * was clicked.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.common.data.NetRequestHandler;

/**
 * Checks the auto-buy toggle, then calls ViewCallback.onAction(null) on any dialog key event.
 */
class ActionThenKeyCallbackListener implements DialogInterface.OnKeyListener {
    private final Activity activity;
    private final View view;
    private final NetRequestHandler netTask;
    private final String bookId;
    private final int position;
    private final ChapterBuyViews.ViewCallback callback;

    ActionThenKeyCallbackListener(Activity activity, View view, NetRequestHandler netTask, String bookId, int position,
            ChapterBuyViews.ViewCallback callback) {
        this.activity = activity;
        this.view = view;
        this.netTask = netTask;
        this.bookId = bookId;
        this.position = position;
        this.callback = callback;
    }

    /**
     * The listener fires for every key and for both its down and up events, so one press can run
     * the check and the callback twice. Returning false leaves the event to the dialog's own key
     * handling, such as Back.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        ChapterBuyViews.checkAutoBuyChanged(activity, view, netTask, bookId, position);
        if (callback != null) {
            callback.onAction(null);
        }
        return false;
    }
}
