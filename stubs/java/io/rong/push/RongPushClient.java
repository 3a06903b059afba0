package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

/**
 * Stand-in for the Rong push SDK's client (the SDK is not on Maven Central): keeps the listener and
 * the vendor configuration it is given; no vendor push runs here.
 */
public class RongPushClient {
    /** The conversation kinds a push notification names. */
    public enum ConversationType {
        NONE,
        PRIVATE,
        DISCUSSION,
        GROUP,
        CHATROOM,
        SYSTEM
    }

    private static PushEventListener pushEventListener;
    private static PushConfig pushConfig;

    public static void setPushEventListener(PushEventListener listener) {
        pushEventListener = listener;
    }

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static PushConfig getPushConfig() {
        return pushConfig;
    }
}
