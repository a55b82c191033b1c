/*
 * Forwards an add action to a newly made DynamicNdAction that shares this action's activity, so
 * each call gets its own parsed message and action state.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class AddNdAction extends NdAction {
	public AddNdAction() {}
	
	@Override
	public String getActionName() {
		return "add";
	}
	
	@Override
	protected int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		super.execute(webView, action, handler);
		
		// A new instance per call keeps DynamicNdAction's message and action fields from carrying
		// over between requests.
		NdAction dynamicAction = new DynamicNdAction();
		dynamicAction.setActivity(getActivity());
		return dynamicAction.performAction(webView, action, null, false);
	}
	
	@Override
	protected int handleAction(NdAction.Entity action, ActionHandler handler, boolean followed) {
		NdAction dynamicAction = new DynamicNdAction();
		dynamicAction.setActivity(getActivity());
		// Calls execute directly rather than performAction, with no WebView, so any follow-up
		// action named in the response is loaded against a null WebView.
		return dynamicAction.execute(null, action, null);
	}
}
