/*
 * Handles lastread by creating an AdPresenter for the current activity, with null as its second
 * argument, showing it and returning 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.AdPresenter;

public class LastReadNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "lastread";
	}


	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction,
			ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		AdPresenter adPresenter = new AdPresenter(getActivity(), null);
		adPresenter.show();
		return 0;
	}
}
