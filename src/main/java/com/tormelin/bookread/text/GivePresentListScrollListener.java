package com.tormelin.bookread.text;

import android.widget.AbsListView;

import com.tormelin.helper.AppHelper;

/**
 * Hides the soft keyboard when the user starts scrolling the gift record list.
 */
class GivePresentListScrollListener implements AbsListView.OnScrollListener {

	final GivePresentActivity activity;

	GivePresentListScrollListener(GivePresentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger drag hides the keyboard; flings and the idle state leave it as it is.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			AppHelper.hideKeyboard(activity);
		}
	}

	/**
	 * The interface requires this method; nothing is needed on each scroll frame.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
