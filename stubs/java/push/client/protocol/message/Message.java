// Stand-in for the push client's protocol message (push.client.protocol.message.Message), outside
// code that can't be had; the code only names the type.
package push.client.protocol.message;

public class Message {
}
