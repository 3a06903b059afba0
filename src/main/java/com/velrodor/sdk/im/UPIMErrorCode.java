/*
 * Turns the IM library's connection-error, connection-status and database-open values into three
 * enums of the app's own, each constant carrying a fixed numeric code and an English message. Each
 * enum's static valueOf takes the matching library enum, compares its getValue() with the library
 * constants one at a time, and returns the first of our constants that matches. The code and
 * message handed back are the ones declared here and are not read from the library value, so
 * callers only ever see these numbers. Each valueOf has its own result for null or unmatched
 * input: UNKNOWN, CONNECTING and DATABASE_OPEN_ERROR.
 */
package com.velrodor.sdk.im;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;

/**
 * The IM connection, connection-error and database-open codes, each mapped from the SDK's own.
 */
public class UPIMErrorCode {

    /**
     * 错误代码
     *
     */
    public enum UPConnectionErrorCode {
        // IPC 未连接
        IPC_DISCONNECT(-2, "IPC is not connected"),

        /**
         * ID 验证错误。
         */
        RC_CONN_ID_REJECT(31002, "id reject"),

        /**
         * Token 无效。
         */
        RC_CONN_TOKEN_INCORRECT(31004, "token incorrect"),

        /**
         * 未授权。
         */
        RC_CONN_NOT_AUTHRORIZED(31005, "not authrorized"),

        /**
         * 包名错误。
         */
        RC_CONN_PACKAGE_NAME_INVALID(31007, "package name invalid"),

        /**
         * 应用已被屏蔽或删除。
         */
        RC_CONN_APP_BLOCKED_OR_DELETED(31008, "app blocked or deleted"),

        /**
         * 用户被封禁。
         */
        RC_CONN_USER_BLOCKED(31009, "user blocked"),

        /**
         * 被踢下线。
         */
        RC_DISCONN_KICK(31010, "kick"),

        /**
         * 在其他设备登录。
         */
        RC_CONN_OTHER_DEVICE_LOGIN(31023, "other device login"),

        /**
         * 客户端未初始化。
         */
        RC_CLIENT_NOT_INIT(33001, "client not init"),

        /**
         * 参数不正确。
         */
        RC_INVALID_PARAMETER(33003, "invalid parameter"),

        /**
         * 连接已存在。
         */
        RC_CONNECTION_EXIST(34001, "connection exist"),

        /**
         * 环境错误。
         */
        RC_ENVIRONMENT_ERROR(34005, "environment error"),

        /**
         * 连接超时。
         */
        RC_CONNECT_TIMEOUT(34006, "Time out"),

        /**
         * Cluster 服务错误。
         */
        RC_CONN_CLUSTER_ERROR(31025, "cluster error"),

        /**
         * APP AUTH 验证失败。
         */
        RC_CONN_APP_AUTH_FAILED(31026, "app auth failed"),

        /**
         * 一次性 Token 已被使用。
         */
        RC_CONN_DISPOSABLE_TOKEN_USED(31027, "disposable token used"),

        /**
         * Token 已过期
         */
        RC_CONN_TOKEN_EXPIRE(31020, "token expire"),

        /**
         * 用户已注销。
         */
        RC_CONN_USER_ABANDON(31029, "user is logout!"),

        /**
         * 应用授权已过期。
         */
        RC_CONN_APP_LICENSE_EXPIRED(31030, "app licence expired!"),

        /**
         * 未知错误。
         */
        UNKNOWN(-1, "unknown");

        /**
         * Set once by the constructor; getMessage returns it exactly as declared, such as "token
         * incorrect" for RC_CONN_TOKEN_INCORRECT.
         */
        private String mMessage;
        /**
         * The constants are not declared in numeric order (31025 and 31020 come after 34006 and
         * 31027), so ordinal() and the order of values() do not follow this number.
         */
        private int mCode;

        UPConnectionErrorCode(int code, String message) {
            mCode = code;
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }

        /**
         * Returns this enum's own code, not the library's: RC_CONNECT_TIMEOUT gives 34006 whatever
         * value the library constant it was mapped from carries.
         */
        public int getValue() {
            return mCode;
        }

        /**
         * Overloads the enum's implicit valueOf(String). That one looks a constant up by name and
         * throws on an unknown name. This one matches the library constant by numeric value and
         * falls back to UNKNOWN instead of throwing.
         */
        public static UPConnectionErrorCode valueOf(io.rong.imlib.IRongCoreEnum.ConnectionErrorCode state) {
            // A null argument skips every comparison and reaches the UNKNOWN fallback at the end.
            if (state != null) {
                // The checks run in this order and the first equal value wins. If two library
                // constants shared one value, the earlier branch here would decide the result.
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.IPC_DISCONNECT.getValue()) {
                    return UPConnectionErrorCode.IPC_DISCONNECT;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_ID_REJECT.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_ID_REJECT;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_TOKEN_INCORRECT;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_NOT_AUTHRORIZED.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_NOT_AUTHRORIZED;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_PACKAGE_NAME_INVALID.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_PACKAGE_NAME_INVALID;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_APP_BLOCKED_OR_DELETED.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_APP_BLOCKED_OR_DELETED;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_USER_BLOCKED.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_USER_BLOCKED;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_DISCONN_KICK.getValue()) {
                    return UPConnectionErrorCode.RC_DISCONN_KICK;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_OTHER_DEVICE_LOGIN.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_OTHER_DEVICE_LOGIN;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CLIENT_NOT_INIT.getValue()) {
                    return UPConnectionErrorCode.RC_CLIENT_NOT_INIT;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_INVALID_PARAMETER.getValue()) {
                    return UPConnectionErrorCode.RC_INVALID_PARAMETER;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONNECTION_EXIST.getValue()) {
                    return UPConnectionErrorCode.RC_CONNECTION_EXIST;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_ENVIRONMENT_ERROR.getValue()) {
                    return UPConnectionErrorCode.RC_ENVIRONMENT_ERROR;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONNECT_TIMEOUT.getValue()) {
                    return UPConnectionErrorCode.RC_CONNECT_TIMEOUT;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_CLUSTER_ERROR.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_CLUSTER_ERROR;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_APP_AUTH_FAILED.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_APP_AUTH_FAILED;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_DISPOSABLE_TOKEN_USED.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_DISPOSABLE_TOKEN_USED;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_TOKEN_EXPIRE;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_USER_ABANDON.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_USER_ABANDON;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_APP_LICENSE_EXPIRED.getValue()) {
                    return UPConnectionErrorCode.RC_CONN_APP_LICENSE_EXPIRED;
                }
                // The library's own UNKNOWN is matched explicitly, and this gives the same result
                // as the fallback below.
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.UNKNOWN.getValue()) {
                    return UPConnectionErrorCode.UNKNOWN;
                }
            }
            // Reached for null and for any library value equal to none of the 21 constants
            // compared above, so this method never returns null.
            return UPConnectionErrorCode.UNKNOWN;
        }
    }

    /**
     * 连接状态
     *
     */
    public enum UPConnectionStatus {
        /**
         * 网络不可用。
         */
        NETWORK_UNAVAILABLE(-1, "network unavailable"),

        /**
         * 已连接。
         */
        CONNECTED(0, "connected"),

        /**
         * 连接中。
         */
        CONNECTING(1, "connecting..."),

        /**
         * 未连接。
         */
        UNCONNECTED(2, "unconnected"),

        /**
         * 用户在其他设备登录。
         */
        KICKED_OFFLINE_BY_OTHER_CLIENT(3, "kicked offline by other client"),

        /**
         * Token 无效。
         */
        TOKEN_INCORRECT(4, "token incorrect"),

        /**
         * 用户被屏蔽。
         */
        CONN_USER_BLOCKED(6, "conn user blocked"),

        /**
         * 登出连接（断开连接）。
         */
        SIGN_OUT(12, "sign out"),

        /**
         * 连接已暂停。
         */
        SUSPEND(13, "suspend"),

        /**
         * 连接超时。
         */
        TIMEOUT(14, "timeout"),

        /**
         * 代理不可用。
         */
        CONNECTION_STATUS_PROXY_UNAVAILABLE(17, "connection status proxy unavailable"),

        /**
         * 用户账户异常。
         */
        USER_ABANDON(19, "user abandon");

        private String mMessage;
        /**
         * The codes in this enum run from -1 to 4, then 6, 12, 13, 14, 17 and 19. Numbers in the
         * gaps have no constant here.
         */
        private int mCode;

        UPConnectionStatus(int code, String message) {
            mCode = code;
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }

        public int getValue() {
            return mCode;
        }

        /**
         * Matches by value against twelve library statuses, one for each constant declared above,
         * and returns ours. Unlike the error-code mapping, its fallback is CONNECTING rather than
         * an unknown value.
         */
        public static UPConnectionStatus valueOf(ConnectionStatus state) {
            // Null input skips the comparisons and lands on the fallback.
            if (state != null) {
                if (state.getValue() == ConnectionStatus.NETWORK_UNAVAILABLE.getValue()) {
                    return UPConnectionStatus.NETWORK_UNAVAILABLE;
                }
                if (state.getValue() == ConnectionStatus.CONNECTED.getValue()) {
                    return UPConnectionStatus.CONNECTED;
                }
                if (state.getValue() == ConnectionStatus.CONNECTING.getValue()) {
                    return UPConnectionStatus.CONNECTING;
                }
                if (state.getValue() == ConnectionStatus.UNCONNECTED.getValue()) {
                    return UPConnectionStatus.UNCONNECTED;
                }
                if (state.getValue() == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
                    return UPConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT;
                }
                if (state.getValue() == ConnectionStatus.TOKEN_INCORRECT.getValue()) {
                    return UPConnectionStatus.TOKEN_INCORRECT;
                }
                if (state.getValue() == ConnectionStatus.CONN_USER_BLOCKED.getValue()) {
                    return UPConnectionStatus.CONN_USER_BLOCKED;
                }
                if (state.getValue() == ConnectionStatus.SIGN_OUT.getValue()) {
                    return UPConnectionStatus.SIGN_OUT;
                }
                if (state.getValue() == ConnectionStatus.SUSPEND.getValue()) {
                    return UPConnectionStatus.SUSPEND;
                }
                if (state.getValue() == ConnectionStatus.TIMEOUT.getValue()) {
                    return UPConnectionStatus.TIMEOUT;
                }
                if (state.getValue() == ConnectionStatus.CONNECTION_STATUS_PROXY_UNAVAILABLE.getValue()) {
                    return UPConnectionStatus.CONNECTION_STATUS_PROXY_UNAVAILABLE;
                }
                if (state.getValue() == ConnectionStatus.USER_ABANDON.getValue()) {
                    return UPConnectionStatus.USER_ABANDON;
                }
            }
            // Null, or any library status whose value equals none of the twelve compared above, is
            // reported as CONNECTING. The result alone therefore does not separate an unrecognised
            // status from a real connecting state.
            return UPConnectionStatus.CONNECTING;
        }
    }

    /**
     * 获取数据库是否打开成功
     *
     */
    public enum UPDatabaseOpenStatus {
        /**
         * This enum has only two outcomes: success with code 0 and error with code 33002.
         */
        DATABASE_OPEN_SUCCESS(0, "open database success"),
        DATABASE_OPEN_ERROR(33002, "open database error");

        private String mMessage;
        private int mCode;

        UPDatabaseOpenStatus(int code, String message) {
            mCode = code;
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }

        public int getValue() {
            return mCode;
        }

        /**
         * Maps by value like the other two enums, checking success first and then error.
         */
        public static UPDatabaseOpenStatus valueOf(IRongCoreEnum.DatabaseOpenStatus state) {
            if (state != null) {
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS.getValue()) {
                    return UPDatabaseOpenStatus.DATABASE_OPEN_SUCCESS;
                }
                if (state.getValue() == io.rong.imlib.IRongCoreEnum.DatabaseOpenStatus.DATABASE_OPEN_ERROR.getValue()) {
                    return UPDatabaseOpenStatus.DATABASE_OPEN_ERROR;
                }
            }
            // Null, or a value that matches neither library constant, gives DATABASE_OPEN_ERROR,
            // so anything not recognised as success is treated as failure.
            return UPDatabaseOpenStatus.DATABASE_OPEN_ERROR;
        }
    }
}
