/*
 * Reports the result of a font download with a toast. A successful font download also resets the
 * price markers in the font list on the UI thread.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.fenlevel.pandreader.R;

import java.io.File;

class FontDownloadThread extends Thread {
	FontDownloadThread(SettingAll settingAll, DownloadData downloadData) {
		this.settingAll = settingAll;
		this.downloadData = downloadData;
	}

	public void run() {
		try {
			// isFont becomes true only if the file exists, ends in .ttf or .TTF, and
			// isFontInstalled accepts its display name. A mixed-case name such as .Ttf falls back
			// to the fail message.
			boolean isFont = false;
			if (downloadData != null
					&& new File(downloadData.getFilePath()).exists()) {
				if (downloadData.getFilePath().endsWith(".ttf")
						|| downloadData.getFilePath().endsWith(".TTF")) {
					isFont = settingAll.isFontInstalled(downloadData
							.getDisplayName());
				}
			}
			String message = ApplicationInit.appContext
					.getString(R.string.download_fail);
			if (isFont) {
				String fontName = downloadData.getDisplayName();
				// When the pay flag is on, the display name passes through configHolder.convert
				// before it is put into the message.
				if (com.tormelin.AppConfig.payEnabledFlag) {
					fontName = ApplicationInit.configHolder.convert(fontName);
				}
				message = ApplicationInit.appContext.getString(
						R.string.hite_download_typeface, fontName);
				// The price reset changes SettingAll's font list and gives it to the helper, so it
				// runs on the UI thread.
				settingAll.runOnUiThread(new FontPriceResetTask(this));
			}
			ToastUtil.show(message);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	final SettingAll settingAll;
	private final DownloadData downloadData;
}
