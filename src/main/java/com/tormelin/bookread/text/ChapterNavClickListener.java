/*
 * Handles the previous-chapter and next-chapter buttons. Each button logs a tracking event, hides
 * the bottom menu if it is visible and not pinned, asks the activity to move one chapter, and then
 * clears the pinned flag. Every click ends by setting the activity's chapterTurned flag.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.EventTracker;
import com.fenlevel.pandreader.R;

/**
 * 章节导航点击监听器
 * 处理上一章和下一章按钮的点击事件
 */
class ChapterNavClickListener implements View.OnClickListener {
	/** 所属的Activity实例 */
	final TextViewerActivity activity;

	/**
	 * 构造函数
	 * @param activity TextViewerActivity实例
	 */
	ChapterNavClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.button_backwark: {
                EventTracker.trackEventWithLabel(activity, "20008", "文本阅读_上一篇");
                // 如果底部菜单也在显示的话，那么先隐藏底部菜单
                if (activity.bottomMenu.getVisibility() == View.VISIBLE && !activity.bottomMenuPinned) {
                    activity.showBottomMenu(false);
                }
                // 跳转到上一章
                activity.gotoPreviousChapter(false, false, false, true);
                // A pinned bottom menu stays open across the chapter change. The pin lasts for
                // only this one turn because it is cleared here.
                activity.bottomMenuPinned = false;
                break;
            }
            case R.id.button_forware: {
                EventTracker.trackEventWithLabel(activity, "20009", "文本阅读_下一篇");
                // 如果底部菜单也在显示的话，那么先隐藏底部菜单
                if (activity.bottomMenu.getVisibility() == View.VISIBLE && !activity.bottomMenuPinned) {
                    activity.showBottomMenu(false);
                }
                // 跳转到下一章
                activity.gotoNextChapter(false, false, 0, false, true);
                activity.bottomMenuPinned = false;
                break;
            }
        }
		// This sits outside the switch, so the flag is set even for a view that matches neither
		// button id.
		activity.chapterTurned = true;
	}
}
