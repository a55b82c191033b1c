/*
 * Turns a chat action's content into a URL, adds the base parameters and opens it in
 * ShowInfoBrowserActivity, passing the script calls the page runs on start, pause and destroy.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;

public class ChatAction extends NdAction {
	@Override
	public String getActionName() {
		return "toallchat";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction,
			ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		
		// Returns -1 without opening anything when the entity is null or its content is empty.
		if (ndAction == null) return -1;
		String u = ndAction.getContent();
		if(TextUtils.isEmpty(u))return -1;
		u = u.trim().replace("ndaction:chat(","");
		// Drops the last character, taken to be the closing parenthesis: 'ndaction:chat(abc)'
		// becomes 'abc)' and then 'abc'.
		u = u.substring(0, u.length() - 1);
		
		String url = NetWriter.addBaseParatoUrl(u, true);

		Intent intent = new Intent(getActivity(), ShowInfoBrowserActivity.class);
		intent.putExtra("code_visit_url", url);
		Bundle extra = new Bundle();
		extra.putString("start_callback", "initChat();");
		extra.putString("pause_callback", "stopGetMessage();");
		extra.putString("destroy_callback", "stopGetMessage();");
		intent.putExtras(extra);
		getActivity().startActivity(intent);
		return 0;
	}

}
