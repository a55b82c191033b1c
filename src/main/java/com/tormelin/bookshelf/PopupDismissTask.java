/*
 * Runnable posted after the hide animation ends that re-enables interaction and dismisses the
 * owner's popup.
 */
package com.tormelin.bookshelf;

class PopupDismissTask implements Runnable {

	final PopupAnimationListener listener;

	PopupDismissTask(PopupAnimationListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.interactive = true;
		// Skips dismiss when no popup exists or it has already closed.
		if (listener.owner.popup != null && listener.owner.popup.isShowing()) {
			listener.owner.popup.dismiss();
		}
	}

}
