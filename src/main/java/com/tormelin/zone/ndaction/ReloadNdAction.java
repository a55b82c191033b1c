/*
 * Reloads the current WebView, unless the handler is present and the view is tagged with
 * RELOAD_TAG, in which case it sends message 3101 to the handler instead.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.fenlevel.pandreader.R;

public class ReloadNdAction extends NdAction {

	/**
	 * Used only as a tag key: View.setTag(int, Object) requires a key that is an application
	 * resource id.
	 */
	public static int TAG_KEY_ID = R.string.app_name;
	public static String RELOAD_TAG = "reload_expand";

	@Override
	public int execute(WebView webView, NdAction.Entity ndAction, ActionHandler actionHandler) {

		super.execute(webView, ndAction, actionHandler);

		if (actionHandler != null) {

			Object object = webView.getTag(TAG_KEY_ID);

			if (object != null && RELOAD_TAG.equals(object)) {
				actionHandler.sendEmptyMessage(3101);
			} else {
				webView.reload();
			}
		} else {
			webView.reload();
		}

		return 0;
	}

	@Override
	public String getActionName() {
		return "reload";
	}
}
