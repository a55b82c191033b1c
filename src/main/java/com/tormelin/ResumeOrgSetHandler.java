/*
 * Turns any message it receives into one resumeOrgSet call on its activity.
 */
package com.tormelin;

import android.os.Handler;
import android.os.Message;

// Passes the flag carried by the message on to resumeOrgSet.
class ResumeOrgSetHandler extends Handler {
    final BaseActivity activity;

    ResumeOrgSetHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The flag defaults to false when obj is null or not a BoolMessage. For example, a plain
        // empty message leads to resumeOrgSet(false).
        boolean estimateFlag = false;
        if (msg.obj != null && msg.obj instanceof BaseActivity.BoolMessage) {
            BaseActivity.BoolMessage bm = (BaseActivity.BoolMessage) msg.obj;
            estimateFlag = bm.value;
        }
        activity.resumeOrgSet(estimateFlag);
    }
}
