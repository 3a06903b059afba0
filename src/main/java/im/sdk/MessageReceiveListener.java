package im.sdk;

import app.message4.MessageInfo;

/**
 * Registered by ImManager.addMessageReceiveListener through ImServer.addExpansionListener.
 */
public interface MessageReceiveListener {
    void onMessage(MessageInfo message);
}
