/*
 * Runs on the UI thread after an import or delete task. It hides the waiting dialog, resets its
 * progress to 0 and shows a toast for DELETE_DONE or IMPORT_DONE. It then refreshes the buttons
 * and redraws the rows, since the worker changed items, selectedPaths and importedPaths.
 */
package com.tormelin.browser.iconifiedText;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

 class TaskFinishedRunnable implements Runnable {
	final BookImportAdapter owner;

	private final int resultCode;

	TaskFinishedRunnable(BookImportAdapter bookImportAdapter,int type) {
		this.owner = bookImportAdapter;
		resultCode = type;
	}

	@Override
	public void run() {
		((BaseActivity) owner.context).hideWaiting();
		((BaseActivity) owner.context).getWaiting().setProgress(0);
		switch (resultCode) {
		case BookImportAdapter.DELETE_DONE:
			ToastUtil.show(R.string.common_message_deleteSusscess);
			break;
		case BookImportAdapter.IMPORT_DONE:
			ToastUtil.show(R.string.import_complete);
			break;
		default:
			break;
		}

		owner.updateButtons();
		owner.notifyDataSetChanged();
	}
}
