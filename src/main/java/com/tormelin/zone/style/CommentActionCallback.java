/*
 * Handles the server reply to a vote on a comment. A not-logged-in result opens the login screen
 * and stops there. When the new action status is 1, the vote views are updated through
 * StyleActivity.updateUpVote. Form listeners are then notified with the action id, and the
 * callback registered under the comment's command id is invoked with a Bundle naming the comment
 * and the action. Failed replies are ignored.
 */
package com.tormelin.zone.style;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.view.form.FormListenerRegistry;

import java.util.Map;

class CommentActionCallback implements ReaduserdoNdAction.ReadUserDoCallback {
	final StyleActivity activity;
	private final boolean isUpVote;
	private final Context context;
	private final TextView countView;
	private final String actionParams;
	private final View downView;
	private final View upView;
	private final boolean showCount;

	CommentActionCallback(StyleActivity activity, Context context,
			TextView countView, String actionParams, boolean voteUp, View upView, View downView, boolean showCount) {
		this.activity = activity;
		this.context = context;
		this.countView = countView;
		this.actionParams = actionParams;
		this.isUpVote=voteUp;
		this.upView=upView;
		this.downView=downView;
		this.showCount = showCount;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		int resultState = response.resultState;
		if (10003 == resultState) {// 用户未登录
			// Nothing else happens after the login screen is opened; the vote views keep their
			// state.
			Intent lIntent = new Intent(context, UserLoginActivity.class);
			context.startActivity(lIntent);
			return;
		}

		if (null == response || response.actionNewStatus != 1)
			return;
		if (null != countView) {
			// actionParams is parsed as request parameters. Both actionid and commentid must be
			// present, because each is used without a null check.
			Map params = NetWriter.splitParameters(actionParams);
			String actionId = (String) params.get("actionid");
			
			// pendingStatus starts from the vote direction given to the constructor. Action id
			// 30002 forces it to false and 30003 forces it to true; any other id keeps it.
			boolean pendingStatus=isUpVote;
			if (actionId.equalsIgnoreCase("30002")) {
				pendingStatus=false;
			} else if (actionId.equalsIgnoreCase("30003")) {
				pendingStatus=true;
			}
			
			activity.updateUpVote(upView,downView, countView, showCount, pendingStatus, actionParams,
					response.actionNewCountString);
			
			FormListenerRegistry.notifyListeners(1,null,actionId);

			Bundle args = new Bundle();
			// 哪条评论再执行顶
			String commentid = (String) params.get("commentid");
			// The command id is the part of commentid before its first comma, so "123,456" gives
			// "123". A commentid without a comma makes substring throw.
			String cmdId = commentid.substring(0, commentid.indexOf(","));
			args.putString(StyleConstants.COMMAND_ID, cmdId);
			args.putString(StyleConstants.KEY_ACTION_ID, actionId);
			// Callbacks registered under cmdId receive the Bundle carrying the command id and the
			// action id.
			CallbackRegistry.getInstance().invokeCallback(cmdId, args);
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}
}
