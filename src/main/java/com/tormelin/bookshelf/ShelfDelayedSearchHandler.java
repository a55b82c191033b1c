/*
 * Toggles the activity between list and shelf display when its delayed message arrives, first
 * hiding the soft keyboard of the search field in the mode being left.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class ShelfDelayedSearchHandler extends Handler {

	final ShelfDelayedSearchClickListener owner;
	
	ShelfDelayedSearchHandler(ShelfDelayedSearchClickListener owner) {		
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.activity.isListMode) {
			EditText search = (EditText) owner.activity.listContainer.findViewById(R.id.search_text);
			AppHelper.hideSoftInput(search);

			owner.activity.switchToShelfMode();
		} else {
			// In shelf mode the search field is found two parents above the current page view. If
			// there is no page view, the keyboard step is skipped but the mode switch still
			// happens.
			View host = owner.activity.pagerAdapter.getCurrentPageView();

			if (host != null) {
				EditText search = (EditText) ((View) host.getParent().getParent())
						.findViewById(R.id.search_text);

				AppHelper.hideSoftInput(search);
			}

			owner.activity.switchToListMode();
		}
	}

}
