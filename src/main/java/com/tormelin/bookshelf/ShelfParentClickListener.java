/*
 * Switches the hosting Changdu activity to its book store tab on click.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.view.View;

import com.tormelin.home.Changdu;

/**
 * 【店】按钮点击监听器
 */
class ShelfParentClickListener implements View.OnClickListener {

	final BookShelfActivity activity;
	
	ShelfParentClickListener(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Activity parent = activity.getParent();
		
		// Does nothing when the activity has no parent or is hosted by something other than
		// Changdu.
		if (null == parent || !(parent instanceof Changdu))
			return;

		Changdu changdu = (Changdu) parent;
		changdu.selectBookStoreTab();
	}
	
}
