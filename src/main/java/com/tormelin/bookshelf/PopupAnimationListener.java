/*
 * Listens to hideAnim, marking the owner non-interactive when it starts and scheduling the popup's
 * dismissal when it ends.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * 窗口播放动画状态监听
 * 
 */
class PopupAnimationListener implements Animation.AnimationListener {
	final BookShelfPopup owner;

	PopupAnimationListener(BookShelfPopup owner) {
		super();
		this.owner = owner;
	}

	public void onAnimationEnd(android.view.animation.Animation animation) {
		Handler handler = new Handler();
		// Dismissal is posted 10 ms later through a Handler on the current thread's looper instead
		// of running inside the animation callback.
		handler.postDelayed(new PopupDismissTask(this), 10);
	};

	public void onAnimationRepeat(android.view.animation.Animation animation) {
		// nothing todo
	};

	public void onAnimationStart(android.view.animation.Animation animation) {
		// Stops the touch and Back handlers from restarting the hide while it plays.
		owner.interactive = false;
	};
}
