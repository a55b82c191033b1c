package com.tormelin.zone.style;

import android.view.View;

import com.tormelin.helper.AppHelper;

/**
 * Re-runs the up-vote action for the page header with the stored up-vote state.
 */
class RefreshClickListener implements View.OnClickListener {
	final StyleActivity activity;
	RefreshClickListener(StyleActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		// Ignores a click that comes within 1500 ms of the last one on this view.
		if (AppHelper.checkState(v.hashCode(), 1500)) {
			final boolean currentState = activity.getLayoutFlag(StyleConstants.DATA_COMMENT_HAS_UP_VOTE,false);
			activity.openUpVoteAction(activity.leftLayout,activity.upVoteIcon,true,activity.upVoteCountView,activity.upVoteActionUrl,currentState);
		}
	}
}
