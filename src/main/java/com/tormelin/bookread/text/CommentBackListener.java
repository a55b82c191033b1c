/*
 * Closes the comment screen through CommentActivity.close when the back control is clicked.
 */
package com.tormelin.bookread.text;

import android.view.View;

class CommentBackListener implements View.OnClickListener {
	final CommentActivity activity;

	CommentBackListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}
