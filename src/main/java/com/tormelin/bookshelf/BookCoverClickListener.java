/*
 * Forwards a cover tap to the activity's onBookClick with the view and a fixed 0, after storing
 * the pager's current item in savedPage.
 */
package com.tormelin.bookshelf;

import android.view.View;

/**
 * Remembers the current shelf page before handling the click so it can be restored.
 */
class BookCoverClickListener implements View.OnClickListener {

	final BookShelfActivity owner;

	BookCoverClickListener(BookShelfActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.savedPage = owner.shelfPager.getCurrentItem();
		owner.onBookClick(v, 0);
	}
}
