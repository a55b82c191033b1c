/*
 * Switches the comment screen between the smiley panel and the soft keyboard, swapping the
 * button's icon to match.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class SmileyToggleListener implements View.OnClickListener {
	final CommentActivity activity;

	SmileyToggleListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks on this view that AppHelper.checkState rejects are ignored.
		if (!AppHelper.checkState(v.hashCode(), 1000)) {
			return;
		}

		if (activity.smileyPanel.isShowing()) {
			activity.smileyButton.setImageResource(R.drawable.smiley_tip_normal);
			activity.editText.requestFocus();
			activity.smileyPanel.setShow(false);
			AppHelper.showKeyboard(activity.editText);
		} else {
			activity.smileyButton.setImageResource(R.drawable.smiley_key_normal);
			AppHelper.hideSoftInput(activity.editText);
			// The panel is not shown directly; message 1 goes to toggleHandler 100 ms after the
			// keyboard is asked to hide.
			activity.toggleHandler.sendEmptyMessageDelayed(1, 100);
		}
	}
}
