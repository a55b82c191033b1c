package com.tormelin.home.callback;

/**
 * Told by LoginTask once the saved login has been restored.
 */
public interface RestoreCallback {
	/**
	 * Called after the saved login has been restored; it carries no result.
	 */
	void onRestored();
}
