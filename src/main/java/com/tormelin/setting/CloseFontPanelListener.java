/*
 * Click handler that slides the font panel closed, logging any throwable from the animation so it
 * never reaches click dispatch.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.changdulib.util.Logger;

class CloseFontPanelListener implements View.OnClickListener {

	final FontSettingPanel panel;

	CloseFontPanelListener(FontSettingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		try {
			this.panel.animatePanel(false);
		} catch (Throwable e) {
			Logger.e(e);
		}

	}
}
