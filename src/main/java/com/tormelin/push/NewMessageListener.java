/*
 * Callback that PushManager fires when a message arrives in-app.
 */
package com.tormelin.push;

public interface NewMessageListener {

	void onNewMessageReceive();
	
}
