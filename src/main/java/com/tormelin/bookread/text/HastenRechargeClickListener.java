package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;

/**
 * Recharge button of the urge screen: opens the recharge page.
 */
class HastenRechargeClickListener implements View.OnClickListener {

	final HastenActivity activity;

	HastenRechargeClickListener(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActionDispatcher.from(activity).openRecharge();
	}
}
