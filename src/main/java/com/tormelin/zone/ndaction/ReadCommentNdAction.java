package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.zone.actionid.ActionIdParser;

/**
 * ndaction:readcomment(url,type): a page of comments, which the page on screen loads through its
 * callback.
 */
public class ReadCommentNdAction extends NdAction {

	private ReadCommentCallback callback;

	@Override
	public String getActionName() {
		return "readcomment";
	}

	public void setCallback(ReadCommentCallback callback) {
		this.callback = callback;
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		// A page and the app take the same path; the WebView is not used.
		return handleAction(action, handler, false);
	}

	@Override
	protected int handleAction(NdAction.Entity action, ActionHandler handler, boolean followed) {
		// Without a callback nothing can load the comments, so the link is refused.
		if (callback == null) {
			return -1;
		}
		// The callback's true becomes 0 and its false becomes -1.
		return callback.onReadCommentAction(ActionIdParser.parseActionId(action.getUrl()), action) ? 0 : -1;
	}

	public interface ReadCommentCallback {
		boolean onReadCommentAction(int actionId, NdAction.Entity action);
	}
}
