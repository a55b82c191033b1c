/*
 * Handles the font size minus and plus buttons by stepping the font size seek bar's progress by
 * one, within 0 to 48. Each change sets the bar, saves the size in the shared read settings, marks
 * fontSizeChanged, and calls the activity's onResume directly. At either limit only a toast is
 * shown.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

/**
 * 字体大小点击监听器
 * 处理字体大小增减按钮的点击事件
 */
class FontSizeClickListener implements View.OnClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    FontSizeClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 获取当前字体大小
        int size = activity.fontSizeSeekBar.getProgress();
        switch (v.getId()) {
            case R.id.font_num_min: {
                // 检查是否达到最小字体大小
                if (size <= 0) {
                    ToastUtil.show(activity.getResources().getString(R.string.font_min_tip));
                } else {
                    // 减小字体大小
                    size--;
                    activity.fontSizeSeekBar.setProgress(size);
                    // The seek bar progress is saved as the text size, so the bar position and the
                    // stored setting share one scale. For example, progress 12 is saved as 12.
                    ReadSettings.getInstance().setTextSize(size, true);
                    activity.fontSizeChanged = true;
                    // onResume is invoked by hand after fontSizeChanged is set, so the flag is
                    // already true when it runs.
                    activity.onResume();
                }
                break;
            }
            case R.id.font_num_max: {
                // 检查是否达到最大字体大小
                if (size >= 48) {
                    ToastUtil.show(activity.getResources().getString(R.string.font_max_tip));
                } else {
                    // 增大字体大小
                    size++;
                    activity.fontSizeSeekBar.setProgress(size);
                    ReadSettings.getInstance().setTextSize(size, true);
                    activity.fontSizeChanged = true;
                    activity.onResume();
                }
                break;
            }
        }
    }
}
