/*
 * Goes back in the WebView history when it can; with no history left, it finishes the activity
 * unless AppHelper reports that the activity is the bookshelf.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.helper.AppHelper;

public class BackNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "back";
	}
	
	@Override
	public int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		super.execute(webView, action, handler);
		
		// webView is dereferenced here, so callers must pass a non-null one.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (AppHelper.isNotBookShelf(getActivity())) {
				getActivity().finish();
			}
		}
		return 0;
	}
}
