/*
 * Wraps SettingSchemes.refresh in a Runnable so it can be posted or run later.
 */
package com.tormelin.setting;

class DeferredRefreshRunnable implements Runnable {
	public void run() {
		SettingSchemes.refresh();
	}
}
