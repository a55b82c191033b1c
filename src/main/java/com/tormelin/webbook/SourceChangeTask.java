/*
 * Fetches, asynchronously, the alternative sources for the activity's current chapter and lets the
 * user pick one. The background step requests changechaptersource with the book, site and a
 * chapter id; the UI step hides the waiting indicator, parses the reply and shows a single-choice
 * dialog with the current site preselected. The choice goes to a SourceSwitchListener that keeps a
 * reference back to this task.
 */
package com.tormelin.webbook;

import android.os.AsyncTask;

import com.tormelin.bookread.ndb.ui.ComicDialogs;
import com.tormelin.common.ToastUtil;
import com.tormelin.webbook.pojo.WebSourceList;
import com.fenlevel.pandreader.R;

class SourceChangeTask extends AsyncTask<Integer, Void, String> {

    final WebViewBookActivity activity;

    SourceChangeTask(WebViewBookActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Integer... params) {
        return fetchSourceList(params);
    }

    protected String fetchSourceList(Integer... params) {
        // The static mainChapterId, when positive, takes the place of the activity's chapterId;
        // SourceSwitchListener sets it to -1 when a source's chapter is its own main chapter.
        if (WebViewBookActivity.mainChapterId > 0) {
            return ApiRequest.requestJson("changechaptersource",
                    "bookid=" + activity.bookId + "&siteid=" + activity.siteId + "&mainchapterid=" + WebViewBookActivity.mainChapterId);
        }
        return ApiRequest.requestJson("changechaptersource",
                "bookid=" + activity.bookId + "&siteid=" + activity.siteId + "&mainchapterid=" + activity.chapterId);
    }

    @Override
    protected void onPostExecute(String result) {
        showSourceChooser(result);
    }

    /**
     * Runs on the UI thread through onPostExecute.
     */
    protected void showSourceChooser(String result) {
        super.onPostExecute(result);
        activity.hideWaiting();
        WebSourceList list = WebBookManager.INSTANCE.parseSourceList(result);
        // A null reply or null result list counts as empty and shows an error toast instead of the
        // dialog.
        int size = (null == list || null == list.result) ? 0 : list.result.size();
        if (size == 0) {
            ToastUtil.show(R.string.webbook_all_saving_data_error);
        } else {
            String[] itemList = new String[size];
            // Preselects 0 unless an entry's siteid matches the activity's site ignoring case;
            // with several matches the last wins, and a comparison that throws is printed and
            // skipped.
            int index = 0;
            for (int i = 0; i < size; ++i) {
                itemList[i] = list.result.get(i).showsource;
                try {
                    if (activity.siteId.equalsIgnoreCase(list.result.get(i).siteid)) {
                        index = i;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            SourceSwitchListener callback = new SourceSwitchListener(this, list);
            ComicDialogs.showIntChoice(activity, itemList, index, callback);
        }
    }

}
