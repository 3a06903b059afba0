/*
 * Result code constants for the ret fields. Zero means success and every failure is negative, such
 * as -101 for an invalid parameter.
 */
package com.velrodor.taf.protocol.NTG;

import java.io.Serializable;

public final class RET_CODE implements Serializable {
    /**
    * 成功
    **/
    public static final int _SUCCESS = 0;
    /**
    * 未知错误
    **/
    public static final int _UNKNOWN = -9999;
    /**
    * 参数无效
    **/
    public static final int _PARAM_INVALID = -101;
    /**
    * 通用错误
    **/
    public static final int _ERROR = -999;
}
