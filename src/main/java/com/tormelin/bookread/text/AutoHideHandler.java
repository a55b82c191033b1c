/*
 * Handler for delayed menu hiding on the text reader. A message with what 0 calls the activity's
 * hideMenu, and any other message goes to the default Handler behaviour.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * 自动隐藏Handler
 * 用于处理菜单自动隐藏等延迟操作
 */
class AutoHideHandler extends Handler {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    AutoHideHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0: {
                // 处理自动隐藏消息
                if (activity.topBar != null) {
                    // The null check on topBar keeps a message that arrives before the top bar
                    // exists from reaching hideMenu.
                    activity.hideMenu();
                }
                break;
            }
            default:
                super.handleMessage(msg);
        }
    }
}
