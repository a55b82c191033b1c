package com.tormelin.bookread.text;

import android.app.Activity;
import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;

/**
 * Recharge button of the urge and ticket screens: opens the recharge page.
 */
class HastenRechargeClickListener implements View.OnClickListener {

	final Activity activity;

	HastenRechargeClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// No result is awaited, so this listener does not refresh anything on the screen after a
		// recharge.
		ActionDispatcher.from(activity).openRecharge();
	}
}
