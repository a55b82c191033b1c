/*
 * Accepts the collection action but does nothing beyond the base execute, then returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class CollectionNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "collection";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction, ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		return 0;
	}
}
