/*
 * Handles clicks on the add-book button by dismissing the activity's popup menu and then showing
 * the owner's add-book menu.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.helper.AppHelper;

class AddBookClickListener implements View.OnClickListener {

	final BookShelfPopup owner;

	AddBookClickListener(BookShelfPopup owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The action runs only when AppHelper.checkState, keyed on this view's hash code, returns
		// true.
		if (AppHelper.checkState(v.hashCode(), 1000)) {
			owner.activity.dismissPopupMenu();
			owner.show();
		}
	}

}
