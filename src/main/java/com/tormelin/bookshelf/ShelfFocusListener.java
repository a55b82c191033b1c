/*
 * Shows the search button when the field gains focus unless backPressed is set; when focus is
 * lost, it shows the search panel and clears the search focus.
 */
package com.tormelin.bookshelf;

import android.view.View;

/**
 * 焦点监听器
 */
class ShelfFocusListener implements View.OnFocusChangeListener {

	final BookShelfActivity activity;
	
	ShelfFocusListener(BookShelfActivity activity) {		
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean focus) {
		if(focus && !activity.backPressed)
			activity.showSearchButton(activity.listHeaderView);
		else if(!focus) {
			activity.setSearchPanelShown(activity.listHeaderView, true);
			activity.clearSearchFocus();
		}
	}
	
}
