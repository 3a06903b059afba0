/*
 * Single-method callback through which message operations deliver a MessageState.
 */
package push.message;

public interface MessageListener {
    void onMessage(MessageState innerMessageState);
}
