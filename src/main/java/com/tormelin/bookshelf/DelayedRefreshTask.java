package com.tormelin.bookshelf;

import com.tormelin.home.Changdu;
import com.tormelin.payment.PaymentTask;

/**
 * Runs the delayed edit-mode refresh of the shelf menu's manage entry, as a long press enters edit
 * mode: list mode stops the pull refresh, disables sliding and updates the edit UI; grid mode shows
 * the books' check marks.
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
			outer.activity.updateShelfButtons();
			outer.activity.updateUpLevelVisibility();
			outer.activity.updateEditModeUi();
			outer.activity.listAdapter
					.notifyDataSetChanged();
		} else {
			outer.activity.enterEditMode(false);
		}
	}
}
