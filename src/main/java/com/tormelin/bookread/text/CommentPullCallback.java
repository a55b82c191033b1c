/*
 * Handles the response to a comment post made from CommentActivity, and turns it into handler
 * messages, a login screen or a toast.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class CommentPullCallback implements LoadCallback {
	final CommentActivity activity;
	CommentPullCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onPulled(int protocol, Object result, NetRequestHandler.RequestOptions options) {
		ProtocolData.Response_7001 resp = (ProtocolData.Response_7001) result;
		handleResponse(protocol, resp, options);
	}

	public void handleResponse(int protocol, ProtocolData.Response_7001 resp,
			NetRequestHandler.RequestOptions options) {
		if (resp != null) {
			if (resp.resultState == 10000) {// 成功
				// A new-status response sends message 0 with the server message and also notifies
				// the comment_callback registry with the full response. Otherwise message 1 is
				// sent with the server message.
				if (resp.actionNewStatus == 1) {
					Message msg = activity.handler.obtainMessage(0, resp.message);
					activity.handler.sendMessage(msg);
					// 回调通知
					Bundle bundle = new Bundle();
					bundle.putSerializable("action_data", resp);
					CallbackRegistry.getInstance().invokeCallback("comment_callback", bundle);
				} else {
					Message msg = activity.handler.obtainMessage(1, resp.message);
					activity.handler.sendMessage(msg);
				}
			} else if (resp.resultState == 10003) {// 用户未登录
				Intent intent = new Intent(activity, UserLoginActivity.class);
				activity.startActivity(intent);
			} else {
				// Any other state shows the server error text and hides the waiting indicator; no
				// handler message is sent.
				ToastUtil.show(resp.errMsg, Gravity.CENTER, Toast.LENGTH_SHORT);
				activity.hideWaiting();
			}
		}
	}

	@Override
    public void onError(int protocol, int errorCode, NetRequestHandler.RequestOptions options) {
		// A transport error sends message 1 without a message object, so it takes the same handler
		// path as a non-new-status result.
		activity.handler.sendEmptyMessage(1);
	}
}
