/*
 * Forwards a plain view click to the activity's option-list item click listener. The position
 * comes from the view's Integer tag, with 0 used when the tag is null. The activity's option list
 * view is passed as the parent and 0 as the id.
 */
package com.tormelin.bookread.text;

import android.view.View;

/**
 * 项目点击委托类
 * 将视图点击转发给选项列表的点击监听器
 */
class ItemClickDelegate implements View.OnClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    ItemClickDelegate(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 获取点击项的位置
        int idx = v.getTag() != null ? ((Integer) v.getTag()).intValue() : 0;
        // 调用Activity的OnItemClickListener
        activity.optionItemClickListener.onItemClick(activity.optionListView, v, idx, 0L);
    }
}
