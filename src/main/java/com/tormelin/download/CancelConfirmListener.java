/*
 * Dialog button handler that only cancels the dialog it belongs to.
 */
package com.tormelin.download;

import android.content.DialogInterface;

class CancelConfirmListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
