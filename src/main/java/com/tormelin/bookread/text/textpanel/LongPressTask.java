package com.tormelin.bookread.text.textpanel;

import java.util.TimerTask;

/**
 * Fires when a long press has been held for the controller's delay: on the page view's thread the
 * pressed word becomes the selection, with its handles drawn, and the pending long press ends.
 */
class LongPressTask extends TimerTask {
	final TextSelectionController controller;

	LongPressTask(TextSelectionController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// TimerTask runs on the timer's thread, so the selection change is posted to the view's
		// thread.
		controller.host.getView().post(new Runnable() {
			@Override
			public void run() {
				controller.cancelLongPress();
				controller.setSelecting(true);
				controller.host.refresh();
			}
		});
	}
}
