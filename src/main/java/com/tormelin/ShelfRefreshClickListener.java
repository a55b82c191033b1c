/*
 * Dialog button listener that dismisses the dialog and, when the owning activity is a
 * BookShelfActivity, asks it to refresh; any other activity only sees the dismiss.
 */
package com.tormelin;

import android.content.DialogInterface;

import com.tormelin.bookshelf.BookShelfActivity;

class ShelfRefreshClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	ShelfRefreshClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity != null && activity instanceof BookShelfActivity) {
			((BookShelfActivity) activity).requestRefresh();
		}
	}
}
