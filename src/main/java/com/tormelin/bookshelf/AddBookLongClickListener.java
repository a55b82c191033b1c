/*
 * Long-click handler for the add-book button that only consumes the event.
 */
package com.tormelin.bookshelf;

import android.view.View;

class AddBookLongClickListener implements View.OnLongClickListener {
	final BookShelfPopup owner;

	AddBookLongClickListener(BookShelfPopup owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true marks the long press as handled, so no click fires after it.
		return true;
	}
}
