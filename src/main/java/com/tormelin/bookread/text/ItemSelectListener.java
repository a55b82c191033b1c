/*
 * Applies the preset color option at the clicked position by calling applyColorOption with false.
 * The long-press path passes true for the same position to enter custom mode.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

/**
 * 颜色项选择监听器
 * 处理颜色预设选项的点击事件
 */
class ItemSelectListener implements AdapterView.OnItemClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    ItemSelectListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 应用预设颜色
        activity.applyColorOption(false, position);
    }
}
