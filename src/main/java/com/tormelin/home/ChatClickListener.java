/*
 * Click targets by id: id 1 runs the host's user-centre action and switches the float to sign_02.
 * Id 2 opens the chat page in ShowInfoBrowserActivity.
 */
package com.tormelin.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.fenlevel.pandreader.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles the floating sign and chat buttons by view id; repeated taps are filtered by
 * AppHelper.checkState.
 */
class ChatClickListener implements View.OnClickListener {
	final Changdu host;

	ChatClickListener(Changdu host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (!AppHelper.checkState(v.hashCode(), 1000)) {
			return;
		}

		switch (v.getId()) {
		case 1:
			host.onUserCenterAction();
			host.floatLayout.setBackgroundResource(R.drawable.sign_02);
			break;
		case 2: {
			// The chat URL comes from the "all_chat_url" online config parameter and falls back to
			// a fixed path on AppConfig.imageHost when that is empty. NetWriter then appends the
			// base parameters.
			String url = MobclickAgent.getConfigParams(ApplicationInit.appContext, "all_chat_url");
			if (TextUtils.isEmpty(url)) {
				url = AppConfig.imageHost + "/Chat/Chat_and.aspx?v1=1&v2=2";
			}

			url = NetWriter.addBaseParatoUrl(url, true);

			Intent intent = new Intent(host, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", url);

			// Names the page script calls the browser runs on start, pause and destroy, so message
			// polling stops when the page leaves the foreground.
			Bundle bundle = new Bundle();
			bundle.putString("start_callback", "initChat();");
			bundle.putString("pause_callback", "stopGetMessage();");
			bundle.putString("destroy_callback", "stopGetMessage();");
			intent.putExtras(bundle);

			host.startActivity(intent);
		}
			break;
		}
	}
}
