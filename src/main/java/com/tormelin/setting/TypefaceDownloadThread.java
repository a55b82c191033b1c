/*
 * Background thread that checks a finished typeface download and reports the result by toast. A
 * download counts only if its file exists, ends in .ttf or .TTF, and TypefaceActivity.hasFont
 * confirms the display name. In that case a success message is shown and TypefacePriceResetTask is
 * posted to the UI thread; otherwise a failure message is shown.
 */
package com.tormelin.setting;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.fenlevel.pandreader.R;

import java.io.File;

class TypefaceDownloadThread extends Thread {
	private final DownloadData downloadData;
	final TypefaceActivity activity;

	TypefaceDownloadThread(TypefaceActivity activity, DownloadData downloadData) {
		this.activity = activity;
		this.downloadData = downloadData;
	}

	@Override
	public void run() {
		try {
			boolean isApply = false;
			if (downloadData != null && new File(downloadData.getFilePath()).exists() && (downloadData.getFilePath().endsWith(".ttf") || downloadData.getFilePath().endsWith(".TTF"))) {
				isApply = activity.hasFont(downloadData.getDisplayName());
			}
			String message = ApplicationInit.appContext.getString(R.string.download_fail);
			if (isApply) {
				// When pay is enabled, the display name goes through configHolder.convert before
				// it is put into the message.
				message = ApplicationInit.appContext.getString(R.string.hite_download_typeface, AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(downloadData.getDisplayName()) : downloadData.getDisplayName());
				activity.runOnUiThread(new TypefacePriceResetTask(this));
			}
			ToastUtil.show(message);
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
