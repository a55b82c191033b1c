/*
 * Answers the shelf table layout's scroll-to-top requests. It hides the soft keyboard in a page's
 * search field, resets the search panel, and scrolls the page's scroll view to the layout's scroll
 * distance or search distance. The scroll view is taken to be the grandparent of the table layout.
 * Each method returns true only when it actually starts a scroll.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.ScrollView;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class ShelfScrollListener implements
		BookShelfTableLayout.ShowTopListener {
	final BookShelfActivity activity;

	ShelfScrollListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isTopShown() {
		// Uses the title-bar screen position that LocationOnLayoutListener records after layout.
		return activity.isTitleBarBelow(activity.titleBarLocation);
	}

	@Override
	public boolean showTop() {
		boolean handled = false;
		View currentView = activity.pagerAdapter.getCurrentPageView();
		if (currentView != null) {
			if (((View)currentView.getParent()).findViewById(R.id.search_text) != null) {
				AppHelper.hideSoftInput(((View)currentView.getParent()).findViewById(R.id.search_text));
				((View)currentView.getParent()).findViewById(R.id.search_text).clearFocus();
				// When the search field is present and no search is active, the panel is reset
				// twice, once here and once below.
				activity.resetSearchPanel();	
			}
			if (!activity.isSearching) {						
				activity.resetSearchPanel();
			} 
			if (currentView instanceof BookShelfTableLayout) {			
				BookShelfScrollView scroll = (BookShelfScrollView) currentView
						.getParent().getParent();
				if (scroll.getScrollY() != activity.layoutMetrics
						.getScrollDistance()) {
					// The scroll mode is updated before the jump, so the scroll view is in its
					// top-showing mode when scrollTo runs.
					activity.updateScrollMode(scroll,true);
					scroll.scrollTo(0, activity.layoutMetrics.getScrollDistance());
					handled = true;
				}
			}
		}
		return handled;
	}

	@Override
	public boolean isTopShown(int position) {
		boolean handled = false;
		// focusedPage and backPressed each skip the scroll once and are then cleared. A page that
		// matches the page recorded by a touch or a list-mode click resets focusedPage to -1.
		if (position == activity.focusedPage) {
			activity.focusedPage = -1;
			handled = false;
		} else if (activity.backPressed) {
			activity.backPressed = false;
			handled = false;
		} else if (position >= 0) {
			View currentView = activity.pagerAdapter
					.getPageView(position);
			if (currentView != null) {
				if (((View)currentView.getParent()).findViewById(R.id.search_text) != null) {
					AppHelper.hideSoftInput(((View)currentView.getParent()).findViewById(R.id.search_text));
					((View)currentView.getParent()).findViewById(R.id.search_text).clearFocus();
				}
				if (currentView instanceof BookShelfTableLayout) {
					View scroll = (View) currentView
							.getParent().getParent();
					// The page view's scroll container is scrolled straight to the scroll
					// distance, without animation.
					if (scroll.getScrollY() != activity.layoutMetrics
							.getScrollDistance()) {
						scroll.scrollTo(0,
								activity.layoutMetrics.getScrollDistance());
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	@Override
	public boolean showTop(int position) {
		boolean handled = false;
		// Negative positions do nothing. This variant animates to the search distance rather than
		// the scroll distance.
		if (position >= 0) {
			View currentView = activity.pagerAdapter
					.getPageView(position);
			if (currentView != null
					&& currentView instanceof BookShelfTableLayout) {
				ScrollView scroll = (ScrollView) currentView
						.getParent().getParent();
				if (scroll.getScrollY() != activity.layoutMetrics
						.getSearchDistance()) {
					scroll.smoothScrollTo(0,
							activity.layoutMetrics.getSearchDistance());
					handled = true;
				}
			}
		}
		return handled;
	}
}
