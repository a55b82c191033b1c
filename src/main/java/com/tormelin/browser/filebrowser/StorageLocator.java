package com.tormelin.browser.filebrowser;

import android.text.TextUtils;

import com.tormelin.changdulib.util.FileUtil;

/** The device's storages, the primary one and the removable one, as FileStorage finds them. */
class StorageLocator implements StorageProvider {

	static class StoragePath {
		private final String path;

		StoragePath(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}

	private static StorageLocator instance;

	/**
	 * It is synchronized so that two threads asking at once still share one instance.
	 */
	static synchronized StorageLocator getInstance() {
		if (instance == null) {
			instance = new StorageLocator();
		}
		return instance;
	}

	@Override
	public StoragePath getPrimaryStorage() {
		String path = FileUtil.FileStorage.getPrimaryPath();
		// An empty or null path gives null, so callers must check before using the result.
		return TextUtils.isEmpty(path) ? null : new StoragePath(path);
	}

	@Override
	public StoragePath getSecondaryStorage() {
		String path = FileUtil.FileStorage.getSecondaryPath();
		return TextUtils.isEmpty(path) ? null : new StoragePath(path);
	}
}
