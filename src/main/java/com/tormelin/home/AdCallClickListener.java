/*
 * Forwards a tap on the Panda ad's start button to the OnAdClickListener with the plugin info.
 * With a null listener the tap does nothing.
 */
package com.tormelin.home;

import android.view.View;

import com.tormelin.home.PandaPlugin.PluginInfo;

class AdCallClickListener implements View.OnClickListener {
	private final AdvManager.OnAdClickListener listener;

    private final PluginInfo info;

	final AdvManager advManager;

	AdCallClickListener(AdvManager advManager, AdvManager.OnAdClickListener listener, PluginInfo info) {
		this.advManager = advManager;
		this.listener = listener;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onAdClick(info);
		}
	}
}
