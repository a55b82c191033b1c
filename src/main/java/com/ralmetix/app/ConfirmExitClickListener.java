/*
 * Handles the confirm-exit click: marks the exit both globally and on this activity, returns
 * result code 101 to the caller with a needQuitOrNot extra when needQuit is true, then finishes.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.view.View;

/**
 * 退出按钮点击事件：设置退出标记并关闭页面。
 */
class ConfirmExitClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ConfirmExitClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View v) {
        // The static flag is shared by every BaseActivity, whereas exitConfirmed marks only this
        // one.
        BaseActivity.exitRequested = true;
        activity.exitConfirmed = true;
        if(activity.needQuit()) {
            Intent intent = new Intent();
            intent.putExtra("needQuitOrNot", true);
            activity.setResult(101, intent);
            activity.finish();
        } else {
            activity.setResult(101);
            activity.finish();
        }

        // finish only schedules teardown, so onClose still runs on a live activity.
        activity.onClose();
    }
}
