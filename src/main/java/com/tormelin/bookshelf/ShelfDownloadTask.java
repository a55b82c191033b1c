/*
 * Deletes a list of shelf items in the background behind a waiting indicator. An item that has a
 * download record has its download cancelled instead of being deleted. Other items are deleted
 * through BookNameBinder, and when that leaves a non-root folder empty, the folder item is sent to
 * updateHandler. Afterwards the list is cleared, and the UI either stays in edit mode or leaves it
 * if the shelf is now empty.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.os.Message;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台删除任务
 */
class ShelfDownloadTask extends AsyncTask<Integer, Integer, Boolean> {

	final BookShelfActivity activity;
	
	private final List<BookshelfItem> items;
	
	ShelfDownloadTask(BookShelfActivity activity, List<BookshelfItem> list) {	
		this.activity = activity;
		this.items = list;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showWaiting(1);
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		BookshelfItem c = null;
		DownloadData downloadData = null;
		for (int i = 0; i < items.size(); i++) {
			// Nothing is done while bookList is missing.
			if(null == activity.bookList)
				continue;
			
			c = items.get(i);
			downloadData = activity.findDownloadData(c.name);
			if (null != downloadData) {
				try {
					activity.downloadBinder.cancelTask(downloadData.getType(), downloadData.getCover());
				} catch (Exception e) {
					Logger.e(e);
				}
			} else {
				c = items.get(i);
					
				// With deleteResourceChecked set, resources are always deleted. Otherwise the flag
				// passed is hasSuffix(c.path), so whether resources go depends on the item's path.
				if (activity.deleteResourceChecked)
					BookNameBinder.deleteBook(c, activity.downloadStore, activity.favoriteDao,	activity.deleteResourceChecked);
				else
					BookNameBinder.deleteBook(c, activity.downloadStore, activity.favoriteDao, activity.hasSuffix(c.path));
					
				ArrayList<BookshelfItem> subs = BookshelfManager.getItemsInFolder(c.folder, false);
				
				// The folder "书架" is the shelf root and is never reported as empty; for any other
				// folder, a null or empty item list sends message 0 carrying the folder item.
				if (!"书架".equals(c.folder) && (subs == null || subs.size() == 0)) {
					Message msg = activity.updateHandler.obtainMessage(0, c.getFolderItem());
					activity.updateHandler.sendMessage(msg);
				}
			}
			c = null;
			downloadData = null;
		}
		
		// Returns null rather than a Boolean, so finishDownload receives null.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finishDownload(result);
	}
	
	protected void finishDownload(Boolean result) {
		super.onPostExecute(result);
		
		activity.hideWaiting();
		
		items.clear();
		
		activity.refreshAfterEdit(true);
		
		// A non-empty shelf stays in edit mode and has its tiles and edit buttons refreshed; an
		// empty shelf leaves edit mode and refreshes the list.
		if (activity.bookList.size() != 0) {
			activity.enterEditMode(false);
			activity.refreshTiles();
			activity.updateEditButtons();
		} else {
			activity.exitEditMode();
			activity.refreshList();
		}
	}
	
}
