/*
 * On any message, resets popup menu item 0 to the list-mode icon and label, wired to the
 * activity's switchModeOnClick listener.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.fenlevel.pandreader.R;

class ShelfListModeHandler extends Handler {
	
	final BookShelfActivity activity;
	
	ShelfListModeHandler(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.popupMenu.updateItem(0, R.drawable.switch_mode_selector_list, R.string.menu_list_mode, activity.switchModeOnClick);
	}

}
