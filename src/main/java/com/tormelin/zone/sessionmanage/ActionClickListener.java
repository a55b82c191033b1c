/*
 * Forwards every click on its view to the login activity, which then opens its action dialog.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final UserLoginActivity activity;

	ActionClickListener(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showActionDialog();

	}
}
