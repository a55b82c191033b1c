/*
 * Negative-button handler for the update dialog built in UpdateChecker; its click takes no action
 * of its own.
 */
package com.tormelin.m;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker checker;

	CancelClickListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
