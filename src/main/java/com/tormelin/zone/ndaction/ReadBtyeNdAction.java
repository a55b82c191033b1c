package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.actionid.ActionIdParser;

/**
 * ndaction:readbyte(url): a server page. A page already on screen loads it through its callback;
 * otherwise it opens in its own screen.
 */
public class ReadBtyeNdAction extends NdAction {

	private ReadByteCallback callback;

	@Override
	public String getActionName() {
		return "readbyte";
	}

	public void setCallback(ReadByteCallback callback) {
		this.callback = callback;
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		return handleAction(action, handler, false);
	}

	@Override
	protected int handleAction(NdAction.Entity action, ActionHandler handler, boolean followed) {
		// When a page on screen has set a callback, it alone decides. It gives 0 when it takes the
		// link and -1 when not, and no screen is opened.
		if (callback != null) {
			return callback.onReadByteAction(ActionIdParser.parseActionId(action.getUrl()), action) ? 0 : -1;
		}
		// The screen class is chosen from the url. getActivity is not checked here, so an activity
		// must have been set first.
		Intent intent = new Intent(getActivity(), AppHelper.resolveActivityClass(action.getUrl()));
		intent.putExtra("code_visit_url", action.getUrl());
		getActivity().startActivity(intent);
		return 0;
	}

	/**
	 * Takes a readbyte link for a page on screen; actionId is the link's ActionID (see
	 * ActionIdParser).
	 */
	public interface ReadByteCallback {
		boolean onReadByteAction(int actionId, NdAction.Entity action);
	}
}
