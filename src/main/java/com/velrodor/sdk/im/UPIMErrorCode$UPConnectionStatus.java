package com.velrodor.sdk.im;

import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;

/**
 * 连接状态
 *
 */
public enum UPIMErrorCode$UPConnectionStatus {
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

    /**
     * Codes are not contiguous and do not follow ordinal() (NETWORK_UNAVAILABLE is -1 but ordinal
     * 0), so compare with getValue().
     */
    private String mMessage;
    private int mCode;

    UPIMErrorCode$UPConnectionStatus(int code, String message) {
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
     * Matches by numeric value, like the error-code mapping. Null, or any value not listed, falls
     * back to CONNECTING rather than an error state. Because codes 5, 7 to 11, 15, 16 and 18 have
     * no constant here, a library status with one of those values is reported as still connecting.
     */
    public static UPIMErrorCode$UPConnectionStatus valueOf(ConnectionStatus state) {
        if (state != null) {
            if (state.getValue() == ConnectionStatus.NETWORK_UNAVAILABLE.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.NETWORK_UNAVAILABLE;
            }
            if (state.getValue() == ConnectionStatus.CONNECTED.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.CONNECTED;
            }
            if (state.getValue() == ConnectionStatus.CONNECTING.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.CONNECTING;
            }
            if (state.getValue() == ConnectionStatus.UNCONNECTED.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.UNCONNECTED;
            }
            if (state.getValue() == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT;
            }
            if (state.getValue() == ConnectionStatus.TOKEN_INCORRECT.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.TOKEN_INCORRECT;
            }
            if (state.getValue() == ConnectionStatus.CONN_USER_BLOCKED.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.CONN_USER_BLOCKED;
            }
            if (state.getValue() == ConnectionStatus.SIGN_OUT.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.SIGN_OUT;
            }
            if (state.getValue() == ConnectionStatus.SUSPEND.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.SUSPEND;
            }
            if (state.getValue() == ConnectionStatus.TIMEOUT.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.TIMEOUT;
            }
            if (state.getValue() == ConnectionStatus.CONNECTION_STATUS_PROXY_UNAVAILABLE.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.CONNECTION_STATUS_PROXY_UNAVAILABLE;
            }
            if (state.getValue() == ConnectionStatus.USER_ABANDON.getValue()) {
                return UPIMErrorCode$UPConnectionStatus.USER_ABANDON;
            }
        }
        // Add a constant and branch for any new library status, or it will show up as CONNECTING.
        return UPIMErrorCode$UPConnectionStatus.CONNECTING;
    }
}
