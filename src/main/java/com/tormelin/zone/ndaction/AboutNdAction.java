/*
 * Handles the about action: after the base execute runs, it opens AboutActivity from the current
 * activity and returns 0, which needs getActivity() to be non-null.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.AboutActivity;

public class AboutNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "about";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		super.execute(webView, action, handler);
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		getActivity().startActivity(intent);
		return 0;
	}
}
