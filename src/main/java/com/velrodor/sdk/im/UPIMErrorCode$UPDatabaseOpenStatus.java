package com.velrodor.sdk.im;

import io.rong.imlib.IRongCoreEnum;

/**
 * 获取数据库是否打开成功
 *
 */
public enum UPIMErrorCode$UPDatabaseOpenStatus {
    /**
     * 0 means success; 33002 is the only failure code.
     */
    DATABASE_OPEN_SUCCESS(0, "open database success"),
    DATABASE_OPEN_ERROR(33002, "open database error");

    private String mMessage;
    private int mCode;

    UPIMErrorCode$UPDatabaseOpenStatus(int code, String message) {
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
     * Only an exact match with the library's success value reports success. Null or any unknown
     * value is treated as DATABASE_OPEN_ERROR.
     */
    public static UPIMErrorCode$UPDatabaseOpenStatus valueOf(IRongCoreEnum.DatabaseOpenStatus state) {
        if (state != null) {
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS.getValue()) {
                return UPIMErrorCode$UPDatabaseOpenStatus.DATABASE_OPEN_SUCCESS;
            }
            if (state.getValue() == io.rong.imlib.IRongCoreEnum.DatabaseOpenStatus.DATABASE_OPEN_ERROR.getValue()) {
                return UPIMErrorCode$UPDatabaseOpenStatus.DATABASE_OPEN_ERROR;
            }
        }
        return UPIMErrorCode$UPDatabaseOpenStatus.DATABASE_OPEN_ERROR;
    }
}
