/*
 * Turns the result of a remote pull for a previous chapter into the chapter buy dialog. showDialog
 * builds the four listeners, each holding this callback so it can reach the activity through
 * PreviousChapterLoadThread, then swaps any open dialog for a new one kept in the activity's
 * buyDialog field. The temporary purchase-hint flag links them: it is set false here, rewritten by
 * the checkbox listener, and read or reset by the confirm and cancel listeners.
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
class ChapterDialogPullCallback implements LoadCallback {
    final PreviousChapterLoadThread parent;
    private final ChapterDownloadInfo chapter;
    private final boolean autoScroll;

    ChapterDialogPullCallback(PreviousChapterLoadThread parent, ChapterDownloadInfo chapter, boolean autoScroll) {
        this.parent = parent;
        this.chapter = chapter;
        this.autoScroll = autoScroll;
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
        ChapterWaitingToggleListener callback = new ChapterWaitingToggleListener(this);
        ChapterDialogOkListener listener = new ChapterDialogOkListener(this, autoScroll, chapter);
        ChapterDialogCancelListener cancel = new ChapterDialogCancelListener(this);
        ChapterWmlItemClickListener click = new ChapterWmlItemClickListener(this, chapter);

        AppHelper.setPurchaseHintTmp(false);
        // The start URL comes from the launching intent's key_primeval_url extra, or null when the
        // activity has no intent, and passes through wrapScriptArgs.
        String url = AppHelper.wrapScriptArgs(parent.activity.getIntent() == null ? null : parent.activity.getIntent().getStringExtra("key_primeval_url"));
        String bookId = TextUtils.isEmpty(parent.activity.bookId) ? parent.activity.parseBookId(url) : parent.activity.bookId;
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
        if (parent.activity.buyDialog != null) {
            parent.activity.buyDialog.dismiss();
        }
        // chapter must be non-null here, since its cover URL and checked state are read directly.
        parent.activity.buyDialog = ChapterBuyViews.showChapterBuyDialog(parent.activity, chapter.getCoverUrl(), callback, listener, cancel, click, parent.activity.requestHandler, bookId, restype, result.isAutoPandaMulityWML, chapter.isChecked());
        parent.activity.buyDialog.setOnDismissListener(new ChapterHideWaitingOnDismissListener(this));
        parent.activity.hideWaiting();
        if (parent.activity.readerView != null) {
            parent.activity.readerView.setWaiting(false);
        }
    }
}
