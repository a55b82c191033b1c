/*
 * Switches the activity to shelf mode on click, without checking its current mode.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShelfEditClickListener implements View.OnClickListener {

	final BookShelfActivity activity;
	
	ShelfEditClickListener(BookShelfActivity activity) {		
	    this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.switchToShelfMode();
	}
	
}
