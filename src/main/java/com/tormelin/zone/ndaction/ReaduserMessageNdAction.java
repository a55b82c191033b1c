package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

/**
 * ndaction:readusermessage(url): another reader's page. The url asks the server for the reader's
 * profile (1015); ReaduserMessagePullCallback then opens the page for it.
 */
public class ReaduserMessageNdAction extends NdAction {

	/** where the page was opened from (the link's source parameter), handed on to the page */
	int source;

	@Override
	public String getActionName() {
		return "readusermessage";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		return handleAction(action, handler, false);
	}

	@Override
	protected int handleAction(NdAction.Entity action, ActionHandler handler, boolean followed) {
		String from = action.getParameter("source");
		// The empty check comes first because isDigitsOnly("") is true. A missing or non-digit
		// source gives 0.
		source = TextUtils.isEmpty(from) || !TextUtils.isDigitsOnly(from) ? 0 : Integer.parseInt(from);
		// The request runs asynchronously; 0 means it was sent, and the page opens later in
		// ReaduserMessagePullCallback.
		new NetRequestHandler().requestAsync(NetRequestHandler.RequestType.ACT, 1015, action.getUrl(),
				ProtocolData.Response_1015.class, null, null, new ReaduserMessagePullCallback(this), true);
		return 0;
	}
}
