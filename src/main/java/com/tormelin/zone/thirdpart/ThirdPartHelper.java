package com.tormelin.zone.thirdpart;

import android.view.View;

/**
 * What a browser page hands to its screen: whether it can go back, a keyword searched from it and
 * its title.
 */
public final class ThirdPartHelper {

	/**
	 * Only holds Callback, so it is never instantiated.
	 */
	private ThirdPartHelper() {
	}

	public interface Callback {
		/**
		 * canGoBack tells whether the page can go back.
		 */
		void onNavigationChanged(boolean canGoBack);

		void onKeywordSearch(String keyword);

		/** The page's title for the view v, which is width pixels wide. */
		void onTitleReceived(View v, int width, String title);
	}
}
