package com.tormelin.browser.filebrowser;

import android.view.animation.Animation;

/** Once the searching panel has faded out, the search panel goes and the results show. */
class SearchingOutAnimListener implements Animation.AnimationListener {

	final FileBrowser browser;

	SearchingOutAnimListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This runs after the fade has finished, so the panel is not removed halfway through the
		// animation.
		browser.hideSearchPanel();
	}
}
