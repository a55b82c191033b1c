package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.sessionmanage.login.RegisterIdTask;

class GuestLoginClickListener implements View.OnClickListener {
	final UserLoginActivity activity;

	GuestLoginClickListener(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Starts guest id registration only if this view was not clicked in the last 500 ms.
		if (AppHelper.checkState(view.hashCode(), 500))
			new RegisterIdTask(activity, true, false).execute();
	}
}
