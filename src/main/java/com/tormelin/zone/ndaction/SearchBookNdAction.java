/*
 * Passes a non-empty "keyword" parameter to a registered SearchKeywordCallback. This action does
 * no searching itself.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

public class SearchBookNdAction extends NdAction {

	private SearchKeywordCallback callback;

	@Override
	public String getActionName() {
		return "searchbook";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction,
								  ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);

		// Unlike some sibling actions, passes true for loadHtmlIfNeed to the base handling.
		return this.handleAction(ndAction, actionHandler, true);
	}

	@Override
	protected int handleAction(NdAction.Entity ndAction, ActionHandler actionHandler,
								boolean loadHtmlIfNeed) {
		super.handleAction(ndAction, actionHandler, loadHtmlIfNeed);

		// Nothing is reported when the entity is null, the keyword is empty, or no callback is
		// set. The return value is 0 in every case.
		if (ndAction != null) {
			String keyword = ndAction.getParameter("keyword");
			if (!TextUtils.isEmpty(keyword)) {
				if (callback != null) {
					callback.onKeywordSearched(keyword);
				}
			}
		}

		return 0;
	}

	public void setCallback(SearchKeywordCallback callback) {
		this.callback = callback;
	}

	public interface SearchKeywordCallback {
		void onKeywordSearched(String keyword);
	}
}
