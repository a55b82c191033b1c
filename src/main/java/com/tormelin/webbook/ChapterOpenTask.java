package com.tormelin.webbook;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.database.BookDatabase;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.List;

/**
 * Opens one saved web chapter. It fetches the file first if it is missing, then hands off to the
 * reader and closes the host.
 */
class ChapterOpenTask extends AsyncTask<Integer, Void, Integer> {

    private final Activity hostActivity;
    private final String bookId;
    private final String siteId;
    private final long chapterId;
    final WebViewBookActivity activity;

    ChapterOpenTask(WebViewBookActivity activity, String siteId, String bookId, long chapterId, Activity hostActivity) {
        this.activity = activity;
        this.siteId = siteId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.hostActivity = hostActivity;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return loadChapterFile(params);
    }

    protected Integer loadChapterFile(Integer... params) {
        activity.showWaiting(R.string.hint_loading, true);
        List<DbWebChapter> chapterList = BookDatabase.getInstance().queryChapters(bookId, siteId);
        int size = chapterList.size();
        // Result codes: -1 means no chapters are stored, -2 means the chapter cannot be found or
        // has no url, and 0 means it is ready to open.
        if (size == 0) {
            return -1;
        } else {
            DbWebChapter webInfo = null;
            for (int i = 0; i < size; ++i) {
                DbWebChapter item = chapterList.get(i);
                if (null != item && chapterId == item.webChp.getId()) {
                    webInfo = item;
                    break;
                }
            }
            if (null == webInfo) {
                return -2;
            } else {
                File cacheFile = new File(webInfo.filePath);
                if (!cacheFile.isFile()) {
                    if (TextUtils.isEmpty(webInfo.webChp.getUrl())) {
                        return -2;
                    }
                    // The return value of the fetch is not checked, so 0 is returned even if the
                    // download fails.
                    WebBookManager.INSTANCE.fetchChapterContent(bookId, siteId, webInfo.webChp);
                }
                return 0;
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        showLoadResult(result);
    }

    protected void showLoadResult(Integer result) {
        super.onPostExecute(result);
        activity.hideWaiting();
        if (result.intValue() == 0) {
            FileBrowserHelper.openWebChapter(hostActivity, bookId, siteId, WebViewBookActivity.chapterName, chapterId);
            // The host is finished only after a successful hand-off to the reader.
            hostActivity.finish();
        }
        if (result.intValue() == -1) {
            ToastUtil.show(R.string.webbook_load_chapter);
        }
        if (result.intValue() == -2) {
            ToastUtil.show(R.string.read_identity_chapter_fail);
        }
    }

}
