package com.tormelin.browser.filebrowser;

import android.view.View;
import android.view.animation.Animation;

/** Once the search panel has slid in, the file list under it is hidden. */
class SearchPanelAnimListener implements Animation.AnimationListener {

	final FileBrowser browser;

	SearchPanelAnimListener(FileBrowser fileBrowser) {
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
		// The list is hidden only once the slide ends, so it stays visible under the panel while
		// it moves.
		browser.resultPanel.setVisibility(View.GONE);
	}
}
