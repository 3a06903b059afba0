package com.velrodor.sdk.im;

import io.rong.imlib.IRongCoreEnum;

/**
 * 错误代码
 *
 */
public enum UPIMErrorCode$UPConnectionErrorCode {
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
     * Constants are declared out of numeric order (31025 to 31027 come after 34006, and 31020
     * after them), so use getValue(), not ordinal(), when a code is persisted or compared.
     */
    private String mMessage;
    private int mCode;

    /**
     * Each code must stay unique within this enum, or a caller switching on getValue() cannot tell
     * constants apart.
     */
    UPIMErrorCode$UPConnectionErrorCode(int code, String message) {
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
     * Maps an imlib ConnectionErrorCode to this enum by comparing numeric values, not names. The
     * returned constant carries this enum's own code and message, not the library's. Null, or a
     * value with no branch below, gives UNKNOWN. If two library constants ever share a value, the
     * first branch wins.
     */
    public static UPIMErrorCode$UPConnectionErrorCode valueOf(io.rong.imlib.IRongCoreEnum.ConnectionErrorCode state) {
        if (state != null) {
            // Negative values are local states rather than server replies: -2 for IPC and -1 for
            // UNKNOWN.
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.IPC_DISCONNECT.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.IPC_DISCONNECT;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_ID_REJECT.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_ID_REJECT;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_TOKEN_INCORRECT;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_NOT_AUTHRORIZED.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_NOT_AUTHRORIZED;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_PACKAGE_NAME_INVALID.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_PACKAGE_NAME_INVALID;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_APP_BLOCKED_OR_DELETED.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_APP_BLOCKED_OR_DELETED;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_USER_BLOCKED.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_USER_BLOCKED;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_DISCONN_KICK.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_DISCONN_KICK;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_OTHER_DEVICE_LOGIN.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_OTHER_DEVICE_LOGIN;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CLIENT_NOT_INIT.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CLIENT_NOT_INIT;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_INVALID_PARAMETER.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_INVALID_PARAMETER;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONNECTION_EXIST.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONNECTION_EXIST;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_ENVIRONMENT_ERROR.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_ENVIRONMENT_ERROR;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONNECT_TIMEOUT.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONNECT_TIMEOUT;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_CLUSTER_ERROR.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_CLUSTER_ERROR;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_APP_AUTH_FAILED.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_APP_AUTH_FAILED;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_DISPOSABLE_TOKEN_USED.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_DISPOSABLE_TOKEN_USED;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_TOKEN_EXPIRE;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_USER_ABANDON.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_USER_ABANDON;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.RC_CONN_APP_LICENSE_EXPIRED.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.RC_CONN_APP_LICENSE_EXPIRED;
            }
            // An explicit library UNKNOWN gives the same result as the fallback below, so callers
            // cannot tell the two cases apart.
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.ConnectionErrorCode.UNKNOWN.getValue()) {
                return UPIMErrorCode$UPConnectionErrorCode.UNKNOWN;
            }
        }
        // This is reached for null input and for any library code added without a matching branch.
        // Add a constant and a branch together to keep a new code from showing up as UNKNOWN.
        return UPIMErrorCode$UPConnectionErrorCode.UNKNOWN;
    }
}
