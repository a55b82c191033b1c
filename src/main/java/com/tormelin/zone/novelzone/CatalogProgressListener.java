/*
 * Copies each download progress value into the progress field of the NovelChapterLoader it wraps,
 * so that loader's getProgress reports the latest value.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.download.DownloadUtils.ProgressListener;

class CatalogProgressListener implements ProgressListener {
	final NovelChapterLoader catalog;

    CatalogProgressListener(NovelChapterLoader catalog) {
		this.catalog = catalog;
	}

	@Override
	public void onProgress(int progress) {
		catalog.progress = progress;
	}
}
