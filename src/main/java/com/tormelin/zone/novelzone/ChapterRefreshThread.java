package com.tormelin.zone.novelzone;

import java.util.Set;

/**
 * 重新查询购买记录(不用缓存), 然后刷新章节列表
 */
class ChapterRefreshThread extends Thread
{
	final ROChapterActivity activity;

	ChapterRefreshThread(ROChapterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// This runs off the UI thread, so the waiting view is posted.
		activity.uiHandler.post(new ShowWaitingTask(this));
		// Set before the query so that it skips the cache.
		activity.forceReload = true;
		Set<String> purchased = activity.getPurchasedChapters();
		activity.uiHandler.post(new UpdateAdapterTask(this, purchased));
	}
}
