/*
 * Opens FavoritesActivity on view 0, as HistoryNdAction does, and also passes how many entries to
 * show, read from the history_amount parameter.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.helper.NumberParser;

public class GetHistoryNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "gethistory";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction, ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		String amount = ndAction.getParameter("history_amount");
		// A missing or non-numeric history_amount passes 0: 'abc' gives 0, while '20' gives 20.
		int number = 0;
		if (NumberParser.isNumeric(amount)) {
			number = Integer.parseInt(amount);
		}

		Intent intent = new Intent(getActivity(), FavoritesActivity.class);
		intent.putExtra("show_view", 0);
		intent.putExtra("favorites_amount", number);
		getActivity().startActivity(intent);

		return 0;
	}
}
