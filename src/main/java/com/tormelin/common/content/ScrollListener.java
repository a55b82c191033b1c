/*
 * Passes scroll state changes to the activity's onScrollStateChange hook. The onScroll callbacks,
 * which fire continuously while the list moves, are ignored.
 */
package com.tormelin.common.content;

import android.widget.AbsListView;

/**
 * ListView的滑动监听
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final ContentActivity activity;

	ScrollListener(ContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.onScrollStateChange(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
