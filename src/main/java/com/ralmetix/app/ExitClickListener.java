/*
 * Close-button handler that finishes the activity, returning RESULT_OK with a needQuitOrNot extra
 * when needQuit is true, then calls onClose.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 关闭页面的点击事件。
 */
class ExitClickListener implements View.OnClickListener{
    final BaseActivity activity;

    ExitClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View v) {
        if(activity.needQuit()) {
            Intent intent = new Intent();
            intent.putExtra("needQuitOrNot", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // No result is set here, so the caller gets whatever result was set before,
            // RESULT_CANCELED by default.
            activity.finish();
        }
        activity.onClose();
    }
}
