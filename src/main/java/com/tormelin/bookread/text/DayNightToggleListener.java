/*
 * Switches the reader between day and night mode. Clicks are ignored in scroll mode or when the
 * activity intercepts them. Otherwise the settings content flips its mode and is applied, and the
 * left button plays a scale animation whose listener brings it back with a second animation. After
 * either branch, brightness is restored, the brightness bar is resynced, the theme and layout
 * padding are flagged as changed, and the reading view and progress views are redrawn.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tormelin.EventTracker;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.LayoutPadding;
import com.fenlevel.pandreader.R;

/**
 * 日夜间模式切换监听器
 * 处理日夜间模式切换的点击事件
 */
class DayNightToggleListener implements View.OnClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    DayNightToggleListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 滚动模式下不切换
        if (activity.readerView != null && activity.readerView.isScrollMode()) {
            return;
        }
        // 点击被拦截时直接返回
        if (activity.isClickIntercepted(v.getId())) {
            return;
        }

        EventTracker.trackEventWithLabel(activity, "20006", "文本阅读_白天夜间模式");
        // 执行动画
        TextView leftBtn = (TextView) activity.findViewById(R.id.btn_left);
        Animation in = AnimationUtils.loadAnimation(activity.mContext, R.anim.scale_out_from_center);
        Animation out = AnimationUtils.loadAnimation(activity.mContext, R.anim.scale_in_from_center);

        // Leaving day mode passes true to setMode, and leaving night mode passes false. In each
        // branch the activity's dayMode flag is updated last, after the theme is applied.
        if (activity.settingContent.isDayMode()) {
            // 当前是日间模式，切换到夜间模式
            activity.settingContent.setMode(true);
            activity.settingContent.apply(activity);
            // The button is hidden right after its animation starts. The listener attached to that
            // animation makes it visible again when the animation ends.
            leftBtn.startAnimation(in);
            leftBtn.setVisibility(View.GONE);
            in.setAnimationListener(new ToggleAnimationListener(this, leftBtn, out));
            // Only the switch to night mode requests a new layout of main_menu2.
            activity.findViewById(R.id.main_menu2).requestLayout();
            activity.applyTheme();
            activity.dayMode = false;
        } else {
            // 当前是夜间模式，切换到日间模式
            activity.settingContent.setMode(false);
            activity.settingContent.apply(activity);
            leftBtn.startAnimation(in);
            leftBtn.setVisibility(View.GONE);
            in.setAnimationListener(new TextAnimationListener(this, leftBtn, out));
            activity.applyTheme();
            activity.dayMode = true;
        }

        // The seek bar is read back from the controller after the restore, so it shows the
        // brightness now in effect.
        BrightnessRegulator.restoreBrightness(activity);
        if (activity.brightnessController != null) {
            activity.brightnessSeekBar.setProgress(activity.brightnessController.getCurrentBrightness());
        }
        activity.themeChanged = true;

        // These flags are set before the redraw calls below, so those calls run with the change
        // already marked.
        LayoutPadding.setDirty(true);

        activity.refreshReadView();
        activity.updateProgressViews();
    }
}
