/*
 * Handles autoupgrade by asking ComicDialogs.confirmNetwork to confirm network use, passing it an
 * AutoUpGradeCallback bound to this action, and returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookread.ndb.ui.ComicDialogs;

public class AutoUpGradeNdAction extends NdAction{
	@Override
	public String getActionName() {
		return "autoupgrade";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction, ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		ComicDialogs.confirmNetwork(getActivity(), new AutoUpGradeCallback(this));
		return 0;
	}
	
	@Override
	protected int handleAction(NdAction.Entity action, ActionHandler actionHandler, boolean followed) {
		// Handled actions go through execute with no WebView or handler.
		return execute(null, action, null);
	}
	

}
