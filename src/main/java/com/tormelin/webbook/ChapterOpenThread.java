/*
 * Prepares, on a background thread, the intent that opens the activity's current chapter in the
 * text viewer after a source switch. It reloads the chapter list, reads the chapter row by book,
 * site and index, fetches its content, rereads the row and stores the built intent in the
 * activity's resultIntent field without starting it. If either lookup returns null, resultIntent
 * is left unchanged.
 */
package com.tormelin.webbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.database.BookDatabase;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.fenlevel.pandreader.R;

class ChapterOpenThread extends Thread {

    final SourceSwitchListener callback;

    ChapterOpenThread(SourceSwitchListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        WebBookManager.INSTANCE.loadChapterList(callback.task.activity.siteId, callback.task.activity.bookId, false);
        DbWebChapter webInfo = BookDatabase.getInstance().getChapter(callback.task.activity.bookId, callback.task.activity.siteId, callback.task.activity.chapterIndex);
        if (null != webInfo) {
            WebBookManager.INSTANCE.fetchChapterContent(callback.task.activity.siteId, callback.task.activity.bookId, webInfo.webChp);
            // Reread the row after the fetch rather than reusing the first one, so anything
            // fetchChapterContent stored is picked up.
            webInfo = BookDatabase.getInstance().getChapter(callback.task.activity.bookId, callback.task.activity.siteId, callback.task.activity.chapterIndex);
            if (null != webInfo) {
                callback.task.activity.resultIntent = new Intent(callback.task.activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                // An absent chapter object gives an empty chapter name here.
                bundle.putString("chapterName", null == webInfo.webChp ? "" : webInfo.webChp.getName());
                bundle.putString("absolutePath", webInfo.filePath);
                bundle.putInt("web_chapter_index", webInfo.webChp.getSeri_number());
                // chapterName is a static field shared by all activity instances; when empty it
                // falls back to the label_book_name string before being sent as web_book_name.
                if (TextUtils.isEmpty(WebViewBookActivity.chapterName)) {
                    WebViewBookActivity.chapterName = callback.task.activity.getString(R.string.label_book_name);
                }
                bundle.putString("web_book_name", WebViewBookActivity.chapterName);
                bundle.putString("web_book_siteid", callback.task.activity.siteId);
                bundle.putString("web_book_id", callback.task.activity.bookId);
                callback.task.activity.resultIntent.putExtras(bundle);
            }
        }
    }

}
