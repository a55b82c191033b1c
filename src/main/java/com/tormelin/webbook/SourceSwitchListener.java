/*
 * Applies the user's choice from the source dialog. For an index inside the list whose site
 * differs from the current one, it points the activity at the new source URL and site, updates the
 * shared mainChapterId, starts a ChapterOpenThread and loads the new URL into the web view and
 * address field.
 */
package com.tormelin.webbook;

import android.text.TextUtils;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.changdulib.parser.ndb.Callback;
import com.tormelin.webbook.pojo.WebSourceList;

class SourceSwitchListener extends Callback<Integer> {

    private final WebSourceList sourceList;
    final SourceChangeTask task;

    SourceSwitchListener(SourceChangeTask task, WebSourceList list) {
        this.task = task;
        this.sourceList = list;
    }

    @Override
    public void onResult(Integer arg) {
        int value = arg;
        // Indexes at or past the list size do nothing, and so does picking the current site.
        if (value < sourceList.result.size()) {
            WebSourceList.WebSource chapterChange = sourceList.result.get(value);
            if (!task.activity.siteId.equalsIgnoreCase(chapterChange.siteid)) {
                task.activity.url = chapterChange.source;
                task.activity.siteId = chapterChange.siteid;
                // Storing -1 makes SourceChangeTask fall back to the activity's chapterId on the
                // next request.
                if (chapterChange.id == chapterChange.mainchapterid) {
                    WebViewBookActivity.mainChapterId = -1;
                } else {
                    WebViewBookActivity.mainChapterId = chapterChange.mainchapterid;
                }
                BookCacheHelper.getCachedBookName(task.activity.siteId, task.activity.bookId, null);
                // Started after siteId is updated, so the thread reads the new site.
                new ChapterOpenThread(this).start();
                if (!TextUtils.isEmpty(task.activity.url)) {
                    task.activity.webView.loadUrl(task.activity.url);
                    task.activity.urlFromText.setText(task.activity.url);
                }
            }
        }
    }

}
