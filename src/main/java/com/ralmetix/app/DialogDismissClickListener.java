/*
 * Click handler that dismisses the given dialog, then lets the activity react through
 * afterDialogDismiss.
 */
package com.ralmetix.app;

import android.app.Dialog;
import android.view.View;

/**
 * 隐藏Dialog按钮点击回调函数。
 */
class DialogDismissClickListener implements View.OnClickListener {
    final BaseActivity activity;
    private final Dialog dialog;

    DialogDismissClickListener(BaseActivity baseActivity, Dialog dialog) {
        this.activity = baseActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means afterDialogDismiss runs with the dialog already closed.
        this.dialog.dismiss();
        activity.afterDialogDismiss();
    }
}
