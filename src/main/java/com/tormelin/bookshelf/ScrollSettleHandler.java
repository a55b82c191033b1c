/*
 * Polls a scroll view with message code 100 every 200 ms until its scrollY stops changing, then
 * calls scrollToDefault.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollSettleHandler extends Handler {

	final BookShelfScrollView owner;

	ScrollSettleHandler(BookShelfScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		View scrollView = (View) msg.obj;
		if (msg.what == 100) {
			// Once the scroll position stops changing, settle the view; otherwise poll again.
			if (owner.offset == scrollView.getScrollY()) {
				owner.scrollToDefault(scrollView);
			} else {
				owner.handler.sendMessageDelayed(
					owner.handler.obtainMessage(100, scrollView), 200l);
				// offset keeps this reading for the next poll, e.g. readings 40 then 40 settle.
				owner.offset = scrollView.getScrollY();
			}
		}
	}
}
