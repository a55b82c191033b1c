/*
 * Runs sign-in off the main thread for a sign-in pay item. onPreExecute clears the listener's
 * signData. The background step fetches sign data only when the network is available.
 * onPostExecute closes the dialog flow and then shows a toast for the outcome. signData on the
 * shared listener carries the result between the threads.
 */
package com.tormelin.zone.chapterbuy;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.tormelin.netprotocol.NdDataHelper;
import com.fenlevel.pandreader.R;

class SignTask extends AsyncTask<String, Void, Boolean> {

	final RechargeDialogHelper.ItemClickListener clickHandler;

	SignTask(RechargeDialogHelper.ItemClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return doInBackground2(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onPostExecute2(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		clickHandler.signData = null;
	}

	protected Boolean doInBackground2(String... params) {
		if (DownloadHelper.isNetworkAvailable()) {
			clickHandler.signData = NdDataHelper.getSignData();
		}
		// True only when sign data was actually fetched. No network or a null fetch gives false.
		if (clickHandler.signData != null)
			return true;
		else
			return false;
	}

	protected void onPostExecute2(Boolean result) {
		super.onPostExecute(result);
		clickHandler.getOwner().onActionDone(clickHandler.activity, clickHandler.dialog, clickHandler.callback);
		if (result) {
			// The sign time is recorded whenever data came back, even when it carries an error
			// message.
			NdDataHelper.setLastSignTime(System.currentTimeMillis());
			if (clickHandler.signData != null) {
				// A non-empty error message is shown and page 1 is refreshed. Otherwise
				// resultState 10001 shows the comment_signed string.
				if (!TextUtils.isEmpty(clickHandler.signData.errMsg)) {
					ToastUtil.show(clickHandler.signData.errMsg);
					clickHandler.getOwner().refreshPage(1);
				} else if (clickHandler.signData.resultState == 10001) {
					ToastUtil.show(R.string.comment_signed);
				}

			}
		} else {
			ToastUtil.show(R.string.comment_sign_network_error);
		}
	}
}
