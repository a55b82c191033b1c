/*
 * Hides the shelf's main edit view when the table layout reports a tap on an empty area.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.fenlevel.pandreader.R;

class EditViewHideListener implements
		BookShelfTableLayout.EmptyAreaListener {
	final BookShelfActivity activity;

	EditViewHideListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmptyAreaClick() {
		View editView = activity
				.findViewById(R.id.shelf_edit_main_view);
		// The view may not be in the layout; both the null check and the visibility check are
		// needed before hiding it.
		if (editView != null && editView.getVisibility() == View.VISIBLE) {
			activity.hideEditMainView();
		}
	}
}
