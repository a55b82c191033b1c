/*
 * Click handler that slides the font panel open, which also starts the font-list request.
 */
package com.tormelin.setting;

import android.view.View;

class OpenFontPanelListener implements View.OnClickListener {

	final FontSettingPanel panel;

	OpenFontPanelListener(FontSettingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		this.panel.animatePanel(true);
	}
}
