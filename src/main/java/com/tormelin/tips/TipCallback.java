package com.tormelin.tips;

import android.view.KeyEvent;

/**
 * 提示的回调接口
 */
public interface TipCallback {
    /**
     * 点击了确定按钮
     */
    void onConfirm();

    /**
     * 点击了取消按钮
     */
    void onCancel();

    /**
     * 按了键盘，通过keyCode来区分是哪个键，通过event来获取更多的event信息
     * @param keyCode keyCode
     * @param event event
     */
    void onKey(int keyCode, KeyEvent event);
}
