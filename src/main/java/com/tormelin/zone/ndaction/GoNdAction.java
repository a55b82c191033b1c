/*
 * Loads the entity's URL in the WebView when URLUtil accepts it as a network URL, and shows the
 * url_wrong toast otherwise; it returns 0 in both cases.
 */
package com.tormelin.zone.ndaction;

import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

public class GoNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "go";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction, ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);

		String url = ndAction.getUrl();
		// Only http and https URLs pass isNetworkUrl, so other schemes are refused; webView must
		// be non-null here.
		if (URLUtil.isNetworkUrl(url)) {
			webView.loadUrl(url);
		} else {
			ToastUtil.show(R.string.url_wrong);
		}
		return 0;
	}
}
