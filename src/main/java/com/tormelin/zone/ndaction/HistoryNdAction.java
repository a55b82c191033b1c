/*
 * Opens FavoritesActivity with show_view 0 and no amount extra, unlike GetHistoryNdAction, which
 * also passes favorites_amount.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;

public class HistoryNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "history";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction, ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		Intent intent = new Intent(getActivity(), FavoritesActivity.class);
		intent.putExtra("show_view", 0);
		getActivity().startActivity(intent);
		return 0;
	}
}
