// Stand-in for the push client's protocol message (push.client.protocol.message.Message), outside
// code that can't be had: a pushed message's body, the JSON that the app's PushManager.parseMessage reads.
package push.client.protocol.message;

public class Message {
	private final String body;

	public Message(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
