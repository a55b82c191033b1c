/*
 * Opens the SettingAll settings screen from the action's activity and always returns 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.setting.SettingAll;

public class SettingNdAction extends NdAction {

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction,
			ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		// getActivity is valid here only because super.execute has just run.
		Intent intent = new Intent(getActivity(), SettingAll.class);
		getActivity().startActivity(intent);
		return 0;
	}

	@Override
	public String getActionName() {
		return "setting";
	}

}
