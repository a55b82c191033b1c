package com.tormelin.bookshelf;

import com.tormelin.home.Changdu;
import com.tormelin.payment.PaymentTask;

/**
 * Runs the delayed edit-mode refresh: list mode resets selection, disables sliding and updates the
 * edit UI; grid mode just reloads books.
 */
class DelayedRefreshTask extends PaymentTask {
	final DelayedClickListener outer;

	DelayedRefreshTask(DelayedClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		if (outer.activity.isListMode) {
			outer.activity.listLayout.completeRefresh();
			outer.activity.listLayout.disableRefresh();
			((Changdu) outer.activity.getParent())
					.setSlidingEnabled(false);
			outer.activity.updateUpLevelVisibility();
			outer.activity.updateEditModeUi();
			outer.activity.listAdapter
					.notifyDataSetChanged();
		} else {
			outer.activity.refreshAfterEdit(false);
		}
	}
}
