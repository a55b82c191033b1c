/*
 * Background job started by ZoneConfigManager.loadZoneConfig on a new thread. It can first remove
 * the config file at the given path, then copies the bundled zone.cfg asset there. It then asks
 * ZoneConfigManager to load the config through the overdue-checked request that reads and writes
 * that same file.
 */
package com.tormelin.zone.style;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.helper.file.FileBytesReader;

import java.io.File;

/**
 * 准备配置文件后请求
 */
class ZoneConfigDownloadTask implements Runnable {

	private final String filePath;
	private final boolean deleteFirst;
	private final NetRequestHandler client;
	private final LoadCallback loadCallback;

	ZoneConfigDownloadTask(String filePath, boolean deleteFirst, NetRequestHandler client, LoadCallback loadCallback) {
		this.filePath = filePath;
		this.deleteFirst = deleteFirst;
		this.client = client;
		this.loadCallback = loadCallback;
	}

	@Override
	public void run() {
		File file = new File(this.filePath);
		// Deletion happens only on a reload (deleteFirst), and only for a regular file; a
		// directory at the path is left alone.
		if (this.deleteFirst && file.exists() && file.isFile()) {
			file.delete();
		}
		try {
			// If either the asset copy or the request call throws, the catch below issues the url
			// request instead.
			FileBytesReader.copyAsset(ApplicationInit.appContext, ZoneConfigManager.ZONE_CFG_FILE_NAME, this.filePath);
			ZoneConfigManager.requestZoneConfig(client, this.filePath, loadCallback);
		} catch (Exception e) {
			Logger.e(e);
			// Without a bundled copy to read, the config is fetched from the server.
			ZoneConfigManager.requestZoneConfigWithUrl(client, this.filePath, loadCallback);
		}

	}

}
