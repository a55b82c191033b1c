/*
 * Reloads the reader on click through the activity's reload. Any Throwable it raises is logged
 * rather than propagated out of the click handler.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.changdulib.util.Logger;

/**
 * 重新加载点击监听器
 * 处理重新加载按钮的点击事件
 */
class ReloadClickListener implements View.OnClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    ReloadClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // 调用重新加载方法
            activity.reload();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }
}
