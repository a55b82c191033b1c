/*
 * Completes the day-night button animation. When the first animation ends, it sets the button's
 * background to the day drawable, starts the follow-up animation given at construction, and makes
 * the button visible again. Start and repeat events are ignored.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

/**
 * 日夜间模式切换动画监听器
 * 处理日夜间模式切换时的动画效果
 */
class ToggleAnimationListener implements Animation.AnimationListener {
    /** 控制点击事件的监听器 */
    final DayNightToggleListener owner;
    /** 显示文本的TextView */
    private final TextView textView;
    /** 要应用的动画 */
    private final Animation animation;

    /**
     * 构造函数
     * @param owner 点击事件监听器
     * @param tv 显示文本的TextView
     * @param animation 要应用的动画
     */
    ToggleAnimationListener(DayNightToggleListener owner, TextView tv, Animation animation) {
        this.owner = owner;
        this.textView = tv;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // 将按钮背景换为日间图标并重新显示
        textView.setBackgroundResource(R.drawable.text_bg_day);
        textView.startAnimation(animation);
        // The button was set to GONE when the first animation started, so this line is what brings
        // it back.
        textView.setVisibility(View.VISIBLE);
    }
}
