package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM SDK's conversation (the SDK is not on Maven Central): only the
 * conversation types the app maps.
 */
public class Conversation {
    public enum ConversationType {
        NONE,
        PRIVATE,
        DISCUSSION,
        GROUP,
        CHATROOM,
        SYSTEM
    }
}
