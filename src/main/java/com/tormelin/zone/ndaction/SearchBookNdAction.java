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
	protected int executeWithView(WebView webView, NdAction.Entity ndAction,
								  ActionHandler actionHandler) {
		super.executeWithView(webView, ndAction, actionHandler);

		return this.executeAction(ndAction, actionHandler, true);
	}

	@Override
	protected int executeAction(NdAction.Entity ndAction, ActionHandler actionHandler,
								boolean loadHtmlIfNeed) {
		super.executeAction(ndAction, actionHandler, loadHtmlIfNeed);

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
