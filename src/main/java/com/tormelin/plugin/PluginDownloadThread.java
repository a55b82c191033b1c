/*
 * Downloads a plugin's poster image to savePath on its own thread. On success it sends an empty
 * message with what 0 to the handler; on failure it deletes the given file.
 */
package com.tormelin.plugin;

import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.netprotocol.NdPlugInData;

import java.io.File;

class PluginDownloadThread extends Thread {

	private final NdPlugInData.PlugInData plugin;
	private final String savePath;
	private final Handler handler;
	private final File file;

	PluginDownloadThread(NdPlugInData.PlugInData plugin, String savePath, Handler handler, File file) {
		this.plugin = plugin;
		this.savePath = savePath;
		this.handler = handler;
		this.file = file;
	}

	@Override
	public void run() {
		super.run();
		// With no plugin or an empty poster URL, nothing is downloaded, no message is sent and the
		// file is left alone.
		if (plugin != null && !TextUtils.isEmpty(plugin.getPosterUrl())) {
			ResultMessage message = DownloadHelper.create(DownloadUtils.DownloadType.get)
					.downloadFile(plugin.getPosterUrl(), savePath, -1);
			// Only result code 0 counts as success; a null result is treated as a failure.
			if (message != null && message.getResultCode() == 0) {
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			} else {
				// Remove the partial file when the download fails
				if (file != null && file.exists() && file.isFile()) {
					file.delete();
				}
			}
		}
	}

}
