package com.tormelin.bookread.text.textpanel;

import android.view.Gravity;
import android.view.View;

/**
 * Shows the magnifier popup at the controller's magnifier position over the page view. It is
 * posted with a delay on ACTION_DOWN, and the host removes it again when the finger lifts first.
 */
class MagnifierTask implements Runnable {
	final TextSelectionController controller;

	MagnifierTask(TextSelectionController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Does nothing without a popup or position, or when it already shows, so a repeated post
		// doesn't show it twice.
		if (controller.magnifierPopup == null || controller.magnifierPosition == null
				|| controller.magnifierPopup.isShowing()) {
			return;
		}
		View view = controller.host.getView();
		controller.magnifierShowing = true;
		// The position is taken relative to the page view and offset by the view's left and top.
		controller.magnifierPopup.showAtLocation(view, Gravity.NO_GRAVITY,
				view.getLeft() + controller.magnifierPosition.x, view.getTop() + controller.magnifierPosition.y);
	}
}
