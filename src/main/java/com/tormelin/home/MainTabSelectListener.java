/*
 * Handles a tap on the tab that is already selected. On tab 1, a target left by an opening intent
 * is used once. BOOK_SHOP returns to the store; any other URL opens a style page. Without such a
 * target, the tab pops to its root or refreshes the store. On tab 0, the bookshelf returns to its
 * shelf view or is started. Other tab ids are ignored.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.view.TabGroup;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.style.StyleActivity;

class MainTabSelectListener implements TabGroup.OnTabClickAgainListener {
	final Changdu host;

	MainTabSelectListener(Changdu host) {
		this.host = host;
	}

	@Override
	public void onClickAgain(TabGroup tabGroup, int checkedId) {
		if (checkedId == 1) {
			AppHelper.hideKeyboard(host);

			Activity currentActivity = host.getCurrentActivity();

			if (host.openedFromIntent) {
				// Cleared first, so the pending target is acted on only once.
				host.openedFromIntent = false;

				if (!TextUtils.isEmpty(host.pendingUrl) && host.pendingUrl.equals("BOOK_SHOP")) {
					// A search screen is popped so the checks below see the screen under it.
					if (currentActivity instanceof SearchActivity) {
						AbstractActivityGroup.ActivityGroupHelper.popParentActivity(currentActivity);
						currentActivity = host.getCurrentActivity();
					}

					if (currentActivity instanceof StyleActivity) {
						host.startActivityByClass(BookStoreActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// After the store is brought forward, the style activity is passed to
						// setParentCurrentName on the activity group.
						AbstractActivityGroup.ActivityGroupHelper.setParentCurrentName(currentActivity);
					} else if (currentActivity instanceof BookStoreActivity) {
						((BookStoreActivity) currentActivity).onTabReselected();
					}
				} else {
					// Any other pendingUrl, empty included, opens a style page on that URL,
					// flagged as coming from the book shop.
					Bundle bundle = new Bundle();
					bundle.putString("code_visit_url", host.pendingUrl);
					bundle.putBoolean("from_book_shop", true);
					host.startActivityByClass(StyleActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
			} else {
				// With no pending target, a deeper stack pops to its root; at the root the store
				// refreshes itself.
				if (host.canGoBack()) {
					host.popToRoot();
				} else if (currentActivity instanceof BookStoreActivity) {
					((BookStoreActivity) currentActivity).onTabReselected();
				}
			}
		} else if (checkedId == 0) {
			Activity currentActivity = host.getCurrentActivity();
			// If the bookshelf is already showing it returns to its shelf view; otherwise it is
			// started with reorder flags.
			if (currentActivity != null && currentActivity instanceof BookShelfActivity) {
				((BookShelfActivity) currentActivity).returnToShelf();
			} else {
				host.startActivityByClass(BookShelfActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
		}
	}
}
