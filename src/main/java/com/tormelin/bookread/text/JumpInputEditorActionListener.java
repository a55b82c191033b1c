/*
 * Hides the soft keyboard when the jump percent field sends an IME action.
 */
package com.tormelin.bookread.text;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormelin.helper.AppHelper;

class JumpInputEditorActionListener implements
		TextView.OnEditorActionListener {
	final JumpPercentClickListener owner;
	JumpInputEditorActionListener(JumpPercentClickListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		// Returning true for next, done, unspecified and go marks the action as consumed. Other
		// actions return false, so the default IME behavior applies.
		boolean isHave = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_NEXT:
		case EditorInfo.IME_ACTION_DONE:
		case EditorInfo.IME_ACTION_UNSPECIFIED:
		case EditorInfo.IME_ACTION_GO: {
			isHave = true;
			AppHelper
					.hideSoftInput(owner.activity.percentInput);
			break;
		}
		default: {
			isHave = false;
			break;
		}
		}
		return isHave;
	}
}
