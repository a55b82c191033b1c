/*
 * Opens the tapped chapter from the chapter list by turning the list position into a chapter
 * number and looking it up in BookDatabase. If the chapter's file exists it opens directly;
 * otherwise a waiting hint is shown and ChapterLoadTask fetches it.
 */
package com.tormelin.webbook;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.AppHelper;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.fenlevel.pandreader.R;

import java.io.File;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	final WebBookChapterActivity activity;
	ChapterItemClickListener(WebBookChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int p, long id) {
		// Nothing happens unless AppHelper.checkState returns true for the view's hash code and
		// 2000.
		if (AppHelper.checkState(v.hashCode(), 2000)) {
			if (!TextUtils.isEmpty(activity.bookId) && !TextUtils.isEmpty(activity.siteId))
				activity.bookName = BookCacheHelper.getCachedBookName(activity.siteId, activity.bookId, activity.handler);
			
			// The chapter number is 1-based, with 100 rows per page (MAX_PAGE_SIZE times 10);
			// position 4 on page 2 gives 4 + 1 + 100 = 105.
			int index = p + 1 + (activity.currentPage - 1) * WebBookConstants.MAX_PAGE_SIZE * 10;
			DbWebChapter chapter = BookDatabase.getInstance().getChapter(activity.bookId, activity.siteId, index);					
			if (chapter == null)
				ToastUtil.show(R.string.read_identity_chapter_fail);
			else {
				File file = new File(chapter.filePath);
				if (file.isFile())
					activity.openChapter(chapter);
				else {
					activity.showWaiting(R.string.hint_loading, true);
					new ChapterLoadTask(this, chapter, index).execute();
				}
			}
		}
	}
}
