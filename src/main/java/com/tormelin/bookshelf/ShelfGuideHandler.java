/*
 * Shows the bookshelf folder guide for the activity on any message it receives; the message's
 * content is ignored.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.tormelin.common.guide.GuideManager;

/**
 * 引导控制器
 */
class ShelfGuideHandler extends Handler {

	final BookShelfActivity activity;
	
	ShelfGuideHandler(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		GuideManager.showGuide(activity, GuideManager.GuideType.book_shelf_foder);
	}
	
}
