/*
 * Gets the readme path from HelpFiles for the current activity and opens it if checkHelpFile
 * accepts it; otherwise it shows the help_not_exist toast and still returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.ToastUtil;
import com.tormelin.helper.file.HelpFiles;
import com.fenlevel.pandreader.R;

public class HelpNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "help";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction, ActionHandler handler) {
		super.execute(webView, ndAction, handler);
		String helpPath = HelpFiles.getReadmePath(getActivity());

		if (HelpFiles.checkHelpFile(helpPath, getActivity())) {
			HelpFiles.openReadme(getActivity(), helpPath);
		} else {
			ToastUtil.show(R.string.help_not_exist);
		}
		return 0;
	}
}
