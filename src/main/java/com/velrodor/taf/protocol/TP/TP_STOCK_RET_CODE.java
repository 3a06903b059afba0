/*
 * Same return-code values as RET_CODE but without _EXCEED_LIMIT; zero marks success.
 */
package com.velrodor.taf.protocol.TP;

import java.io.Serializable;

public final class TP_STOCK_RET_CODE implements Serializable {
    public static final int _ERROR = -999;
    public static final int _PARAM_INVALID = -101;
    public static final int _SUCCESS = 0;
    public static final int _UNKNOWN = -9999;
}
