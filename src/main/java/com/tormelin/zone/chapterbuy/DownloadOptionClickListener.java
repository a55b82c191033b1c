/*
 * Handles taps on the download choices of the batch-buy dialog; each choice is identified by an
 * IndexTag on the view. Indices 0, 1 and 2 each log a tracking event and close the dialog. With a
 * network, each then passes its own index to onDownloadRequested with no url or extra. Without a
 * network a toast shows; for 0 and 1 a TROChapterActivity host is also finished, while 2 leaves
 * the activity open.
 */
package com.tormelin.zone.chapterbuy;

import android.view.View;

import com.tormelin.EventTracker;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.fenlevel.pandreader.R;

class DownloadOptionClickListener implements View.OnClickListener {
    final ChapterDownloadMenu menu;

    DownloadOptionClickListener(ChapterDownloadMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        ChapterBuyViews.IndexTag index;
        // Views without an IndexTag, and indices outside 0 to 2, are ignored.
        if (tag != null && tag instanceof ChapterBuyViews.IndexTag) {
            index = (ChapterBuyViews.IndexTag) tag;
            switch (index.index) {
                case 0:
                    EventTracker.trackEventWithLabel(menu.activity, "40006", "目录_菜单_下载所有免费章节");
                    menu.dismissDialog();
                    if (DownloadHelper.isNetworkAvailable()) {
                        // When actionListener is null, the dialog still closes but no download
                        // starts.
                        if (menu.actionListener != null) {
                            menu.actionListener.onDownloadRequested(0, null, null);
                        }
                    } else {
                        ToastUtil.show(R.string.common_message_netConnectFail);
                        menu.finishIfChapterActivity();
                    }
                    break;
                case 1:
                    EventTracker.trackEventWithLabel(menu.activity, "40007", "目录_菜单_下载20章");
                    menu.dismissDialog();
                    if (DownloadHelper.isNetworkAvailable()) {
                        if (menu.actionListener != null) {
                            menu.actionListener.onDownloadRequested(1, null, null);
                        }
                    } else {
                        ToastUtil.show(R.string.common_message_netConnectFail);
                        menu.finishIfChapterActivity();
                    }
                    break;
                case 2:
                    EventTracker.trackEventWithLabel(menu.activity, "40008", "目录_菜单_下载剩余全部");
                    menu.dismissDialog();
                    if (DownloadHelper.isNetworkAvailable()) {
                        if (menu.actionListener != null) {
                            menu.actionListener.onDownloadRequested(2, null, null);
                        }
                    } else {
                        ToastUtil.show(R.string.common_message_netConnectFail);
                    }
                    break;
            }
        }
    }
}
