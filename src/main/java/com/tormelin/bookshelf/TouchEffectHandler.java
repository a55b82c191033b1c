package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/** Takes the press highlight off a cover a moment after it was pressed. */
class TouchEffectHandler extends Handler {

	final BookShelfImageView view;

	TouchEffectHandler(BookShelfImageView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.setEffect(false);
		// Redrawn so the cleared highlight shows at once.
		view.invalidate();
	}
}
