/*
 * Opens the recommendation tapped in the reader's list and tracks the click. An item without a URL
 * is opened as a book through the activity, and one with a URL goes to AppHelper.openUrlInternal.
 * A null item is skipped, but message 0 of the hide handler is still rescheduled to 2 seconds
 * after the tap.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.EventTracker;
import com.tormelin.helper.AppHelper;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final TextViewerActivity activity;

    RecommendItemClickListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PageItem pageItem = (PageItem) this.activity.recommendItems.get(position);
        if (pageItem != null) {
            EventTracker.trackEventWithLabel(this.activity, "20023", "文本阅读_菜单_尾页推荐1（猜你喜欢）");
            if (TextUtils.isEmpty(pageItem.url)) {
                this.activity.openRecommendedBook(pageItem);
            } else {
                AppHelper.openUrlInternal(this.activity, pageItem.url, true);
            }
        }
        if (this.activity.hideHandler != null) {
            this.activity.hideHandler.removeMessages(0);
            this.activity.hideHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }
}
