package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.zone.actionid.ActionIdParser;

/**
 * ndaction:readajax(url): part of a page, which the page on screen loads in place through its
 * callback.
 */
public class ReadAjaxNdAction extends NdAction {

	private ReadAjaxCallback callback;

	@Override
	public String getActionName() {
		return "readajax";
	}

	public void setCallback(ReadAjaxCallback callback) {
		this.callback = callback;
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		// A page and the app take the same path; the WebView is not used.
		return handleAction(action, handler, false);
	}

	@Override
	protected int handleAction(NdAction.Entity action, ActionHandler handler, boolean followed) {
		// Without a callback nothing can load the part in place, so the link is refused.
		if (callback == null) {
			return -1;
		}
		// The callback's true becomes 0 and its false becomes -1.
		return callback.onReadAjaxAction(ActionIdParser.parseActionId(action.getUrl()), action) ? 0 : -1;
	}

	public interface ReadAjaxCallback {
		boolean onReadAjaxAction(int actionId, NdAction.Entity action);
	}
}
