/*
 * Applies messages posted to the activity's handler to the chapter screen: what 1 stores a book
 * name, and MSG_BASE rebuilds the view once ChapterInitThread has loaded the chapters.
 * MSG_CHAPTER_LOADED reports a chapter's download progress and file path. A chapter from another
 * book or site is ignored; otherwise its path is copied into chapterItems, the current page's
 * items and every page group, and the adapter is refreshed so the list shows the downloaded state.
 */
package com.tormelin.webbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.chapterbuy.ChapterDownloadMenu;
import com.tormelin.zone.novelzone.Chapter;
import com.fenlevel.pandreader.R;

class ChapterMessageHandler extends Handler {
	final WebBookChapterActivity activity;
	ChapterMessageHandler(WebBookChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what  == 1){
			activity.bookName = (String)msg.obj;
		}else if (msg.what  == WebBookChapterActivity.MSG_BASE){
			activity.populateView();
		}else if (msg.what == WebBookChapterActivity.MSG_CHAPTER_LOADED) {
			try {
				if (msg.obj instanceof DbWebChapter) {
					DbWebChapter chapter = (DbWebChapter)msg.obj;
					if (chapter != null && chapter.webChp != null) {
						if (!chapter.bookId.equalsIgnoreCase(activity.bookId) || !chapter.siteId.equalsIgnoreCase(activity.siteId))
							return;
						// The chapter's price field carries the download percentage here; only
						// values from 1 to 99 show the progress badge, while 0 or 100 and above
						// hide it.
						int process = chapter.webChp.getPrice();
						if (process > 0 && process < 100) {
							if (activity.rightView != null) {
								activity.rightView.setVisibility(View.VISIBLE);
								activity.rightView.setText(getProgressText(process));
								activity.rightView.setBackgroundResource(ChapterDownloadMenu.progressDrawable(process));
							}
						} else {
							if (activity.rightView != null)
								activity.rightView.setVisibility(View.GONE);
						}
						
						int seriNumber = chapter.webChp.getSeri_number();
						// Serial numbers at or past the end of chapterItems are skipped, so the
						// array write stays within its upper bound.
						if (activity.chapterItems != null && seriNumber < activity.chapterItems.length)
							activity.chapterItems[seriNumber].setFilePath(chapter.filePath);
						
						if (activity.pageGroups != null && activity.pageGroups.size() > 0) {
							activity.currentPageItems = activity.pageGroups.get(activity.currentPage - 1);
							// 同步已下载的章节路径到item列表。  
							if (activity.currentPageItems != null) {
								for (Chapter c : activity.currentPageItems) {
									// An id that fails to parse stays 0, so it only matches a
									// loaded chapter whose id is also 0.
									long cid = 0;
									try {
										cid = Long.parseLong(c.getChapterId());
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (cid == chapter.webChp.getId()) {
										c.setFilePath(chapter.filePath);
									}
								}
							}
							// The adapter gets the current page after its paths are updated, so
							// the list redraws with the new file path in place.
							activity.chapterAdapter.setData(activity.currentPageItems, activity.markedIndex);
							//更新Adapter
							activity.chapterAdapter.notifyDataSetChanged();
							for (Chapter[] items : activity.pageGroups) {
								for (Chapter c : items) {
									long cid = 0;
									try {
										cid = Long.parseLong(c.getChapterId());
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (cid == chapter.webChp.getId())
										c.setFilePath(chapter.filePath);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Clamps to 0..100 before formatting, so 150 shows as 100 and -5 as 0.
     */
    private String getProgressText(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        return ApplicationInit.appContext.getString(R.string.batch_download_progress, progress);
    }
}
