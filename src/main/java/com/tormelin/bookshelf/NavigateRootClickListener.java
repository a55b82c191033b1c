/*
 * Click handler that sends the edit panel to the fixed top-level folder name given as a literal.
 */
package com.tormelin.bookshelf;

import android.view.View;

class NavigateRootClickListener implements View.OnClickListener {

	final BookShelfEditPanel owner;

	NavigateRootClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.enterDirectory("书架");
	}
}
