/*
 * Background half of the scheme apply option: reloads the scheme list off the UI thread, then
 * sends message 0 so WaitingHandler hides the waiting indicator and shows the list.
 */
package com.tormelin.setting;

class ApplySchemeThread extends Thread {
	ApplySchemeThread(SchemeOperationListener schemeOperationListener) {
		this.schemeOperationListener = schemeOperationListener;
	}

	public void run() {
		schemeOperationListener.schemeItemClickListener.settingFont
				.loadSchemes();
		schemeOperationListener.schemeItemClickListener.settingFont.handler
				.sendEmptyMessage(0);
	}

	final SchemeOperationListener schemeOperationListener;
}
