/*
 * Calls ViewCallback.onAction(null) for every dialog key event, down and up alike, with no
 * auto-buy check. Returning false lets the dialog still process the key itself.
 */
package com.tormelin.zone.chapterbuy;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Invokes ViewCallback.onAction(null) on any dialog key event.
 */
class CancelKeyListener implements DialogInterface.OnKeyListener {
    private final ChapterBuyViews.ViewCallback callback;

    CancelKeyListener(ChapterBuyViews.ViewCallback callback) {
        this.callback = callback;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (callback != null) {
            callback.onAction(null);
        }
        return false;
    }
}
