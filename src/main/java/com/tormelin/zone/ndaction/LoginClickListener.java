package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * Log-in button of the log-in-to-download dialog: opens the login screen.
 */
class LoginClickListener implements DialogInterface.OnClickListener {
	final InstallSoftNdAction action;
	private final Activity context;

	LoginClickListener(InstallSoftNdAction action, Activity context) {
		this.action = action;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before the login screen starts, so it does not stay open under it.
		dialog.dismiss();
		context.startActivity(new Intent(context, UserLoginActivity.class));
	}
}
