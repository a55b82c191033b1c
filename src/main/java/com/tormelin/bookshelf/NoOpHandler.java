/*
 * Handler that ignores every message it receives, whatever its what code.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class NoOpHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		/* empty */
	}
}
