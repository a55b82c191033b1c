/*
 * Drives the batch-download indicator of ROChapterActivity's chapterLoader from posted messages
 * and shows the text of a posted ResultMessage as a toast.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;

/**
 * Shows the batch download's progress on the menu's badge: 4300 progress (arg1 percent),
 * 4301 hide, 4302 a result whose message is shown, 4303 reset, 4304 state changed.
 */
class ChapterProgressHandler extends Handler {
	final ROChapterActivity activity;

	ChapterProgressHandler(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Without a chapterLoader the indicator messages are dropped, but a result's text below is
		// still shown.
		if (activity.chapterLoader != null) {
			switch (msg.what) {
			case ROChapterActivity.MSG_PROGRESS_UPDATE:
				// A zero or negative percent shows the empty progress state instead of a number.
				if (msg.arg1 > 0) {
					activity.chapterLoader.sendProgress(msg.arg1);
				} else {
					activity.chapterLoader.sendEmptyProgress();
				}
				break;
			case ROChapterActivity.MSG_PROGRESS_HIDE:
				activity.chapterLoader.setRightViewVisible(false);
				break;
			case ROChapterActivity.MSG_PROGRESS_RESET:
				activity.chapterLoader.sendProgressFlag(false);
				break;
			case ROChapterActivity.MSG_PROGRESS_CANCEL:
				activity.chapterLoader.refreshRightView();
				break;
			default:
				break;
			}
		}
		// Needs both this code and a ResultMessage as obj; an empty message shows nothing.
		if (msg.what == ROChapterActivity.MSG_PROGRESS_SHOW && msg.obj instanceof ResultMessage) {
			String message = ((ResultMessage) msg.obj).getMessage();
			if (!TextUtils.isEmpty(message)) {
				ToastUtil.show(message);
			}
		}
	}
}
