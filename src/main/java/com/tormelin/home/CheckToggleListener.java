/*
 * Flips the selected state of a separate view each time the row is clicked. It then copies the new
 * state into the plugin info's selected flag so both stay equal.
 */
package com.tormelin.home;

import android.view.View;

import com.tormelin.home.PandaPlugin.PluginInfo;

class CheckToggleListener implements View.OnClickListener {
	private final View view;
    private final PluginInfo info;

	final AdvManager advManager;

	CheckToggleListener(AdvManager advManager, View view, PluginInfo info) {
		this.advManager = advManager;
		this.view = view;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		view.setSelected(!view.isSelected());
		info.selected = view.isSelected();
	}
}
