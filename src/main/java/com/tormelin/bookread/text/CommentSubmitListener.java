/*
 * Click handler for the send button: it records a tracking event, then submits the comment when
 * the network is up, or shows a connection-failure toast otherwise.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.EventTracker;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.fenlevel.pandreader.R;

class CommentSubmitListener implements View.OnClickListener {
	final CommentActivity activity;

	CommentSubmitListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The event is recorded before the network check, so every tap is counted, offline ones
		// included.
		EventTracker.trackEventWithLabel(activity, "20014", "文本阅读_评论入口_评论功能(评论完成按钮)");
		if (DownloadHelper.isNetworkAvailable()) {
			activity.submit();
		} else {
			ToastUtil.show(R.string.common_message_netConnectFail, Gravity.CENTER, Toast.LENGTH_SHORT);
		}
	}
}
