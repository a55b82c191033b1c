/*
 * Colours the move-book label blue while the watched view has focus and white when it loses focus.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

class TitleFocusColorListener implements
		View.OnFocusChangeListener {
	final BookShelfActivity activity;

	TitleFocusColorListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The label is looked up through the activity, so it changes colour even when the focused
		// view is a different view.
		if (hasFocus) {
			((TextView) activity.findViewById(R.id.mov_book_text))
					.setTextColor(activity.getResources().getColor(
							R.color.common_blue1));
		} else {
			((TextView) activity.findViewById(R.id.mov_book_text))
					.setTextColor(activity.getResources().getColor(
							R.color.common_white));
		}
	}
}
