/*
 * Dialog button listener whose only action is to dismiss the dialog that was clicked.
 */
package com.tormelin;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	DismissClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
