/*
 * Background thread started by UpdateChecker.checkUpdate that fetches update info over the network
 * and routes the outcome back through the checker. Each branch first posts hideWaiting. It then
 * either posts the dialog through notifyResult when a file URL exists, or toasts a message: the
 * server content if present, otherwise an already-latest or failure string.
 */
package com.tormelin.m;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

class CheckUpdateThread extends Thread {
	final UpdateChecker checker;
	CheckUpdateThread(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {
		super.run();
		// The blocking request runs here, off the Handler's looper; fetchUpdateInfo never returns
		// null.
		UpdateInfo info = checker.fetchUpdateInfo(checker.currentVersion);
		if (info != null && info.getStatus() == UpdateInfo.STATUS_OK) {
			if (!TextUtils.isEmpty(info.getFileUrl())) {
				checker.hideWaiting(checker.showMessage);
				checker.notifyResult(info);
			} else {
				checker.hideWaiting(checker.showMessage);
				String message = ApplicationInit.appContext.getString(
						R.string.softUpdate_label_alreadyLast,
						ApplicationInit.appContext
								.getString(R.string.version));
				if (!TextUtils.isEmpty(info.getContent())) {
					message = info.getContent();
				}
				checker.showMessage(message, checker.showMessage);
			}
		} else {
			checker.hideWaiting(checker.showMessage);
			String message = ApplicationInit.appContext
					.getString(R.string.softUpdate_label_UpdateFail);
			if (!TextUtils.isEmpty(info.getContent())) {
				message = info.getContent();
			}
			checker.showMessage(message, checker.showMessage);
		}
	}
}
