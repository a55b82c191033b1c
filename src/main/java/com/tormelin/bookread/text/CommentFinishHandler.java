/*
 * Finishes the comment activity when message 2 arrives, which CommentResultHandler posts 200 ms
 * after a successful submit; other messages go to the base Handler.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class CommentFinishHandler extends Handler {
	final CommentActivity activity;

	CommentFinishHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 2:
			activity.finish();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
