/*
 * Any message posted to this handler, whatever its what code, makes the comment activity show its
 * smiley panel.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class CommentShowHandler extends Handler {
    final CommentActivity activity;

    CommentShowHandler(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.smileyPanel.setShow(true);
    }
}
