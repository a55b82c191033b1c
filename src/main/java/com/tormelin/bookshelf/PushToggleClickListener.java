/*
 * Toggles push for one ReaderOptions item: each click flips the checked view's selected state and
 * calls PushManager.setPushEnabled with the new state.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.zone.push.PushManager;

class PushToggleClickListener implements View.OnClickListener {

	final BookShelfEditPanel owner;

	private final View checkedView;
	private final ReaderOptions item;
	private int lastState;

	PushToggleClickListener(BookShelfEditPanel owner, View checkedView, ReaderOptions item) {
		this.owner = owner;
		this.checkedView = checkedView;
		this.item = item;
		lastState = -1;
	}

	@Override
	public void onClick(View v) {
		boolean oldState = false;
		if (null != checkedView) {
			oldState = checkedView.isSelected();
			boolean newState = !oldState;
			int currentState = newState ? 1 : 0;
			// A new state equal to the last applied one (stored as 1 or 0) is dropped; lastState
			// starts at -1, so the first click applies.
			if (lastState == currentState) {
				return;
			}
			PushManager.setPushEnabled(item, newState);
			if (null != checkedView)
				checkedView.setSelected(newState);
			lastState = currentState;
		}
	}
}
