/*
 * Forwards download-menu callbacks to the chapter activity: a download request stores the visible
 * count, shows the waiting indicator and runs a ChapterLoadTask on a new thread, while a payment
 * request forces a reload of the current chapter.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.chapterbuy.ChapterDownloadMenu;

class ChapterActionListener implements ChapterDownloadMenu.MenuActionListener
{
	final ROChapterActivity activity;

	ChapterActionListener(ROChapterActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onDownloadRequested(int visibleCount, String siteURL, ROChapterActivity.ChapterBuyArgs buyArgs)
	{	
		this.activity.visibleCount = visibleCount;

		this.activity.showWaiting(0);
		new Thread(new ChapterLoadTask(this, visibleCount, buyArgs, siteURL)).start();
	}

	@Override
	public void onMenuClosed()
	{
	
	}

	@Override
	public void onPaymentRequested()
	{
		this.activity.forceReload = true;
		this.activity.startChapterLoad(this.activity.bookId, this.activity.siteId, this.activity.currentChapter, 100,true, null);
	}
}
