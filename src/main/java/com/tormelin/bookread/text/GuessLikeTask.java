/*
 * Loads a "guess you like" book list in the background and hands it to a GuessLikeCallback.
 * onPreExecute calls onStart on the UI thread, doInBackground runs loadBooks with the execute
 * arguments, and onPostExecute passes the resulting list, possibly null, to onResult. loadBooks
 * joins the stored book ids with the current one and sizes the request from the screen
 * orientation. It then fetches the bytes synchronously and turns each returned record into a
 * PageItem.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class GuessLikeTask extends AsyncTask {
	private GuessLikeCallback callback;
    private String bookId;
	@Override
	protected Object doInBackground(Object... params) {
		// The first execute argument, if any, is taken as the id of the book currently open.
		ArrayList<?> items = loadBooks((String[])params);
		return items;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ArrayList<PageItem>)result);
	}

	public GuessLikeTask(String id, GuessLikeCallback callback) {
		super();
		this.callback = callback;
        this.bookId = id;
	}

	@Override
	protected void onPreExecute() {
		if(callback != null) {
			callback.onStart();
		}
	}
	
	protected ArrayList<PageItem> loadBooks(String... params) {
		StringBuffer allBookId = new StringBuffer(BookReadUtils.getAllBookIds());
		
		// 把当前打开的书籍添加到参数中
		if(params != null && params.length > 0) {
			String bookid = params[0];
			if(!TextUtils.isEmpty(bookid)) {
				// A comma is added only when ids already exist, so an empty list yields just the
				// id; for example, "a,b" plus "c" becomes "a,b,c".
				if(allBookId.length() > 0) {
					allBookId.append(',');
				}
				allBookId.append(bookid);
			}
		}

		ScreenSize ss = ScreenSize.getScreenSize();
		// Portrait asks for 32 books. In landscape the count is twice the number of covers that
		// fit across the screen, capped at 7 per row; each cover counts as the default cover width
		// plus padding on both sides. For example, width 1920 with a cover of 240 gives min(8, 7)
		// << 1 = 14.
		int MAX = 32;
		if(ss.landscape) {
			int targetWidth = BitmapUtils.getResourceSize(BookCoverLayout.CoverStyle.getDrawableId(BookCoverLayout.CoverStyle.DEFAULT)).width + (BookCoverLayout.COVER_PADDING << 1);
			MAX = Math.min(ss.width / targetWidth, 7) << 1;
		}
		
		StringBuffer url = new StringBuffer(
				BookReadUtils.buildBookListUrl(0, MAX,bookId));
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		ArrayList<PageItem> items = null;
		// This is a blocking GET; null data leaves items null, so the callback receives null
		// rather than an empty list.
		byte[] data = DownloadHelper.create(DownloadUtils.DownloadType.get).getBytes(url.toString(), -1);
		if(data != null) {
			ProtocolData.GuessYouLikeResponse res = ProtocolData.getInstance().new GuessYouLikeResponse(data);
			// A list is built only for resultState 10000 with a non-null book array; any other
			// state also ends in null.
			if(res.resultState == 10000 && res.books != null) {
				items = new ArrayList<PageItem>();
				for (ProtocolData.GuessBookInfo item : res.books) {
					// Concatenating with "" gives the id's text form whatever its field type.
					String _id = item.bookId + "";
					String title = item.bookName;
					String author = item.authorName;

					String introduction = item.introduce;
					int sameAuthor = item.sameAuthor;
					String coverPath = item.imgUrl;
					String href = item.readOnlineHref;

					String tag = item.restypecaption;
					PageItem pageItem = new PageItem(author, title, _id,
							tag, coverPath, href, introduction, sameAuthor);
					items.add(pageItem);
				}
			}
		}
		return items;
	}

	/**
	 * Runs on the UI thread from onPostExecute; with no callback the result is dropped.
	 */
	protected void deliverResult(ArrayList<PageItem> items) {
		if(callback != null) {
			callback.onResult(items);
		}
	}
}
