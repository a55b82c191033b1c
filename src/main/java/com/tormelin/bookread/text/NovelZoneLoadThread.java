/*
 * Background thread that asks ChapterManager to query and prefetch the chapter given by the viewer
 * activity's bookId, chapterId and chapterIndex.
 */
package com.tormelin.bookread.text;

import android.os.Looper;

import com.tormelin.zone.novelzone.ChapterManager;

class NovelZoneLoadThread extends Thread {
	final ViewerActivity.ViewerHolder viewer;

	NovelZoneLoadThread(ViewerActivity.ViewerHolder viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		// A Looper is prepared but never looped here, so code on this thread that needs a Looper,
		// such as creating a Handler, can run.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		ChapterManager.queryChapterAndPrefetch(viewer.activity, viewer.activity.bookId, viewer.activity.chapterId,
				viewer.activity.chapterIndex);
	}
}
