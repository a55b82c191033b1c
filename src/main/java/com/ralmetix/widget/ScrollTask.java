/*
 * Timer job that advances the ticker's phase and posts the matching step to the layout's handler,
 * so every view change runs on the handler's thread rather than the timer thread.
 */
package com.ralmetix.widget;

import android.os.Message;

import java.util.TimerTask;

class ScrollTask extends TimerTask {
	final ScrollDoubleLayout layout;

	ScrollTask(ScrollDoubleLayout scrollDoubleLayout) {
		this.layout = scrollDoubleLayout;
	}

	@Override
	public void run() {
		// Wrapping here, before posting, is what lets ScrollHandler step the index one past the
		// end.
		if (layout.currentIndex >= layout.items.size()) {
			layout.currentIndex = 0;
		}
		// While the layout is not shown, ticks post nothing and leave phase and index as they are,
		// so scrolling resumes where it stopped.
		if (layout.isShown()) {
			if (layout.phase == 0) {
				Message msg = new Message();
				msg.what = 0;
				layout.handler.sendMessage(msg);
				// Phase is 0 only once; after that it alternates 1, 2, 1, so every later tick
				// swaps panes.
				layout.phase = 1;
			} else if (layout.phase == 1) {
				Message msg = new Message();
				msg.what = 1;
				layout.handler.sendMessage(msg);
				layout.phase = 2;
			} else {
				Message msg = new Message();
				msg.what = 2;
				layout.handler.sendMessage(msg);
				layout.phase = 1;
			}
		}
	}
}
