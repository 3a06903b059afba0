package io.rong.imlib;

/**
 * Stand-in for the Rong IM SDK's core enums (the SDK is not on Maven Central): the connection
 * error and database-open codes the app maps onto UPIMErrorCode. Only the constants its callers
 * name, with the codes UPIMErrorCode gives them.
 */
public class IRongCoreEnum {

    public enum ConnectionErrorCode {
        IPC_DISCONNECT(-2),
        RC_CONN_ID_REJECT(31002),
        RC_CONN_TOKEN_INCORRECT(31004),
        RC_CONN_NOT_AUTHRORIZED(31005),
        RC_CONN_PACKAGE_NAME_INVALID(31007),
        RC_CONN_APP_BLOCKED_OR_DELETED(31008),
        RC_CONN_USER_BLOCKED(31009),
        RC_DISCONN_KICK(31010),
        RC_CONN_TOKEN_EXPIRE(31020),
        RC_CONN_OTHER_DEVICE_LOGIN(31023),
        RC_CONN_CLUSTER_ERROR(31025),
        RC_CONN_APP_AUTH_FAILED(31026),
        RC_CONN_DISPOSABLE_TOKEN_USED(31027),
        RC_CONN_USER_ABANDON(31029),
        RC_CONN_APP_LICENSE_EXPIRED(31030),
        RC_CLIENT_NOT_INIT(33001),
        RC_INVALID_PARAMETER(33003),
        RC_CONNECTION_EXIST(34001),
        RC_ENVIRONMENT_ERROR(34005),
        RC_CONNECT_TIMEOUT(34006),
        UNKNOWN(-1);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS(0),
        DATABASE_OPEN_ERROR(33002);

        private final int value;

        DatabaseOpenStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The result codes of the core calls; the stand-in answers SUCCESS or PARAMETER_ERROR. */
    public enum CoreErrorCode {
        SUCCESS,
        IPC_DISCONNECT,
        RC_CHATROOM_ILLEGAL_ARGUMENT,
        RC_CHATROOM_IS_FULL,
        RC_CHATROOM_NOT_EXIST,
        RC_CONN_PROTO_VERSION_ERROR,
        RC_CONN_ID_REJECT,
        RC_CONN_USER_OR_PASSWD_ERROR,
        RC_CONN_NOT_AUTHRORIZED,
        RC_CONN_PACKAGE_NAME_INVALID,
        RC_CONN_APP_BLOCKED_OR_DELETED,
        RC_CONN_USER_BLOCKED,
        RC_DISCONN_KICK,
        RC_DISCONN_USER_BLOCKED,
        RC_MSG_SEND_FAIL,
        RC_MSG_RESP_TIMEOUT,
        NOT_IN_DISCUSSION,
        NOT_IN_GROUP,
        FORBIDDEN_IN_GROUP,
        NOT_IN_CHATROOM,
        KICKED_FROM_CHATROOM,
        FORBIDDEN_IN_CHATROOM,
        REJECTED_BY_BLACKLIST,
        BIZ_ERROR_CLIENT_NOT_INIT,
        BIZ_ERROR_DATABASE_ERROR,
        PARAMETER_ERROR,
        BIZ_ERROR_CONNECTING,
        UNKNOWN;

        /** The code in the log: SUCCESS is 0, the errors follow in this order. */
        public int getValue() {
            return ordinal();
        }

        public String getMessage() {
            return name();
        }
    }

    /** A conversation's push notification level. */
    public enum PushNotificationLevel {
        PUSH_NOTIFICATION_LEVEL_ALL_MESSAGE,
        NONE,
        PUSH_NOTIFICATION_LEVEL_DEFAULT,
        PUSH_NOTIFICATION_LEVEL_MENTION,
        PUSH_NOTIFICATION_LEVEL_MENTION_USERS,
        PUSH_NOTIFICATION_LEVEL_MENTION_ALL,
        PUSH_NOTIFICATION_LEVEL_BLOCKED
    }
}
