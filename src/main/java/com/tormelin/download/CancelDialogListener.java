/*
 * Button handler that cancels its dialog, which also runs any cancel listener set on it.
 */
package com.tormelin.download;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
