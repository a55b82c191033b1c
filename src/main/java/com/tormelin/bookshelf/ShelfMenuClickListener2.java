package com.tormelin.bookshelf;

import android.view.View;

/**
 * Remembers the current shelf page before handling the click so it can be restored.
 */
class ShelfMenuClickListener2 implements View.OnClickListener {

	final BookShelfActivity owner;

	ShelfMenuClickListener2(BookShelfActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.savedPage = owner.shelfPager.getCurrentItem();
		owner.onBookClick(v, 0);
	}
}
