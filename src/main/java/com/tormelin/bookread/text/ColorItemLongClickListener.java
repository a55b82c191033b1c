/*
 * Long-pressing a color option that the activity reports as customizable switches that option into
 * custom mode, stores mode setting 1 in the shared read settings, and opens the color picker with
 * the same mode value in its intent. Returning true consumes the long press. For positions that
 * are not customizable it returns false and does nothing else.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.color.ColorPickerActivity;

/**
 * 颜色项长按监听器
 * 处理颜色选项的长按事件，打开颜色选择器
 */
class ColorItemLongClickListener implements AdapterView.OnItemLongClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    ColorItemLongClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 检查是否可以自定义该位置的颜色
        if (activity.isCustomizable(position)) {
            // 进入自定义模式
            activity.applyColorOption(true, position);
            // 保存当前模式设置
            ReadSettings.getInstance().setModeSetting(1);
            // 打开颜色选择器
            Intent intent = new Intent(activity, ColorPickerActivity.class);
            intent.putExtra("mode_setting", 1);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
