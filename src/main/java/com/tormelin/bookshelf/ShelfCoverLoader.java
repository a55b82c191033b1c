/*
 * Loads a shelf item's cover away from the UI thread and hands a display request to the activity's
 * animHandler. The work runs only while the activity still shows the folder the loader was created
 * for, so a load for a folder the user has since left sends nothing.
 */
package com.tormelin.bookshelf;

import android.widget.ImageView;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.payment.PaymentTask;

/**
 * 后台封面载入器
 */
class ShelfCoverLoader extends PaymentTask {

	final BookShelfActivity activity;
	
	private final BookshelfItem book;
	private final String filePath;
	private final ImageView cover;
	
	ShelfCoverLoader(BookShelfActivity activity, BookshelfItem book, String path, ImageView cover) {		
		this.activity = activity;
		
		this.book = book;
		this.filePath = path;
		this.cover = cover;
	}	

	@Override
	public void run() {
		if(null != book && activity.currentFolder.equals(filePath)) {
			try {
				// Folders always go ahead, while books go ahead only when a cover file exists or
				// ensureCached succeeds; otherwise no request is sent.
				if (book.isFolder() || CoverCache.getInstance().hasCoverFile(book) || CoverCache.getInstance().ensureCached(book)) {
					ImageLoadRequest request = new ImageLoadRequest(cover, null);
					request.setItem(book);
					request.setEnabled(true);
					
					if (book.isFolder()) {
					    ((BookShelfImageView) cover).refreshCover();
					}
	
					// Message 3 carries the ImageLoadRequest to the UI thread for display.
					activity.animHandler.sendMessage(activity.animHandler.obtainMessage(3, request));
					// Pauses briefly after each posted request; any throwable, including an
					// interruption, is logged and ends the run.
					Thread.sleep(10);
				}
			} catch (Throwable ex) {
				Logger.e(ex);
			}
		}
	}	
	
}
