/*
 * Closes the popup with the hide animation when a touch on the full-screen menu view ends above
 * the menu body.
 */
package com.tormelin.bookshelf;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {

	private final View anchorView;
	final BookShelfPopup owner;

	PopupTouchListener(BookShelfPopup owner, View anchorView) {
		super();
		this.owner = owner;
		this.anchorView = anchorView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);
			// Compares the release y within the menu view against the body's top on screen; e.g.
			// with the top at 1500, a release at 800 starts the hide and one at 1600 does not.
			if (event.getY() < location[1]) {
				if (owner.interactive) {
					anchorView.startAnimation(owner.hideAnim);
				}
			}
		}
		// The touch is not consumed, so views under it still receive it.
		return false;
	}

}
