/*
 * A PaidChapterTask variant that starts with enabled and auto-buy off. It turns enabled on when
 * the URL is empty or lacks "qt", and auto-buy on when the cache name does. PaidChapterTask checks
 * for this type to cap endPage by chapterOffset and to take its save dir from the pay response.
 */
package com.tormelin.zone.chapterbuy;

import android.text.TextUtils;

public class TrialChapterTask extends PaidChapterTask {

	public TrialChapterTask(String url, String bookName) {
		super(url, bookName);
		setEnabled(false);
		setAutoBuy(false);
	}

	@Override
	public void setUrl(String url)
	{
		super.setUrl(url);
		if (TextUtils.isEmpty(url) || !url.contains("qt")) {
			setEnabled(true);
		}
	}

	@Override
	public void setCacheName(String cacheName) {
		super.setCacheName(cacheName);
		if (TextUtils.isEmpty(cacheName) || !cacheName.contains("qt")) {
			setAutoBuy(true);
		}
	}
}
