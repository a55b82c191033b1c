/*
 * Routes top bar clicks by view id. Back calls onBackClicked and the top-right view opens the
 * options menu. The three first-group tabs call switchLeftTab and the two second-group tabs call
 * switchRightTab, each with the matching PAGE_* value. Clicks from any other id are ignored.
 */
package com.tormelin.common.content;

import android.view.View;

import com.fenlevel.pandreader.R;

/** 切换目录、书签及笔记的Tab点击事件监听 */
class TabClickListener implements View.OnClickListener {
	final ContentActivity activity;
	TabClickListener(ContentActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back: // 返回图标
				activity.onBackClicked();
				break;
			case R.id.right_view: // 返回更多图标
				activity.openOptionsMenu();
				break;
			case R.id.content_1: // 目录一级
				activity.switchLeftTab(ContentActivity.PAGE_CONTENT);
				break;
			case R.id.bookmark_1: // 书签一级
				activity.switchLeftTab(ContentActivity.PAGE_BOOKMARK);
				break;
			case R.id.booknote_1: // 笔记一级
				activity.switchLeftTab(ContentActivity.PAGE_BOOKNOTE);
				break;
			case R.id.content_2: // 目录二级
				activity.switchRightTab(ContentActivity.PAGE_CONTENT);
				break;
			case R.id.bookmark_2: // 书签二级
				activity.switchRightTab(ContentActivity.PAGE_BOOKMARK);
				break;
		}
	}
}
