/*
 * Handles code 2 results of an online chapter load for a ReadOnlineNdAction, read from the message
 * Bundle. Result code 2016 triggers reloadChapter. Otherwise a ChapterInfo goes to
 * onChapterLoaded, and failures are reported to uiHandler.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.model.ChapterInfo;

import java.io.UnsupportedEncodingException;

class ReadOnlineChapterHandler extends Handler {
    ReadOnlineChapterHandler(ReadOnlineNdAction action) {
        this.action = action;
    }

    final ReadOnlineNdAction action;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2: // 在线打开章节的返回结果
                ChapterInfo chapterInfo;
                Bundle b = msg.getData();
                int rspID = b.getInt("resultCode");
                // On 2016 the chapter is reloaded instead of read; if the reload throws an
                // encoding error, code 1 is sent.
                if (rspID == 2016) {
                    try {
                        action.reloadChapter();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                        if (action.uiHandler != null)
                            action.uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    chapterInfo = (ChapterInfo) b.getSerializable("chapterInfo");
                    // A null chapter sends code 1 only when retryCount is 0. With a null
                    // uiHandler, a null chapter still reaches onChapterLoaded.
                    if (chapterInfo == null && action.uiHandler != null) {
                        if (action.retryCount == 0)
                            action.uiHandler.sendEmptyMessage(1);
                    }else{
                        action.onChapterLoaded(chapterInfo);
                    }

                }

                break;
            default:
                break;
        }
    }
}
