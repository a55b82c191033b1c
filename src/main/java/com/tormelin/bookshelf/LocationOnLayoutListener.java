/*
 * Records where a view sits on the screen once, after its first global layout pass, into the
 * activity's title-bar location array.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewTreeObserver;

class LocationOnLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final BookShelfActivity activity;
	private final View view;

	LocationOnLayoutListener(
			BookShelfActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		if (view != null) {
			// The listener removes itself first, so later layout passes do not overwrite the
			// stored location.
			view.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
			view.getLocationOnScreen(activity.titleBarLocation);
		}
	}
}
