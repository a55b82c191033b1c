/*
 * Click listener that does nothing; attaching it makes a view consume clicks without any effect.
 */
package com.tormelin.bookshelf;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	final BookShelfEditPanel owner;

	NoOpClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		/* empty */
	}
}
