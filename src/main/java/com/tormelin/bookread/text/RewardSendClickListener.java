package com.tormelin.bookread.text;

import android.view.View;

/**
 * Send button of the reward screen; a second tap while a reward is being sent is ignored.
 */
class RewardSendClickListener implements View.OnClickListener {

	final ReWardActivity activity;

	RewardSendClickListener(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// startTime is nonzero from this tap until RewardSendHandler resets it on the reply. Any
		// tap in between returns here.
		if (activity.startTime != 0) {
			return;
		}
		activity.startTime = System.currentTimeMillis();
		activity.submitReward();
	}
}
