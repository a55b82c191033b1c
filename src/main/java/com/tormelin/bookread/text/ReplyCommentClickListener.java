/*
 * Forwards every click on the view it is attached to to ReplyCommentActivity.handleBack.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ReplyCommentClickListener implements View.OnClickListener {
    final ReplyCommentActivity activity;

    ReplyCommentClickListener(ReplyCommentActivity ac) {
        this.activity = ac;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
