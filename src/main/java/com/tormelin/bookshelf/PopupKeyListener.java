/*
 * Starts the hide animation when Back is pressed on the popup, but only while the owner is
 * interactive.
 */
package com.tormelin.bookshelf;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {

	private final View anchorView;
	final BookShelfPopup owner;

	PopupKeyListener(BookShelfPopup owner, View anchorView) {
		super();
		this.owner = owner;
		this.anchorView = anchorView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the down action counts, so one press starts the hide once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (owner.interactive) {
				anchorView.startAnimation(owner.hideAnim);
			}
		}
		// Returning false leaves the key event unconsumed for other handlers.
		return false;
	}

}
