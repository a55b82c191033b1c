/*
 * Decides what a fling-to-exit gesture does. The book store, style and search screens handle it
 * themselves. On any other screen the current child activity is finished if the host can go back.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.helper.FlingExitDetector;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.style.StyleActivity;

class FlingExitListener implements FlingExitDetector.FlingExitCallback {
	final Changdu host;

	FlingExitListener(Changdu host) {
		this.host = host;
	}

	@Override
	public boolean onFlingExit() {
		// Stays false only when no screen handled the gesture and the host has nothing to go back
		// to.
		boolean flag = false;

		if (host.getCurrentActivity() instanceof BookStoreActivity) {
			flag = ((BaseActivity) host.getCurrentActivity()).onFlingExitExcute();
		} else if (host.getCurrentActivity() instanceof StyleActivity) {
			flag = ((StyleActivity) host.getCurrentActivity()).onFlingExitExcute();
		} else if (host.getCurrentActivity() instanceof SearchActivity) {
			flag = ((SearchActivity) host.getCurrentActivity()).onFlingExitExcute();
		} else if (host.canGoBack()) {
			host.getCurrentActivity().finish();
			flag = true;
		}

		return flag;
	}
}
