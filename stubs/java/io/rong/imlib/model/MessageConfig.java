package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM SDK's per-message send options (the SDK is not on Maven Central):
 * whether the receiver is notified.
 */
public class MessageConfig {
    private boolean disableNotification;

    public boolean isDisableNotification() {
        return disableNotification;
    }

    public void setDisableNotification(boolean disableNotification) {
        this.disableNotification = disableNotification;
    }
}
