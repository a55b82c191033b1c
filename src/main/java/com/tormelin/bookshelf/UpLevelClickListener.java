package com.tormelin.bookshelf;

import android.view.View;

/** 返回上一级: the shelf goes up to the parent folder. */
class UpLevelClickListener implements View.OnClickListener {

	final BookShelfActivity activity;

	UpLevelClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Every click goes up one level; v is not read.
		activity.navigateUp();
	}
}
