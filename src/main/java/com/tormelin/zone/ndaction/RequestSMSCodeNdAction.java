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
	protected int executeWithView(WebView webView, NdAction.Entity ndAction,
			ActionHandler actionHandler) {
		super.executeWithView(webView, ndAction, actionHandler);
		this.webView = webView;
		return executeAction(ndAction, actionHandler, false);
	}

	@Override
	protected int executeAction(NdAction.Entity ndAction, ActionHandler actionHandler,
			boolean loadHtmlIfNeed) {
		super.executeAction(ndAction, actionHandler, loadHtmlIfNeed);
		this.requestParams = ndAction;
		return 0;
	}

}
