// Stand-in for the push client (outside code that can't be had, a message-queue client): it hands
// each message pushed to the device to the app's PushManager, which posts what it tells.
package push.client;

import android.content.Context;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.push.PushManager;

import push.client.protocol.message.Message;

public final class PushClient {

	private PushClient() {
	}

	/** A message pushed to the device, delivered with alerts on. */
	public static void deliver(Context context, Message message) {
		PushManager manager = PushManager.getInstance(context);
		ProtocolData.MsgInfo info = manager.parseMessage(message.getBody());
		if (info != null) {
			manager.receiveMessage(info, null);
		}
	}
}
