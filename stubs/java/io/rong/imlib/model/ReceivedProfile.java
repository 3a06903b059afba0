package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM SDK's receive details (the SDK is not on Maven Central): how many
 * messages are still to come in the batch and whether the message was kept while offline.
 */
public class ReceivedProfile {
    private final int left;
    private final boolean offline;

    public ReceivedProfile(int left, boolean offline) {
        this.left = left;
        this.offline = offline;
    }

    public int getLeft() {
        return left;
    }

    public boolean isOffline() {
        return offline;
    }
}
