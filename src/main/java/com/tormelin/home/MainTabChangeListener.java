/*
 * Reacts to bottom-tab changes on the host. Tab 0 opens the bookshelf, tab 1 the store or shelf,
 * and tab 2 shows an ad and posts a delayed message. Every change first hides the keyboard, and
 * every change ends by updating the host window through WindowUtil. Ids other than 0 to 2 only get
 * the keyboard, lock and window steps.
 */
package com.tormelin.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.tormelin.BaseActivity;
import com.tormelin.EventTracker;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.AdPresenter;
import com.tormelin.common.WindowUtil;
import com.tormelin.common.view.TabGroup;
import com.tormelin.helper.AppHelper;

class MainTabChangeListener extends TabGroup.OnTabChangeListener {
	final Changdu host;

	MainTabChangeListener(Changdu host) {
		this.host = host;
	}

	@Override
	public void onPrepare(int index) {
		host.lastTabIndex = index;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTabChanged(TabGroup tabGroup, int checkedId) {
		AppHelper.hideKeyboard(host);

		// Tab 2 leaves the sliding-menu lock as it was.
		if (checkedId != 2) {
			host.updateSlidingLock(checkedId);
		}

		switch (checkedId) {
		case 0:
			// The flags bring an existing bookshelf forward instead of stacking another one.
			host.startActivityByClass(BookShelfActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			applySoftInputMode();

			break;

		case 1:
			host.openBookStoreOrShelf();
			break;

		case 2:
			// Tracks the tab-2 tap under event id 10013 before the ad is shown.
			EventTracker.trackEventWithLabel(host, "10013", "书架_按钮_上次");

			Activity currentActivity = host.getCurrentActivity();
			// The ad is anchored to the current child activity when it is a BaseActivity, and to
			// the host otherwise.
			if (currentActivity != null && currentActivity instanceof BaseActivity) {
				AdPresenter presenter = new AdPresenter(currentActivity, null);
				presenter.show();
			} else {
				AdPresenter presenter = new AdPresenter(host, null);
				presenter.show();
			}

			// Posts message what 0, with arg1 and arg2 both 1, three seconds later.
			if (host.delayHandler != null) {
				host.delayHandler.sendMessageDelayed(host.delayHandler.obtainMessage(0, 1, 1),
						3000L);
			}

			applySoftInputMode();
			break;

		default:
			break;
		}

		WindowUtil.update(host.getWindow());
	}

	/**
	 * Keeps the soft keyboard hidden and pans the window instead of resizing it.
	 */
	private void applySoftInputMode() {
		host.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
}
