/*
 * Forwards a view long press to the activity's option-list item long-click listener and returns
 * its result. The position comes from the view's Integer tag, with 0 used when the tag is null,
 * and the option list view is passed as the parent.
 */
package com.tormelin.bookread.text;

import android.view.View;

/**
 * 项目长按委托类
 * 将视图长按转发给选项列表的长按监听器
 */
class ItemLongClickDelegate implements View.OnLongClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    ItemLongClickDelegate(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // 获取长按项的位置
        int idx = v.getTag() != null ? ((Integer) v.getTag()).intValue() : 0;
        // 调用Activity的OnItemLongClickListener
        return activity.optionItemLongClickListener.onItemLongClick(activity.optionListView, v, idx, 0L);
    }
}
