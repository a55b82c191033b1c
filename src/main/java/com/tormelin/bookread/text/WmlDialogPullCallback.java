/*
 * Turns the result of a remote pull made by ChapterLoadThread into the buy dialog used before
 * moving on to the next chapter. showDialog builds the four listeners, each holding this callback
 * to reach the activity, then swaps any open dialog for a new one kept in buyDialog. Unlike
 * ChapterDialogPullCallback it does not clear waiting when the dialog opens;
 * HideWaitingOnDismissListener clears it once the dialog closes.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

/**
 * 远程拉取回调
 */
class WmlDialogPullCallback implements LoadCallback {
    final ChapterLoadThread viewer;
    private final ChapterDownloadInfo chapter;
    private final boolean autoScroll;
    private final int jumpState;
    private final boolean autoPlaybook;

    WmlDialogPullCallback(ChapterLoadThread viewer, ChapterDownloadInfo chapter, boolean autoScroll, int jumpState, boolean autoPlaybook) {
        this.viewer = viewer;
        this.chapter = chapter;
        this.autoScroll = autoScroll;
        this.jumpState = jumpState;
        this.autoPlaybook = autoPlaybook;
    }

    @Override
    public void onPulled(int type, Object result, NetRequestHandler.RequestOptions params) {
        // The result is cast to Response_10011, so a result of any other type throws
        // ClassCastException here.
        showDialog(type, (ProtocolData.Response_10011) result, params);
    }

    @Override
    public void onError(int type, int statusCode, NetRequestHandler.RequestOptions params) {
    }

    public void showDialog(int type, ProtocolData.Response_10011 result, NetRequestHandler.RequestOptions params) {
        WaitingToggleListener callback = new WaitingToggleListener(this);
        WmlDialogOkListener listener = new WmlDialogOkListener(this, autoScroll, jumpState, autoPlaybook, chapter);
        WmlDialogCancelListener cancel = new WmlDialogCancelListener(this);
        WmlItemClickListener click = new WmlItemClickListener(this, chapter);

        AppHelper.setPurchaseHintTmp(false);
        // The start URL comes from the launching intent's key_primeval_url extra, or null when the
        // activity has no intent, and passes through wrapScriptArgs.
        String url = AppHelper.wrapScriptArgs(viewer.activity.getIntent() == null ? null : viewer.activity.getIntent().getStringExtra("key_primeval_url"));
        String bookId = TextUtils.isEmpty(viewer.activity.bookId) ? viewer.activity.parseBookId(url) : viewer.activity.bookId;
        // restype stays -1 unless the lowercased URL contains restype=5 or restype=8; for example
        // a URL ending in RESTYPE=8 yields 8, and one holding both yields 5 because 5 is checked
        // first.
        int restype = -1;
        if (url != null && !url.equals("")) {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.contains("restype=5")) {
                restype = 5;
            } else if (lowerUrl.contains("restype=8")) {
                restype = 8;
            }
        }
        if (viewer.activity.buyDialog != null) {
            viewer.activity.buyDialog.dismiss();
        }
        // chapter must be non-null here, since its cover URL and checked state are read directly.
        viewer.activity.buyDialog = ChapterBuyViews.showChapterBuyDialog(viewer.activity, chapter.getCoverUrl(), callback, listener, cancel, click, viewer.activity.requestHandler, bookId, restype, result.isAutoPandaMulityWML, chapter.isChecked());
        viewer.activity.buyDialog.setOnDismissListener(new HideWaitingOnDismissListener(this));
    }
}
