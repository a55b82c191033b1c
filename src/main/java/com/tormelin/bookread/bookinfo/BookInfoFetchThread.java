/*
 * Fetches one web book's details in the background. Holding BookCacheHelper.syncLock, it calls the
 * getbookinfo API for the given book and site and parses the reply. When the result code is 0, it
 * notifies the optional callback with the book name and then caches the book.
 */
package com.tormelin.bookread.bookinfo;

import android.os.Handler;
import android.os.Message;

import com.tormelin.webbook.ApiRequest;
import com.tormelin.webbook.WebBookManager;
import com.tormelin.webbook.pojo.WebBook;
import com.tormelin.webbook.pojo.WebBookDetail;

class BookInfoFetchThread extends Thread {

	private final String bookId;
	private final String siteId;
	private final Handler callback;

	BookInfoFetchThread(String bookId, String siteId, Handler callback) {
		this.bookId = bookId;
		this.siteId = siteId;
		this.callback = callback;
	}

	@Override
	public void run() {
		// The network request runs while holding syncLock, so cache writes stay serialized.
		synchronized(BookCacheHelper.syncLock) {
			String result = ApiRequest.requestPagedJson("getbookinfo", "1", "1", "bookid=" + bookId + "&siteid=" + siteId);
			try {
				WebBookDetail detail = WebBookManager.INSTANCE.parseBookDetail(result);
				if (detail != null && detail.getCode() == 0) {
					WebBook book = detail.getResult();

					// send notification to the handler
					if (callback != null) {
						// Message what 1 carries the book name in obj. It is sent before caching,
						// so the handler may run before the cache is written.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = book.getName();
						callback.sendMessage(msg);
					}

					BookCacheHelper.cacheWebBook(book);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
