/*
 * Close handler on the pay result screen: runs the activity's onClose hook, then finishes it
 * without setting a result.
 */
package com.ralmetix.app;

import android.view.View;

/**
 * 支付结果页：关闭页面的点击回调函数。
 */
class PayResultFinishClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultFinishClickListener(PayResultActivity payResultActivity) {
        this.activity = payResultActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onClose();
        activity.finish();
    }
}
