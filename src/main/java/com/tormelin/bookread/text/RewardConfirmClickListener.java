package com.tormelin.bookread.text;

import android.view.View;

/**
 * Send button of the urge screen.
 */
class RewardConfirmClickListener implements View.OnClickListener {

	final HastenActivity activity;

	RewardConfirmClickListener(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each tap goes straight to submitHasten; this listener keeps no state of its own.
		activity.submitHasten();
	}
}
