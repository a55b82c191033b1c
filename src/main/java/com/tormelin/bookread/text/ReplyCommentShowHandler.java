/*
 * Handler that shows the activity's smiley panel for every message it receives, whatever its code
 * or payload.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class ReplyCommentShowHandler extends Handler {
    final ReplyCommentActivity activity ;
    ReplyCommentShowHandler(ReplyCommentActivity ac) {
        this.activity = ac ;
    }

    @Override
	public void handleMessage(Message msg) {
		activity.smileyView.setShow(true);
	}
}
