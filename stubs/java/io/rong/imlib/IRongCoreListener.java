package io.rong.imlib;

/**
 * Stand-in for the Rong IM SDK's listener interfaces (the SDK is not on Maven Central): the
 * connection-status listener and its states, with the codes UPIMErrorCode gives them.
 */
public interface IRongCoreListener {

    interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1),
            CONNECTED(0),
            CONNECTING(1),
            UNCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3),
            TOKEN_INCORRECT(4),
            CONN_USER_BLOCKED(6),
            SIGN_OUT(12),
            SUSPEND(13),
            TIMEOUT(14),
            CONNECTION_STATUS_PROXY_UNAVAILABLE(17),
            USER_ABANDON(19);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    /** Hears a message's expansion being changed or removed. */
    interface MessageExpansionListener {
        void onMessageExpansionUpdate(java.util.Map<String, String> expansion, io.rong.imlib.model.Message message);

        void onMessageExpansionRemove(java.util.List<String> keys, io.rong.imlib.model.Message message);
    }
}
