/*
 * When the waiting dialog is dismissed, clears the waiting state on the activity and the reader
 * view and redraws the pages. This is the same cleanup CancelClickListener does, without changing
 * the hint flags.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class WaitingDismissListener implements DialogInterface.OnDismissListener {

    final ResultHandler outer;

    WaitingDismissListener(ResultHandler resultHandler) {
        outer = resultHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.activity.hideWaiting();
        if (outer.activity.readerView != null) {
            outer.activity.readerView.setWaiting(false);
            outer.activity.readerView.refreshPages();
        }
    }
}
