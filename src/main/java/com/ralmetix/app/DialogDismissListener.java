/*
 * Clears the shared dialogShowing flag whenever the dialog is dismissed, by any means.
 */
package com.ralmetix.app;

import android.content.DialogInterface;

/**
 * Dialog消失时的回调函数。
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        BaseActivity.dialogShowing = false;
    }
}
