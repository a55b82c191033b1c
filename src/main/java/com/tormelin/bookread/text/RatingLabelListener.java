/*
 * Shows a text label for the current rating. The rating is truncated to an int and used as an
 * index into the options array, so a rating of 3.5 shows options[3]. The array therefore needs an
 * entry for each whole value from 0 to the bar's maximum.
 */
package com.tormelin.bookread.text;

import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 星级评分标签更新监听器
 * 当评分变化时，更新TextView显示对应的评分描述
 */
class RatingLabelListener implements RatingBar.OnRatingBarChangeListener {
    /** 评分描述文本数组 */
    private final String[] options;
    /** 显示评分描述的TextView */
    private final TextView textView;
    /** 所属的Activity实例 */
    final CommentActivity activity;

    /**
     * 构造函数
     * @param activity CommentActivity实例
     * @param tv 显示评分描述的TextView
     * @param options 评分描述文本数组
     */
    RatingLabelListener(CommentActivity activity, TextView tv, String[] options) {
        this.activity = activity;
        this.textView = tv;
        this.options = options;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // 根据评分值显示对应的描述文本
        textView.setText(options[(int) rating]);
    }
}
