/*
 * Handles taps on the download-all button; only R.id.right_view2 is acted on. It refreshes the
 * cached book name, reads the book's download progress from WebBookManager, and then does one of
 * three things: starts a full download, reports that everything is saved, or shows the percentage
 * still in progress.
 */
package com.tormelin.webbook;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class DownloadClickListener implements View.OnClickListener {
    final WebBookChapterActivity activity;

    DownloadClickListener(WebBookChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.right_view2: {
                if (AppHelper.checkState(v.hashCode(), 1000)) {
                    if (!TextUtils.isEmpty(activity.bookId) && !TextUtils.isEmpty(activity.siteId)) {
                        activity.bookName = BookCacheHelper.getCachedBookName(activity.siteId, activity.bookId, activity.handler);
                    }
                    int progress = WebBookManager.INSTANCE.getProgress(activity.siteId, activity.bookId);
                    // Progress 0 means nothing is downloading yet. A startDownloadAll result of 0
                    // shows the webbook_download_other hint, and the progress badge is hidden
                    // either way.
                    if (progress == 0) {
                        int result = WebBookManager.INSTANCE.startDownloadAll(activity.siteId, activity.bookId, null);
                        if (result == 0) {
                            ToastUtil.show(R.string.webbook_download_other);
                        }
                        if (activity.rightView != null){
                            activity.rightView.setVisibility(View.GONE);
                        }
                    } else if (progress >= 100) {
                        // 全部已缓存
                        ToastUtil.show(R.string.webbook_all_saved);
                        if (activity.rightView != null){
                            activity.rightView.setVisibility(View.GONE);
                        }
                    } else {
                        // Any value from 1 to 99 is formatted into the saving hint; for example,
                        // 40 shows the message with 40.
                        ToastUtil.show(activity.getString(R.string.webbook_all_saving, progress));
                    }
                }
            }
            break;
        }
    }
}
