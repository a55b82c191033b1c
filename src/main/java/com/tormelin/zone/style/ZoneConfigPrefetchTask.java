/*
 * Background job used by loadZoneConfigOrFetch. On reload it deletes the existing config file,
 * tries to copy the bundled zone.cfg asset to the path, and then always requests the config from
 * its protocol url. Unlike ZoneConfigDownloadTask, a failed copy does not change which request is
 * made.
 */
package com.tormelin.zone.style;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.helper.file.FileBytesReader;

import java.io.File;

/**
 * 文件预请求
 */
class ZoneConfigPrefetchTask implements Runnable {

	private final String filePath;
	private final boolean deleteFirst;
	private final NetRequestHandler client;
	private final LoadCallback loadCallback;

	ZoneConfigPrefetchTask(String filePath, boolean deleteFirst, NetRequestHandler client, LoadCallback loadCallback) {
		this.filePath = filePath;
		this.deleteFirst = deleteFirst;
		this.client = client;
		this.loadCallback = loadCallback;
	}

	@Override
	public void run() {
		File file = new File(this.filePath);
		if (this.deleteFirst && file.exists() && file.isFile()) {
			file.delete();
		}
		try {
			FileBytesReader.copyAsset(ApplicationInit.appContext, ZoneConfigManager.ZONE_CFG_FILE_NAME, this.filePath);
		} catch (Exception e) {
			Logger.e(e);
		}
		// An exception from the request is only logged; the callback is not told.
		try {
			ZoneConfigManager.requestZoneConfigWithUrl(client, this.filePath, loadCallback);
		} catch (Exception e) {
			Logger.e(e);
		}

	}

}
