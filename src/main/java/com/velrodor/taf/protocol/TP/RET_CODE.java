/*
 * Return-code constants: zero marks success, and negative values mark error, invalid parameter,
 * exceeded limit and unknown.
 */
package com.velrodor.taf.protocol.TP;

import java.io.Serializable;

public final class RET_CODE implements Serializable {
    public static final int _ERROR = -999;
    public static final int _EXCEED_LIMIT = -2;
    public static final int _PARAM_INVALID = -101;
    public static final int _SUCCESS = 0;
    public static final int _UNKNOWN = -9999;
}
