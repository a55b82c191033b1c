/*
 * Hides the smiley panel and restores the smiley button's normal icon when clicked, leaving the
 * keyboard as it is.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.fenlevel.pandreader.R;

class SmileyHideListener implements View.OnClickListener {
	final CommentActivity activity;

	SmileyHideListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.smileyButton.setImageResource(R.drawable.smiley_tip_normal);
		activity.smileyPanel.setShow(false);
	}
}
