/*
 * Opens FavoritesActivity with show_view set to 1, the same screen that HistoryNdAction and
 * GetHistoryNdAction open with show_view 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;

public class BookMarkNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "bookmark";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		super.execute(webView, action, handler);
		Intent intent = new Intent(getActivity(), FavoritesActivity.class);
		intent.putExtra("show_view", 1);
		getActivity().startActivity(intent);
		return 0;
	}
}
