package com.tormelin.home;

import com.tormelin.bookshelf.CountResult;
import com.tormelin.changdulib.parser.ndb.Callback;

/**
 * Shows the message red point for the count fetched after the message screen asked for it.
 */
class MessageCountListener extends Callback<CountResult> {
	final Changdu owner;

	MessageCountListener(Changdu owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(CountResult result) {
		// Hands the fetched count to the main window, which owns the red point.
		owner.refreshGuideState(result.count);
	}
}
