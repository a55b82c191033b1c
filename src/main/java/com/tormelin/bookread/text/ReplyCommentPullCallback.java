/*
 * Handles the server's answer to a reply submission and reports the outcome through the activity's
 * waitHandler. State 10003 opens the login screen and sends nothing to waitHandler.
 * actionNewStatus 1 sends message 0 and passes the response to two registered callbacks. Any other
 * answer, or a network error, sends message 1, carrying the server message when there is one.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

class ReplyCommentPullCallback implements LoadCallback {
    final ReplyCommentActivity activity;
    private final HashMap params ;

    ReplyCommentPullCallback(ReplyCommentActivity ac, HashMap params) {
        this.activity = ac;
        this.params = params ;
    }

	@Override
	public void onPulled(int pullType, Object object,
			NetRequestHandler.RequestOptions requestOptions) {
		// object must be a Response_7001; any other type throws ClassCastException.
		Response_7001 resp = (Response_7001) object;
		handleResponse(pullType, resp, requestOptions);
	}
	
	public void handleResponse(int pullType , Response_7001 resp, NetRequestHandler.RequestOptions requestOptions) {
		
		// 未在线
		if (resp.resultState == 10003) {
			Intent i = new Intent(activity, UserLoginActivity.class);
			activity.startActivity(i);
			return;
		} else if(resp.actionNewStatus==1){
			activity.waitHandler.sendEmptyMessage(0);
			Bundle bundle = new Bundle();
			bundle.putSerializable("action_data", resp);
			// 回调
			CallbackRegistry.getInstance().invokeCallback(
					"replay_comment_callback", bundle);

			// resp is changed after the first callback has run: its form list becomes just the
			// activity's portalForm. The callback keyed by the comment id then gets the same
			// bundle, with that id under command_id.
			resp.formList = new ArrayList<PortalForm>();
			resp.formList.add(activity.portalForm);
			bundle.putString("command_id", (String)params.get("commentid"));
			// 刷新评论
			CallbackRegistry.getInstance().invokeCallback(
					(String)params.get("commentid"), bundle);
		}else {
			activity.waitHandler.obtainMessage(1, resp.message);
			// Message 1 carries resp.message as obj; ReplyCommentResultHandler shows that text, or
			// reply_failed if it is empty.
			Message msg = activity.waitHandler.obtainMessage(1, resp.message);
			activity.waitHandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(int code, int num2,
			NetRequestHandler.RequestOptions requestOptions) {
		// With no obj, the receiver falls back to the default failure text.
		activity.waitHandler.sendEmptyMessage(1);
	}

}
