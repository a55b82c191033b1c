/*
 * Handles the minus and plus brightness buttons of the reader. Each click first leaves
 * follow-system mode if it is on, then moves the controller's current brightness by a step of 5,
 * kept within 0 to 255. The new value is previewed through the brightness controller, mirrored on
 * the brightness seek bar and then committed, so the bar and the screen end on the same value. At
 * either limit a toast is shown and nothing changes.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

/**
 * 亮度设置点击监听器
 * 处理亮度增减按钮的点击事件
 */
class BrightnessClickListener implements View.OnClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    BrightnessClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens while the brightness controller has not been created.
     */
    @Override
    public void onClick(View v) {
        // 检查亮度控制器是否可用
        if (activity.brightnessController != null) {
            // 如果当前是跟随系统亮度，则切换到自定义亮度
            if (activity.followSystemBrightness) {
                // This branch runs only when the flag is true, so the toggle always sets it to
                // false before the activity applies the change.
                activity.followSystemBrightness = !activity.followSystemBrightness;
                activity.setFollowSystemBrightness(activity.followSystemBrightness);
            }
            // 获取当前亮度
            int light = activity.brightnessController.getCurrentBrightness();
            switch (v.getId()) {
                case R.id.lightness_num_min: {
                    // 检查是否达到最小亮度
                    if (light <= 0) {
                        ToastUtil.show(activity.getResources().getString(R.string.light_min_tip));
                    } else {
                        // 减小亮度
                        light = light > 5 ? light - 5 : 0;
                        activity.brightnessController.previewBrightness(light);
                        activity.brightnessSeekBar.setProgress(light);
                        activity.brightnessController.commitBrightness(light);
                    }
                    break;
                }
                case R.id.lightness_num_max: {
                    // 检查是否达到最大亮度
                    if (light >= 255) {
                        ToastUtil.show(activity.getResources().getString(R.string.light_max_tip));
                    } else {
                        // 增大亮度
                        light = light >= 250 ? 255 : light + 5;
                        activity.brightnessController.previewBrightness(light);
                        activity.brightnessSeekBar.setProgress(light);
                        activity.brightnessController.commitBrightness(light);
                    }
                    break;
                }
            }
        }
    }
}
