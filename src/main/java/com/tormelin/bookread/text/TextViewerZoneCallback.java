/*
 * ChapterAdvancer callback for the text reader: it forwards each ResultMessage to the activity's
 * uiHandler as message 4302, the code that BatchDownloadMessageHandler routes by result code, and
 * it toasts any non-empty message when a chapter is done. The other callbacks do nothing.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.chapterbuy.ChapterAdvancer;

class TextViewerZoneCallback extends ChapterAdvancer.Callback {
    final TextViewerActivity activity;

    TextViewerZoneCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(String msg) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress, String msg) {
    }

    @Override
    public void onResult(ResultMessage result) {
        // The base class sees the result before it is forwarded.
        super.onResult(result);
        // With no uiHandler, the result is dropped after the base class has handled it.
        if (activity.uiHandler != null) {
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(4302, result));
        }
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onChapterDone(ChapterAdvancer advancer, boolean autoAdvance, String msg) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

}
