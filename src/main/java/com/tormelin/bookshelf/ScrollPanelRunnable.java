/*
 * Posted task that scrolls the panel_scrollView inside the owning BookShelfScrollView to
 * scrollDistance as read when the task runs.
 */
package com.tormelin.bookshelf;

import android.widget.ScrollView;

import com.fenlevel.pandreader.R;

class ScrollPanelRunnable implements Runnable {

	final BookShelfScrollView owner;

	ScrollPanelRunnable(BookShelfScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ScrollView panelScrollView = (ScrollView)owner.findViewById(R.id.panel_scrollView);
		panelScrollView.scrollTo(0, owner.scrollDistance);
	}
}
