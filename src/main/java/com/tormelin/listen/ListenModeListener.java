package com.tormelin.listen;

/**
 * What the iFlytek player tells the read-aloud controller about its engine.
 */
public interface ListenModeListener {
	/** the engine's synthesis changed (local or online), and with it the voices to choose from */
	void refreshRoleList();

	/** the engine is ready and its reading started */
	void stopReading();
}
