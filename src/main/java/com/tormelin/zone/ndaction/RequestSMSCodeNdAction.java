/*
 * Stores the WebView and the action's parameters for later use, and does nothing else shown here.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class RequestSMSCodeNdAction extends NdAction {

	private WebView webView;
	private NdAction.Entity requestParams;

	@Override
	public String getActionName() {
		return "requestsmscode";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction,
			ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		this.webView = webView;
		// Passes false for loadHtmlIfNeed. The result is always 0.
		return handleAction(ndAction, actionHandler, false);
	}

	@Override
	protected int handleAction(NdAction.Entity ndAction, ActionHandler actionHandler,
			boolean loadHtmlIfNeed) {
		super.handleAction(ndAction, actionHandler, loadHtmlIfNeed);
		this.requestParams = ndAction;
		return 0;
	}

}
