package im.sdk;

import app.message4.MessageInfo;

/**
 * Callback for ImManager.sendMessage; the failure case carries a code and text.
 */
public interface MessageListener {
    void onMessageReceived(MessageInfo message);

    void onMessageFailed(MessageInfo message, int code, String errorMessage);
}
