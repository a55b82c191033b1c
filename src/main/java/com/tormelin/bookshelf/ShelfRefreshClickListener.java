/*
 * Handles the header button: it closes the popup menu, then either unwinds one active shelf state
 * or collapses the search panel.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.helper.AppHelper;

class ShelfRefreshClickListener implements View.OnClickListener {

	final BookShelfActivity activity;
	
	ShelfRefreshClickListener(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.popupMenu.isShowing()) {
			activity.popupMenu.hide(activity.activity, activity.wifiImage, false);
		}
		
		if (!AppHelper.checkState(v.hashCode(), 2000))
			return;
		
		// With the search bar shown and its button hidden, the first active state is unwound in
		// order: edit mode, then search, then a non-root folder. Otherwise the keyboard is hidden
		// and the search panel is reset.
		if (activity.searchBarShown && !activity.isSearchButtonShown()) {
			if (activity.editMode)
				activity.exitEditMode();
			else if (activity.isSearching) {
				// Leaving search clears the keyword before resetting the panel, then sends
				// mainHandler message 1 and clears isSearching.
				activity.searchKeyword = "";
				activity.resetSearchPanel();
				activity.updateSearchVisibility();
				activity.mainHandler.sendEmptyMessage(1);
				activity.isSearching = false;
				activity.updateTitleLabel();
			} else if (!activity.isLibRoot)
				activity.updateHandler.sendMessage(activity.updateHandler.obtainMessage(1));
		} else {
			activity.backPressed = false;
			AppHelper.hideKeyboard(activity.activity);
			activity.resetSearchPanel();
			activity.clearSearchFocus();
		}
	}
}
