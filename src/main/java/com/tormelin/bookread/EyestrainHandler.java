/*
 * One-shot handler posted from EyestrainActivity.onCreate. It looks for a text_view activity in
 * the stack, switches ActivityStack to MODE_SIMPLE, and shows the goto panel only when such an
 * activity was found.
 */
package com.tormelin.bookread;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class EyestrainHandler extends Handler {

    final EyestrainActivity activity;

    EyestrainHandler(EyestrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity act = ActivityStack.getInstance().findActivity(new TextViewFilter(this));
        ActivityStack.getInstance().setMode(ActivityStack.MODE_SIMPLE);
        if (null != activity.panel) {
            activity.panel.setVisibility(act != null ? View.VISIBLE : View.GONE);
        }
    }
}
