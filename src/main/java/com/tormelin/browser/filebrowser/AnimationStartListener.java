/*
 * Makes the browser's result panel visible as soon as an attached animation starts, so the panel
 * shows while it animates in; repeat and end do nothing.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;
import android.view.animation.Animation;

class AnimationStartListener implements Animation.AnimationListener {
	
	final FileBrowser browser;
	
	AnimationStartListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		browser.resultPanel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

}
