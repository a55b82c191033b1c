/*
 * Handles code 2 chapter-load results for a ReadOnlineNdAction. Result code 2016 sends code 1 to
 * uiHandler; anything else passes the Bundle's ChapterInfo, possibly null, to onChapterLoaded.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.model.ChapterInfo;

class ReadOnlineSimpleHandler extends Handler {
    ReadOnlineSimpleHandler(ReadOnlineNdAction action) {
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

                // With no uiHandler, a 2016 result falls through to the else branch and
                // onChapterLoaded.
                if (rspID == 2016 && action.uiHandler != null) {
                    action.uiHandler.sendEmptyMessage(1);
                } else {
                    chapterInfo = (ChapterInfo) b.getSerializable("chapterInfo");
                    action.onChapterLoaded(chapterInfo);
                }

                break;
            default:
                break;
        }
    }
}
