package com.tormelin.page;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the page's view once its slide-out animation has ended.
 */
class PageAnimationListener implements Animation.AnimationListener {
	final BasePage page;

	PageAnimationListener(BasePage page) {
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View v = page.getContentView();
		// The page may have no content view; then there is nothing to hide.
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
