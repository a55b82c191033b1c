/*
 * Closes the dialog and the soft keyboard of CommentActivity's edit text, then posts message 2 to
 * finishHandler after 200 ms rather than at once.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.helper.AppHelper;

class CommentDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final CommentActivity activity;

    CommentDialogClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppHelper.hideSoftInput(activity.editText);
        activity.finishHandler.sendEmptyMessageDelayed(2, 200);
    }
}
